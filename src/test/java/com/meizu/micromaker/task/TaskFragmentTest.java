/*
 * Covers the task list and the task detail screen. The list fragment is taken from ARouter and
 * added to a bare FragmentActivity; tapping a row starts the detail, which the test follows. The
 * detail's list puts a header at position 0, so article rows start at 1. Two tests open the detail
 * route directly with an id and title, then check an article row, the tap on its avatar and its
 * share sheet.
 */
package com.meizu.micromaker.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.task.taskDetail.TaskDetailActivity;

import org.junit.Test;

/**
 * The task list (/maker/task), which no screen of the app shows: it is hosted here as ARouter
 * hands it out, and opens a task's detail (/maker/taskdetail) as a user taps a row.
 */
public class TaskFragmentTest extends MakerTestCase {

    @Test
    public void tasksListAndATaskShowsItsStateAndArticles() throws Exception {
        signInWith("WX:alice", "WX");
        // A plain FragmentActivity is enough as a host, since the test adds the fragment itself.
        FragmentActivity host = open(FragmentActivity.class);
        Fragment tasks = (Fragment) ARouter.getInstance().build("/maker/task").navigation();
        // commitNow attaches the fragment right away, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
        RecyclerView list = tasks.getView().findViewById(R.id.recyclerView);
        await(() -> {
            layout(list);
            // The list is laid out again on each poll so rows are bound as the data arrives.
            return list.getAdapter().getItemCount() > 3;
        });
        assertEquals("Summer by the sea", rowText(list, 0, R.id.title));
        assertEquals("Earn ￥2.00, 7 places left", rowText(list, 0, R.id.shar_cost_des));
        assertEquals("Take part", rowText(list, 0, R.id.action));
        // Row 2 is a task that has ended, so its action reads Ended instead of Take part.
        assertEquals("Ended", rowText(list, 2, R.id.action));

        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The tap on the first row started the detail activity, which follow opens.
        TaskDetailActivity detail = follow(TaskDetailActivity.class);
        RecyclerView articles = detail.findViewById(R.id.recyclerView);
        // The end date appearing is the sign that the detail has loaded.
        await(() -> text(detail, R.id.end_time).equals("Ends 2026-12-31"));
        // the header is the list's first row
        layout(articles);
        // These header views are found by id on the activity, which works once the list above has
        // laid out its header row.
        assertEquals("￥0.5", text(detail, R.id.share_cost));
        assertEquals("已完成", text(detail, R.id.share_status));
        assertEquals("进行中", text(detail, R.id.promotion_status));
        // the header, then the task's five articles
        assertEquals("Morning by the sea", rowText(articles, 1, R.id.title));
        assertEquals("Fish market", rowText(articles, 5, R.id.title));
    }

    @Test
    public void aTaskArticleRowShowsItsReadsAwardAndPlacesAndOpensItsAuthor() throws Exception {
        signInWith("WX:alice", "WX");
        // The id and title extras select task 1, whose first article's author has uid 10001, as
        // checked at the end.
        ARouter.getInstance().build("/maker/taskdetail").withInt("id", 1).withString("title", "Summer by the sea").navigation();
        TaskDetailActivity detail = follow(TaskDetailActivity.class);
        RecyclerView articles = detail.findViewById(R.id.recyclerView);
        await(() -> {
            layout(articles);
            // More than five items means the header and at least five articles.
            return articles.getAdapter().getItemCount() > 5;
        });
        // Only the prefix of the read count is fixed; the total after the slash is not checked.
        assertTrue(rowText(articles, 1, R.id.clickNum).startsWith("阅读人数 3/"));
        assertEquals("Share for ￥2.00", rowText(articles, 1, R.id.award));
        assertEquals("7 places left", rowText(articles, 1, R.id.availNum));
        tap(articles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.avatar));
        // The avatar tap starts a screen with the author's uid in user_uid; 0 would mean the extra
        // was missing.
        assertEquals(10001, started().getLongExtra("user_uid", 0));
    }

    @Test
    public void anArticleWithoutPicturesOpensItsShareSheet() throws Exception {
        signInWith("WX:alice", "WX");
        // Task 3 holds two articles, the second of them text-only.
        ARouter.getInstance().build("/maker/taskdetail").withInt("id", 3).withString("title", "Spring walks").navigation();
        TaskDetailActivity detail = follow(TaskDetailActivity.class);
        RecyclerView articles = detail.findViewById(R.id.recyclerView);
        await(() -> {
            layout(articles);
            // More than two items means the header and both articles.
            return articles.getAdapter().getItemCount() > 2;
        });
        // the header, then the task's two articles: the second is a text-only post
        assertEquals("Noodle shop on Fuhua Road", rowText(articles, 2, R.id.title));
        // Even without pictures, tapping the award button leads to the share sheet.
        tap(articles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.award));
        View decor = detail.getWindow().getDecorView();
        // The sheet's list is looked up from the window's decor view and awaited until it appears.
        await(() -> decor.findViewById(com.meizu.microssm.R.id.mlogin_id_operation) != null);
    }
}
