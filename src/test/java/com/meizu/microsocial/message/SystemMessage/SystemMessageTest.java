/*
 * Checks the system message screen against the IM SDK: after Alice signs in and the SDKs start,
 * the test waits for the IM login, then routes to the screen for uid 10000. The first load must
 * list the two stored messages and leave nothing unread in that conversation. A message pushed by
 * the test server must reach the adapter's first position and stay read, and tapping a message's
 * row must start SearchActivity.
 */
package com.meizu.microsocial.message.SystemMessage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.MyApplication;
import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microsocial.search.SearchActivity;
import com.meizu.microssm.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;

import java.util.Arrays;

public class SystemMessageTest extends PersonalTestCase {

    @Test
    public void readsTheSystemMessagesMarksThemReadShowsNewOnesAndOpensALink() throws Exception {
        signInAsAlice();
        // the start runs the SDKs once the agreement stands: the IM signs in with the server's signature
        MyApplication.initSdks();
        // The unread checks below read the IM conversation, which needs a logged-in IM user, so
        // the test waits for the login to finish first.
        await(() -> String.valueOf(ALICE).equals(TIMManager.getInstance().getLoginUser()));
        SystemMessageActivity screen = navigate(ARouter.getInstance().build("/microssm/message_system")
                .withString("title", "System").withString("uid", "10000"), SystemMessageActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> texts(list, R.id.title).equals(Arrays.asList("Search is here", "Welcome")));
        assertEquals("System", text(screen, R.id.titletv));
        // Opening the screen marks the stored messages as read.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10000").getUnreadMessageNum());

        server.sendSystemMessage("10000", ALICE, "{\"type\":1,\"msgTitle\":\"New badge\",\"msgContent\":\"You posted 3 times\"}");
        // it comes in above the first row: scrolling up shows it
        await(() -> ((SystemMessageItem) ((SystemMessageAdapter) list.getAdapter()).getItem(0)).getTitle().equals("New badge"));
        list.scrollToPosition(0);
        await(() -> texts(list, R.id.title).get(0).equals("New badge"));
        // A message that arrives while the screen is open is counted as read at once.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10000").getUnreadMessageNum());

        // This stored message carries a link, and tapping its row follows that link to the search
        // screen.
        tap(row(list, R.id.title, "Search is here"));
        Intent next = started();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
