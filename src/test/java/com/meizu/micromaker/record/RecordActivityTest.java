package com.meizu.micromaker.record;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.record.articleRecord.ArticleRecordFragment;

import org.junit.Test;

/**
 * The promotion records. No route and no screen of the app open RecordActivity, so it is started
 * here as its own host; it shows its article records tab (/micromaker/record/article).
 */
public class RecordActivityTest extends MakerTestCase {

    @Test
    public void articleRecordsShowTheArticlesPromotedAndTheirReads() throws Exception {
        signInWith("WX:alice", "WX");
        RecordActivity records = open(RecordActivity.class);
        await(() -> {
            RecyclerView list = findList(records);
            return list != null && list.getAdapter().getItemCount() >= 2;
        });
        RecyclerView list = findList(records);
        assertEquals("Morning by the sea", rowText(list, 0, R.id.title));
        assertEquals("3 reads", rowText(list, 0, R.id.ha_read));
        assertEquals("Harbour cat", rowText(list, 1, R.id.title));
    }

    /** The list of the article records page. */
    private static RecyclerView findList(RecordActivity records) {
        layout(records.findViewById(R.id.microssm_id_home_viewpager));
        for (Fragment page : records.getSupportFragmentManager().getFragments()) {
            if (page instanceof ArticleRecordFragment && page.getView() != null) {
                return page.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }
}
