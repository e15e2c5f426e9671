/*
 * Drives the search screen opened from the side menu as a user would: a keyword is typed and
 * submitted with the keyboard's search action, then the posts page and the users tab are read for
 * results. Closing the screen and opening a new one shows that submitted keywords outlive the
 * screen as history, newest first. Clearing that history hides its block at once and leaves it
 * empty the next time the screen opens.
 */
package com.meizu.microsocial.search;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microsocial.home.recommend.RecommendFragment;
import com.meizu.microsocial.search.user.UserFragment;
import com.meizu.microssm.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Search from the side menu: the keyword goes to the posts, topics and users tabs and into the history. */
public class SearchActivityTest extends PersonalTestCase {

    private SearchActivity openSearch() throws Exception {
        return openFromMenu(3, SearchActivity.class);
    }

    private void search(SearchActivity screen, String keyword) {
        EditText input = screen.findViewById(R.id.microssm_id_search_edit);
        input.setText(keyword);
        tap(input);
        // onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search key, which
        // submits the keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView history(SearchActivity screen) {
        return screen.findViewById(R.id.microssm_id_history_recyclerview);
    }

    private UserFragment usersTab(SearchActivity screen) throws Exception {
        ((TabLayout) screen.findViewById(R.id.microssm_id_tablayout)).getTabAt(2).select();
        return page(screen, UserFragment.class, f -> f.getView() != null && f.getView().findViewById(R.id.microssm_id_recyclerview) != null);
    }

    @Test
    public void aKeywordShowsPostsAndUsersAndIsKeptInTheHistory() throws Exception {
        SearchActivity screen = openSearch();
        search(screen, "ca");
        // The posts page is the RecommendFragment whose isSearch flag is set, which tells it apart
        // from a recommend page elsewhere.
        RecyclerView posts = rows(page(screen, RecommendFragment.class, f -> f.isSearch), 1);
        assertEquals("Harbour cat",
                ((TextView) row(posts, 0).findViewById(R.id.microssm_id_recommend_title)).getText().toString());
        RecyclerView users = rows(usersTab(screen), 1);
        // "ca" finds both "Harbour cat" and "Carol", so matching ignores letter case.
        assertEquals(Arrays.asList("Carol"), texts(users, R.id.microssm_id_nickname));

        screen.finish();
        // A new instance is opened after finish(), so the history it shows has to come from what
        // the first screen stored.
        SearchActivity again = open(SearchActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.microssm_id_search_history_layout).getVisibility());
        assertEquals(Arrays.asList("ca"), texts(history(again), R.id.microssm_history_message));
    }

    @Test
    public void clearingTheHistoryEmptiesItForNextTime() throws Exception {
        SearchActivity screen = openSearch();
        search(screen, "sea");
        search(screen, "cat");
        screen.finish();
        SearchActivity again = open(SearchActivity.class);
        // "cat" was submitted after "sea" and is listed first.
        assertEquals(Arrays.asList("cat", "sea"), texts(history(again), R.id.microssm_history_message));
        tap(again, R.id.microssm_id_search_history_clear);
        assertEquals(View.GONE, again.findViewById(R.id.microssm_id_search_history_layout).getVisibility());
        again.finish();
        SearchActivity third = open(SearchActivity.class);
        // Right after clearing, the block is GONE; on a fresh open with no history it is
        // INVISIBLE, so an assertion on one state does not match the other.
        assertEquals(View.INVISIBLE, third.findViewById(R.id.microssm_id_search_history_layout).getVisibility());
        assertEquals(Collections.emptyList(), texts(history(third), R.id.microssm_history_message));
    }

    @Test
    public void aKeywordWithNoResultShowsTheNoResultTips() throws Exception {
        SearchActivity screen = openSearch();
        search(screen, "zebra");
        UserFragment users = usersTab(screen);
        String noResult = screen.getString(R.string.m_microbaselib_no_search_content);
        // No user matches "zebra", so the tab's tips view shows the library's no-search-content
        // text; the check is polled through await because the result arrives after the tab opens.
        await(() -> noResult.equals(((TextView) users.getView().findViewById(R.id.m_microbaselib_id_tips_text)).getText().toString()));
    }
}
