package com.meizu.microsocial.topics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.microsocial.topics.list.TopicsActivity;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TopicsListTest extends LoginTestCase {

    @Test
    public void followedTab() throws Exception {
        signInWith("WX:alice", "WX");
        ARouter.getInstance().build("/microssm/topics").withInt("type", 7).navigation();
        TopicsActivity screen = open(TopicsActivity.class, started());
        await(() -> titles(screen).size() > 0);
        System.out.println(titles(screen));
    }

    static List<String> titles(android.app.Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView list = null;
        for (android.view.View v : all(screen.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && v.isShown()) list = (RecyclerView) v;
        }
        if (list == null) return out;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.microssm_id_title);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static List<android.view.View> all(android.view.View v) {
        List<android.view.View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
