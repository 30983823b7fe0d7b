/*
 * Checks the users tab's card list against seeded accounts. openUsersTab stores the last tab and
 * sort order, launches the main screen and picks the UsersFragment out of its fragments. cardNames
 * reads the name text of every attached child. One test covers the gender and continent filters,
 * the other paging and pull to refresh.
 */
package io.solrizo.video.chat.android.ui.main.users;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.HomeTab;
import io.solrizo.video.chat.android.data.model.category.Region;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class UsersFragmentTest extends AppTest {

    private UsersFragment openUsersTab(HomeTab tab) throws Exception {
        AppPreferences.setLastTab(app, 1);
        AppPreferences.setSortOrder(app, tab.ordinal());
        MainActivity main = launch(new Intent(app, MainActivity.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UsersFragment) {
                return (UsersFragment) f;
            }
        }
        // Fails the test at once if the main screen holds no users tab.
        throw new AssertionError("no users tab");
    }

    private static List<String> cardNames(UsersFragment users) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.list.getChildCount(); i++) {
            names.add(((TextView) users.list.getChildAt(i).findViewById(R.id.username_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void seededUsersAppearAsCardsAndFiltersReload() throws Exception {
        signIn(backend.seedAccount("Me", 1, "KR"));
        backend.seedAccount("Ann", 2, "KR");
        backend.seedAccount("Bea", 2, "FR");
        backend.seedAccount("Carl", 1, "KR");

        UsersFragment users = openUsersTab(HomeTab.LOGINED);
        await(() -> users.list.getChildCount() == 2);
        // Only the two accounts seeded with gender 2 appear, from both countries, and Carl with
        // the user's own gender 1 is left out. A set is compared because the card order is not
        // fixed.
        assertEquals(Set.of("Ann", "Bea"), new HashSet<>(cardNames(users)));

        users.continentSpinner.setSelection(Region.EUROPE.ordinal());
        // Choosing EUROPE reloads the list to Bea (FR) alone, and the choice is saved as the
        // continent preference.
        await(() -> cardNames(users).equals(List.of("Bea")));
        assertEquals(Region.EUROPE.ordinal(), AppPreferences.getContinent(app));
    }

    @Test
    public void endlessScrollLoadsNextPageAndPullToRefreshStartsOver() throws Exception {
        signIn(backend.seedAccount("Me", 2, "KR"));
        for (int i = 0; i < 40; i++) {
            backend.seedAccount("Man" + i, 1, "US");
        }
        UsersFragment users = openUsersTab(HomeTab.JOINED);
        // Of the 40 seeded accounts, the first page brings 30.
        await(() -> users.list.getAdapter().getItemCount() == 30);

        users.list.scrollToPosition(29);
        // Scrolling to the last loaded row fetches the remaining 10.
        await(() -> users.list.getAdapter().getItemCount() == 40);

        Store.Account newest = backend.seedAccount("Newest", 1, "US");
        // Setting info.extra a minute ahead must put this account first once the list is reloaded.
        newest.info.extra = System.currentTimeMillis() + 60_000;
        users.onRefresh();
        // Refresh starts over with a first page of 30 instead of keeping all 41.
        await(() -> users.list.getAdapter().getItemCount() == 30);
        users.list.scrollToPosition(0);
        await(() -> cardNames(users).get(0).equals("Newest"));
    }
}
