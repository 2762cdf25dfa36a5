/*
 * Opens the search screen from the Home search bar as the signed-in company and searches through
 * the keyword box and the toolbar button. Result rows are read from the window's decor view. A
 * keyword with no match shows the 'nothing found' view instead of any rows, and paging continues
 * until the end footer appears. One test also recreates the screen and checks that it still holds
 * exactly one result fragment.
 */
package com.lanletix.upfitter.controller.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.upfitter.AppTestCase;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.controller.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Searching workers from the search bar on Home: a keyword finds the matching workers on
 * the backend replacement, load more pages to the end, and no match shows the "nothing found" view.
 */
public class SearchTest extends AppTestCase {

    private SearchActivity openSearch() {
        signIn(COMPANY);
        Activity main = follow(launch(LoginActivity.class));
        // Tapping the Home search bar starts SearchActivity, which follow returns.
        click(main, R.id.ll_top_center);
        return (SearchActivity) follow(main);
    }

    private void search(SearchActivity screen, String keyword) {
        type(screen, R.id.edit_search, keyword);
        // Searching happens only on the toolbar button; typing alone does not send a request.
        click(screen, R.id.btn_toolbar_right);
    }

    @Test
    public void aKeywordFindsItsWorkersAndNoMatchShowsNothingFound() {
        SearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        View nothing = screen.findViewById(R.id.ll_search_nothing);
        // Before any search there are no rows and the 'nothing found' view is hidden.
        assertEquals(0, rows(root).size());
        assertEquals(View.GONE, nothing.getVisibility());

        search(screen, "水电");
        expectRows(root, "王师傅", "赵师傅", "没有更多了");
        assertEquals(View.GONE, nothing.getVisibility());

        search(screen, "电焊");
        // No match shows no rows at all, not even a footer, and makes the 'nothing found' view
        // visible.
        expectRows(root);
        assertEquals(View.VISIBLE, nothing.getVisibility());
    }

    @Test
    public void aTurnedScreenKeepsOneListAndSearchesIt() {
        signIn(COMPANY);
        // recreate rebuilds the activity as a screen rotation does, and the count proves that the
        // restored SearchFragment was not added a second time.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(SearchFragment.class::isInstance).count());
        search(screen, "水电");
        expectRows(screen.getWindow().getDecorView(), "王师傅", "赵师傅", "没有更多了");
    }

    @Test
    public void loadMorePagesToTheEnd() {
        // The nine added workers are matched by the woodwork keyword. With the two seeded matches
        // that makes 11: a first page of 10 plus the load-more row, then 1 more worker plus the
        // end footer, giving 12 rows.
        addWorkers(9);
        SearchActivity screen = openSearch();
        View root = screen.getWindow().getDecorView();
        search(screen, "木工");
        waitFor(() -> rows(root).size() == 11);
        assertEquals("点击加载更多", rows(root).get(10));

        scrollToEnd(root);
        waitFor(() -> rows(root).size() == 12);
        assertEquals("没有更多了", rows(root).get(11));
        // The seeded LI and LIU stay first, ahead of the workers added for this test.
        assertEquals(Arrays.asList("李师傅", "刘师傅"), rows(root).subList(0, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_search_nothing).getVisibility());
    }
}
