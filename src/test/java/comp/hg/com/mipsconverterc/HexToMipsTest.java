/*
 * Robolectric tests of the hex-to-instruction tab: the hex keypad's slide and key rules, paste
 * validation, conversion into instruction text and field values, and copy and clear. Each test
 * starts a fresh activity, selects tab 1 and asserts on that page's views and on the newest
 * snackbar.
 */
package comp.hg.com.mipsconverterc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The second tab, Fragment2, as MainActivity's ViewPager shows it. */
@RunWith(RobolectricTestRunner.class)
public class HexToMipsTest {

    private MainActivity activity;

    private View start() {
        activity = App.start();
        // getView is the page's root, where every id below is looked up.
        return App.page(activity, 1).getView();
    }

    private void convert(View page, String hex) {
        // Input reaches the field through the clipboard and paste button, so it passes the same
        // checks a user's paste does.
        App.clipboard().setPrimaryClip(ClipData.newPlainText("hex", hex));
        App.click(page, R.id.paste_btn);
        App.click(page, R.id.convert_to_inst);
    }

    @Test
    public void hexKeypadTypesUpToTenCharacters() {
        View page = start();
        App.click(page, R.id.hexinput);
        App.slide();
        assertTrue(Fragment2.isKeyPadOpen);
        // Traced: the second hex press adds no second prefix, letters show in upper case, and
        // after 0x plus eight digits the final f is refused, leaving ten characters.
        int[] keys = {R.id.key_btn_hex, R.id.key_btn_hex, R.id.key_btn_0, R.id.key_btn_1, R.id.key_btn_2,
                R.id.key_btn_a, R.id.key_btn_4, R.id.key_btn_0, R.id.key_btn_2, R.id.key_btn_0, R.id.key_btn_f};
        for (int key : keys) App.click(page, key);
        assertEquals("0x012A4020", App.text(page, R.id.hexinput));
        App.click(page, R.id.key_btn_back);
        assertEquals("0x012A402", App.text(page, R.id.hexinput));
        App.click(page, R.id.key_btn_ac);
        assertEquals("", App.text(page, R.id.hexinput));
        App.click(page, R.id.key_btn_exit);
        App.slide();
        assertFalse(Fragment2.isKeyPadOpen);
        assertEquals(View.GONE, page.findViewById(R.id.keypad_only_hex).getVisibility());
        // With the keypad closed its keys no longer type.
        App.click(page, R.id.key_btn_1);
        assertEquals("", App.text(page, R.id.hexinput));
    }

    @Test
    public void pasteTakesOnlyShortAlphanumericText() {
        View page = start();
        // The clipboard is empty at start, so paste fails.
        App.click(page, R.id.paste_btn);
        assertEquals("Paste failed", App.snackbar(activity));
        App.clipboard().setPrimaryClip(ClipData.newPlainText("hex", "0x8FA80004"));
        App.click(page, R.id.paste_btn);
        assertEquals("Paste completed", App.snackbar(activity));
        assertEquals("0x8FA80004", App.text(page, R.id.hexinput));
        // Text with a space and an eleven-character word are both refused, and the earlier paste
        // stays in the field.
        for (String bad : new String[]{"add t0", "0x8FA800041"}) {
            App.clipboard().setPrimaryClip(ClipData.newPlainText("hex", bad));
            App.click(page, R.id.paste_btn);
            assertEquals("Not a valid format", App.snackbar(activity));
            assertEquals("0x8FA80004", App.text(page, R.id.hexinput));
        }
    }

    @Test
    public void convertShowsInstructionNameFormatAndFields() {
        View page = start();
        convert(page, "0x012A4020");
        // 0x012A4020 splits into opcode 0, rs 01001 = 9, rt 01010 = 10, rd 01000 = 8, shamt 0 and
        // funct 100000 = 32, the values checked below.
        assertEquals("add $t0, $t1, $t2", App.text(page, R.id.hex_to_result));
        assertEquals("Add Word", App.text(page, R.id.f2_inst_fullname));
        assertEquals("R-type", App.text(page, R.id.f2_inst_type));
        assertEquals("9", App.text(page, R.id.value_rs_f2));
        assertEquals("10", App.text(page, R.id.value_rt_f2));
        assertEquals("8", App.text(page, R.id.value_rd_f2));
        assertEquals("32", App.text(page, R.id.value_fucnt_f2));
        assertEquals("Converted", App.snackbar(activity));
        convert(page, "0x8FA80004");
        assertEquals("lw $t0, 0x4($sp)", App.text(page, R.id.hex_to_result));
        assertEquals("I-type", App.text(page, R.id.f2_inst_type));
        assertEquals("35", App.text(page, R.id.value_opcode_f2));
        assertEquals("0x4", App.text(page, R.id.value_imm_f2));
        convert(page, "0x080003FF");
        assertEquals("j 0x3ff", App.text(page, R.id.hex_to_result));
        assertEquals("Jump", App.text(page, R.id.f2_inst_fullname));
        assertEquals("J-type", App.text(page, R.id.f2_inst_type));
        assertEquals("0x3FF", App.text(page, R.id.value_address_f2));
        assertEquals("2", App.text(page, R.id.value_opcode_f2));
        for (int id : new int[]{R.id.value_rs_f2, R.id.value_rt_f2, R.id.value_rd_f2,
                R.id.value_shamt_f2, R.id.value_fucnt_f2, R.id.value_imm_f2})
            assertEquals("", App.text(page, id));
    }

    @Test
    public void wordThatNamesNoInstructionOrTextThatIsNoNumberIsInvalid() {
        View page = start();
        // 0x00000001 and 0x7C000000 decode to no instruction and zz is no number; each leaves the
        // result empty, and the bad input labels the failing assertion.
        for (String bad : new String[]{"0x00000001", "0x7C000000", "zz"}) {
            convert(page, bad);
            assertEquals(bad, "Invalid instruction", App.snackbar(activity));
            assertEquals("", App.text(page, R.id.hex_to_result));
        }
    }

    @Test
    public void copyPutsTheInstructionOnTheClipboardAndClearEmptiesEverything() {
        View page = start();
        // Copy fails while there is no converted result.
        App.click(page, R.id.f2_btn_copy1);
        assertEquals("Copy failed", App.snackbar(activity));
        convert(page, "0x012A4020");
        App.click(page, R.id.f2_btn_copy1);
        assertEquals("add $t0, $t1, $t2", App.clip());
        assertEquals("Copied", App.snackbar(activity));
        App.click(page, R.id.clear_btn_fr2);
        assertEquals("Cleared", App.snackbar(activity));
        // Clear empties the input, the result and every field view.
        for (int id : new int[]{R.id.hexinput, R.id.hex_to_result, R.id.f2_inst_fullname, R.id.f2_inst_type,
                R.id.value_opcode_f2, R.id.value_rs_f2, R.id.value_rt_f2, R.id.value_rd_f2,
                R.id.value_shamt_f2, R.id.value_fucnt_f2})
            assertEquals("", App.text(page, id));
        // After clear there is nothing to copy again.
        App.click(page, R.id.f2_btn_copy1);
        assertEquals("Copy failed", App.snackbar(activity));
    }
}
