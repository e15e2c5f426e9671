package com.meizu.microsocial.detail;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;

public class DetailListTest extends DetailTestCase {

    @Test
    public void theDetailLinkShowsThePostFollowedByTheOthersInFull() throws Exception {
        signUp("abc123");
        ARouter.getInstance().build("/microssm/detail").withInt("id", 3).withString("title", "Cats").navigation();
        DetailActivity screen = follow(DetailActivity.class);
        await(() -> shows(screen, "Three cats on one wall.") && shows(screen, "Cheap, quick and very good."));
        assertTrue(shows(screen, "Cats"));
        assertTrue(shows(screen, "What a view!"));
    }
}
