/*
 * Runs the settings screen, reading and writing the "setFile" preferences and copying each choice
 * into static fields of MainActivity, Fragment1 and KeyPadManager so the running app follows it at
 * once. onCreate wires a language spinner, a default-input-mode spinner, three switches and a back
 * button. A language change is saved and then MainActivity is relaunched, while input-mode and
 * switch changes take effect in place. The static helpers setLocale, setRefreshViewGroup and
 * getResourceId apply a locale to an activity and reload the text of its tagged views from string
 * resources.
 */
package comp.hg.com.mipsconverterc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class SettingActivity extends Activity implements View.OnClickListener
{
    private Spinner spinner_language;
    private Spinner spinner_default_select;
    /**
     * Starts as "English" but is overwritten with a language code from
     * LanguageManager.language_codes on the first spinner callback.
     */
    private String selectedLanguage = "English";
    private Switch switch_show_animation;
    private Switch switch_show_error;
    private Switch switch_show_complete;

    private Button back_btn;
    /**
     * Kept so showSnackbar can reach this activity's root view.
     */
    private Activity this_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        this_activity = this;
        // Labels come from resources, so they follow the current locale; index 0 means select mode
        // and index 1 manual mode, matching the listener and loadInputModeData.
        String[] inputModeGroups = new String[] {
                this.getString(R.string.select_inst),
                this.getString(R.string.manual_input)
                };

        spinner_language = findViewById(R.id.spinner_language);
        spinner_default_select = findViewById(R.id.spinner_default_select);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, LanguageManager.languages);
        LanguageManager lm = new LanguageManager(this);
        lm.setLanguage();

        spinner_language.setAdapter(arrayAdapter);
        // Sets a selection only when no "language" key is stored; the setSelection call once the
        // listener is attached then applies the LanguageManager position.
        initSpinnerDefaultLanguage();

        spinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // With no stored "language", the stored default_language is saved and used, and it
                // is copied into both variables so the first run never restarts. Otherwise a
                // restart happens only when the picked code differs from the stored one: for
                // example stored "ko" and picked "en" saves "en", shows the snackbar and
                // relaunches MainActivity.
                selectedLanguage = LanguageManager.language_codes[pos];
                SharedPreferences sf = getSharedPreferences("setFile", MODE_PRIVATE);
                String language = sf.getString("language", "NOT FOUND");
                if (language.equals("NOT FOUND")) {
                    selectedLanguage = sf.getString("default_language", "NO_DEFAULT");
                    language = selectedLanguage;
                    saveData("language", selectedLanguage);
                }

                if (!language.equals(selectedLanguage)) {
                    saveData("language", selectedLanguage);
                    showSnackbar(getString(R.string.language_set_completed));
                    restart();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner_language.setSelection(lm.getSpinnerNumber());

        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, inputModeGroups);
        spinner_default_select.setAdapter(arrayAdapter2);
        spinner_default_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                // Position 0 stores "select" and sets SPINNER mode with the "reg" keypad; any
                // other position stores "manual" with the "inst" keypad. Fragment1.fragment1 is
                // dereferenced, so it must exist whenever this fires.
                if (pos == 0) {
                    saveData("default_input_mode", "select");
                    Fragment1.init_input_mode = Fragment1.INPUT_MODE.SPINNER;
                    KeyPadManager.keyInputMode = "reg";
                    Fragment1.fragment1.setKeypadReg();
                } else {
                    saveData("default_input_mode", "manual");
                    Fragment1.init_input_mode = Fragment1.INPUT_MODE.MANUAL;
                    KeyPadManager.keyInputMode = "inst";
                    Fragment1.fragment1.setKeypadInst();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Runs after the listener is attached, so the selection it sets matches the stored mode.
        loadInputModeData();

        switch_show_error = findViewById(R.id.switch_error);
        switch_show_complete = findViewById(R.id.switch_message);
        switch_show_animation = findViewById(R.id.switch_animation);

        switch_show_complete.setOnClickListener(this);
        switch_show_error.setOnClickListener(this);
        switch_show_animation.setOnClickListener(this);

        // Initial states come from the static MainActivity options rather than from the
        // preferences directly.
        switch_show_complete.setChecked(MainActivity.option_showCopyPasteMessage);
        switch_show_error.setChecked(MainActivity.option_showErrorWindow);
        switch_show_animation.setChecked(MainActivity.option_showAnimation);

        back_btn = findViewById(R.id.back_button);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each switch case writes the same value to a MainActivity static and to its preference
        // key (show_toast_msg, show_animation, show_error_window), keeping the in-memory and saved
        // options in step.
        switch (v.getId())
        {
            case R.id.switch_message :
                if (switch_show_complete.isChecked()) {
                    MainActivity.option_showCopyPasteMessage = true;
                    saveData("show_toast_msg", true);
                }
                else {
                    MainActivity.option_showCopyPasteMessage = false;
                    saveData("show_toast_msg", false);
                }
                break;


            case R.id.switch_animation :
                if (switch_show_animation.isChecked()) {
                    MainActivity.option_showAnimation = true;
                    saveData("show_animation", true);
                }
                else {
                    MainActivity.option_showAnimation = false;
                    saveData("show_animation", false);
                    // Turning animation off also stops any animation already running on the
                    // keypad.
                    Fragment1.keypad.clearAnimation();

                }
                break;

            case R.id.switch_error :
                if (switch_show_error.isChecked()) {
                    MainActivity.option_showErrorWindow = true;
                    saveData("show_error_window", true);
                }
                else {
                    MainActivity.option_showErrorWindow = false;
                    saveData("show_error_window", false);
                }
                break;
            case R.id.back_button :
                finish();
                break;
        }
    }


    private void initSpinnerDefaultLanguage() {

        // "NOT" only marks an absent key; it is a different sentinel from the "NOT FOUND" used in
        // the spinner listener, but both mean the same thing.
        SharedPreferences sf = getSharedPreferences("setFile", MODE_PRIVATE);
        String language = sf.getString("language", "NOT");
        if (language.equals("NOT")) {
            language = sf.getString("default_language", "no_default");
            int position = LanguageManager.getLanguageNumber(language);
            spinner_language.setSelection(position);
        }
    }

    // 값 저장하기
    private void saveData(String key, String value) {
        // commit() writes synchronously, so a saved language is on disk before restart()
        // relaunches MainActivity.
        SharedPreferences pref = getSharedPreferences("setFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    private void saveData(String key, boolean value) {
        SharedPreferences pref = getSharedPreferences("setFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    private void saveData(String key, int value) {
        SharedPreferences pref = getSharedPreferences("setFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void loadInputModeData()
    {
        SharedPreferences sf = getSharedPreferences("setFile", MODE_PRIVATE);
        // Also refreshes MainActivity.option_default_input_mode and falls back to "select" when
        // nothing is stored; any other stored value leaves the spinner selection unchanged.
        MainActivity.option_default_input_mode = sf.getString("default_input_mode", "select");

        if (MainActivity.option_default_input_mode.equals("select")) {
            spinner_default_select.setSelection(0);
        }
        else if (MainActivity.option_default_input_mode.equals("manual")) {
            spinner_default_select.setSelection(1);
        }
    }

    /**
     * Walks the tree depth first. Each tagged TextView (Buttons included, since they extend
     * TextView) must carry a String tag naming a string resource, and only a non-empty text or
     * hint is replaced. A ViewGroup is recursed into instead of being checked as a TextView.
     */
    public static void setRefreshViewGroup(Context context, ViewGroup vg) throws Exception
    {
        for(int i=0;i<vg.getChildCount();i++){
            View v = vg.getChildAt(i);

            if(v instanceof TextView) {
                if(v.getTag() != null) {
                    TextView tv = (TextView) v;
                    if(tv.getText() != null && tv.getText().toString().length() > 0) {
                        tv.setText(getResourceId(context, v.getTag()));
                    }
                    if(tv.getHint() != null && tv.getHint().toString().length() > 0) {
                        tv.setHint(getResourceId(context, v.getTag()));
                    }
                }
            } else if (v instanceof ViewGroup){
                setRefreshViewGroup(context, (ViewGroup)v);
            }
        }
    }

    public static int getResourceId(Context context, Object strTag) {
        // Looks the tag up by name among this package's string resources; getIdentifier returns 0
        // when the name has no match.
        return context.getResources().getIdentifier((String)strTag, "string", context.getPackageName());
    }

    public static void setLocale(Activity activity, String languageCode) {
        // Locale.setDefault changes the process-wide default, and updateConfiguration makes this
        // activity's resources resolve strings in the new language. The view walk then re-applies
        // the text already on screen.
        Locale locale = new Locale(languageCode);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        try {
            setRefreshViewGroup(activity, root);
        } catch(Exception e) {
            // Any failure during the refresh is only printed, so setLocale still finishes and
            // logs.
            e.printStackTrace();
        }
        Log.i("Constraints", "getLocale : " + Locale.getDefault().toString());
    }

    public void restart() {
        Intent restart = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, including
        // this screen, so the app comes back with the new language resources.
        restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restart);
    }


    private void showSnackbar(String message) {
        // Shares the copy/paste message option, so turning that message off also hides the
        // language-change notice.
        if(!MainActivity.option_showCopyPasteMessage)    return;
        Snackbar mySnackbar = Snackbar.make(this_activity.getWindow().getDecorView().getRootView(),
                message, Snackbar.LENGTH_SHORT);
        mySnackbar.show();
    }
}
