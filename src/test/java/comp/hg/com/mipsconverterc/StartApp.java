/*
 * Starts the main screen once and prints to standard output the tab titles with the selected one
 * marked, the menu entries, and whether a banner view exists. It then prints the visible text on
 * each tab's page. It asserts nothing, so it fails only if starting the app or walking the views
 * throws.
 */
package comp.hg.com.mipsconverterc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, as the launcher does, and prints what the main
 * screen shows. Not a test (outside surefire's *Test pattern): run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = App.start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("== MainActivity started ==");
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        ListView menu = activity.findViewById(R.id.menu_list_view_id);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            System.out.println("menu: " + ((MenuItemData) menu.getAdapter().getItem(i)).getItem());
        // mAdView is a static field of MainActivity, so this reports whatever view the start left
        // there.
        System.out.println("ad banner: " + (MainActivity.mAdView != null ? "shown (stand-in)" : "none"));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("== page: " + tabs.getTabAt(i).getText() + " ==");
            print(App.page(activity, i).getView(), "");
        }
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level. An invisible or gone
     * view is skipped along with its whole subtree, because the return comes before the child
     * loop.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty TextView falls back to its hint, so an empty EditText hinted Input prints
            // "EditText: [hint] Input". With neither text nor hint nothing is printed, and line
            // breaks become " | " to keep one output line per view.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[hint] " + tv.getHint();
            if (tv.getText().length() > 0 || tv.getHint() != null)
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.replace("\n", " | "));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
