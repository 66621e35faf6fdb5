/*
 * Shows the help screen: the layout is set, the language is applied through LanguageManager, and
 * then the title and two help texts are loaded from string resources. The back button finishes the
 * activity. this_activity keeps a static reference to the most recently created instance.
 */
package comp.hg.com.mipsconverterc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HelpActivity extends Activity implements View.OnClickListener
{
    public static Activity this_activity;
    private Button back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        this_activity = this;
        back_btn = findViewById(R.id.back_button);
        back_btn.setOnClickListener(this);
        new LanguageManager(this).setLanguage();

        // Runs after setLanguage, so the three texts are read from resources after the language
        // call.
        setStrings();
    }
    public void setStrings()
    {
        TextView how_to_use_text1 = findViewById(R.id.how_to_use_text_1);
        TextView how_to_use_text2 = findViewById(R.id.how_to_use_text_2);
        TextView help_title = findViewById(R.id.titleText);

        how_to_use_text1.setText(getString(R.string.help_text_1));
        how_to_use_text2.setText(getString(R.string.help_text_2));
        help_title.setText(getString(R.string.how_to_use));
    }

    @Override
    public void onClick(View v)
    {
        // The back button is the only view registered with this listener, and pressing it finishes
        // the activity.
        if(v.getId() == R.id.back_button)finish();
    }
}
