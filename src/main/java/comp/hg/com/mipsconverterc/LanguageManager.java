/*
 * Reads the saved language code from the "setFile" preferences, falling back to the device
 * language, stores it in MainActivity.option_language and applies the matching Locale to the
 * activity's Resources. On first use it also records the device language under "default_language",
 * guarded by a flag. setLanguage sets the spinner index returned by getSpinnerNumber, so that
 * value means nothing until setLanguage has run. getLanguageNumber gives the same index from a
 * code without touching any state.
 */
package comp.hg.com.mipsconverterc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageManager {
    /**
     * These two arrays are parallel: index i names and codes the same language. Both spinner_num
     * and getLanguageNumber return these indices, for example "hi" gives 2.
     */
    public static final String[] languages = {"English", "漢語", "हिन्दी", "français", "español", "Deutsch", "한국어", "日本語"};
    public static final String[] language_codes = {"en", "zh", "hi", "fr", "es", "de", "ko", "ja"};
    private int spinner_num = 0;
    private Activity activity;

    public LanguageManager(Activity activity) {
        this.activity = activity;
    }

    public void setLanguage() {
        Locale locale;
        SharedPreferences data = activity.getSharedPreferences("setFile", Context.MODE_PRIVATE);
        String default_language = Locale.getDefault().getLanguage();
        // Example: with no saved "language" and a device language of "fr", option_language becomes
        // "fr" and the spinner index becomes 3.
        MainActivity.option_language = data.getString("language", default_language);
        // The flag keeps the first recorded device language from being overwritten on later runs.
        boolean isDefaultSaved = data.getBoolean("default_language_saved", false);
        if (!isDefaultSaved) {
            SharedPreferences.Editor editor1 = data.edit();
            editor1.putString("default_language", default_language);
            editor1.putBoolean("default_language_saved", true);
            editor1.commit();
        }
        switch (MainActivity.option_language) {
            case "en":
                locale = Locale.US;
                spinner_num = 0;
                break;
            case "fr":
                locale = new Locale("fr");
                spinner_num = 3;
                break;
            case "es":
                locale = new Locale("es", "ES");
                spinner_num = 4;
                break;
            case "de":
                locale = Locale.GERMANY;
                spinner_num = 5;
                break;
            case "ko":
                locale = Locale.KOREA;
                spinner_num = 6;
                break;
            case "ja":
                locale = Locale.JAPAN;
                spinner_num = 7;
                break;
            case "hi":
                locale = new Locale("hi", "IN");
                spinner_num = 2;
                break;
            case "zh":
                locale = Locale.CHINA;
                spinner_num = 1;
                break;
            // An unlisted code, for example a device language of "pt", falls back to US English
            // and index 0, while option_language still holds "pt".
            default:
                locale = Locale.US;
                spinner_num = 0;
                break;
        }
        Resources resources = activity.getResources();
        // A fresh Configuration carries only the locale set here into updateConfiguration. Strings
        // loaded after this call use the new locale; text already shown does not change.
        Configuration config = new Configuration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    public int getSpinnerNumber() {
        return spinner_num;
    }

    /**
     * This repeats the index mapping in setLanguage's switch. When a language is added, both
     * switches and both arrays must change together.
     */
    public static int getLanguageNumber(String language) {
        switch (language) {
            case "en":
                return 0;
            case "fr":
                return 3;
            case "es":
                return 4;
            case "de":
                return 5;
            case "ko":
                return 6;
            case "ja":
                return 7;
            case "hi":
                return 2;
            case "zh":
                return 1;
            default:
                return 0;
        }
    }
}
