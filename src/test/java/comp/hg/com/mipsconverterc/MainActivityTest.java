/*
 * Robolectric tests of MainActivity's frame: the three tabs, the side menu's items (help, share,
 * rate, reset, remove ads), the banner and the purchased flag, the instruction-set tab, the order
 * in which back closes things, and hiding the soft keyboard. Menu rows are clicked by position
 * through App.menu, and started activities are read from the shadow's queue of started intents
 * instead of being launched.
 */
package comp.hg.com.mipsconverterc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsMenuAndBanner() {
        MainActivity activity = App.start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("MIPS to HEX", tabs.getTabAt(0).getText());
        assertEquals("HEX to MIPS", tabs.getTabAt(1).getText());
        assertEquals("Instruction Set", tabs.getTabAt(2).getText());
        ListView menu = activity.findViewById(R.id.menu_list_view_id);
        // Six menu rows, from How to use at 0 to Remove ads at 5; the tests below use positions 0,
        // 1, 2, 4 and 5.
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals("How to use", ((MenuItemData) menu.getAdapter().getItem(0)).getItem());
        assertEquals("Remove ads", ((MenuItemData) menu.getAdapter().getItem(5)).getItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Tab 0's page is the Fragment1 instance the adapter built.
        assertTrue(App.page(activity, 0) instanceof Fragment1);
    }

    @Test
    public void instructionSetTabListsEveryInstructionSortedWithNameAndFormat() {
        View page = App.page(App.start(), 2).getView();
        String r = App.text(page, R.id.set_rtype);
        assertTrue(r, r.startsWith("Add Word\n   add rd, rs, rt\nAdd Unsigned Word\n   addu rd, rs, rt\nAnd\n"));
        // Each entry's format line starts after a newline and three spaces, so splitting there
        // gives one piece more than there are entries.
        assertEquals(MIPS.R_FORMAT_INST.length, r.split("\n   ").length - 1);
        String i = App.text(page, R.id.set_itype);
        assertTrue(i, i.startsWith("Add Immediate Word\n   addi rt, rs, imm\n"));
        assertTrue(i, i.contains("Load Word\n   lw rt, imm(rs)\n"));
        assertEquals(MIPS.I_FORMAT_INST.length, i.split("\n   ").length - 1);
        // The J-type list holds only j and jal and ends with two blank lines.
        assertEquals("Jump\n   j address\nJump And Link\n   jal address\n\n\n", App.text(page, R.id.set_jtype));
    }

    @Test
    public void helpOpensFromButtonAndMenuAndItsBackButtonCloses() {
        MainActivity activity = App.start();
        App.click(activity.findViewById(R.id.toolbar), R.id.help_button);
        // getNextStartedActivity removes the intent it returns, so the next call sees the menu's
        // intent.
        Intent fromButton = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), fromButton.getComponent().getClassName());
        App.menu(activity, 0);
        Intent fromMenu = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), fromMenu.getComponent().getClassName());

        // HelpActivity is built from the menu's own intent.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, fromMenu).setup().get();
        View root = help.getWindow().getDecorView();
        assertEquals("How to use", App.text(root, R.id.titleText));
        assertEquals(help.getString(R.string.help_text_1), App.text(root, R.id.how_to_use_text_1));
        assertEquals(help.getString(R.string.help_text_2), App.text(root, R.id.how_to_use_text_2));
        App.click(root, R.id.back_button);
        // The help screen's back button finishes it.
        assertTrue(help.isFinishing());
    }

    @Test
    public void shareOpensChooserWithMessageAndStoreLink() {
        MainActivity activity = App.start();
        App.menu(activity, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_to_friend), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the share message, a blank line and the store's web address for the app's
        // package.
        assertEquals(activity.getString(R.string.share_msg)
                        + "\n\nhttp://play.google.com/store/apps/details?id=comp.hg.com.mipsconverterc",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity activity = App.start();
        App.menu(activity, 2);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Checks are off here, so the market intent is recorded without needing an app to handle
        // it.
        assertEquals("market://details?id=comp.hg.com.mipsconverterc", rate.getDataString());
        // with no store app, the store page opens in the browser
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=comp.hg.com.mipsconverterc"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address gets a handler, so the market intent cannot start and the browser
        // intent is the one started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        App.menu(activity, 2);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void resetRestoresDefaultsKeepsLanguageAndRestarts() {
        MainActivity activity = App.start();
        // Every setting is moved off its default so the reset's effect can be seen.
        App.setFile().edit().putBoolean("show_error_window", false).putBoolean("show_animation", false)
                .putBoolean("show_toast_msg", false).putString("default_input_mode", "manual").commit();
        // The snackbar below is still expected with copy and paste messages turned off.
        MainActivity.option_showCopyPasteMessage = false;
        App.menu(activity, 4);
        assertTrue(App.setFile().getBoolean("show_error_window", false));
        assertTrue(App.setFile().getBoolean("show_animation", false));
        assertTrue(App.setFile().getBoolean("show_toast_msg", false));
        assertEquals("select", App.setFile().getString("default_input_mode", ""));
        // language ends up equal to the stored default_language.
        assertEquals(App.setFile().getString("default_language", "?"), App.setFile().getString("language", ""));
        assertEquals("Settings applied", App.snackbar(activity));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void removeAdsAsksBillingWhichHasNoStoreSoNothingIsBought() {
        MainActivity activity = App.start();
        App.menu(activity, 5);
        // Robolectric has no billing store, so no purchase is found and the banner stays.
        assertNotEquals("Already purchased", App.snackbar(activity));
        assertFalse(activity.isPurchasedRemoveAd());
        assertNotNull(MainActivity.mAdView);
    }

    @Test
    public void purchasedFlagHidesBannerAndAdSpaces() {
        // The flag is stored before start so the activity reads it at creation.
        App.setFile().edit().putBoolean("remove ads", true).commit();
        MainActivity activity = App.start();
        // A purchased start leaves the static banner reference null and hides the banner.
        assertNull(MainActivity.mAdView);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        View keypad = App.page(activity, 0).getView();
        // The keypad's ad spaces on tab 0 and the one on tab 1 are hidden as well.
        assertEquals(View.GONE, keypad.findViewById(R.id.for_ad_space).getVisibility());
        assertEquals(View.GONE, keypad.findViewById(R.id.for_reg_ad_space).getVisibility());
        assertEquals(View.GONE, keypad.findViewById(R.id.for_inst_ad_space).getVisibility());
        assertEquals(View.GONE, App.page(activity, 1).getView().findViewById(R.id.for_ad_space).getVisibility());
        // billing, with no store, has stored what it reports; the test sets the flag again
        App.setFile().edit().putBoolean("remove ads", true).commit();
        App.menu(activity, 5);
        // With the flag set, the remove-ads row reports the earlier purchase.
        assertEquals("Already purchased", App.snackbar(activity));
    }

    @Test
    public void backClosesDrawerThenKeypadThenLeaves() {
        MainActivity activity = App.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The toolbar's menu button opens the left drawer.
        App.click(activity.findViewById(R.id.toolbar), R.id.menu_button);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        App.click(Fragment1.fragment1.getView(), R.id.select_input);
        App.slide();
        assertTrue(Fragment1.isKeyPadOpen);

        // The first back closes only the drawer; the keypad stays open.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(Fragment1.isKeyPadOpen);
        // The second back closes the keypad with its slide, and the activity keeps running.
        activity.onBackPressed();
        App.slide();
        assertFalse(Fragment1.isKeyPadOpen);
        assertEquals(View.GONE, Fragment1.keypad.getVisibility());
        assertFalse(activity.isFinishing());
        // Only the third back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The drawer slides as it is drawn; here the test moves it to its end. */
    private static void settle(DrawerLayout drawer) {
        App.slide();
        drawer.computeScroll();
        App.idle();
    }

    @Test
    public void backClosesTheHexKeypadOnTheSecondTab() {
        MainActivity activity = App.start();
        App.click(App.page(activity, 1).getView(), R.id.hexinput);
        App.slide();
        assertTrue(Fragment2.isKeyPadOpen);
        // Back closes the second tab's hex keypad just as it closes Fragment1's.
        activity.onBackPressed();
        App.slide();
        assertFalse(Fragment2.isKeyPadOpen);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toolbarLayoutAndTabTapsHideTheSoftKeyboard() {
        MainActivity activity = App.start();
        // Manual mode puts an editable instInput on tab 0 for the soft keyboard to target.
        App.click(Fragment1.fragment1.getView(), R.id.manualRadioButton);
        View input = Fragment1.fragment1.getView().findViewById(R.id.instInput);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A toolbar tap, a tap on the main layout and a tab change must each hide the keyboard.
        for (Runnable tap : new Runnable[]{
                () -> App.click(activity, R.id.toolbar),
                () -> App.click(activity, R.id.main_layout),
                () -> App.page(activity, 1)}) {
            // The keyboard is shown again before each tap so every tap is checked alone.
            imm.showSoftInput(input, 0);
            assertTrue(shadowOf(imm).isSoftInputVisible());
            tap.run();
            assertFalse(shadowOf(imm).isSoftInputVisible());
        }
    }
}
