/*
 * Unit tests of the MIPS class with no views: initByMIPS encodes instruction text, initByHEX
 * decodes a word, and the tests check the hex, binary, output text, format type, field values and
 * the error flags that explain a failure. Each helper builds a new MIPS, so no state passes
 * between cases except in the reuse check.
 */
package comp.hg.com.mipsconverterc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encoding and decoding rules both converter tabs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MIPSTest {

    private static MIPS encode(String inst) {
        MIPS mips = new MIPS();
        mips.initByMIPS(inst);
        return mips;
    }

    private static MIPS decode(String hex) {
        MIPS mips = new MIPS();
        mips.initByHEX(hex);
        return mips;
    }

    @Test
    public void encodesEachOperandTable() {
        // Each pair is mnemonic with operands and the expected word; operands are separated by
        // single spaces and written without $.
        String[][] cases = {
                {"sll t0 t1 0x1f", "0x000947C0"}, {"sllv t0 t1 t2", "0x01494004"},
                {"add t0 t1 t2", "0x012A4020"}, {"jalr t0 t1", "0x01204009"}, {"jalr t1", "0x0120F809"},
                {"mult t0 t1", "0x01090018"}, {"jr ra", "0x03E00008"}, {"mfhi t0", "0x00004010"},
                {"syscall", "0x0000000C"}, {"beq t0 t1 16", "0x11090010"}, {"addi t0 t1 100", "0x21280064"},
                {"bgezal t0 0x10", "0x05110010"}, {"lui t0 0xffff", "0x3C08FFFF"},
                {"lw t0 0x4(sp)", "0x8FA80004"}, {"cop1 0x123abc", "0x44123ABC"}, {"j 0x3ffffff", "0x0BFFFFFF"},
                {"JAL 0X10", "0x0C000010"},
        };
        // jalr with one register sets rd to 31 (ra), as 0x0120F809 shows, and the upper-case JAL
        // 0X10 encodes like lower case.
        for (String[] c : cases) {
            MIPS mips = encode(c[0]);
            assertTrue(c[0], mips.isValid());
            assertEquals(c[0], c[1], mips.getHEX());
        }
        // Binary is split into four-bit groups, sixteen bits per line.
        assertEquals("0000 0001 0010 1010\n0100 0000 0010 0000", encode("add t0 t1 t2").getBIN());
        assertEquals(FORMAT.Jtype, encode("j 1").getType());
        assertTrue(encode("cop0 1").isCop());
        assertFalse(encode("addi t0 t1 1").isCop());
    }

    @Test
    public void everyInstructionEncodesItsExampleAndDecodesBack() {
        for (String[] table : new String[][]{MIPS.R_FORMAT_INST, MIPS.I_FORMAT_INST, MIPS.J_FORMAT_INST})
            for (String inst : table) {
                // This first parse only supplies getInstFormat(2), the instruction's example
                // operands.
                MIPS format = encode(inst + " ");
                MIPS mips = encode(inst + " " + format.getInstFormat(2));
                assertTrue(inst, mips.isValid());
                // Decoding the encoded word must give back the same mnemonic and format type.
                MIPS back = decode(mips.getHEX());
                assertTrue(inst, back.isValid());
                assertEquals(inst, back.getInst());
                assertEquals(inst, mips.getType(), back.getType());
            }
    }

    @Test
    public void registerNamesAndNumbers() {
        String[] names = {"zero", "at", "v0", "v1", "a0", "a1", "a2", "a3", "t0", "t1", "t2", "t3", "t4", "t5", "t6",
                "t7", "s0", "s1", "s2", "s3", "s4", "s5", "s6", "s7", "t8", "t9", "k0", "k1", "gp", "sp", "fp", "ra"};
        for (int n = 0; n < 32; n++) {
            // Both the name and the plain number 0 to 31 map to that register number.
            assertEquals(names[n], n, MIPS.regNum(names[n]));
            assertEquals(n, MIPS.regNum(Integer.toString(n)));
        }
        // Out-of-range numbers, names past each group's end, unknown names, a $ prefix, partial
        // names and the empty string all give -1.
        for (String bad : new String[]{"32", "99", "t", "s8", "a4", "v2", "k2", "x1", "$t0", "ze", "sp1", ""})
            assertEquals(bad, -1, MIPS.regNum(bad));
        // Output writes registers by name with $, whichever form was typed.
        assertEquals("add $t8, $t9, $k1", decode(encode("add t8 t9 k1").getHEX()).getOutput());
        assertEquals("add $zero, $at, $ra", decode(encode("add 0 1 31").getHEX()).getOutput());
    }

    @Test
    public void numbersMustFitTheirField() {
        // Each pair holds the largest accepted value and the first rejected one: five bits for
        // shamt (31), sixteen unsigned bits for imm (0xffff, so -1 fails), twenty-six bits for cop
        // and jump addresses; 0x with no digits is flagged like an overflow.
        String[][] edges = {
                {"sll t0 t1 31", "sll t0 t1 32"}, {"sll t0 t1 0x1f", "sll t0 t1 0x20"},
                {"addi t0 t1 0xffff", "addi t0 t1 0x10000"}, {"addi t0 t1 65535", "addi t0 t1 -1"},
                {"lw t0 0xffff(sp)", "lw t0 0x10000(sp)"}, {"cop2 0x3ffffff", "cop2 0x4000000"},
                {"j 0x3ffffff", "j 0x4000000"}, {"j 67108863", "j 0x"},
        };
        for (String[] edge : edges) {
            assertTrue(edge[0], encode(edge[0]).isValid());
            MIPS over = encode(edge[1]);
            assertFalse(edge[1], over.isValid());
            // A rejected number sets only the number flag, not the register flag.
            assertTrue(edge[1], over.getNumOverErr());
            assertFalse(edge[1], over.getRegErr());
        }
    }

    @Test
    public void loadStoreTakesImmediateWithBaseRegister() {
        assertEquals("0x8FA80004", encode("lw t0 4(sp)").getHEX());
        assertEquals("0xAD090010", encode("sw t1 0x10(t0)").getHEX());
        // Missing offset, unclosed or missing parentheses, a bare register and an unknown base
        // register are all refused.
        for (String bad : new String[]{"lw t0 (sp)", "lw t0 4(sp", "lw t0 4 sp", "lw t0 sp", "lw t0 4(x9)"})
            assertFalse(bad, encode(bad).isValid());
        // The unknown base register is reported through the register flag.
        assertTrue(encode("lw t0 4(x9)").getRegErr());
    }

    @Test
    public void errorFlagsTellWhichFieldFailed() {
        MIPS reg = encode("add t0 x9 t2");
        assertFalse(reg.isValid());
        assertTrue(reg.getRegErr());
        assertFalse(reg.getNumOverErr());
        // The failed register field reads -1 while the next one, rt = 10, is still parsed.
        assertEquals(-1, reg.getRs());
        assertEquals(10, reg.getRt());
        // a number over its range is reported before a bad register
        MIPS both = encode("sll x9 t1 32");
        assertTrue(both.getNumOverErr());
        assertFalse(both.getRegErr());
        assertEquals(-1, both.getShamt());
        // a known mnemonic with the wrong operand count is an instruction with no error flag
        MIPS count = encode("add t0 t1");
        assertFalse(count.isValid());
        assertTrue(count.is_mips_inst());
        assertFalse(count.getRegErr() || count.getNumOverErr());
        assertEquals("add rd, rs, rt", count.getInstFormat(1));
        // an unknown mnemonic is no instruction
        MIPS unknown = encode("foo t0");
        assertFalse(unknown.isValid());
        assertFalse(unknown.is_mips_inst());
        assertEquals(FORMAT.UNVALID, unknown.getType());
        assertEquals("", unknown.getInstFormat(1));
        // Two spaces between fields make the text invalid.
        assertFalse(encode("add  t0 t1 t2").isValid());
        // setMIPS starts each parse afresh, so neither a bad nor a set rt reaches the next one
        MIPS reused = new MIPS();
        reused.setMIPS("add t0 t1 x9");
        reused.setMIPS("jr ra");
        assertTrue(reused.isValid());
        reused.setMIPS("add t0 t1 t2");
        reused.setMIPS("jr ra");
        assertEquals("0x03E00008", reused.getHEX());
    }

    @Test
    public void decodesByOpcodeFunctAndRt() {
        // Each case is a word and its output, with immediates and addresses shown in lower-case
        // hex.
        String[][] cases = {
                {"0x012A4020", "add $t0, $t1, $t2"}, {"0x000947C0", "sll $t0, $t1, 0x1f"},
                {"0x01494004", "sllv $t0, $t1, $t2"}, {"0x0120F809", "jalr $ra, $t1"}, {"0x03E00008", "jr $ra"},
                {"0x01090018", "mult $t0, $t1"}, {"0x00004010", "mfhi $t0"}, {"0x0000000C", "syscall"},
                {"0x05110010", "bgezal $t0, 0x10"}, {"0x05000010", "bltz $t0, 0x10"}, {"0x050C0010", "teqi $t0, 0x10"},
                {"0x11090010", "beq $t0, $t1, 0x10"}, {"0x21280064", "addi $t0, $t1, 0x64"},
                {"0x3C08FFFF", "lui $t0, 0xffff"}, {"0x8FA80004", "lw $t0, 0x4($sp)"},
                {"0x44123ABC", "cop1 0x123abc"}, {"0x080003FF", "j 0x3ff"}, {"0x0FFFFFFF", "jal 0x3ffffff"},
                {"19546144", "add $t0, $t1, $t2"},
        };
        // Opcode 1 picks the mnemonic by rt: 0x11 = 17 gives bgezal, 0 gives bltz, 12 gives teqi;
        // the last case, 19546144, is 0x012A4020 in decimal, so input without 0x is read as
        // decimal.
        for (String[] c : cases) {
            MIPS mips = decode(c[0]);
            assertTrue(c[0], mips.isValid());
            assertEquals(c[0], c[1], mips.getOutput());
        }
        assertEquals(FORMAT.Itype, decode("0x05110010").getType());
        // The cop word keeps its low 26 bits, 0x123abc, as imm.
        assertEquals(0x123abc, decode("0x44123ABC").getImm());
        assertEquals(0x3ff, decode("0x080003FF").getAddress());
        // unknown funct, unknown rt under opcode 1, unknown opcode, too large, not a number
        for (String bad : new String[]{"0x00000001", "0x04040000", "0x7C000000", "0x100000000", "zz", "-1"}) {
            MIPS mips = decode(bad);
            assertFalse(bad, mips.isValid());
            // A failed decode leaves the output null.
            assertNull(bad, mips.getOutput());
        }
        // funct 1 under opcode 0 names no instruction, so the instruction flag is also cleared.
        assertFalse(decode("0x00000001").is_mips_inst());
    }
}
