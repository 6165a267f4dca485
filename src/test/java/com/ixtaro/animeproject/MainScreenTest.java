/*
 * Checks the main screen's chrome rather than its lists: the four tabs and their link with the
 * pager, and the white icons and text on the toolbar and tabs. It also covers the about dialog
 * reached from the menu on both the main and info screens, and the drawer rows that show the
 * category strip, rate, share and open the privacy policy. Each test starts from a main screen
 * whose catalogue has loaded. Drawer rows are addressed by position with section headers counted,
 * so reordering the drawer changes the indices used here.
 */
package com.ixtaro.animeproject;

import static com.ixtaro.animeproject.TestSupport.nextStartedActivity;
import static com.ixtaro.animeproject.TestSupport.openInfo;
import static com.ixtaro.animeproject.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.ixtaro.animeproject.Layouts.AllListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useCatalogue();
        TestSupport.useEmptyDriveFolder();
        activity = startMain();
    }

    @Test
    public void fourTabsDrivePagerAndTheFailedBannerHides() {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Tab labels in order; ListsTest selects tabs by these same indices.
        String[] names = {"Todos", "últimos", "Favoritos", "Vistos"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText());
        }
        // Selection works both ways: choosing a tab moves the pager, and changing the page moves
        // the selected tab.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, tabs.getSelectedTabPosition());

        // The adView is expected to be GONE once startup is done, and MainActivity.tracker must be
        // set by then.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNotNull(MainActivity.tracker);
    }

    @Test
    public void barsDrawTheirIconsMenuWordsAndTabsLightOnTheBlue() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(Color.WHITE, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getColor());
        assertEquals(Color.WHITE, searchItem(toolbar).getCurrentTextColor());
        ColorStateList tabs = activity.<TabLayout>findViewById(R.id.tabLayout).getTabTextColors();
        assertEquals(Color.WHITE, tabs.getColorForState(new int[] {android.R.attr.state_selected}, 0));
        // Unselected tab text is white with alpha 0xB3, that is 179 of 255, or about 70 percent
        // opacity.
        assertEquals(0xB3FFFFFF, tabs.getDefaultColor());

        InfoActivity info = openInfo(activity, 0);
        assertEquals(Color.WHITE, searchItem(info.findViewById(R.id.toolbarInfo)).getCurrentTextColor());
    }

    /**
     * Assumes the toolbar's last child is its menu view and that the first item in it is drawn as
     * text; a change to the toolbar layout would break these casts.
     */
    private static TextView searchItem(Toolbar toolbar) {
        ViewGroup menu = (ViewGroup) toolbar.getChildAt(toolbar.getChildCount() - 1);
        return (TextView) menu.getChildAt(0);
    }

    @Test
    public void sobreShowsTheAboutDialogOnTheMainAndInfoScreens() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fires the menu item by id as a tap would, without opening the overflow.
        toolbar.getMenu().performIdentifierAction(R.id.sobre, 0);
        assertAbout();

        InfoActivity info = openInfo(activity, 0);
        Toolbar infoToolbar = info.findViewById(R.id.toolbarInfo);
        infoToolbar.getMenu().performIdentifierAction(R.id.sobre, 0);
        assertAbout();
    }

    private void assertAbout() {
        // Reads the most recently shown dialog, so it must run right after the menu action; the
        // dialog is dismissed before the next screen is used.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle());
        assertEquals(activity.getString(R.string.about_text), shadowOf(about).getMessage());
        about.dismiss();
    }

    @Test
    public void drawerShowsTheStripRatesSharesAndOpensThePrivacyPolicy() throws Exception {
        // Position 1, headers counted, makes the category strip of AllListFragment visible.
        TestSupport.clickDrawerRow(activity, 1);
        assertEquals(View.VISIBLE, AllListFragment.categoryRecyclerView.getVisibility());

        // Position 6 rates the app with a VIEW intent on the market URI for this package.
        TestSupport.clickDrawerRow(activity, 6);
        Intent rate = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ixtaro.animeproject", rate.getDataString());

        // Position 7 shares a text link wrapped in a chooser; the actual share intent is the
        // chooser's EXTRA_INTENT.
        TestSupport.clickDrawerRow(activity, 7);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("\nApp Recomendado Baixe Agora\n\nhttps://play.google.com/store/apps/details?id=com.ixtaro.animeproject",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 8 records an intent for the privacy policy activity, which is then built from
        // that intent to check that its WebView loads the bundled page.
        TestSupport.clickDrawerRow(activity, 8);
        Intent policy = nextStartedActivity();
        assertEquals(Politica_Privacidade.class.getName(), policy.getComponent().getClassName());
        Politica_Privacidade page = Robolectric.buildActivity(Politica_Privacidade.class, policy).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals("file:///android_asset/politica_privacidade.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws IOException if the html file is missing from the assets, so
        // this also checks the file ships with the app.
        page.getAssets().open("politica_privacidade.html").close();
    }
}
