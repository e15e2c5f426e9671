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
        return navigate(ARouter.getInstance().build("/microssm/follow_and_fans").withInt("type", type).withLong("uid", ALICE),
                MyFollowActivity.class);
    }

    @Test
    public void fansListFollowsBackAndTheFollowingsListShowsIt() throws Exception {
        signInAsAlice();
        MyFollowActivity fans = open(1);
        RecyclerView list = fans.findViewById(R.id.microssm_id_recyclerview);
        await(() -> texts(list, R.id.microssm_id_nickname).equals(Arrays.asList("Bob", "Carol")));
        TextView followBob = row(list, R.id.microssm_id_nickname, "Bob").findViewById(R.id.microssm_id_follow);
        assertEquals(fans.getString(R.string.microssm_follow), followBob.getText().toString());

        tap(followBob);
        await(() -> fans.getString(R.string.microssm_followed).equals(
                ((TextView) row(list, R.id.microssm_id_nickname, "Bob").findViewById(R.id.microssm_id_follow)).getText().toString()));

        MyFollowActivity followings = open(0);
        RecyclerView followed = followings.findViewById(R.id.microssm_id_recyclerview);
        await(() -> texts(followed, R.id.microssm_id_nickname).equals(Arrays.asList("Bob", "Carol")));
    }
}
