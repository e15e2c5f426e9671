package com.meizu.micromaker.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.home.MakerActivity;

import org.junit.Test;

/** The promotion tab of the maker home: the open tasks' articles, paged, each with its share. */
public class ArticleFragmentTest extends MakerTestCase {

    @Test
    public void articlesPageInWithTheirAwardsAndShareTheirShortLink() throws Exception {
        MakerActivity maker = openMaker("WX:alice", "WX");
        RecyclerView list = maker.findViewById(R.id.recyclerView);
        // a page of four, then the other two as the list's end is laid out
        await(() -> {
            layout(list);
            return list.getAdapter() != null && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 6;
        });
        assertEquals("Morning by the sea", rowText(list, 0, R.id.title));
        assertEquals("Alice", rowText(list, 0, R.id.userName));
        assertEquals("阅读人数 3/5", rowText(list, 0, R.id.clickNum));
        assertEquals("Share for ￥2.00", rowText(list, 0, R.id.award));
        assertEquals("7 places left", rowText(list, 1, R.id.availNum));
        // the task of the last article was promoted to the end
        assertEquals("Harbour cat", rowText(list, 5, R.id.title));
        assertEquals("Completed", rowText(list, 5, R.id.award));

        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.award));
        View decor = maker.getWindow().getDecorView();
        await(() -> decor.findViewById(com.meizu.microssm.R.id.mlogin_id_operation) != null);
        RecyclerView operations = decor.findViewById(com.meizu.microssm.R.id.mlogin_id_operation);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // the sheet holds the short link once the server has answered
        await(() -> {
            layout(operations);
            tap(operations.findViewHolderForAdapterPosition(1).itemView);
            return clipboard.hasPrimaryClip();
        });
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(server.url() + "/s/"));
    }
}
