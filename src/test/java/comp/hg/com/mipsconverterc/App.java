/*
 * Launches MainActivity under Robolectric and drives it through its views, running the paused main
 * looper after each step so posted work finishes before a test asserts. start resets the static
 * flags first, and the other helpers then work on the returned activity or on one page's view.
 */
package comp.hg.com.mipsconverterc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: starts MainActivity as the launcher does and works its screen as a user would. */
class App {

    static MainActivity start() {
        // statics of the app's classes outlive a test in Robolectric's class loader
        MainActivity.mAdView = null;
        Fragment1.isKeyPadOpen = false;
        Fragment2.isKeyPadOpen = false;
        Fragment2.isPlayingAnimation = false;
        Fragment1.init_input_mode = Fragment1.INPUT_MODE.SPINNER;
        // setup() takes the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the keypad's slide to its end. */
    static void slide() {
        // Moves the paused looper's clock a second ahead, running every task delayed within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Selects a tab and returns the ViewPager's page for it. */
    static Fragment page(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:<container id>:<position>", so the
        // page is found without going through the adapter.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    static void menu(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.menu_list_view_id)).performItemClick(null, position, position);
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling lets work the click posted, such as snackbars or pager changes, run before the
        // caller checks.
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest snackbar's text on the screen, or null. */
    static String snackbar(Activity activity) {
        idle();
        return newestSnackbar(activity.getWindow().getDecorView());
    }

    private static String newestSnackbar(View view) {
        String found = null;
        // Searches depth first and keeps the last match, so of several snackbars the one latest in
        // child order wins.
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            found = ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = newestSnackbar(((ViewGroup) view).getChildAt(i));
                if (child != null) found = child;
            }
        return found;
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    static String clip() {
        ClipData clip = clipboard().getPrimaryClip();
        // Null when nothing was copied; only the first item's text is read.
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    static SharedPreferences setFile() {
        // The preferences file the tests seed and read to check the app's settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setFile", Context.MODE_PRIVATE);
    }
}
