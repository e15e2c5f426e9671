/*
 * Checks Alice's fans and followings lists, each opened by route with a list type and her uid.
 * Following Carol back from the fans list must change her button to the followed text, and a
 * freshly opened followings list must then hold both Bob and Carol.
 */
package com.meizu.microsocial.personal.myfollow;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.Arrays;

public class MyFollowTest extends PersonalTestCase {

    private MyFollowActivity open(int type) throws Exception {
        // type 1 opens the fans list and type 0 the followings list, as the two tests use them.
        return navigate(ARouter.getInstance().build("/microssm/follow_and_fans").withInt("type", type).withLong("uid", ALICE),
                MyFollowActivity.class);
    }

    private TextView followButton(RecyclerView list, String nickname) {
        // Finds the follow button inside the row whose nickname matches.
        return row(list, R.id.microssm_id_nickname, nickname).findViewById(R.id.microssm_id_follow);
    }

    @Test
    public void fansListFollowsBackAndTheFollowingsListShowsIt() throws Exception {
        signInAsAlice();
        MyFollowActivity fans = open(1);
        RecyclerView list = fans.findViewById(R.id.microssm_id_recyclerview);
        await(() -> texts(list, R.id.microssm_id_nickname).equals(Arrays.asList("Bob", "Carol")));
        assertEquals(fans.getString(R.string.microssm_followed), followButton(list, "Bob").getText().toString());
        // Bob is followed back already; Carol is not, which gives this test something to change.
        assertEquals(fans.getString(R.string.microssm_follow), followButton(list, "Carol").getText().toString());

        tap(followButton(list, "Carol"));
        await(() -> fans.getString(R.string.microssm_followed).equals(followButton(list, "Carol").getText().toString()));

        // A new followings screen reads from the server, so Carol appears only if the follow was
        // stored.
        MyFollowActivity followings = open(0);
        RecyclerView followed = followings.findViewById(R.id.microssm_id_recyclerview);
        await(() -> texts(followed, R.id.microssm_id_nickname).equals(Arrays.asList("Bob", "Carol")));
    }
}
