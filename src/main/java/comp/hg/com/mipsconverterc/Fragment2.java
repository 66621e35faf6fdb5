/*
 * Decodes a hex string into a MIPS instruction and shows the decoded text, its full name, its
 * format and its field values. The string is typed on a custom on-screen keypad or pasted from the
 * clipboard, and decoding goes through MIPS.initByHEX. Keypad state lives in the static flags
 * isKeyPadOpen and isPlayingAnimation, which actionKeyPad, the keypad listener and the animation
 * listener all read and update. When animations are on, the open flag only flips when an animation
 * ends. current_inputs records each appended key token so backspace can remove a whole token such
 * as "0x". mips_result_str holds the last successful output, which copy places on the clipboard
 * and clear empties.
 */
package comp.hg.com.mipsconverterc;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Fragment 2, MIPS의 변환을 위한 화면
 */
public class Fragment2 extends Fragment implements View.OnClickListener
{
    /**
     * Holds the typed or pasted hex text; tapping it toggles the keypad.
     */
    private TextView inputText; //input Text View
    private Context context;
    /**
     * Stack of the tokens the keypad appended, in order; back_space pops the last one and trims
     * that many characters. Paste and clear write the text view directly without pushing tokens.
     */
    private ArrayList<String> current_inputs;
    /**
     * An empty string means there is no result to copy, which copyText reports as a failure.
     */
    private String mips_result_str = "";
    /**
     * Static, so the flag is shared by every instance and outlives the view; actionKeyPad and
     * onAnimationEnd are the only places that change it.
     */
    public static boolean isKeyPadOpen = false;
    private SlidingPageAnimationListener animationListener;
    /**
     * True from onAnimationStart until onAnimationEnd; while it is set, keypad toggles and key
     * presses are ignored.
     */
    public static boolean isPlayingAnimation = false;
    /**
     * These statics are reassigned each time onCreateView runs, so they refer to the latest
     * inflated view.
     */
    public static TableLayout keypad;
    public static Animation translateOpenAnim;
    public static Animation translateCloseAnim;
    public static Button[] key_buttons;
    public static ImageButton[] key_imageButtons;


    public Fragment2()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment2,
                container, false);
        // The container's context is used to load the animations and to build the error dialog.
        context = container.getContext();
        Button convert_btn = rootView
                .findViewById(R.id.convert_to_inst);
        Button paste_btn = rootView.findViewById(R.id.paste_btn);
        Button clear_btn = rootView.findViewById(R.id.clear_btn_fr2); // clear
        Button f2_btn_copy = rootView.findViewById(R.id.f2_btn_copy1); // copy

        paste_btn.setOnClickListener(this);
        convert_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        f2_btn_copy.setOnClickListener(this);


        inputText = rootView.findViewById(R.id.hexinput);
        inputText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                actionKeyPad();
            }
        });
        // A new, empty token stack is created for each view creation.
        current_inputs = new ArrayList<String>();
        keypad = rootView.findViewById(R.id.keypad_only_hex);

        // Both animations share one listener, which tells open from close by reading isKeyPadOpen
        // when an animation ends.
        translateOpenAnim = AnimationUtils.loadAnimation(context, R.anim.translate_up);
        translateCloseAnim = AnimationUtils.loadAnimation(context, R.anim.translate_down);

        animationListener = new SlidingPageAnimationListener();
        translateOpenAnim.setAnimationListener(animationListener);
        translateCloseAnim.setAnimationListener(animationListener);

        KeyPadOnlyHexOnClickListener keypad_listener = new KeyPadOnlyHexOnClickListener();
        // The arrays are sized from the KeyPadOnlyHex id tables, so index i of each array holds
        // the view for id i.
        key_buttons = new Button[KeyPadOnlyHex.key_button_ids.length];
        key_imageButtons = new ImageButton[KeyPadOnlyHex.key_imagebutton_ids.length];

        for (int i = 0; i < KeyPadOnlyHex.key_button_ids.length; i++)
        {
            key_buttons[i] = rootView.findViewById(KeyPadOnlyHex.key_button_ids[i]);
            key_buttons[i].setOnClickListener(keypad_listener);
        }
        for (int i = 0; i < KeyPadOnlyHex.key_imagebutton_ids.length; i++)
        {
            key_imageButtons[i] = rootView.findViewById(KeyPadOnlyHex.key_imagebutton_ids[i]);
            key_imageButtons[i].setOnClickListener(keypad_listener);
        }

        // After the remove-ad purchase, the placeholder button that reserves space for the ad is
        // hidden.
        if (((MainActivity) MainActivity.main_activity).isPurchasedRemoveAd())
        {
            Button for_ad_text = rootView.findViewById(R.id.for_ad_space);
            for_ad_text.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.convert_to_inst:
                // Closes the keypad before showing the result; if an animation is playing,
                // actionKeyPad returns at once and the keypad stays as it is.
                if (isKeyPadOpen) actionKeyPad();
                showResult(); // show mips instruction
                break;
            case R.id.paste_btn: // paste
                paste_input();
                break;
            case R.id.clear_btn_fr2: // clear (text views)
                current_inputs.clear();
                viewsClear();
                break;
            case R.id.f2_btn_copy1: // copy
                copyText(mips_result_str);
                break;

        }
    }

    /**
     * Toggles the keypad. With animations on, the open flag is left for
     * SlidingPageAnimationListener to flip when the slide ends; with them off, the visibility and
     * the flag change at once.
     */
    public void actionKeyPad()
    {
        if (isPlayingAnimation) return;
        if (MainActivity.option_showAnimation)
        {
            if (isKeyPadOpen)
            {
                // The keypad stays visible while it slides down; onAnimationEnd hides it and
                // clears the open flag.
                keypad.startAnimation(translateCloseAnim);
                setKeypadClickable(false);
            } else
            {
                // The keypad must be made visible before the open animation starts, or the slide
                // would not be seen.
                keypad.setVisibility(View.VISIBLE);
                keypad.startAnimation(translateOpenAnim);
                setKeypadClickable(true);
            }
        } else
        {
            if (isKeyPadOpen)
            {
                keypad.setVisibility(View.GONE);
                isKeyPadOpen = false;
                setKeypadClickable(false);
            } else
            {
                keypad.setVisibility(View.VISIBLE);
                isKeyPadOpen = true;
                setKeypadClickable(true);
            }
        }
    }

    /**
     * Turns clickability and focusability on or off together so that a closed keypad takes neither
     * touches nor focus.
     */
    private void setKeypadClickable(boolean isClickable)
    {
        for (int i = 0; i < key_buttons.length; i++)
        {
            key_buttons[i].setClickable(isClickable);
            key_buttons[i].setFocusable(isClickable);
        }
        for (int i = 0; i < key_imageButtons.length; i++)
        {
            key_imageButtons[i].setClickable(isClickable);
            key_imageButtons[i].setFocusable(isClickable);
        }
    }

    //결과를 화면에 보여줍니다
    private void showResult()
    {
        // The input is lowercased and must be one or more letters or digits, for example
        // "012a4020". Letters beyond f pass this check, so MIPS.isValid has the final say. Empty
        // input fails the regex and falls through to the invalid message.
        String hex = inputText.getText().toString().toLowerCase();
        if (hex.matches("[0-9a-z]+"))
        {
            View rootView = getView();
            TextView mips_textView = rootView.findViewById(R.id.hex_to_result);
            TextView inst_fullname = rootView.findViewById(R.id.f2_inst_fullname);
            TextView inst_format = rootView.findViewById(R.id.f2_inst_type);


            MIPS mips = new MIPS();
            mips.initByHEX(hex);
            // The views are only updated on a valid decode; otherwise the invalid snackbar shows
            // and any earlier result stays on screen.
            if (mips.isValid())
            {
                mips_result_str = mips.getOutput();
                mips_textView.setText(mips.getOutput());
                inst_fullname.setText(MIPS.inst_fullName(mips.getInst()));
                showValues(mips);

                switch (mips.getType())
                {
                    case Rtype:
                        inst_format.setText("R-type");
                        break;
                    case Itype:
                        inst_format.setText("I-type");
                        break;
                    case Jtype:
                        inst_format.setText("J-type");
                        break;
                    // For any other type the method returns without a snackbar, after the result
                    // views have already been filled.
                    default:
                        return;
                }

                showSnackbar(getString(R.string.convert_complete));
                return;
            }
        }
        showSnackbar(getString(R.string.invalid));
    }



    /**
     * paste hexadecimal from clipboard.
     */
    private void paste_input()
    {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Two failure cases give the same message: an empty clipboard, and a clip that is not
        // plain text.
        if (!clipboard.hasPrimaryClip()) showSnackbar(getString(R.string.paste_failed));
        else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            showSnackbar(getString(R.string.paste_failed));
        else
        {
            // Only the clip's first item is read.
            String clip_text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            // Accepts up to 10 letters or digits; "0x012a4020" is exactly 10 and passes. The token
            // stack is not updated, so a later backspace works on tokens from before the paste.
            if (clip_text.matches("[0-9a-zA-Z]+") && clip_text.length() <= 10)
            {
                inputText.setText(clip_text);
                showSnackbar(getString(R.string.paste_completed));
            } else showSnackbar(getString(R.string.not_valid_format));

        }
    }

    //결과값을 화면에 출력해 줍니다
    private void showValues(MIPS mips)
    {
        // Opcode, register, shamt and funct values are shown in decimal. The immediate and address
        // are shown as uppercase hex after "0x", for example 255 shown as "0xFF".
        View rootView = getView();
        TextView opcode = rootView.findViewById(R.id.value_opcode_f2);
        TextView rs = rootView.findViewById(R.id.value_rs_f2);
        TextView rt = rootView.findViewById(R.id.value_rt_f2);
        TextView rd = rootView.findViewById(R.id.value_rd_f2);
        TextView shamt = rootView.findViewById(R.id.value_shamt_f2);
        TextView funct = rootView.findViewById(R.id.value_fucnt_f2);
        TextView imm = rootView.findViewById(R.id.value_imm_f2);
        TextView address = rootView.findViewById(R.id.value_address_f2);

        // Every field is emptied first, so only the fields of the decoded format show.
        TextView[] fields = {rs, rt, rd, shamt, funct, imm, address};
        for (int i = 0; i < fields.length; i++)
            fields[i].setText("");
        // The opcode is filled for every format; the switch then fills only the fields that format
        // has.
        opcode.setText(Integer.toString(mips.getOpcode()));
        switch (mips.getType())
        {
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
                imm.setText("0x" + Integer.toHexString(mips.getImm()).toUpperCase());
                break;
            case Jtype:
                address.setText("0x" + Integer.toHexString(mips.getAddress()).toUpperCase());
                break;
        }
    }


    private void viewsClear()
    {
        mips_result_str = "";
        // The 11 views are the eight field values plus the decoded text, the format label and the
        // full name.
        TextView[] textv_buf = new TextView[11];
        View rootView = getView();
        textv_buf[0] = rootView.findViewById(R.id.value_opcode_f2);
        textv_buf[1] = rootView.findViewById(R.id.value_rs_f2);
        textv_buf[2] = rootView.findViewById(R.id.value_rt_f2);
        textv_buf[3] = rootView.findViewById(R.id.value_rd_f2);
        textv_buf[4] = rootView.findViewById(R.id.value_shamt_f2);
        textv_buf[5] = rootView.findViewById(R.id.value_fucnt_f2);
        textv_buf[6] = rootView.findViewById(R.id.value_imm_f2);
        textv_buf[7] = rootView.findViewById(R.id.value_address_f2);

        textv_buf[8] = rootView.findViewById(R.id.hex_to_result);
        textv_buf[9] = rootView.findViewById(R.id.f2_inst_type);
        textv_buf[10] = rootView.findViewById(R.id.f2_inst_fullname);

        // The token stack is not touched here; the clear button's handler empties it before
        // calling this method.
        inputText.setText("");
        for (int i = 0; i < textv_buf.length; i++)
            textv_buf[i].setText("");

        showSnackbar(getString(R.string.clear_completed));
    }

    //현재 mips명령어를 클립보드에 복사해 줍니다. copied_output은 mips명령어입니다
    private void copyText(String copied_output)
    {
        // The empty string here is the one set in viewsClear or at construction, meaning nothing
        // has been converted yet.
        if (copied_output == "")
        {
            showSnackbar(getString(R.string.copy_failed));
            return;
        } else
        {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy_completed string is used as the clip's label as well as the snackbar
            // message.
            ClipData clip = ClipData.newPlainText(getString(R.string.copy_completed), copied_output);
            clipboard.setPrimaryClip(clip);
            showSnackbar(getString(R.string.copy_completed));
        }
    }

    //오류메시지를 팝업창으로 보여줍니다.
    private void showErrorDialog(String errorMsg)
    {
        // The dialog is suppressed unless the error-window option is on; the OK listener is empty,
        // so the button only dismisses the dialog.
        if (!MainActivity.option_showErrorWindow) return;
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle(getString(R.string.error));
        ab.setMessage(errorMsg);
        ab.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });
        ab.show();
    }
    private void showSnackbar(String message)
    {
        // Every message in this fragment goes through here, including convert and invalid results,
        // so turning this option off silences them all.
        if(!MainActivity.option_showCopyPasteMessage) return;
        // The snackbar is anchored to the activity's decor root view, so it shows over the whole
        // window.
        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(),message,Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Handles keypad presses. Keys are ignored unless the keypad is fully open and no animation is
     * playing. Every appending branch keeps the text at 10 characters or fewer.
     */
    private class KeyPadOnlyHexOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (isPlayingAnimation) return;
            if (!isKeyPadOpen) return;
            // KeyPadManager maps the key's view id to a token string; "all_clear", "back_space"
            // and "close" are control tokens, and any other value is text to append.
            String value = KeyPadManager.getKeyValue(v.getId());
            String str = inputText.getText().toString();
            // A lastChar of 0 stands for empty text, so it matches none of the repeat checks
            // below.
            char lastChar = 0;
            if(str.length() > 0)
                lastChar = str.charAt(str.length()-1);

            if(value.equals("all_clear"))
            {
                inputText.setText("");
                current_inputs.clear();
            }
            else if(value.equals(" "))
            {
                // A space, "(" or ")" is not appended directly after the same character, so no
                // token doubles.
                if(str.length() > 0)
                    if(lastChar == ' ')
                        return;
                if((str+value).length() <= 10)
                {
                    inputText.setText(str + value);
                    current_inputs.add(value);
                }
            }
            else if(value.equals("("))
            {
                if(str.length() > 0)
                    if(lastChar == '(')
                        return;
                if((str+value).length() <= 10)
                {
                    inputText.setText(str + value);
                    current_inputs.add(value);
                }
            }
            else if(value.equals(")"))
            {
                if(str.length() > 0)
                    if(lastChar == ')')
                        return;
                if((str+value).length() <= 10)
                {
                    inputText.setText(str + value);
                    current_inputs.add(value);
                }
            }
            else if(value.equals("0x"))
            {
                // "0x" is rejected right after another "0x", checked on the last two characters.
                if(str.length() > 1)
                {
                    if(str.substring(str.length()-2).equals("0x"))
                        return;
                }
                // The 10-character cap fits "0x" plus eight hex digits. For example, "0x1234567"
                // (9) plus "0x" would be 11 and is dropped.
                if((str+value).length() <= 10)
                {
                    inputText.setText(str + value);
                    current_inputs.add(value);
                }
            }
            else if(value.equals("back_space"))
            {
                // The last token is popped and its length trimmed from the end: with tokens
                // ["0x","1","2"] and text "0x12", popping "2" leaves "0x1". If the text is shorter
                // than the token, the method returns after the pop without changing the text.
                if(!current_inputs.isEmpty())
                {
                    String last = current_inputs.get(current_inputs.size()-1);
                    current_inputs.remove(current_inputs.size()-1);
                    int deleteToIndex = str.length() - last.length();
                    if(deleteToIndex < 0) return;
                    str = str.substring(0,deleteToIndex);
                    inputText.setText(str);
                }
            }
            else if(value.equals("close")) actionKeyPad();
            else if((str+value).length() <= 10)
            {
                inputText.setText(str + value);
                current_inputs.add(value);
            }

        }
    }


    /**
     * Listens to both animations. At the end of the close slide the open flag is still true, so
     * the keypad is hidden and the flag cleared; at the end of the open slide the flag is set.
     */
    private class SlidingPageAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            if(isKeyPadOpen)
            {
                keypad.setVisibility(View.GONE);
                isKeyPadOpen = false;
            }
            else isKeyPadOpen = true;
            isPlayingAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            // Set at the start, so taps during the slide are ignored until onAnimationEnd clears
            // it.
            isPlayingAnimation = true;
        }

    }
}
