/*
 * Converts a MIPS assembly instruction into its hexadecimal and binary machine encoding and shows
 * the decoded fields on screen. Input comes from one of two child fragments: a free-text field, or
 * an instruction spinner plus a register text field. The radio buttons decide which child is
 * hosted. A custom slide-up keypad appends tokens to whichever input view is active and records
 * each token so backspace can remove it whole. Static flags share the open and animation state of
 * the keypad with other classes. On convert, showResult builds a MIPS object, colors the binary by
 * field, fills the field views and round-trips the hex back to text, or shows an error dialog
 * naming the bad fields.
 */
package comp.hg.com.mipsconverterc;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Hosts the input child fragment and the keypad, and keeps the last successful conversion in
 * hexResult and binResult so the copy buttons can reuse it.
 */
public class Fragment1 extends Fragment implements View.OnClickListener {

    enum INPUT_MODE { MANUAL, SPINNER };
    /**
     * Static, so the mode chosen through setInputMode(INPUT_MODE) outlives this instance and is
     * applied again by onResume and onCreateView.
     */
    public static INPUT_MODE init_input_mode = INPUT_MODE.SPINNER;

    //variables
    private Fragment childFragment;
    private RadioButton r_manual_btn;
    private RadioButton r_select_btn;
    private Button convert_btn;
    private Button copy_btn1;
    private Button copy_btn2;
    private Button clear_btn;

    /**
     * Chooses where showResult, viewClear and the keypad read and write text: the instInput view
     * when true, the select_input view plus the spinner child when false.
     */
    private boolean isManualInput = false;

    /**
     * Holds the hex digits without the leading "0x" (copyText adds it back), and is empty until a
     * conversion succeeds or after clear.
     */
    private String hexResult = "";
    /**
     * Holds the binary with every space and newline removed, so it is copied as one unbroken digit
     * string.
     */
    private String binResult = "";

    private InputMethodManager imm;
    private Animation translateOpenAnim, translateCloseAnim;
    private SlidingPageAnimationListener animationListener;
    /**
     * Static so other classes can read whether the keypad is up; with animations on it flips only
     * in onAnimationEnd, not when the animation starts.
     */
    public static boolean isKeyPadOpen = false;
    /**
     * Set by the animation listener for the length of a slide, and checked by actionKeyPad and the
     * keypad listener so taps during a slide are ignored.
     */
    private boolean isPlayingAnimation = false;
    private TableLayout key_reg, key_num, key_inst;

    /**
     * Assigned in onCreateView so code holding no reference to this fragment can call it, for
     * example to switch keypad pages.
     */
    public static Fragment1 fragment1; // instance of Fragment1
    public static TableLayout keypad;
    private Context context;
    private Button[] key_reg_buttons;
    private Button[] key_inst_buttons;
    private Button[] key_num_buttons;
    private ImageButton[] key_reg_imageButtons;
    private ImageButton[] key_inst_imageButtons;
    private ImageButton[] key_num_imageButtons;

    /**
     * Stack of tokens appended by keypad keys, in order; backspace pops the last one and cuts that
     * many characters, so a multi-character key such as "0x" is undone in one press.
     */
    private ArrayList<String> current_inputs;

    public static Fragment1 newInstance() {
        return new Fragment1();
    }

    /**
     * Calls setInputMode before super.onResume so the radio buttons and the hosted child match
     * init_input_mode whenever the screen comes back, even if it changed while paused.
     */
    @Override
    public void onResume() {
        setInputMode();
        super.onResume();
    }

    /**
     * Inflates the layout, wires every button to this fragment or to the shared keypad listener,
     * hides the ad-space buttons when removal was purchased, and then loads the child for the
     * current input mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment1, container, false);
        // The context is kept for building the error dialog later, so container must be non-null
        // when this runs.
        context = container.getContext();
        fragment1 = this;
        // Used by hideKeyboard, which every click in onClick calls first.
        imm = (InputMethodManager)(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

        r_select_btn = view.findViewById(R.id.selectRadioButton);
        r_select_btn.setOnClickListener(this);
        r_manual_btn= view.findViewById(R.id.manualRadioButton);
        r_manual_btn.setOnClickListener(this);

        convert_btn = view.findViewById(R.id.convert);
        convert_btn.setOnClickListener(this);
        copy_btn1 = view.findViewById(R.id.f1_btn_copy1);
        copy_btn1.setOnClickListener(this);
        copy_btn2 = view.findViewById(R.id.f1_btn_copy2);
        copy_btn2.setOnClickListener(this);
        clear_btn = view.findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(this);

        // Created fresh on each view creation, so backspace history never spans two inflated
        // views.
        current_inputs = new ArrayList<>();

        keypad = view.findViewById(R.id.keypad);
        translateOpenAnim = AnimationUtils.loadAnimation(context, R.anim.translate_up);
        translateCloseAnim = AnimationUtils.loadAnimation(context, R.anim.translate_down);
        key_num = view.findViewById(R.id.keypad_num);
        key_reg = view.findViewById(R.id.keypad_reg);
        key_inst = view.findViewById(R.id.keypad_inst);

        // One listener instance serves both the open and the close animation; it tells them apart
        // only by the current isKeyPadOpen value.
        animationListener = new SlidingPageAnimationListener();
        translateOpenAnim.setAnimationListener(animationListener);
        translateCloseAnim.setAnimationListener(animationListener);

        //button settings for keypad
        KeyPadOnClickListener listener = new KeyPadOnClickListener();
        // Each array is sized from the matching id table in KeyPadManager, so adding a key means
        // adding its id there and to the layout; a missing view would give null and fail on
        // setOnClickListener.
        key_reg_buttons = new Button[KeyPadManager.key_reg_button_ids.length];
        key_num_buttons = new Button[KeyPadManager.key_num_button_ids.length];
        key_inst_buttons = new Button[KeyPadManager.key_inst_button_ids.length];

        key_reg_imageButtons = new ImageButton[KeyPadManager.key_reg_imagebutton_ids.length];
        key_num_imageButtons = new ImageButton[KeyPadManager.key_num_imagebutton_ids.length];
        key_inst_imageButtons = new ImageButton[KeyPadManager.key_inst_imagebutton_ids.length];

        for(int i=0; i < KeyPadManager.key_reg_button_ids.length; i++) {
            key_reg_buttons[ i ] = view.findViewById(KeyPadManager.key_reg_button_ids[i]);
            key_reg_buttons[ i ].setOnClickListener(listener);
        }

        for(int i=0; i < KeyPadManager.key_num_button_ids.length; i++) {
            key_num_buttons[ i ] = view.findViewById(KeyPadManager.key_num_button_ids[i]);
            key_num_buttons[ i ].setOnClickListener(listener);
        }

        for(int i=0; i < KeyPadManager.key_inst_button_ids.length; i++) {
            key_inst_buttons[ i ] = view.findViewById(KeyPadManager.key_inst_button_ids[i]);
            key_inst_buttons[ i ].setOnClickListener(listener);
        }

        for(int i=0; i < KeyPadManager.key_reg_imagebutton_ids.length; i++) {
            key_reg_imageButtons[ i ] = view.findViewById(KeyPadManager.key_reg_imagebutton_ids[ i ]);
            key_reg_imageButtons[ i ].setOnClickListener(listener);
        }
        for(int i=0; i < KeyPadManager.key_num_imagebutton_ids.length; i++) {
            key_num_imageButtons[ i ] = view.findViewById(KeyPadManager.key_num_imagebutton_ids[ i ]);
            key_num_imageButtons[ i ].setOnClickListener(listener);
        }
        for(int i=0; i < KeyPadManager.key_inst_imagebutton_ids.length; i++) {
            key_inst_imageButtons[ i ] = view.findViewById(KeyPadManager.key_inst_imagebutton_ids[ i ]);
            key_inst_imageButtons[ i ].setOnClickListener(listener);
        }

        // When the remove-ad purchase is reported, the three placeholder buttons reserved for ads
        // are removed from layout with GONE so the keypad rows close up.
        if(((MainActivity)(MainActivity.main_activity)).isPurchasedRemoveAd()) {
            Button ad1 = view.findViewById(R.id.for_reg_ad_space);
            Button ad2 = view.findViewById(R.id.for_ad_space);
            Button ad3 = view.findViewById(R.id.for_inst_ad_space);
            ad1.setVisibility(View.GONE);
            ad2.setVisibility(View.GONE);
            ad3.setVisibility(View.GONE);
        }

        // initialize here
        if(init_input_mode == INPUT_MODE.MANUAL) {
            // Same radio and child setup as setInputMode, except isManualInput is not set here;
            // onResume runs setInputMode afterwards and sets it.
            r_manual_btn.setChecked(true);
            r_select_btn.setChecked(false);
            setDefaultFragment(1);
        }
        else if(init_input_mode == INPUT_MODE.SPINNER) {
            r_manual_btn.setChecked(false);
            r_select_btn.setChecked(true);
            setDefaultFragment(2);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so any tap on these controls first dismisses the system soft
        // keyboard.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.convert:
                // The keypad is closed first; with animations on, the close slide starts while the
                // conversion below runs at once.
                if(isKeyPadOpen)
                    actionKeyPad();
                showResult();
                break;
            case R.id.clear_btn:
                // Clearing hides the keypad without animation and resets the flag directly,
                // skipping the listener, and empties the token history so a later backspace cannot
                // cut the cleared text.
                keypad.setVisibility(View.GONE);
                isKeyPadOpen = false;
                current_inputs.clear();
                binResult = "";
                hexResult = "";
                viewClear();
                break;
            case R.id.f1_btn_copy1:
                // hexResult holds no prefix, so it is added back here; with no result this yields
                // "0x", which copyText rejects.
                copyText("0x"+hexResult);
                break;
            case R.id.f1_btn_copy2:
                copyText(binResult);
                break;
            // Each radio tap builds a new child instance and replaces the hosted one, which also
            // discards whatever text the old child held.
            case R.id.manualRadioButton:
                childFragment = ManualInputFragment.newInstance();
                setChildFragment(childFragment);
                isManualInput = true;
                break;
            case R.id.selectRadioButton:
                childFragment = SelectInstFragment.newInstance();
                setChildFragment(childFragment);
                isManualInput = false;
                break;
        }

    }

    /**
     * Applies init_input_mode to the flag, the radio buttons and the hosted child; a mode other
     * than MANUAL or SPINNER changes nothing.
     */
    public void setInputMode() {
        if(init_input_mode == INPUT_MODE.MANUAL) {
            isManualInput = true;
            r_manual_btn.setChecked(true);
            r_select_btn.setChecked(false);
            setDefaultFragment(1); // switch to manual input
        }
        else if(init_input_mode == INPUT_MODE.SPINNER) {
            isManualInput = false;
            r_manual_btn.setChecked(false);
            r_select_btn.setChecked(true);
            setDefaultFragment(2); // switch to spinner input
        }
    }

    /**
     * Flag 0 hides the soft keyboard without extra conditions; getView() must be non-null, so this
     * only works while the view exists.
     */
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Opens the keypad if it is closed and closes it if it is open. With animations on, the flag
     * is left to the animation listener; with animations off it is flipped here at once. Opening
     * also picks the starting keypad page from the settings and the input mode.
     */
    public void actionKeyPad() {

        // A second call during a slide is dropped, so the open state cannot flip twice before the
        // first animation ends.
        if (isPlayingAnimation)
            return;

        if(MainActivity.option_showAnimation) {
            if (isKeyPadOpen) {
                keypad.startAnimation(translateCloseAnim);
                // Keys are disabled as the close slide starts, so they cannot be tapped while the
                // keypad moves away.
                setKeypadClickable(false);
            } else {
                // The keypad must be VISIBLE before the open animation starts, or nothing would be
                // drawn while it slides.
                keypad.setVisibility(View.VISIBLE);
                keypad.startAnimation(translateOpenAnim);
                setKeypadClickable(true);

                // when reg mode is set
                if(MainActivity.option_default_input_mode.equals("select") || init_input_mode == INPUT_MODE.SPINNER) {
                    // Both checks run in order; when the first and the second both match, the
                    // instruction page set second is the one left showing.
                    KeyPadManager.keyInputMode = "reg";
                    fragment1.setKeypadReg();
                }

                // when text mode is set
                if(MainActivity.option_default_input_mode.equals("manual") || init_input_mode == INPUT_MODE.MANUAL) {
                    // This sets the instruction page whenever the manual setting or MANUAL mode
                    // holds, overriding the register page chosen just above.
                    KeyPadManager.keyInputMode = "inst";
                    fragment1.setKeypadInst();
                }
            }
        }
        else {
            // Without animations the view, the flag and key clickability change together right
            // here, since no listener callback will follow.
            if (isKeyPadOpen) {
                keypad.setVisibility(View.GONE);
                isKeyPadOpen = false;
                setKeypadClickable(false);
            }
            else {
                keypad.setVisibility(View.VISIBLE);
                isKeyPadOpen = true;
                setKeypadClickable(true);

                // when reg mode is set
                if(MainActivity.option_default_input_mode.equals("select")) {
                    // Unlike the animated path, only the settings value is checked here, so
                    // init_input_mode has no effect on the starting page.
                    KeyPadManager.keyInputMode = "reg";
                    fragment1.setKeypadReg();
                }

                // when text mode is set
                if(MainActivity.option_default_input_mode.equals("manual")) {
                    KeyPadManager.keyInputMode = "inst";
                    fragment1.setKeypadInst();
                }
            }
        }

    }

    /**
     * Completes the open/close toggle that actionKeyPad starts on the animated path, and marks the
     * time a slide is running.
     */
    private class SlidingPageAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // A close slide ran, so the keypad is hidden now that it has moved off-screen;
            // otherwise it was an open slide and the keypad is now marked open.
            if (isKeyPadOpen) {
                keypad.setVisibility(View.GONE);
                isKeyPadOpen = false;
            } else {
                isKeyPadOpen = true;
            }
            isPlayingAnimation = false;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Checked by actionKeyPad and the keypad listener to reject input until onAnimationEnd
            // clears it.
            isPlayingAnimation = true;
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

    }

    /**
     * Reads the instruction from the active child, converts it with MIPS, and either fills every
     * result view or explains the failure in a dialog.
     */
    private void showResult() {
        // A fresh MIPS per conversion, so no field values carry over from the previous attempt.
        MIPS mips = new MIPS();

        /* get inst input from user */
        if (isManualInput) {
            TextView inst_input = getView().findViewById(R.id.instInput);
            mips.initByMIPS(inst_input.getText().toString());
        } else {
            TextView reg = getView().findViewById(R.id.select_input);
            // The spinner gives the mnemonic and the text view gives the operands, joined by one
            // space; for example "add" and "$t0, $t1, $t2" become "add $t0, $t1, $t2". This cast
            // needs the hosted child to be a SelectInstFragment.
            String inst_reg = ((SelectInstFragment) childFragment).getSelectedInst() + " " + reg.getText().toString();
            mips.initByMIPS(inst_reg);
        }

        /* is the input valid? */
        if (mips.isValid()) {
            String binary = mips.getBIN();
            String hexadecimal = mips.getHEX();
            // Drops the first two characters of getHEX, assumed to be the "0x" prefix, so
            // hexResult holds only the digits.
            hexResult = hexadecimal.substring(2); //except '0x'
            binResult = binary.replaceAll(" ","").replaceAll("\n","");


            /* set views */
            TextView result_bin = getView().findViewById(R.id.result_bin);
            TextView result_hex = getView().findViewById(R.id.result_hex);

            /* showing result to users */
            result_hex.setText(hexadecimal); // set hexa
            // The hex view shows getHEX as returned, prefix included, while the binary view gets
            // colored spans by field.
            setTextByType(result_bin, binary, mips); // set bin

            // Cleared before filling, so the field views that showValues leaves untouched for this
            // instruction type, such as funct for an I-type, come up empty instead of keeping
            // older values.
            resetAllValues();
            setInstInfo(mips);
            showValues(mips);

            // Shown only when the copy/paste message setting is on, because showSnackbar checks
            // that option.
            showSnackbar(getString(R.string.convert_complete));
        } else {
            /* is it invalid mips instruction? or is it a mistake? */
            if (!mips.is_mips_inst()) {
                // not mips instruction
                showErrorDialog("  " + getString(R.string.invalid));
            } else {
                // causes of error message
                String msg = "\n  \t" + getString(R.string.correct_format) + " : " + mips.getInstFormat(1);
                // The boxed header is added only when at least one register or number error
                // follows; a field reporting -1 is the sign of which operand failed.
                if (mips.getRegErr() || mips.getNumOverErr()) msg += "\n  \t\t\u250c\u2500\u2500" + getString(R.string.cause_of_error) + "\u2500\u2500\u2510";
                // Each register getter that returns -1 adds one line naming that operand, so
                // several bad registers are all listed.
                if (mips.getRegErr()) {
                    if (mips.getRd() == -1) msg += "\n  \t\t* " + getString(R.string.register) + "  (Rd)";
                    if (mips.getRt() == -1) msg += "\n  \t\t* " + getString(R.string.register) + "  (Rt)";
                    if (mips.getRs() == -1) msg += "\n  \t\t* " + getString(R.string.register) + "  (Rs)";
                }
                if (mips.getNumOverErr()) {
                    if (mips.getShamt() == -1) msg += "\n  \t\t* " + getString(R.string.integer_input) + "   (shamt)";
                    if (mips.getImm() == -1) msg += "\n  \t\t* " + getString(R.string.integer_input) + "   (immediate)";
                    if (mips.getFunct() == -1) msg += "\n  \t\t* " + getString(R.string.integer_input) + "   (funct)";
                    if (mips.getAddress() == -1) msg += "\n  \t\t* " + getString(R.string.integer_input) + "   (address)";
                }
                // Nothing is shown when the error-window setting is off, so a failed conversion
                // then leaves the previous results on screen.
                showErrorDialog(msg);
            }
        }
    }

    /**
     * Turns clickable and focusable on or off for every keypad key across all three pages, so a
     * hidden keypad does not take taps or focus.
     */
    private void setKeypadClickable(boolean isClickable) {
        for(int i=0; i < key_num_buttons.length; i++) {
            key_num_buttons[i].setClickable(isClickable);
            key_num_buttons[i].setFocusable(isClickable);
        }

        for(int i=0; i < key_num_imageButtons.length; i++) {
            key_num_imageButtons[i].setClickable(isClickable);
            key_num_imageButtons[i].setFocusable(isClickable);
        }

        for(int i=0; i < key_reg_buttons.length; i++) {
            key_reg_buttons[i].setClickable(isClickable);
            key_reg_buttons[i].setFocusable(isClickable);
        }

        for(int i=0; i < key_reg_imageButtons.length; i++) {
            key_reg_imageButtons[i].setClickable(isClickable);
            key_reg_imageButtons[i].setFocusable(isClickable);
        }

        for(int i=0; i < key_inst_buttons.length; i++) {
            key_inst_buttons[i].setClickable(isClickable);
            key_inst_buttons[i].setFocusable(isClickable);
        }

        for(int i=0; i < key_inst_imageButtons.length; i++) {
            key_inst_imageButtons[i].setClickable(isClickable);
            key_inst_imageButtons[i].setFocusable(isClickable);
        }
    }

    /**
     * Writes the type label and, in the result view, the instruction text rebuilt by decoding the
     * hex again with a second MIPS object.
     */
    private void setInstInfo(MIPS mips){
        TextView inst_type = getView().findViewById(R.id.type_view);
        TextView result = getView().findViewById(R.id.result_view);
        switch (mips.getType()) {
            case Rtype:
                inst_type.setText("R-type");
                break;
            case Itype:
                inst_type.setText("I-type");
                break;
            case Jtype:
                inst_type.setText("J-type");
                break;
        }
        MIPS mips2 = new MIPS();
        Log.e("hex", mips.getHEX());
        Log.e("inst", mips.getInst());
        // The round trip makes the result view show the instruction as read back from its encoding
        // rather than echoing what the user typed.
        mips2.initByHEX(mips.getHEX());
        String mips_inst = mips2.getOutput();

        result.setText(mips_inst);
    }

    /**
     * Empties the eight field views plus the type and result views; the ids must exist in the
     * current layout or setText fails on null.
     */
    private void resetAllValues() {
        TextView[] tv = new TextView[10];
        tv[0] = getView().findViewById(R.id.value_opcode);
        tv[1] = getView().findViewById(R.id.value_rs);
        tv[2] = getView().findViewById(R.id.value_rt);
        tv[3] = getView().findViewById(R.id.value_rd);
        tv[4] = getView().findViewById(R.id.value_shamt);
        tv[5] = getView().findViewById(R.id.value_fucnt);
        tv[6] = getView().findViewById(R.id.value_imm);
        tv[7] = getView().findViewById(R.id.value_address);
        tv[8] = getView().findViewById(R.id.type_view);
        tv[9] = getView().findViewById(R.id.result_view);
        for(int i=0; i < tv.length; i++) {
            tv[i].setText("");
        }
    }

    /**
     * Gated by the error-window option; the OK button has no action of its own and the dialog
     * closes on click.
     */
    private void showErrorDialog(String str) {
        if(!MainActivity.option_showErrorWindow) return;

        // Built with the container context kept in onCreateView rather than the activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(str);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Fills only the fields that belong to the instruction type; the rest stay empty from
     * resetAllValues.
     */
    private void showValues(MIPS mips) {
        TextView opcode = getView().findViewById(R.id.value_opcode);
        TextView rs = getView().findViewById(R.id.value_rs);
        TextView rt = getView().findViewById(R.id.value_rt);
        TextView rd = getView().findViewById(R.id.value_rd);
        TextView shamt = getView().findViewById(R.id.value_shamt);
        TextView funct = getView().findViewById(R.id.value_fucnt);
        TextView immm = getView().findViewById(R.id.value_imm);
        TextView address = getView().findViewById(R.id.value_address);

        // Opcode is always shown in decimal for every type.
        opcode.setText(Integer.toString(mips.getOpcode()));
        switch (mips.getType()) {
            case Rtype:
                rs.setText(Integer.toString(mips.getRs()));
                rt.setText(Integer.toString(mips.getRt()));
                rd.setText(Integer.toString(mips.getRd()));
                shamt.setText(Integer.toString(mips.getShamt()));
                funct.setText(Integer.toString(mips.getFunct()));
                break;
            case Itype:
                rs.setText(Integer.toString(mips.getRs()));
                rt.setText(Integer.toString(mips.getRt()));
                // Immediate and address are shown as uppercase hex, so an immediate of 255 shows
                // as "0xFF"; Integer.toHexString treats a negative value as unsigned 32-bit, so -1
                // shows as "0xFFFFFFFF".
                immm.setText("0x"+Integer.toHexString(mips.getImm()).toUpperCase());
                break;
            case Jtype:
                address.setText("0x"+Integer.toHexString(mips.getAddress()).toUpperCase());
                break;
        }
    }

    /**
     * Colors the binary string by field using fixed character offsets up to 39; these offsets
     * index the formatted text from getBIN, spacing included, so they must move with any change to
     * that layout, and setSpan throws if the text is shorter than an end offset.
     */
    private void setTextByType(TextView textView, String s, MIPS mips) {
        SpannableStringBuilder str = new SpannableStringBuilder(s);
        switch (mips.getType()) {
            case Rtype:
                //opcode
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCC00")), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //rs
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#00ffff")), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //rt
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#33ccff")), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //rd
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), 19, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //shamt
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#66ff66")), 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //funct
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff66")), 32, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // R-type gets six colored ranges, one for each of opcode, rs, rt, rd, shamt and
                // funct.
                break;
            case Itype:
                //opcode
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCC00")), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //rs
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#00ffff")), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //rt
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#33ccff")), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //imm
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3300")), 19, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // I-type colors opcode, rs and rt as R-type does, then one range from offset 19 to
                // 39 for the immediate.
                break;
            case Jtype:
                //opcode
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCC00")), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //address
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff00ff")), 7, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // J-type has only the opcode range and one address range running from offset 7 to
                // 39.
                break;
        }
        // Coprocessor instructions get one extra span over offsets 7 to 39, covering everything
        // after the opcode in a single color, on top of the type spans.
        if (true == mips.isCop()) {
            //coprocessor rs/rt/imm
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3300")), 7, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(str);
    }

    /**
     * Resets the active input, depending on the mode, then blanks the result and field views; the
     * hex and bin strings themselves are cleared by the caller.
     */
    private void viewClear() {
        if(isManualInput) {
            ((TextView) getView().findViewById(R.id.instInput)).setText("");
        } else {
            ((Spinner) getView().findViewById(R.id.spinner_inst)).setSelection(0);
            ((TextView) getView().findViewById(R.id.select_input)).setText("");
        }
        // result_bin is set to a newline rather than empty, unlike result_hex.
        TextView r_hex = getView().findViewById(R.id.result_hex);
        TextView r_bin = getView().findViewById(R.id.result_bin);
        r_hex.setText("");
        r_bin.setText("\n");

        resetAllValues();
        showSnackbar(getString(R.string.clear_completed));
    }

    /**
     * Each page switch shows one of the three key tables, hides the other two and records the page
     * in KeyPadManager.keyInputMode.
     */
    public void setKeypadReg() {
        key_reg.setVisibility(View.VISIBLE);
        key_num.setVisibility(View.GONE);
        key_inst.setVisibility(View.GONE);
        KeyPadManager.keyInputMode = "reg";
    }

    public void setKeypadInst() {
        key_reg.setVisibility(View.GONE);
        key_num.setVisibility(View.GONE);
        key_inst.setVisibility(View.VISIBLE);
        KeyPadManager.keyInputMode = "inst";
    }

    public void setKeypadNum() {
        key_reg.setVisibility(View.GONE);
        key_num.setVisibility(View.VISIBLE);
        key_inst.setVisibility(View.GONE);
        KeyPadManager.keyInputMode = "num";
    }

    /**
     * Every snackbar here, including convert and clear messages, is governed by the copy/paste
     * message setting.
     */
    private void showSnackbar(String content) {
        if(!MainActivity.option_showCopyPasteMessage) return;

        Snackbar snackbar = Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), content, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Turns a keypad key id into its value through KeyPadManager and either edits the active input
     * text or runs a control action such as close, page switch, backspace or clear.
     */
    private class KeyPadOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // if animation is playing, or keyboard is not open then do nothing
            if(isPlayingAnimation) return;
            // Keys are ignored unless the keypad is fully open, which also covers taps that reach
            // a key while the keypad is hidden.
            if(!(isKeyPadOpen)) return;

            // The value is looked up from the view id, so each keypad id must map to a value or
            // the equals calls below fail on null.
            String input = KeyPadManager.getKeyValue(view.getId());
            TextView text_view;
            if( isManualInput ) {
                text_view = getView().findViewById(R.id.instInput);
            } else {
                text_view = getView().findViewById(R.id.select_input);
            }

            String str = text_view.getText().toString();
            // Char 0 stands in for "no last character" when the text is empty; each guard below
            // also checks the length, so this value never causes a block.
            char last_char = (str.length() > 0) ? str.charAt(str.length() - 1) : 0;
            // Clearing resets the token history as well, so backspace cannot cut characters that
            // no longer exist.
            if(input.equals("all_clear")) {
                text_view.setText("");
                current_inputs.clear();
            }
            else if(input.equals(" ")) { // no consecutive spaces
                // A space, "(" or ")" is dropped when the text already ends with the same
                // character, and then it is not recorded as a token either.
                if(!(str.length() > 0 && last_char == ' ')) {
                    text_view.setText(str+input);
                    current_inputs.add(input);
                }
            }
            else if(input.equals("(")) { // no consecutive '('
                if (!(str.length() > 0 && last_char == '(')) {
                    text_view.setText(str + input);
                    current_inputs.add(input);
                }
            }
            else if(input.equals(")")) { // no consecutive ')'
                if (!(str.length() > 0 && last_char == ')')) {
                    text_view.setText(str + input);
                    current_inputs.add(input);
                }
            }
            else if(input.equals("0x")) { // no consecutive '0x'
                // Needs at least two characters before comparing the last two, so "0x" is only
                // refused right after another "0x".
                if(!(str.length() > 1 && (str.substring(str.length()-2)).equals("0x"))) {
                    text_view.setText(str+input);
                    current_inputs.add(input);
                }
            }
            else if(input.equals("back_space")) {

                // Pops the most recent key token and cuts that many characters from the end; for
                // example "add $t0" with last token "$t0" becomes "add ".
                if( ! (current_inputs.isEmpty()) ) {
                    String last_input = current_inputs.get(current_inputs.size() - 1);
                    current_inputs.remove(current_inputs.size() - 1);
                    // If the text is shorter than the popped token, because it was edited some
                    // other way, the token is still discarded but the text is left as is.
                    int new_length = str.length() - last_input.length();
                    if(new_length >= 0)
                        text_view.setText(str.substring(0, new_length));
                }
            }
            else if(input.equals("close")) {
                actionKeyPad();
            }
            else if(input.equals("mode_reg")) {
                setKeypadReg();
            }
            else if(input.equals("mode_num")) {
                setKeypadNum();
            }
            else if(input.equals("mode_inst")) {
                setKeypadInst();
            }
            else {
                // Any other value, such as a register name, mnemonic or digit, is appended and
                // pushed onto current_inputs.
                text_view.setText(str+input);
                current_inputs.add(input);
            }
        }

    }

    /**
     * Places the fragment in the inst_input_fragment container unless it is already added, in
     * which case nothing is committed.
     */
    private void setChildFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if(fragment.isAdded()) {
            return;
        }
        else {
            fragmentTransaction.replace(R.id.inst_input_fragment, fragment);
        }
        // Each swap is put on the back stack, so back navigation undoes child swaps one by one.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 1 loads the manual child and 2 the spinner child; any other value leaves childFragment as it
     * was.
     */
    private void setDefaultFragment(int btn_id) {
        if(btn_id == 1) {
            childFragment = ManualInputFragment.newInstance();
            setChildFragment(childFragment);
        }
        else if (btn_id == 2) {
            childFragment = SelectInstFragment.newInstance();
            setChildFragment(childFragment);
        }
    }

    private void copyText(String text) {
        // An empty binary result or a bare "0x" hex result means nothing has been converted, so a
        // failure message is shown instead of copying.
        if(text.equals("") || text.equals("0x")) {
            showSnackbar(getString(R.string.copy_failed));
            return;
        }

        ClipboardManager clip_manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard label reuses the copy-completed string; only the text carries the value.
        ClipData clip = ClipData.newPlainText(getString(R.string.copy_completed), text);
        clip_manager.setPrimaryClip(clip);
        showSnackbar(getString(R.string.copy_completed));
    }

    /**
     * Stores the mode in the static field first so the no-argument setInputMode applies the new
     * value to the views at once.
     */
    public void setInputMode(INPUT_MODE im) {
        init_input_mode = im;
        setInputMode();
    }

    /**
     * Returns the shared static mode, not the current radio selection, which a radio tap can
     * change without updating this field.
     */
    public INPUT_MODE getInput_mode() {
        return init_input_mode;
    }
}
