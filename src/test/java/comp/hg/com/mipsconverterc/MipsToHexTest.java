/*
 * Robolectric tests of the instruction-to-hex tab: choosing a type and instruction by spinner or
 * typing the whole line in manual mode, converting to hex, binary and field values, the keypad's
 * slide and key rules, the error dialog, and copy and clear. Helpers set the spinner and operand
 * field the way a user does and then press convert, so each test goes through the tab's own
 * listeners.
 */
package comp.hg.com.mipsconverterc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The first tab, Fragment1, as MainActivity's ViewPager shows it. */
@RunWith(RobolectricTestRunner.class)
public class MipsToHexTest {

    private View start() {
        return App.page(App.start(), 0).getView();
    }

    private static void select(View page, int spinnerId, int position) {
        ((Spinner) page.findViewById(spinnerId)).setSelection(position);
        App.idle();
    }

    private static List<String> instructions(View page) {
        Spinner spinner = page.findViewById(R.id.spinner_inst);
        List<String> items = new ArrayList<>();
        // Reads what the instruction spinner currently offers, in adapter order.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add((String) spinner.getAdapter().getItem(i));
        return items;
    }

    private static void pick(View page, String inst) {
        // The name must be in the currently filtered list; indexOf gives -1 otherwise.
        select(page, R.id.spinner_inst, instructions(page).indexOf(inst));
    }

    private static void convert(View page, String inst, String operands) {
        pick(page, inst);
        ((TextView) page.findViewById(R.id.select_input)).setText(operands);
        // Convert reads the spinner's instruction and the operand text.
        App.click(page, R.id.convert);
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void selectModeConvertsAndShowsEveryResult() {
        MainActivity activity = App.start();
        View page = App.page(activity, 0).getView();
        assertTrue(((RadioButton) page.findViewById(R.id.selectRadioButton)).isChecked());
        // add t0 t1 t2 puts t1 = 9 in rs, t2 = 10 in rt and t0 = 8 in rd, with funct 32 for add.
        convert(page, "add", "t0 t1 t2");
        assertEquals("0x012A4020", App.text(page, R.id.result_hex));
        assertEquals("0000 0001 0010 1010\n0100 0000 0010 0000", App.text(page, R.id.result_bin));
        Spanned bin = (Spanned) ((TextView) page.findViewById(R.id.result_bin)).getText();
        // One colour span per R-type field: opcode, rs, rt, rd, shamt and funct.
        assertEquals(6, bin.getSpans(0, bin.length(), ForegroundColorSpan.class).length);
        assertEquals("R-type", App.text(page, R.id.type_view));
        assertEquals("0", App.text(page, R.id.value_opcode));
        assertEquals("9", App.text(page, R.id.value_rs));
        assertEquals("10", App.text(page, R.id.value_rt));
        assertEquals("8", App.text(page, R.id.value_rd));
        assertEquals("0", App.text(page, R.id.value_shamt));
        assertEquals("32", App.text(page, R.id.value_fucnt));
        assertEquals("add $t0, $t1, $t2", App.text(page, R.id.result_view));
        assertEquals("Converted", App.snackbar(activity));
    }

    @Test
    public void typeSpinnerFiltersInstructionsAndChoiceSetsHintAndPad() {
        View page = start();
        assertEquals(125, instructions(page).size());
        select(page, R.id.spinner_type, 1);
        List<String> rType = instructions(page);
        assertEquals(MIPS.R_FORMAT_INST.length, rType.size());
        List<String> sorted = new ArrayList<>(rType);
        Collections.sort(sorted);
        // The R list is already in sorted order.
        assertEquals(sorted, rType);
        select(page, R.id.spinner_type, 2);
        assertEquals(MIPS.I_FORMAT_INST.length, instructions(page).size());
        select(page, R.id.spinner_type, 3);
        assertEquals(Arrays.asList("j", "jal"), instructions(page));
        // Choosing J shows an address hint and swaps the register pad for the number pad.
        assertEquals("0x123ff", ((TextView) page.findViewById(R.id.select_input)).getHint().toString());
        assertTrue(shown(page, R.id.keypad_num));
        assertFalse(shown(page, R.id.keypad_reg));
        select(page, R.id.spinner_type, 0);
        pick(page, "lw");
        // lw's hint shows the immediate-with-base form, and its pad is the register pad.
        assertEquals("t1 0x12(t2)", ((TextView) page.findViewById(R.id.select_input)).getHint().toString());
        assertTrue(shown(page, R.id.keypad_reg));
        assertFalse(shown(page, R.id.keypad_num));
    }

    @Test
    public void manualModeConvertsTheWholeInstructionAndSelectModeComesBack() {
        View page = start();
        App.click(page, R.id.manualRadioButton);
        // Manual mode replaces the operand field, so select_input is gone from the page.
        assertNull(page.findViewById(R.id.select_input));
        ((TextView) page.findViewById(R.id.instInput)).setText("lw t0 0x4(sp)");
        App.click(page, R.id.convert);
        assertEquals("0x8FA80004", App.text(page, R.id.result_hex));
        assertEquals("I-type", App.text(page, R.id.type_view));
        // The imm view shows the offset of lw's base form in hex.
        assertEquals("0x4", App.text(page, R.id.value_imm));
        assertEquals("lw $t0, 0x4($sp)", App.text(page, R.id.result_view));
        App.click(page, R.id.selectRadioButton);
        // Switching back removes instInput and restores the operand field.
        assertNull(page.findViewById(R.id.instInput));
        assertTrue(shown(page, R.id.select_input));
    }

    @Test
    public void keypadOpensTypesWholeKeysAndCloses() {
        View page = start();
        TextView input = page.findViewById(R.id.select_input);
        App.click(page, R.id.key_reg_btn_t);
        assertEquals("", input.getText().toString()); // closed keypad types nothing
        App.click(page, R.id.select_input);
        // The keypad view is shown as soon as the field is tapped; the slide then runs to the open
        // state.
        assertTrue(shown(page, R.id.keypad));
        App.slide();
        assertTrue(Fragment1.isKeyPadOpen);
        assertTrue(shown(page, R.id.keypad_reg));
        // Traced: spaces, brackets and the hex prefix are each typed once when pressed twice,
        // giving t0 zero()0x.
        int[] keys = {R.id.key_reg_btn_t, R.id.key_reg_btn_0, R.id.key_reg_btn_space, R.id.key_reg_btn_space,
                R.id.key_reg_btn_zero, R.id.key_reg_btn_bopen, R.id.key_reg_btn_bopen,
                R.id.key_reg_btn_bclose, R.id.key_reg_btn_bclose, R.id.key_reg_btn_hex, R.id.key_reg_btn_hex};
        for (int key : keys) App.click(page, key);
        assertEquals("t0 zero()0x", input.getText().toString());
        // Back removes whole keys: two presses take off 0x and the closing bracket.
        App.click(page, R.id.key_reg_btn_back);
        App.click(page, R.id.key_reg_btn_back);
        assertEquals("t0 zero(", input.getText().toString());
        // Two more presses drop ( and the register name zero.
        App.click(page, R.id.key_reg_btn_back);
        App.click(page, R.id.key_reg_btn_back);
        assertEquals("t0 ", input.getText().toString());
        App.click(page, R.id.key_reg_btn_ac);
        assertEquals("", input.getText().toString());

        // The num, inst and reg keys switch between the three keypads.
        App.click(page, R.id.key_reg_btn_num);
        assertTrue(shown(page, R.id.keypad_num));
        App.click(page, R.id.key_btn_inst);
        assertTrue(shown(page, R.id.keypad_inst));
        App.click(page, R.id.key_inst_btn_reg);
        assertTrue(shown(page, R.id.keypad_reg));
        App.click(page, R.id.key_reg_btn_exit);
        App.slide();
        assertFalse(Fragment1.isKeyPadOpen);
        assertFalse(shown(page, R.id.keypad));

        // With animation off the field toggles the keypad at once, with no slide.
        MainActivity.option_showAnimation = false;
        App.click(page, R.id.select_input);
        assertTrue(Fragment1.isKeyPadOpen);
        assertTrue(shown(page, R.id.keypad));
        App.click(page, R.id.select_input);
        assertFalse(Fragment1.isKeyPadOpen);
        assertFalse(shown(page, R.id.keypad));
    }

    @Test
    public void invalidInputOpensTheErrorDialogWithFormatAndCause() {
        View page = start();
        // x9 is the third operand, so the dialog blames Rt only.
        convert(page, "add", "t0 t1 x9");
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("Correct format : add rd, rs, rt"));
        assertTrue(message, message.contains("Register  (Rt)"));
        assertFalse(message, message.contains("(Rs)"));
        // shamt 32 is past five bits, so the number cause names shamt.
        convert(page, "sll", "t0 t1 32");
        message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("Correct format : sll rd, rt, shamt"));
        assertTrue(message, message.contains("Number out of range   (shamt)"));
        App.click(page, R.id.manualRadioButton);
        ((TextView) page.findViewById(R.id.instInput)).setText("foo t0");
        // An unknown mnemonic gets only the invalid-instruction line, with no format.
        App.click(page, R.id.convert);
        assertEquals("  Invalid instruction",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed conversion leaves the hex result empty.
        assertEquals("", App.text(page, R.id.result_hex));
    }

    @Test
    public void copyPutsResultsOnTheClipboardAndClearEmptiesEverything() {
        MainActivity activity = App.start();
        View page = App.page(activity, 0).getView();
        // Both copy buttons fail before any result, and the clipboard stays empty.
        App.click(page, R.id.f1_btn_copy1);
        assertEquals("Copy failed", App.snackbar(activity));
        App.click(page, R.id.f1_btn_copy2);
        assertEquals("Copy failed", App.snackbar(activity));
        assertNull(App.clip());

        convert(page, "add", "t0 t1 t2");
        App.click(page, R.id.f1_btn_copy1);
        assertEquals("0x012A4020", App.clip());
        assertEquals("Copied", App.snackbar(activity));
        App.click(page, R.id.f1_btn_copy2);
        // The binary copy drops the grouping spaces and line break: 32 bare bits.
        assertEquals("00000001001010100100000000100000", App.clip());

        // The keypad is opened first so clear can be seen closing it.
        App.click(page, R.id.select_input);
        App.slide();
        App.click(page, R.id.clear_btn);
        assertEquals("Cleared", App.snackbar(activity));
        assertEquals("", App.text(page, R.id.select_input));
        assertEquals("", App.text(page, R.id.result_hex));
        // The binary view keeps its line break even when cleared.
        assertEquals("\n", App.text(page, R.id.result_bin));
        for (int id : new int[]{R.id.type_view, R.id.result_view, R.id.value_opcode, R.id.value_rs,
                R.id.value_rt, R.id.value_rd, R.id.value_shamt, R.id.value_fucnt})
            assertEquals("", App.text(page, id));
        assertFalse(shown(page, R.id.keypad));
        App.click(page, R.id.select_input); // one tap opens the keypad again
        App.slide();
        assertTrue(Fragment1.isKeyPadOpen);
        // Clear leaves nothing to copy.
        App.click(page, R.id.f1_btn_copy1);
        assertEquals("Copy failed", App.snackbar(activity));
    }
}
