/*
 * Robolectric tests of the home list's layout and taps. Each test builds its own server data, with
 * themes numbered n0 onward and chosen banners, launches the app through HomeTestSupport and waits
 * for loading. The tests check row counts and view types, where themes fall around single-banner
 * rows, how banners are ordered by bannerType and place, the intent each banner tap starts, and
 * the end state when the list is empty. Singletons are reset before each test, and the Activity
 * and server are stopped after it.
 */
package com.quadetia.themestore.view;

import static com.quadetia.themestore.view.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.quadetia.themestore.R;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the home list rests on, each run from the launcher against its own server data. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentRulesTest {

    private final HomeTestSupport home = new HomeTestSupport();

    @Before
    public void setUp() throws Exception {
        // Must run before launch, or the singletons would still hold the previous test's data.
        resetSingletons();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void rowTypesAndThemeIndexAroundSingleBannerRows() throws Exception {
        // 36 themes and two single banners, each with bannerType 0 and place 1.
        OnlineFragment f = launch(36, banner("s1", 0, 1, 0, "", 0), banner("s2", 0, 1, 0, "", 0));
        loadAllPages(f);
        ListAdapter a = adapter(f);
        // 5 fixed rows, 3 single banners (the local one, s1, s2), 12 rows of 36 themes
        assertEquals(20, a.getCount());
        int[] types = new int[20];
        for (int i = 0; i < 20; i++) {
            types[i] = a.getItemViewType(i);
        }
        // Type 2 marks theme rows and type 4 single banners. A banner follows every five theme
        // rows, which shifts the theme index: row 9 holds themes 12 to 14, and row 11, past the
        // banner at row 10, holds themes 15 to 17.
        assertArrayEquals(new int[]{0, 3, 5, 6, 1, 2, 2, 2, 2, 2, 4, 2, 2, 2, 2, 2, 4, 2, 2, 2}, types);
        assertEquals(Arrays.asList("n12", "n13", "n14"), names(row(f, 9)));
        assertEquals(Arrays.asList("n15", "n16", "n17"), names(row(f, 11)));
        assertEquals(Arrays.asList("n27", "n28", "n29"), names(row(f, 15)));
        assertEquals(Arrays.asList("n30", "n31", "n32"), names(row(f, 17)));
        assertEquals(Arrays.asList("n33", "n34", "n35"), names(row(f, 18)));
        // the third single banner has no slot in the list: its count leaves an empty row at the end
        assertEquals(Arrays.asList("", "", ""), names(row(f, 19)));
        // Binding position 19 over a reused theme row still clears all three names.
        assertEquals(Arrays.asList("", "", ""), names(a.getView(19, row(f, 5), list(f))));
        // single-banner row n shows banner n: first the local ad, then the server's, which opens its list
        SingleBannerView local = (SingleBannerView) row(f, 10);
        // The local ad banner is identified by its bitmap width, because it carries no id.
        assertEquals(160, ((BitmapDrawable) local.getDrawable()).getBitmap().getWidth());
        SingleBannerView single = (SingleBannerView) row(f, 16);
        assertEquals("s1", single.getContentDescription());
        single.performClick();
        // s1 has mtype 0, so the tap opens a search with mode 3, type 3000 and its id as the code.
        assertSearch(next(), 3, 3000, "s1");
    }

    @Test
    public void bannersAreSortedByTypeAndPlace() throws Exception {
        OnlineFragment f = launch(10, banner("T1", 0, 0, 0, "", 0), banner("S1", 0, 1, 0, "", 0),
                banner("C1", 1, 0, 0, "", 0), banner("F1", 1, 2, 0, "", 0), banner("C2", 1, 0, 0, "", 0),
                banner("F2", 1, 2, 0, "", 0), banner("X", 0, 2, 0, "", 0), banner("T2", 0, 0, 0, "", 0),
                banner("C3", 1, 0, 0, "", 0), banner("F3", 1, 2, 0, "", 0), banner("Y", 2, 0, 0, "", 0));
        // top banners (0,0) and the one local ad entry, also when bound again
        assertEquals(Arrays.asList("T1", "T2", null), bannerIds((ViewGroup) list(f).getChildAt(0)));
        // Binding again gives the same order, so the order is not only set when the view is first
        // built.
        assertEquals(Arrays.asList("T1", "T2", null), bannerIds((ViewGroup) row(f, 0)));
        // the local single banner and S1; 3 rows of the first page's 9 themes
        assertEquals(10, adapter(f).getCount());
        // center (1,0): the first on the left, the last on the right
        assertEquals(Arrays.asList("C1", "C3"), bannerIds((ViewGroup) row(f, 2)));
        // footer (1,2), built when the list ends: two a row, an odd last one on the left
        loadAllPages(f);
        // X, with place 2 but bannerType 0, and Y, with bannerType 2, appear in none of the
        // checked views.
        ViewGroup footer = (ViewGroup) f.getRecommedFooterView();
        // Three footer banners make two rows.
        assertEquals(2, footer.getChildCount());
        assertEquals(Arrays.asList("F1", "F2"), bannerIds((ViewGroup) footer.getChildAt(0)));
        assertEquals(Arrays.asList("F3", "none"), bannerIds((ViewGroup) footer.getChildAt(1)));
    }

    @Test
    public void bannerTapsMapMtypeToModeAndTarget() throws Exception {
        // Nothing contacts this URL. The test only compares it with the extra.
        String wallpaperH5 = "http://127.0.0.1:1/h5/wallpaper";
        OnlineFragment f = launch(10, banner("T", 0, 0, 0, "", 1),
                banner("m0", 1, 2, 0, "", 0), banner("m1", 1, 2, 0, "", 1), banner("m4", 1, 2, 0, "", 4),
                banner("m2", 1, 2, 0, "", 2), banner("nourl", 1, 2, 1, "", 0),
                banner("wallpaper_banner", 1, 2, 0, "", 1), banner("wallpaper_banner", 1, 2, 1, wallpaperH5, 1));
        ((ViewGroup) list(f).getChildAt(0)).getChildAt(0).performClick();
        assertSearch(next(), 4, 3000, "T");
        loadAllPages(f);
        // Flattens the footer rows into cells, left then right, which matches the order the
        // banners were served.
        List<View> footer = new ArrayList<View>();
        ViewGroup rows = (ViewGroup) f.getRecommedFooterView();
        for (int r = 0; r < rows.getChildCount(); r++) {
            footer.add(((ViewGroup) rows.getChildAt(r)).getChildAt(0));
            footer.add(((ViewGroup) rows.getChildAt(r)).getChildAt(1));
        }
        // mtype 0, 1 and 4 give modes 3, 4 and 7. mtype 2 gives no mode extra, checked as -1.
        // nourl has h5 set to 1 but an empty H5Url, and still opens a search with mode 3.
        int[] modes = {3, 4, 7, -1, 3};
        String[] codes = {"m0", "m1", "m4", "m2", "nourl"};
        for (int i = 0; i < modes.length; i++) {
            footer.get(i).performClick();
            assertSearch(next(), modes[i], 3200, codes[i]);
        }
        // A wallpaper_banner without h5 opens the online wallpaper list and not the local one.
        footer.get(5).performClick();
        Intent wallpapers = next();
        assertEquals(WallpaperActivity.class.getName(), wallpapers.getComponent().getClassName());
        assertFalse(wallpapers.getBooleanExtra("islocal", true));
        // A wallpaper_banner with h5 1 and a URL opens that page with the fixed title and mode.
        footer.get(6).performClick();
        Intent h5 = next();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("Wallpapers", h5.getStringExtra("title"));
        assertEquals("onlinewallpaper", h5.getStringExtra("mode"));
        assertEquals(wallpaperH5, h5.getStringExtra("url"));
    }

    @Test
    public void endWithAnEmptyListShowsTheFixedRowsAndNoMore() throws Exception {
        // With no themes the first load ends at once, leaving the wait view gone and the footer at
        // its end text.
        OnlineFragment f = launch(0);
        assertEquals(View.GONE, f.getView().findViewById(R.id.ts_wait_view).getVisibility());
        assertEquals("No more themes", text(footer(f), R.id.ts_loading_text));
        // 5 fixed rows and the local single banner
        assertEquals(6, adapter(f).getCount());
        // with no banners the top row shows the default banner, and a tap on it opens nothing
        ViewGroup top = (ViewGroup) list(f).getChildAt(0);
        assertEquals(Arrays.asList("default"), bannerIds(top));
        top.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the footer shown at the end, built with no banners yet, is filled by banners that come later
        ViewGroup footer = f.getRecommedFooterView();
        // Restarts the server with one footer banner. startServer writes the new port into the URL
        // setting.
        home.server.stop();
        home.startServer(data(0, banner("F1", 1, 2, 0, "", 0)));
        // Clears the cached banners, so the wait below can only succeed after they are fetched
        // again.
        DataPool.getInstance().setBanners(3000, null);
        // The fetch is started by the connectivity broadcast, since the fragment is not launched
        // again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitUntil(() -> DataPool.getInstance().getBanners(3000) != null);
        // The footer object kept from before now holds F1, with an empty right cell.
        assertEquals(Arrays.asList("F1", "none"), bannerIds((ViewGroup) footer.getChildAt(0)));
    }

    private static void assertSearch(Intent intent, int mode, int type, String code) {
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // A negative mode means the intent must have no mode extra at all.
        assertEquals(mode >= 0, intent.hasExtra("mode"));
        assertEquals(mode, intent.getIntExtra("mode", -1));
        // A missing type reads as 0, which fails against the 3000 or 3200 expected.
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(code, intent.getStringExtra("code"));
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when the tap started nothing.
        assertNotNull(intent);
        return intent;
    }

    private static JSONObject banner(String id, int bannerType, int place, int h5, String h5Url, int mtype)
            throws Exception {
        // The id is also used as the title, and every banner has an empty url.
        return new JSONObject().put("id", id).put("title", id).put("url", "").put("bannerType", bannerType)
                .put("place", place).put("h5", h5).put("H5Url", h5Url).put("mtype", mtype);
    }

    /** Serves data(themes, banners) and starts the app. */
    private OnlineFragment launch(int themes, JSONObject... banners) throws Exception {
        home.startServer(data(themes, banners));
        OnlineFragment f = home.launch();
        // Waits only for the first load. The tests call loadAllPages themselves when they need
        // later pages.
        waitLoaded(f);
        return f;
    }

    /** Themes n0.. and these banners, one shortcut and no welcome entry. */
    private static String data(int themes, JSONObject... banners) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < themes; i++) {
            // Theme i has uid ui, name ni and an empty cover URL.
            list.put(new JSONObject().put("uid", "u" + i).put("waresname", "n" + i).put("cover_url", ""));
        }
        // The welcomes, albums and pages are all empty, and there is a single model of type
        // themes.
        JSONObject data = new JSONObject().put("themes", list).put("banners", new JSONArray(Arrays.asList(banners)))
                .put("welcomes", new JSONArray()).put("albums", new JSONArray()).put("pages", new JSONObject())
                .put("models", new JSONArray().put(new JSONObject().put("title", "Themes").put("type", "themes")));
        return data.toString();
    }
}
