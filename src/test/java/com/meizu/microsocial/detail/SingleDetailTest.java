package com.meizu.microsocial.detail;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microssm.R;

import org.junit.Test;

public class SingleDetailTest extends DetailTestCase {

    @Test
    public void postShowsWithItsTwoLevelComments() throws Exception {
        signUp("abc123");
        AppRouter.openSingleDetail(1, 0, null);
        SingleDetailActivity screen = follow(SingleDetailActivity.class);
        RecyclerView list = screen.findViewById(R.id.microssm_id_recyclerview);
        await(() -> { layout(list); return shows(screen, "What a view!"); });
        System.out.println(texts(screen));
        assertTrue(shows(screen, "The tide was out at six."));
    }
}
