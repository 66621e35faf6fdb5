/*
 * Robolectric tests for the settings screen. Each test opens the screen from a freshly started
 * MainActivity through its menu and changes one control. It then checks the value written to the
 * settings file, the static option fields that MainActivity and Fragment1 read, and the visible
 * effect on the running or restarted screens. Those options live in static fields and stored
 * preferences, so later assertions in a method depend on the writes made earlier in that same
 * method.
 */
package comp.hg.com.mipsconverterc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private MainActivity main;

    /**
     * Keeps the started MainActivity in main so later steps can inspect the page it still shows.
     * The settings screen is built from the intent that the menu tap fired, not created directly,
     * so the test fails here if menu index 3 stops launching SettingActivity.
     */
    private SettingActivity openSettings() {
        main = App.start();
        App.menu(main, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        App.idle();
        return settings;
    }

    @Test
    public void languageChoiceIsSavedAndRestartsMainActivityInThatLanguage() {
        SettingActivity settings = openSettings();
        Spinner language = settings.findViewById(R.id.spinner_language);
        assertEquals(8, language.getCount());
        assertEquals("English", language.getSelectedItem());
        // Building the screen with English already selected must not start anything; only an
        // actual change of selection is expected to restart the main screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Position 6 of the eight languages is expected to store the code "ko", which the
        // restarted activity then uses for its menu labels.
        language.setSelection(6);
        App.idle();
        assertEquals("ko", App.setFile().getString("language", ""));
        assertEquals("Settings applied", App.snackbar(settings));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Building MainActivity from the restart intent reproduces what would be launched, so the
        // menu text checks the language that was actually applied.
        MainActivity korean = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ListView menu = korean.findViewById(R.id.menu_list_view_id);
        assertEquals("사용법", ((MenuItemData) menu.getAdapter().getItem(0)).getItem());
        assertEquals("설정", ((MenuItemData) menu.getAdapter().getItem(3)).getItem());
    }

    @Test
    public void inputModeAndSwitchesAreSavedAndApplied() {
        SettingActivity settings = openSettings();
        ((Spinner) settings.findViewById(R.id.spinner_default_select)).setSelection(1);
        App.idle();
        assertEquals("manual", App.setFile().getString("default_input_mode", ""));
        // Fragment1.init_input_mode is static, so the change is visible to the fragment already on
        // screen without recreating it.
        assertEquals(Fragment1.INPUT_MODE.MANUAL, Fragment1.init_input_mode);
        assertEquals(View.VISIBLE, Fragment1.fragment1.getView().findViewById(R.id.keypad_inst).getVisibility());

        // Each switch is clicked exactly once; the checks below expect that single click to turn
        // all three options off, both in the file and in MainActivity's static fields.
        for (int id : new int[]{R.id.switch_animation, R.id.switch_error, R.id.switch_message})
            App.click(settings, id);
        assertFalse(App.setFile().getBoolean("show_animation", true));
        assertFalse(App.setFile().getBoolean("show_error_window", true));
        assertFalse(App.setFile().getBoolean("show_toast_msg", true));
        assertFalse(MainActivity.option_showAnimation);
        assertFalse(MainActivity.option_showErrorWindow);
        assertFalse(MainActivity.option_showCopyPasteMessage);
        // The back button is expected to finish the settings screen rather than start a new
        // activity.
        App.click(settings, R.id.back_button);
        assertTrue(settings.isFinishing());

        // the running screen follows the options: no error dialog, no message, keypad without slide
        View page = App.page(main, 0).getView();
        ((TextView) page.findViewById(R.id.select_input)).setText("x9");
        // With show_error_window false, converting this input must leave no alert dialog.
        App.click(page, R.id.convert);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        App.click(page, R.id.f1_btn_copy1);
        assertNull(App.snackbar(main));
        App.click(page, R.id.select_input);
        // With show_animation false the keypad still has to open, just without its slide.
        assertTrue(Fragment1.isKeyPadOpen);

        // a new start reads the stored options
        MainActivity restarted = App.start();
        // The stored manual mode is expected to give page 0 of the new start a view with
        // instInput.
        assertNotNull(App.page(restarted, 0).getView().findViewById(R.id.instInput));
        // The static field is expected to stay false after a new start because it is reloaded from
        // the stored value, not reset to its default.
        assertFalse(MainActivity.option_showErrorWindow);
    }
}
