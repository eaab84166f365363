/*
 * Robolectric tests of the list pages, always reached through a real MainActivity and its pager.
 * main() stores four radios and builds the activity, page() moves the pager and waits for the page
 * to draw, row() picks a laid-out row, favorite() reads the favorito column, and pull() fires the
 * pull-to-refresh listener. Refresh tests borrow LaunchTest's server helpers, and several tests
 * build a second activity to check that a change was stored, not only shown.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.RadioDao;
import app.model.Radio;
import app.radio.adapter.ThemeAdapter;
import app.ui.fragment.FavoritesFragment;
import app.ui.fragment.GenreDetailsFragment;
import app.ui.fragment.GenresFragment;
import app.ui.fragment.RadiosFragment;
import app.ui.fragment.ThemesFragment;

import com.daldebex.radiosdelariojaargentina.MainActivity;
import com.daldebex.radiosdelariojaargentina.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PhoneLauncher;
import standin.RadioServer;

/** Pull to refresh, genres, favourites, search and themes, all through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * A new open DAO on the same database the app uses, so tests can seed rows and read back what
     * the app wrote.
     */
    static RadioDao dao() {
        return new RadioDao(LaunchTest.app()).open();
    }

    /** Region 12 holds 1 (Rock), 2 and 4 (Folklore, 4 inactive); region 13 holds 8 (Rock). */
    static MainActivity main() throws Exception {
        dao().saveRadios(Arrays.asList(
                new Radio(1, "Radio Rioja Rock", "u1", "i1", "Rock", 0, 1, 12, 1, "g1"),
                new Radio(2, "FM Famatina", "u2", "i2", "Folklore", 0, 1, 12, 2, "g2"),
                new Radio(4, "Radio Apagada", "u4", "i4", "Folklore", 0, 0, 12, 2, "g2"),
                new Radio(8, "Catamarca Rock", "u8", "i8", "Rock", 0, 1, 13, 1, "g1")));
        // setup runs create, start and resume; the looper run lets the pages' loads finish before
        // the test reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneLauncher.runMainLooper();
        return main;
    }

    static Fragment page(MainActivity main, int position) throws Exception {
        // The looper run lets the page's view and list be created before the caller reads its
        // fields.
        main.views.pager.setCurrentItem(position);
        PhoneLauncher.runMainLooper();
        return main.views.pagerAdapter.getItem(position);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // visible rows can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int favorite(int id) {
        // 1 means favourite and 0 not; moveToFirst expects the radio to exist.
        Cursor cursor = dao().database.rawQuery("SELECT favorito FROM RADIOS WHERE _id_radio = ?", new String[] {"" + id});
        cursor.moveToFirst();
        int favorite = cursor.getInt(0);
        cursor.close();
        return favorite;
    }

    static void pull(RadiosFragment radios) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener without a swipe, so the
        // private mListener is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a swipe would, so the loop below can wait for the
        // fragment to turn it off.
        radios.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(radios.refreshLayout)).onRefresh();
        // Stops as soon as the spinner is off, and after at most 20 looper runs, so a refresh that
        // never ends fails the assertion instead of hanging.
        for (int i = 0; i < 20 && radios.refreshLayout.isRefreshing(); i++) {
            PhoneLauncher.runMainLooper();
        }
    }

    @Test
    public void pullToRefreshShowsTheServersActiveRadiosReversedAndKeepsFavourites() throws Exception {
        MainActivity main = main();
        // Radio 2 is a favourite before the refresh, to check that the server's data does not
        // overwrite the flag.
        dao().setFavorite(2, 1);
        // Radio 8 is stored in region 12 but the server lists it in region 13 only.
        dao().database.execSQL("update RADIOS set idRegion = 12 where _id_radio = 8");
        RadiosFragment radios = (RadiosFragment) page(main, 0);
        RadioServer server = LaunchTest.server();
        try {
            pull(radios);
        } finally {
            server.stop();
        }
        assertFalse(radios.refreshLayout.isRefreshing());
        assertEquals("Radios actualizadas", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Rock del Velasco", "La Rioja Folk", "Chilecito Noticias", "FM Famatina",
                "Radio Rioja Rock"), LaunchTest.names(radios.adapter));
        // Radio 2 keeps its favourite flag and radio 1 stays unmarked after the refresh.
        assertEquals(1, favorite(2));
        assertEquals(0, favorite(1));
        // Stored and built again: radio 8 dropped out of the region, radio 4 is inactive.
        RadiosFragment next = (RadiosFragment) page(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        assertEquals(LaunchTest.names(radios.adapter), LaunchTest.names(next.adapter));
    }

    @Test
    public void pullToRefreshWithNoServerAnswerStopsTheSpinner() throws Exception {
        // Before the pull the list shows FM Famatina then Radio Rioja Rock, and after a failed
        // pull it must be unchanged.
        RadiosFragment radios = (RadiosFragment) page(main(), 0);
        com.sun.net.httpserver.HttpServer failing = LaunchTest.failingServer();
        try {
            pull(radios);
        } finally {
            failing.stop(0);
        }
        assertFalse(radios.refreshLayout.isRefreshing());
        assertEquals("No se puede conectar con el servidor, es necesario actualizar la aplicaci\u00f3n",
                ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("FM Famatina", "Radio Rioja Rock"), LaunchTest.names(radios.adapter));
    }

    static GenreDetailsFragment openGenre(MainActivity main, int position) throws Exception {
        // Genres are page 1; tapping a row opens genre details in genre_container over the pager.
        GenresFragment genres = (GenresFragment) page(main, 1);
        row(genres.recyclerView, position).performClick();
        PhoneLauncher.runMainLooper();
        return (GenreDetailsFragment) main.getSupportFragmentManager().findFragmentById(R.id.genre_container);
    }

    @Test
    public void aTappedGenreOpensItsActiveRadiosOfTheRegionOverThePager() throws Exception {
        MainActivity main = main();
        // Region 12 holds radios of two genres, so the genres list has two rows; row 1 opens genre
        // 2, where radio 4 is left out as inactive.
        assertEquals(2, ((GenresFragment) page(main, 1)).adapter.getItemCount());
        GenreDetailsFragment details = openGenre(main, 1);
        assertEquals(2, details.getArguments().getInt("id_genero"));
        assertEquals(Arrays.asList("FM Famatina"), LaunchTest.names(details.adapter));
        assertEquals(View.GONE, details.getView().findViewById(R.id.mensajito).getVisibility());

        // Back pops the details transaction and genre_container becomes empty again.
        main.onBackPressed();
        PhoneLauncher.runMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.genre_container));
    }

    @Test
    public void leavingMainBeforeTheGenresLoadDoesNotCrash() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the genres load can be finished after the
        // activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        // Exactly one load was queued; it runs after destroy and must not throw.
        assertEquals(1, loads.size());
        loads.get(0).run();
        PhoneLauncher.runMainLooper();
    }

    @Test
    public void aGenreWithNoActiveRadioInTheRegionSaysSo() throws Exception {
        // Genre 2 has only an inactive radio in region 12 and an active one in region 13, so its
        // region-12 list is empty.
        dao().saveRadios(Arrays.asList(new Radio(4, "Radio Apagada", "u4", "i4", "Folklore", 0, 0, 12, 2, "g2"),
                new Radio(8, "Catamarca Folk", "u8", "i8", "Folklore", 0, 1, 13, 2, "g2")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GenreDetailsFragment details = openGenre(main, 0);
        assertEquals(0, details.adapter.getItemCount());
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.mensajito).getVisibility());
    }

    @Test
    public void theHeartStoresTheFavouriteAndTheFavouritesTabListsIt() throws Exception {
        MainActivity main = main();
        // With no favourites stored, the favourites page shows the empty message.
        FavoritesFragment none = (FavoritesFragment) page(main, 2);
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.mensajito).getVisibility());
        RadiosFragment radios = (RadiosFragment) page(main, 0);
        // Row 1 is radio 1: the list is newest first.
        row(radios.recyclerView, 1).findViewById(R.id.add_favorito).performClick();
        assertEquals(1, favorite(1));

        // A fresh activity reloads the favourites page from the database, so the favourite must
        // have been stored.
        FavoritesFragment favorites = (FavoritesFragment) page(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        assertEquals(Arrays.asList("Radio Rioja Rock"), LaunchTest.names(favorites.adapter));
        // Tapping the heart on a favourite clears the flag again.
        row(favorites.recyclerView, 0).findViewById(R.id.add_favorito).performClick();
        assertEquals(0, favorite(1));
    }

    static SearchView searchView(View view) {
        // Depth-first walk of the view tree for the first SearchView, which sits in the action bar
        // inside the decor view.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void search(MainActivity main, String text) throws Exception {
        // setQuery with submit false still calls onQueryTextChange, which is the path that
        // filters.
        searchView(main.getWindow().getDecorView()).setQuery(text, false);
        PhoneLauncher.runMainLooper();
    }

    @Test
    public void theSearchBoxNarrowsTheShownListByNameAndAnEmptyBoxRestoresIt() throws Exception {
        MainActivity main = main();
        RadiosFragment radios = (RadiosFragment) page(main, 0);
        // "  FAMA " matches FM Famatina, so the filter must ignore case and surrounding spaces.
        search(main, "  FAMA ");
        assertEquals(Arrays.asList("FM Famatina"), LaunchTest.names(radios.adapter));
        search(main, "");
        assertEquals(Arrays.asList("FM Famatina", "Radio Rioja Rock"), LaunchTest.names(radios.adapter));

        // With a genre open, its list is the one narrowed.
        GenreDetailsFragment details = openGenre(main, 0);
        // With genre details open, only their list is narrowed; the radios list keeps both radios.
        search(main, "zzz");
        assertEquals(0, details.adapter.getItemCount());
        assertEquals(2, radios.adapter.getItemCount());
    }

    @Test
    public void aRotatedMainScreenRebuildsItsPagesAndSearchesTheShownOne() throws Exception {
        main();
        // recreate destroys and rebuilds the activity as rotation would, so the search must find
        // the rebuilt page's adapter.
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        PhoneLauncher.runMainLooper();
        search(rotated, "FAMA");
        assertEquals(Arrays.asList("FM Famatina"), LaunchTest.names(PhoneLauncher.shownList(rotated.getWindow().getDecorView())));
    }

    @Test
    public void aTappedThemeIsStoredCheckedAndColoursTheMainScreen() throws Exception {
        MainActivity main = main();
        ThemesFragment themes = (ThemesFragment) page(main, 3);
        // Ten themes are listed; row 4 is the theme with id 4.
        assertEquals(10, themes.adapter.getItemCount());
        row(themes.recyclerView, 4).performClick();
        PhoneLauncher.runMainLooper();
        assertEquals(4, dao().getTheme().id);
        ThemeAdapter.ThemeViewHolder old = (ThemeAdapter.ThemeViewHolder) themes.recyclerView.findViewHolderForAdapterPosition(0);
        ThemeAdapter.ThemeViewHolder chosen = (ThemeAdapter.ThemeViewHolder) themes.recyclerView.findViewHolderForAdapterPosition(4);
        assertEquals(View.GONE, old.selectedIcon.getVisibility());
        assertEquals(View.VISIBLE, chosen.selectedIcon.getVisibility());
        // ActionBarContainer has no getter for its background, so mBackground is read by
        // reflection.
        Field background = androidx.appcompat.widget.ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        BitmapDrawable bar = (BitmapDrawable) background.get(main.findViewById(androidx.appcompat.R.id.action_bar_container));
        assertEquals(R.drawable.tema_colorado, shadowOf(bar).getCreatedFromResId());

        RadiosFragment next = (RadiosFragment) page(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        // A fresh activity's radio list uses the light colour of the stored theme for
        // highlighting.
        assertEquals(R.drawable.tema_colorado_claro, next.adapter.highlightColor);
    }
}
