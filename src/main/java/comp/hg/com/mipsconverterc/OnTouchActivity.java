package comp.hg.com.mipsconverterc;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base activity whose views hide the soft keyboard on touch.
 */
public class OnTouchActivity extends Activity implements View.OnTouchListener {
    /**
     * onTouch 로 키보드를 닫기 위한 부모 activity.
     * touch 이벤트가 발생하면 키보드를 닫는다.
     *
     * @param v event 가 발생한 view
     * @param event fire 된 event
     * */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        // Returns false so the touch still reaches the view's normal handling.
        return false;
    }
}
