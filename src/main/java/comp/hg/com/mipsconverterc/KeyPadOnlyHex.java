/*
 * Lists the view ids of the hex keypad's controls, split by widget kind.
 */
package comp.hg.com.mipsconverterc;

/**
 * Ids of Fragment2's hex keypad (table keypad_only_hex); KeyPadManager.getKeyValue maps them.
 */
public class KeyPadOnlyHex {

    /**
     * Text keys: the sixteen hex digits, the hex prefix key, clear-all and exit.
     */
    public static final int[] key_button_ids = {
            R.id.key_btn_0, R.id.key_btn_1, R.id.key_btn_2, R.id.key_btn_3, R.id.key_btn_4,
            R.id.key_btn_5, R.id.key_btn_6, R.id.key_btn_7, R.id.key_btn_8, R.id.key_btn_9,
            R.id.key_btn_a, R.id.key_btn_b, R.id.key_btn_c, R.id.key_btn_d, R.id.key_btn_e,
            R.id.key_btn_f, R.id.key_btn_hex, R.id.key_btn_ac, R.id.key_btn_exit,
    };
    /**
     * The back key is an image button, so it is kept in its own array.
     */
    public static final int[] key_imagebutton_ids = {
            R.id.key_btn_back,
    };
}
