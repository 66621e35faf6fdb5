/*
 * A TableLayout that fills itself with a keypad layout and offers static tables of button ids for
 * three keypads (number, register and instruction), plus one lookup that turns any of those ids
 * into the string it should produce. Both constructors store the context and call init, so the
 * keypad's child views exist as soon as the object is built. A caller can walk the id arrays to
 * find buttons, then pass a clicked id to getKeyValue. That returns either literal text or a
 * command word such as "mode_reg", "all_clear", "close" or "back_space", which the caller must
 * tell apart from typed text. keyInputMode is a static string starting at "reg", shared by every
 * instance and caller.
 */
package comp.hg.com.mipsconverterc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;

public class KeyPadManager extends TableLayout {

    /**
     * Kept only so init can fetch the LayoutInflater system service.
     */
    private Context context;

    /**
     * Used when the view is created from code; the AttributeSet constructor below is the one used
     * when the view appears in an XML layout.
     */
    public KeyPadManager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public KeyPadManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflating with this as the root attaches keypad_all's children directly under this
     * TableLayout. Each construction runs it exactly once; a second call would add a duplicate set
     * of keys.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.keypad_all, this);
    }

    /**
     * Plain text keys of the number keypad: digits, hex digits A to F, the "0x" key, switches to
     * the other two keypads, brackets, clear and exit. The back and space keys sit in the
     * companion array below rather than here.
     */
    public static final int[] key_num_button_ids = {
            R.id.key_btn_exit, R.id.key_btn_0, R.id.key_btn_1, R.id.key_btn_2, R.id.key_btn_3,
            R.id.key_btn_4, R.id.key_btn_5, R.id.key_btn_6, R.id.key_btn_7, R.id.key_btn_8,
            R.id.key_btn_9, R.id.key_btn_a, R.id.key_btn_b,
            R.id.key_btn_c, R.id.key_btn_d, R.id.key_btn_e, R.id.key_btn_f, R.id.key_btn_hex,
            R.id.key_btn_reg, R.id.key_btn_inst, R.id.key_btn_bopen, R.id.key_btn_bclose, R.id.key_btn_ac,
    };
    public static final int[] key_num_imagebutton_ids = {
            R.id.key_btn_back, R.id.key_btn_space,
    };

    /**
     * Register keypad: digits, "0x", brackets, the register-family letters v, a, t, s, k and the
     * named registers zero, at, gp, sp, fp, ra. It switches only to the number and instruction
     * keypads, so it has no reg key.
     */
    public static final int[] key_reg_button_ids = {
            R.id.key_reg_btn_0, R.id.key_reg_btn_1, R.id.key_reg_btn_2, R.id.key_reg_btn_3, R.id.key_reg_btn_4,
            R.id.key_reg_btn_5, R.id.key_reg_btn_6, R.id.key_reg_btn_7, R.id.key_reg_btn_8, R.id.key_reg_btn_9,
            R.id.key_reg_btn_hex, R.id.key_reg_btn_ac, R.id.key_reg_btn_exit,
            R.id.key_reg_btn_bopen, R.id.key_reg_btn_bclose, R.id.key_reg_btn_num, R.id.key_reg_btn_inst,
            R.id.key_reg_btn_v, R.id.key_reg_btn_a, R.id.key_reg_btn_t, R.id.key_reg_btn_s, R.id.key_reg_btn_k,
            R.id.key_reg_btn_zero, R.id.key_reg_btn_at, R.id.key_reg_btn_gp, R.id.key_reg_btn_sp, R.id.key_reg_btn_fp, R.id.key_reg_btn_ra,
    };
    public static final int[] key_reg_imagebutton_ids = {
            R.id.key_reg_btn_back, R.id.key_reg_btn_space,
    };

    /**
     * Instruction keypad: digits, the whole lowercase alphabet and clear, with switches to the
     * register and number keypads. It has no hex or bracket keys.
     */
    public static final int[] key_inst_button_ids = {
            R.id.key_inst_btn_0, R.id.key_inst_btn_1, R.id.key_inst_btn_2, R.id.key_inst_btn_3, R.id.key_inst_btn_4,
            R.id.key_inst_btn_5, R.id.key_inst_btn_6, R.id.key_inst_btn_7, R.id.key_inst_btn_8, R.id.key_inst_btn_9,
            R.id.key_inst_btn_ac, R.id.key_inst_btn_a, R.id.key_inst_btn_b,
            R.id.key_inst_btn_c, R.id.key_inst_btn_d, R.id.key_inst_btn_e, R.id.key_inst_btn_f, R.id.key_inst_btn_g,
            R.id.key_inst_btn_h, R.id.key_inst_btn_i, R.id.key_inst_btn_j, R.id.key_inst_btn_k, R.id.key_inst_btn_l,
            R.id.key_inst_btn_m, R.id.key_inst_btn_n, R.id.key_inst_btn_o, R.id.key_inst_btn_p, R.id.key_inst_btn_q,
            R.id.key_inst_btn_r, R.id.key_inst_btn_s, R.id.key_inst_btn_t, R.id.key_inst_btn_u, R.id.key_inst_btn_v,
            R.id.key_inst_btn_w, R.id.key_inst_btn_x, R.id.key_inst_btn_y, R.id.key_inst_btn_z,
            R.id.key_inst_btn_exit, R.id.key_inst_btn_reg, R.id.key_inst_btn_num,
    };
    public static final int[] key_inst_imagebutton_ids = {
            R.id.key_inst_btn_back, R.id.key_inst_btn_space,
    };

    public static String keyInputMode = "reg";

    /**
     * Keys with the same meaning on different keypads share one case group, so key_btn_5,
     * key_inst_btn_5 and key_reg_btn_5 all return "5". An id that matches no case returns
     * "unknown", never null. A switch on R.id values compiles only while they are constant
     * expressions, which holds for R in an application module but not in a library module.
     */
    public static String getKeyValue(int id) {
        switch (id) {
            case R.id.key_btn_0:
            case R.id.key_inst_btn_0:
            case R.id.key_reg_btn_0:
                return "0";
            case R.id.key_btn_1:
            case R.id.key_inst_btn_1:
            case R.id.key_reg_btn_1:
                return "1";
            case R.id.key_btn_2:
            case R.id.key_inst_btn_2:
            case R.id.key_reg_btn_2:
                return "2";
            case R.id.key_btn_3:
            case R.id.key_inst_btn_3:
            case R.id.key_reg_btn_3:
                return "3";
            case R.id.key_btn_4:
            case R.id.key_inst_btn_4:
            case R.id.key_reg_btn_4:
                return "4";
            case R.id.key_btn_5:
            case R.id.key_inst_btn_5:
            case R.id.key_reg_btn_5:
                return "5";
            case R.id.key_btn_6:
            case R.id.key_inst_btn_6:
            case R.id.key_reg_btn_6:
                return "6";
            case R.id.key_btn_7:
            case R.id.key_inst_btn_7:
            case R.id.key_reg_btn_7:
                return "7";
            case R.id.key_btn_8:
            case R.id.key_inst_btn_8:
            case R.id.key_reg_btn_8:
                return "8";
            case R.id.key_btn_9:
            case R.id.key_inst_btn_9:
            case R.id.key_reg_btn_9:
                return "9";
            // Hex digits on the number keypad come back uppercase, while the instruction keypad's
            // letters further down come back lowercase, so key_btn_a gives "A" but key_inst_btn_a
            // gives "a".
            case R.id.key_btn_a:
                return "A";
            case R.id.key_btn_b:
                return "B";
            case R.id.key_btn_c:
                return "C";
            case R.id.key_btn_d:
                return "D";
            case R.id.key_btn_e:
                return "E";
            case R.id.key_btn_f:
                return "F";
            // One press yields the whole two-character prefix "0x" as a single string.
            case R.id.key_btn_hex:
            case R.id.key_reg_btn_hex:
                return "0x";
            // Each keypad has buttons for only the two modes other than its own, which is why each
            // mode token here has two ids rather than three.
            case R.id.key_btn_reg:
            case R.id.key_inst_btn_reg:
                return "mode_reg";
            case R.id.key_btn_inst:
            case R.id.key_reg_btn_inst:
                return "mode_inst";
            case R.id.key_btn_bopen:
            case R.id.key_reg_btn_bopen:
                return "(";
            case R.id.key_btn_bclose:
            case R.id.key_reg_btn_bclose:
                return ")";
            case R.id.key_btn_ac:
            case R.id.key_inst_btn_ac:
            case R.id.key_reg_btn_ac:
                return "all_clear";
            case R.id.key_btn_exit:
            case R.id.key_inst_btn_exit:
            case R.id.key_reg_btn_exit:
                return "close";
            // These share strings with instruction keys: key_reg_btn_a and key_inst_btn_a both
            // return "a", and v, t, s, k overlap the same way. The returned string alone therefore
            // does not show which keypad was pressed.
            case R.id.key_reg_btn_v:
                return "v";
            case R.id.key_reg_btn_a:
                return "a";
            case R.id.key_reg_btn_t:
                return "t";
            case R.id.key_reg_btn_s:
                return "s";
            case R.id.key_reg_btn_k:
                return "k";
            // Named registers return their full name as one multi-character token, for example
            // "zero".
            case R.id.key_reg_btn_zero:
                return "zero";
            case R.id.key_reg_btn_at:
                return "at";
            case R.id.key_reg_btn_gp:
                return "gp";
            case R.id.key_reg_btn_sp:
                return "sp";
            case R.id.key_reg_btn_fp:
                return "fp";
            case R.id.key_reg_btn_ra:
                return "ra";
            case R.id.key_reg_btn_num:
            case R.id.key_inst_btn_num:
                return "mode_num";
            case R.id.key_inst_btn_a:
                return "a";
            case R.id.key_inst_btn_b:
                return "b";
            case R.id.key_inst_btn_c:
                return "c";
            case R.id.key_inst_btn_d:
                return "d";
            case R.id.key_inst_btn_e:
                return "e";
            case R.id.key_inst_btn_f:
                return "f";
            case R.id.key_inst_btn_g:
                return "g";
            case R.id.key_inst_btn_h:
                return "h";
            case R.id.key_inst_btn_i:
                return "i";
            case R.id.key_inst_btn_j:
                return "j";
            case R.id.key_inst_btn_k:
                return "k";
            case R.id.key_inst_btn_l:
                return "l";
            case R.id.key_inst_btn_m:
                return "m";
            case R.id.key_inst_btn_n:
                return "n";
            case R.id.key_inst_btn_o:
                return "o";
            case R.id.key_inst_btn_p:
                return "p";
            case R.id.key_inst_btn_q:
                return "q";
            case R.id.key_inst_btn_r:
                return "r";
            case R.id.key_inst_btn_s:
                return "s";
            case R.id.key_inst_btn_t:
                return "t";
            case R.id.key_inst_btn_u:
                return "u";
            case R.id.key_inst_btn_v:
                return "v";
            case R.id.key_inst_btn_w:
                return "w";
            case R.id.key_inst_btn_x:
                return "x";
            case R.id.key_inst_btn_y:
                return "y";
            case R.id.key_inst_btn_z:
                return "z";
            // Space returns the literal " ", while back returns the command word "back_space"
            // below.
            case R.id.key_btn_space:
            case R.id.key_inst_btn_space:
            case R.id.key_reg_btn_space:
                return " ";
            case R.id.key_btn_back:
            case R.id.key_inst_btn_back:
            case R.id.key_reg_btn_back:
                return "back_space";
            default:
                return "unknown";
        }
    }
}
