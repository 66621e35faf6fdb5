/*
 * Converts one MIPS instruction between assembly text and its 32-bit encoding, in both directions,
 * and keeps each parsed or decoded field in instance state for the getters. setMIPS clears that
 * state and hands the text to initByMIPS, which tokenizes it and picks a format through setType.
 * It then reads operands with regNum and to_valid_num and builds the bit string with getBIN_R,
 * getBIN_I or getBIN_J, which toHEX turns into hex. initByHEX goes the other way: it slices a
 * 32-bit word into fields and rebuilds the text in output. The static mnemonic lists drive format
 * detection, operand order, decoding and the hints from getInstFormat, so a mnemonic must be
 * listed consistently across them.
 */
package comp.hg.com.mipsconverterc;

import android.util.Log;

public class MIPS {

    public static final String[] R_FORMAT_INST = {"sll","srl","sra","sllv","srlv","srav","jr","jalr", "syscall","break",
            "mfhi","mthi","mflo","mtlo","mult","multu","div","divu","add","addu","sub","subu","and","or",
            "xor","nor","slt","sltu","dadd","daddu","ddiv","ddivu","dmult","dmultu","dsll",
            "dsll32","dsllv","dsra","dsra32","dsrav","dsrl","dsrl32","dsrlv","dsub","dsubu",
            "movn","movz","sync", "teq","tge","tgeu","tlt","tltu","tne"};

    /**
     * I-format mnemonics. Besides setType and is_mips_inst, initByHEX uses this list to decide
     * whether to read rs, rt and a 16-bit imm from the word. It pairs with I_FORMAT_INST_FULLNAME
     * by index.
     */
    public static final String[] I_FORMAT_INST = {"beq","bne","blez","bgtz","addi","addiu","slti",
            "sltiu","andi","ori","xori","lui", "lb","lh","lw","lbu","lhu","sb","sh","sw","beql","bgez",
            "bgezal","bgezall","bgezl","bgtzl","blezl","bltz","bltzal","bltzall","bltzl","bnel",
            "cop0","cop1","cop2","cop3","daddi","daddiu","ld","ldc1","ldc2","ldl","ldr","ll","lld","lwc1",
            "lwc2","lwc3","lwl","lwr","lwu","sc","scd","sd","sdc1","sdc2","sdl","sdr","swc1","swc2",
            "swc3","swl","swr","teqi","tgei","tgeiu","tlti","tltiu","tnei"};

    /**
     * Only two jump mnemonics. Their 26-bit target is taken as a plain number, with no shifting or
     * address arithmetic anywhere in this class.
     */
    public static final String[] J_FORMAT_INST = {"j", "jal"};

    /**
     * inst_fullName looks up these descriptions by the index of the matching mnemonic in
     * R_FORMAT_INST. Inserting into one array without the other shifts every later description.
     */
    public static final String[] R_FORMAT_INST_FULLNAME = {"Shift Word Left Logical","Shift Word Right Logical",
            "Shift Word Right Arithmetic","Shift Word Left Logical Variable","Shift Word Right Logical Variable",
            "Shift Word Right Arithmetic Variable","Jump Register","Jump And Link Register","System Call","Breakpoint",
            "Move From HI Register","Move To HI Register","Move From LO Register","Move To LO Register","Multiply Word",
            "Multiply Unsigned Word","Divide Word","Divide Unsigned Word","Add Word","Add Unsigned Word",
            "Subtract Word","Subtract Unsigned Word","And","Or","Exclusive OR","Not Or","Set On Less Than",
            "Set on Less Than Unsigned", "Doubleword Add","Doubleword Add Unsigned","Doubleword Divide",
            "Doubleword Divide Unsigned","Doubleword Multiply","Doubleword Multiply Unsigned",
            "Doubleword Shift Left Logical","Doubleword Shift Left Logical Plus 32",
            "Doubleword Shift Left Logical Variable","Doubleword Shift Right Arithmetic",
            "Doubleword Shift Right Arithmetic Plus 32","Doubleword Shift Right Arithmetic Variable",
            "Doubleword Shift Right Logical","Doubleword Shift Right Logical Plus 32",
            "Doubleword Shift Right Logical Variable","Doubleword Subtract","Doubleword Subtract Unsigned",
            "Move Conditional on Not Zero","Move Conditional on Zero","Synchronize Shared Memory","Trap if Equal",
            "Trap if Greater or Equal","Trap If Greater or Equal Unsigned","Trap if Less Than",
            "Trap if Less Than Unsigned","Trap if Not Equal"};

    /**
     * Paired with I_FORMAT_INST by index. Several entries repeat the same text, such as the four
     * coprocessor operations, so lookups go by position and never by searching this array.
     */
    public static final String[] I_FORMAT_INST_FULLNAME = {"Branch on Equal","Branch on Not Equal",
            "Branch on Less Than or Equal to Zero","Branch on Greater Than Zero","Add Immediate Word",
            "Add Immediate Unsigned Word","Set on Less Than Immediate","Set on Less Than Immediate Unsigned",
            "And Immediate","Or Immediate","Exclusive OR Immediate","Load Upper Immediate","Load Byte",
            "Load Halfword","Load Word","Load Byte Unsigned","Load Halfword Unsigned","Store Byte","Store Halfword",
            "Store Word", "Branch on Equal Likely","Branch on Greater Than or Equal to Zero","Branch on Greater Than or Equal to Zero and Link","Branch on Greater Than or Equal to Zero and Link Likely","Branch on Greater Than or Equal to Zero Likely",
            "Branch on Greater Than Zero Likely","Branch on Less Than or Equal to Zero Likely","Branch on Less Than Zero",
            "Branch on Less Than Zero And Link","Branch on Less Than Zero And Link Likely","Branch on Less Than Zero Likely",
            "Branch on Not Equal Likely","Coprocessor Operation","Coprocessor Operation","Coprocessor Operation",
            "Coprocessor Operation","Doubleword Add Immediate","Doubleword Add Immediate Unsigned","Load Doubleword",
            "Load Doubleword to Coprocessor","Load Doubleword to Coprocessor","Load Doubleword Left","Load Doubleword Right",
            "Load Linked Word", "Load Linked Doubleword","Load Word To Coprocessor","Load Word To Coprocessor",
            "Load Word To Coprocessor","Load Word Left","Load Word Right","Load Word Unsigned",
            "Store Conditional Word","Store Conditional Doubleword","Store Doubleword","Store Doubleword From Coprocessor",
            "Store Doubleword From Coprocessor","Store Doubleword Left","Store Doubleword Right",
            "Store Word From Coprocessor","Store Word From Coprocessor","Store Word From Coprocessor",
            "Store Word Left","Store Word Right","Trap if Equal Immediate","Trap if Greater or Equal Immediate",
            "Trap If Greater Or Equal Immediate Unsigned","Trap if Less Than Immediate","Trap if Less Than Immediate Unsigned",
            "Trap if Not Equal Immediate"};

    /**
     * Paired with J_FORMAT_INST by index.
     */
    public static final String[] J_FORMAT_INST_FULLNAME = {"Jump","Jump And Link"};

    /**
     * Operand-order groups: each group's name lists the fields in the order the operands are
     * written. Shift-by-constant forms take rd, rt and a 5-bit shamt; e.g. "sll t1 t2 4" gives rd
     * 9, rt 10 and shamt 4.
     */
    public static final String[] R_rd_rt_shamt = {"sll","srl","sra","dsll","dsll32","dsra","dsra32","dsrl","dsrl32"};
    /**
     * Variable shifts are written rd, rt, then rs holding the shift amount, so rs comes last in
     * the text even though it sits in an earlier bit field.
     */
    public static final String[] R_rd_rt_rs = {"sllv","srlv","srav","dsllv","dsrav","dsrlv"};
    /**
     * Three-register forms are written rd, rs, rt; e.g. "add t1 t2 t3" gives rd 9, rs 10 and rt
     * 11, and encodes to 0x014B4820.
     */
    public static final String[] R_rd_rs_rt = {"add","addu","sub","subu","and","or","xor","nor","slt","sltu",
            "dadd","daddu","dsub","dsubu","movn","movz"};
    /**
     * jalr with two operands. It is also in R_rs, so the token count decides which branch of
     * initByMIPS handles it.
     */
    public static final String[] R_rd_rs = {"jalr"};
    /**
     * Two-source forms with no destination. rd and shamt stay at the 0 that setMIPS leaves them at
     * when encoding.
     */
    public static final String[] R_rs_rt = {"mult","multu","div","divu","ddiv","ddivu","dmult","dmultu",
            "teq","tge","tgeu","tlt","tltu","tne"};
    /**
     * Single-register forms. For jalr written with one operand, initByMIPS sets rd to 31.
     */
    public static final String[] R_rs = {"jr","jalr","mthi","mtlo"};
    /**
     * mfhi and mflo take only a destination register.
     */
    public static final String[] R_rd = {"mfhi", "mflo"};
    /**
     * Written with no operands; after the reset in setMIPS every field except funct is 0.
     */
    public static final String[] R_special = {"syscall","break","sync"};
    /**
     * Branches that compare rs and rt and take a 16-bit offset, entered as a non-negative number.
     */
    public static final String[] I_rs_rt_imm = {"beq","bne","beql","bnel"};
    /**
     * Immediate arithmetic and logic, written rt, rs, imm with rt as the destination.
     */
    public static final String[] I_rt_rs_imm = {"addi","addiu","slti","sltiu","andi","ori","xori","daddi","daddiu"};
    /**
     * One register plus an immediate. For the opcode-1 members such as bgez or teqi, getBIN_I
     * fills rt with a fixed selector code rather than an operand.
     */
    public static final String[] I_rs_imm = {"blez","bgtz","bgez","bgezal","bgezall","bgezl","bgtzl",
            "blezl","bltz","bltzal","bltzall","bltzl","teqi","tgei","tgeiu","tlti","tltiu","tnei"};
    /**
     * lui takes rt and a 16-bit immediate; rs stays 0.
     */
    public static final String[] I_rt_imm = {"lui"};
    /**
     * Loads and stores, written as "rt imm(rs)", e.g. "lw t0 0x4(sp)". The second token must match
     * the offset-and-base pattern in initByMIPS.
     */
    public static final String[] I_rt_imm_rs = {"lb","lh","lw","lbu","lhu","sb","sh","sw","ld","ldc1",
            "ldc2","ldl","ldr","ll","lld","lwc1","lwc2","lwc3","lwl","lwr","lwu",
            "sc","scd","sd","sdc1","sdc2","sdl","sdr","swc1","swc2","swc3","swl","swr"};
    /**
     * Coprocessor operations. Their single operand fills all 26 bits after the opcode instead of
     * rs, rt and imm.
     */
    public static final String[] I_imm = {"cop0","cop1","cop2","cop3"};

    /**
     * Tokens of the last text input after trimming, lowercasing and splitting on single spaces;
     * codes[0] is the mnemonic.
     */
    private String[] codes;

    /**
     * Current lowercase mnemonic. initByMIPS sets it from the text and initByHEX from opcode and
     * funct; it is null after initByHEX meets an unknown encoding.
     */
    private String inst;

    /**
     * bin_str holds the 32 bits grouped by spacing_bin, and hex_str is "0x" plus the 8 uppercase
     * digits made from it.
     */
    private String hex_str;
    private String bin_str;

    /**
     * input is the raw text given to setMIPS or initByMIPS. output is the assembly text rebuilt by
     * initByHEX, with "$"-prefixed register names and hex immediates.
     */
    private String input;
    private String output;

    /**
     * Instruction fields, either parsed from text or decoded from hex. While text is parsed, -1 in
     * a register or numeric field marks a bad operand, which num_err turns into an error flag.
     */
    private int opcode = 0;
    private int rs = 0;
    private int rt = 0;
    private int rd = 0;
    private int shamt = 0;
    private int funct = 0;
    private int imm = 0;
    private int address = 0;

    /**
     * Set by setType or initByHEX; getType reports it.
     */
    private FORMAT type = FORMAT.UNVALID;

    /**
     * True only after a conversion has fully succeeded. The bit, hex and output strings should be
     * read only then.
     */
    private boolean valid = false;
    /**
     * Set by getBIN_I when a cop instruction is encoded with its 26-bit operand.
     */
    private boolean is_cop = false;
    /**
     * Raised by num_err: a register token that regNum couldn't resolve, or a number that is out of
     * range or doesn't parse.
     */
    private boolean err_wrong_reg = false;
    private boolean err_num_over = false;

    public MIPS(){ }

    /**
     * Entry point for text input. It clears the fields and flags left by an earlier conversion,
     * then parses the text.
     */
    public void setMIPS(String in_str) {
        input = in_str;
        valid = false;
        // Unused fields must start at 0 because the encoders pack every field. Without this reset,
        // "mult t1 t2" after "sll t0 t1 3" would carry rd 8 and shamt 3 into its bits.
        opcode = rs = rt = rd = shamt = imm = address = 0;
        err_num_over = err_wrong_reg = is_cop = false;
        initByMIPS(in_str);
    }

    public void initByMIPS(String in_str){
        input = in_str;
        // Empty text leaves all state untouched, so valid keeps its prior value, which is false
        // when called through setMIPS.
        if( in_str.length() == 0 )
            return;

        // Operands must be separated by single spaces and written without "$" or commas, e.g. "add
        // t1 t2 t3". In "add $t1, $t2, $t3", tokens such as "$t1," make regNum return -1. Two
        // spaces in a row produce an empty token and change the token count.
        codes = in_str.trim().toLowerCase().split(" ");
        for(int i=0; i<codes.length; i++){
            codes[i].replaceAll(" ","");
        }

        // The first token is the mnemonic; setType derives type from it.
        inst = codes[0];
        setType();
        // Dispatch goes by format, then by token count, then by operand-order group. Each
        // successful branch stores the bits and hex, sets valid and returns; any failure falls
        // through to the end with valid still false.
        if(type == FORMAT.Rtype){
            // Mnemonic plus three operands.
            if(codes.length == 4){
                for(int i=0; i<R_rd_rt_shamt.length; i++){
                    if(inst.equals(R_rd_rt_shamt[i])){
                        rd = regNum(codes[1]);
                        rt = regNum(codes[2]);
                        // shamt must be 0..31: to_valid_num with 5 bits returns -1 for 32 or more,
                        // e.g. "0x20".
                        shamt = (int)to_valid_num(codes[3], 5);
                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                // Variable shift: the third operand is the shift-amount register rs.
                for(int i=0; i<R_rd_rt_rs.length; i++){
                    if(inst.equals(R_rd_rt_rs[i])){
                        rd = regNum(codes[1]);
                        rt = regNum(codes[2]);
                        rs = regNum(codes[3]);

                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                // Three-register arithmetic and logic: the second token is rs and the third is rt.
                for(int i=0; i<R_rd_rs_rt.length; i++){
                    if(inst.equals(R_rd_rs_rt[i])){
                        rd = regNum(codes[1]);
                        rs = regNum(codes[2]);
                        rt = regNum(codes[3]);

                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }
            }else if(codes.length == 3){
                // Only jalr has this form, with rd given explicitly.
                for(int i=0; i<R_rd_rs.length; i++){
                    if(inst.equals(R_rd_rs[i])){
                        rd = regNum(codes[1]);
                        rs = regNum(codes[2]);
                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                // Multiply, divide and compare-and-trap forms; rd and shamt stay 0.
                for(int i=0; i<R_rs_rt.length; i++){
                    if(inst.equals(R_rs_rt[i])){
                        rs = regNum(codes[1]);
                        rt = regNum(codes[2]);
                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }


            }else if(codes.length == 2){
                // Single source register; this also catches jalr written without a destination.
                for(int i=0; i<R_rs.length; i++){
                    if(inst.equals(R_rs[i])){
                        rs = regNum(codes[1]);
                        // With no explicit destination, jalr links into register 31, the number
                        // regNum gives "ra".
                        if(inst.equals("jalr")){
                            rd = 31;
                            rs = regNum(codes[1]);
                        }
                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                // Destination only, for mfhi and mflo.
                for(int i=0; i<R_rd.length; i++){
                    if(inst.equals(R_rd[i])){
                        rd = regNum(codes[1]);
                        if(!num_err()){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

            }else if(codes.length == 1){
                // No operands, so num_err sees only the zeroed fields and passes; the bits are
                // opcode 0 plus funct.
                for(int i=0; i<R_special.length; i++){
                    if(inst.equals(R_special[i])){
                        if( !num_err() ){
                            bin_str = getBIN_R();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }
            }
        }else if(type == FORMAT.Itype){
            // I-format with three operands: either a two-register branch or an rt, rs, imm
            // operation.
            if(codes.length == 4){
                for(int i=0; i<I_rs_rt_imm.length; i++){
                    if(inst.equals(I_rs_rt_imm[i])){
                        rs = regNum(codes[1]);
                        rt = regNum(codes[2]);
                        // Immediates are unsigned here: 0..65535, as decimal or 0x hex. A minus
                        // sign matches neither pattern in to_valid_num, so it gives -1.
                        imm = (int)to_valid_num(codes[3], 16);
                        if(!num_err()){
                            bin_str = getBIN_I();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                // rt is the destination and comes first in the text.
                for(int i=0; i<I_rt_rs_imm.length; i++){
                    if(inst.equals(I_rt_rs_imm[i])){
                        rt = regNum(codes[1]);
                        rs = regNum(codes[2]);
                        imm = (int)to_valid_num(codes[3], 16);
                        if(!num_err()){
                            bin_str = getBIN_I();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }
            }else if(codes.length == 3){
                // One register and an immediate. For the opcode-1 branches and traps, getBIN_I
                // supplies rt.
                for(int i=0; i<I_rs_imm.length; i++){
                    if(inst.equals(I_rs_imm[i])){
                        rs = regNum(codes[1]);
                        imm = (int)to_valid_num(codes[2], 16);
                        if(!num_err()){
                            bin_str = getBIN_I();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                // lui writes its immediate into rt; rs stays 0.
                for(int i=0; i<I_rt_imm.length; i++){
                    if(inst.equals(I_rt_imm[i])){
                        rt = regNum(codes[1]);
                        imm = (int)to_valid_num(codes[2], 16);
                        if(!num_err()){
                            bin_str = getBIN_I();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }

                for(int i=0; i<I_rt_imm_rs.length; i++){
                    if(inst.equals(I_rt_imm_rs[i])){
                        // operand of the form imm(rs)
                        if(codes[2].matches("(0x)*[0-9a-z]+(\\()[0-9a-z]+(\\))")){
                            // Removing ')' and splitting on '(' turns "0x12(t2)" into ["0x12",
                            // "t2"]. The pattern allows any lowercase letter in the offset, so a
                            // non-numeric offset reaches to_valid_num and is reported as a number
                            // error.
                            codes[2] = codes[2].replaceAll("\\)","");
                            String[] temp = codes[2].split("\\(");
                            // break leaves the search loop, so the input ends with valid false.
                            if(temp.length != 2)
                                break;
                            rt = regNum(codes[1]);
                            rs = regNum(temp[1]);
                            imm = (int)to_valid_num(temp[0], 16);
                            if(!num_err()){
                                bin_str = getBIN_I();
                                hex_str = toHEX(bin_str);
                                valid = true;
                                return;
                            }
                        }
                    }
                }
            }else if(codes.length == 2){
                // A cop mnemonic with its single operand.
                for(int i=0; i<I_imm.length; i++){
                    if(inst.equals(I_imm[i])){
                        // The coprocessor operand may use all 26 bits, so values up to 0x3ffffff
                        // pass.
                        imm = (int)to_valid_num(codes[1], 26);
                        if(!num_err()){
                            bin_str = getBIN_I();
                            hex_str = toHEX(bin_str);
                            valid = true;
                            return;
                        }
                    }
                }
            }
        }else if(type == FORMAT.Jtype){
            // A jump needs exactly one operand after the mnemonic.
            if(codes.length == 2 ){
                if(inst.equals("j") || inst.equals("jal")){
                    // The target is stored as written; e.g. "j 0x100" packs opcode 2 and 0x100 in
                    // 26 bits, giving 0x08000100.
                    address = (int)to_valid_num(codes[1],26);
                    if(!num_err()){
                        bin_str = getBIN_J();
                        hex_str = toHEX(bin_str);
                        valid = true;
                    }
                }
            }
        }


    }

    /**
     * These return the strings from the last successful text conversion. They are null before one,
     * and initByHEX doesn't set them.
     */
    public String getBIN(){ return this.bin_str;}
    public String getHEX(){ return this.hex_str;}
    public boolean isValid(){ return valid; }
    public String getInput(){ return input; }

    /**
     * Converts spacing_bin output to hex. Splitting on spaces and newlines must give exactly eight
     * 4-bit groups; any other count is logged and yields null.
     */
    public static String toHEX(String bin){
        String[] temp = bin.split(" |\n");

        if(temp.length != 8) {
            Log.e("BIN 2 HEX Error", "length is not 8");
            return null;
        }

        // Each group becomes one uppercase digit; e.g. "0000 0001 0100 1011\n..." starts as
        // 0x014B.
        String result = "0x";
        for(int i=0; i<8; i++)
            result += bin_to_hex_digit(temp[i]);

        return result;
    }

    /**
     * Reads the first four characters as bits, most significant first; e.g. "1011" is 8+0+2+1 =
     * 11, giving "B". Characters after the fourth are ignored.
     */
    public static String bin_to_hex_digit(String bin_str){
        String result = "";
        int temp = 8*(bin_str.charAt(0)-'0') + 4*(bin_str.charAt(1)-'0') + 2*(bin_str.charAt(2)-'0') + (bin_str.charAt(3)-'0');
        switch(temp){
            case 15: result="F"; break;
            case 14: result="E"; break;
            case 13: result="D"; break;
            case 12: result="C"; break;
            case 11: result="B"; break;
            case 10: result="A"; break;
            // Values 0..9 print as decimal digits. A sum outside 0..15, which only non-binary
            // characters could produce, yields an empty string.
            default:
                if(temp <= 9)
                    result= Integer.toString(temp);
        }
        return result;
    }

    /**
     * Checks the -1 markers left by to_valid_num and regNum. It must run after every operand field
     * for the current form is assigned. Number errors are tested first, so when both kinds occur
     * only err_num_over is set.
     */
    public boolean num_err(){
        if(shamt == -1 || imm == -1 || address == -1) {
            err_num_over = true;
            return true;
        }

        if( rs == -1 || rt == -1 || rd == -1) {
            err_wrong_reg = true;
            return true;
        }

        return false;
    }

    /**
     * Maps a register token written without "$" to its number, or -1. It accepts a plain number
     * 0..31, a letter followed by a digit such as "t3", or one of the named registers; e.g. "$t3"
     * or "32" gives -1.
     */
    public static int regNum(String reg){
        int result=-1;
        // A single digit is the register number itself: "7" is register 7.
        if(reg.length() == 1 && '0' <= reg.charAt(0) && reg.charAt(0) <= '9'){
            result = reg.charAt(0)-'0';
        }

        // Two digits, capped at 31: "31" gives 31 and "45" gives -1.
        if(reg.length() == 2){
            if( ('0' <= reg.charAt(0) && reg.charAt(0) <= '9')
                    && ('0' <= reg.charAt(1) && reg.charAt(1) <= '9') ){
                result = (reg.charAt(0)-'0')*10 + (reg.charAt(1) - '0');
                if(result > 31) result = -1;
            }
        }

        // Letter plus digit: t0..t7 are 8..15, t8..t9 continue at 24..25, s0..s7 are 16..23,
        // k0..k1 are 26..27, a0..a3 are 4..7 and v0..v1 are 2..3. Other letters, or digits outside
        // a series, keep -1.
        if(reg.length() == 2){
            if( ('a' <= reg.charAt(0) && reg.charAt(0) <= 'z')
                    && ('0' <= reg.charAt(1) && reg.charAt(1) <= '9') ){
                int temp = reg.charAt(1) - '0';
                switch(reg.charAt(0)){
                    case 't':
                        if(0<=temp && temp<=7){result = 8 + temp;}
                        // e.g. "t9" gives 16 + 9 = 25.
                        if(8<=temp && temp<=9){result = 16 + temp;}
                        break;
                    case 's':
                        if(0<=temp && temp<=7){result = 16 + temp;}
                        break;
                    case 'k':
                        if(0<=temp && temp<=1){result = 26 + temp;}
                        break;
                    case 'a':
                        if(0<=temp && temp<=3){result = 4 + temp;}
                        break;
                    case 'v':
                        if(0<=temp && temp<=1){result = 2 + temp;}
                        break;
                }
            }
        }

        // Names without a digit; the checks above left -1 for them, so these cases supply the
        // number.
        switch(reg){
            case "zero": result = 0; break;
            case "at": result = 1; break;
            case "gp": result = 28; break;
            case "sp": result = 29; break;
            case "fp": result = 30; break;
            case "ra": result = 31; break;
        }

        return result;
    }

    /**
     * Builds the R-format bit string from the current fields: opcode 0, then rs, rt, rd, shamt and
     * a funct chosen by mnemonic. A mnemonic missing from the table returns null.
     */
    public String getBIN_R(){
        opcode = 0;
        switch(inst){
            case "sll": this.funct = 0b000000; break;
            case "srl": this.funct = 0b000010; break;
            case "sra": this.funct = 0b000011; break;
            case "sllv": this.funct = 0b000100; break;
            case "srlv": this.funct = 0b000110; break;
            case "srav": this.funct = 0b000111; break;
            case "jr": this.funct = 0b001000; break;
            case "jalr": this.funct = 0b001001; break;
            case "syscall": this.funct = 0b001100; break;
            case "break": this.funct = 0b001101; break;
            case "mfhi": this.funct = 0b010000; break;
            case "mthi": this.funct = 0b010001; break;
            case "mflo": this.funct = 0b010010; break;
            case "mtlo": this.funct = 0b010011; break;
            case "mult": this.funct = 0b011000; break;
            case "multu": this.funct = 0b011001; break;
            case "div": this.funct = 0b011010; break;
            case "divu": this.funct = 0b011011; break;
            case "add": this.funct = 0b100000; break;
            case "addu": this.funct = 0b100001; break;
            case "sub": this.funct = 0b100010; break;
            case "subu": this.funct = 0b100011; break;
            case "and": this.funct = 0b100100; break;
            case "or": this.funct = 0b100101; break;
            case "xor": this.funct = 0b100110; break;
            case "nor": this.funct = 0b100111; break;
            case "slt": this.funct = 0b101010; break;
            case "sltu": this.funct = 0b101011; break;
            case "dadd": this.funct = 0b101100; break;
            case "daddu": this.funct = 0b101101; break;
            case "ddiv": this.funct = 0b011110; break;
            case "ddivu": this.funct = 0b011111; break;
            case "dmult": this.funct = 0b011100; break;
            case "dmultu": this.funct = 0b011101; break;
            case "dsll": this.funct = 0b111000; break;
            case "dsll32": this.funct = 0b111100; break;
            case "dsllv": this.funct = 0b010100; break;
            case "dsra": this.funct = 0b111011; break;
            case "dsra32": this.funct = 0b111111; break;
            case "dsrav": this.funct = 0b010111; break;
            case "dsrl": this.funct = 0b111010; break;
            case "dsrl32": this.funct = 0b111110; break;
            case "dsrlv": this.funct = 0b010110; break;
            case "dsub": this.funct = 0b101110; break;
            case "dsubu": this.funct = 0b101111; break;
            case "movn": this.funct = 0b001011; break;
            case "movz": this.funct = 0b001010; break;
            case "sync": this.funct = 0b001111; break;
            case "teq": this.funct = 0b110100; break;
            case "tge": this.funct = 0b110000; break;
            case "tgeu": this.funct = 0b110001; break;
            case "tlt": this.funct = 0b110010; break;
            case "tltu": this.funct = 0b110011; break;
            case "tne": this.funct = 0b110110; break;
            default: return null;
        }

        // Field widths 6+5+5+5+5+6 = 32. to_bin_str only pads, so the range checks made during
        // parsing are what keep every field inside its slot.
        String bin = to_bin_str(opcode, 6) + to_bin_str(rs, 5) +
                to_bin_str(rt, 5) + to_bin_str(rd, 5) + to_bin_str(shamt, 5) +
                to_bin_str(funct, 6);

        // Grouped both for display and for toHEX, which depends on the groups.
        return spacing_bin(bin);
    }

    /**
     * Sets opcode from the mnemonic; for the opcode-1 branches and traps it also sets a fixed rt
     * selector. It then packs either 6+5+5+16 bits or, for cop instructions, 6+26. An unknown
     * mnemonic returns null.
     */
    public String getBIN_I(){
        switch(inst){
            case "beq": opcode = 0b000100; break;
            case "bne": opcode = 0b000101; break;
            case "blez": opcode = 0b000110; break;
            case "bgtz": opcode = 0b000111; break;
            case "addi": opcode = 0b001000; break;
            case "addiu": opcode = 0b001001; break;
            case "slti": opcode = 0b001010; break;
            case "sltiu": opcode = 0b001011; break;
            case "andi": opcode = 0b001100; break;
            case "ori": opcode = 0b001101; break;
            case "xori": opcode = 0b001110; break;
            case "lui": opcode = 0b001111; break;
            case "lb": opcode = 0b100000; break;
            case "lh": opcode = 0b100001; break;
            case "lw": opcode = 0b100011; break;
            case "lbu": opcode = 0b100100; break;
            case "lhu": opcode = 0b100101; break;
            case "sb": opcode = 0b101000; break;
            case "sh": opcode = 0b101001; break;
            case "sw": opcode = 0b101011; break;
            case "beql": opcode = 0b010100; break;
            // This overwrites rt, which these mnemonics never take as an operand, so the selector
            // code fills those 5 bits.
            case "bgez": opcode = 0b000001; rt = 0b00001; break;
            case "bgezal": opcode = 0b000001; rt = 0b10001; break;
            case "bgezall": opcode = 0b000001; rt = 0b10011; break;
            case "bgezl": opcode = 0b000001; rt = 0b00011; break;
            case "bgtzl": opcode = 0b010111; break;
            case "blezl": opcode = 0b010110; break;
            case "bltz": opcode = 0b000001; rt = 0b00000; break;
            case "bltzal": opcode = 0b000001; rt = 0b10000; break;
            case "bltzall": opcode = 0b000001; rt = 0b10010; break;
            case "bltzl": opcode = 0b000001; rt = 0b00010; break;
            case "bnel": opcode = 0b010101; break;
            case "cop0": opcode = 0b010000; break;
            case "cop1": opcode = 0b010001; break;
            case "cop2": opcode = 0b010010; break;
            case "cop3": opcode = 0b010011; break;
            case "daddi": opcode = 0b011000; break;
            case "daddiu": opcode = 0b011001; break;
            case "ld": opcode = 0b110111; break;
            case "ldc1": opcode = 0b110101; break;
            case "ldc2": opcode = 0b110110; break;
            case "ldl": opcode = 0b011010; break;
            case "ldr": opcode = 0b011011; break;
            case "ll": opcode = 0b110000; break;
            case "lld": opcode = 0b110100; break;
            case "lwc1": opcode = 0b110001; break;
            case "lwc2": opcode = 0b110010; break;
            case "lwc3": opcode = 0b110011; break;
            case "lwl": opcode = 0b100010; break;
            case "lwr": opcode = 0b100110; break;
            case "lwu": opcode = 0b100111; break;
            case "sc": opcode = 0b111000; break;
            case "scd": opcode = 0b111100; break;
            case "sd": opcode = 0b111111; break;
            case "sdc1": opcode = 0b111101; break;
            case "sdc2": opcode = 0b111110; break;
            case "sdl": opcode = 0b101100; break;
            case "sdr": opcode = 0b101101; break;
            case "swc1": opcode = 0b111001; break;
            case "swc2": opcode = 0b111010; break;
            case "swc3": opcode = 0b111011; break;
            case "swl": opcode = 0b101010; break;
            case "swr": opcode = 0b101110; break;
            case "teqi": opcode = 0b000001; rt = 0b01100; break;
            case "tgei": opcode = 0b000001; rt = 0b01000; break;
            case "tgeiu": opcode = 0b000001; rt = 0b01001; break;
            case "tlti": opcode = 0b000001; rt = 0b01010; break;
            case "tltiu": opcode = 0b000001; rt = 0b01011; break;
            case "tnei": opcode = 0b000001; rt = 0b01110; break;
            default: return null;
        }

        // Coprocessor forms skip rs and rt; the 26-bit imm fills the rest of the word.
        for(int i=0; i<I_imm.length; i++)
            if(inst.equals(I_imm[i])){
                String bin = to_bin_str(opcode, 6) + to_bin_str(imm, 26);
                is_cop = true;
                return spacing_bin(bin);
            }

        // e.g. "addi t0 t1 0x10" gives opcode 8, rs 9, rt 8 and imm 16, which is 0x21280010.
        String bin = to_bin_str(opcode, 6) + to_bin_str(rs, 5) +
                to_bin_str(rt, 5) + to_bin_str(imm, 16);

        return spacing_bin(bin);
    }

    /**
     * Jump encoding: the 6-bit opcode followed by the 26-bit address field.
     */
    public String getBIN_J(){
        switch(inst){
            case "j": opcode = 0b000010; break;
            case "jal": opcode = 0b000011; break;
            default: return null;
        }

        String bin = to_bin_str(opcode, 6) + to_bin_str(address, 26);

        return spacing_bin(bin);
    }

    // groups the bits by 4 with spaces and by 16 with line breaks
    private static String spacing_bin(String bin){
        StringBuilder sb = new StringBuilder(bin);

        // Walking from the end keeps lower indices valid while characters are inserted. For 32
        // bits this puts a newline at index 16 and spaces at 4, 8, 12, 20, 24 and 28, giving two
        // lines of four groups.
        for(int i=sb.length()-1; i>0; i--){
            if(i%16==0){
                sb.insert(i,"\n");
            }else if(i%4==0){
                sb.insert(i," ");
            }
        }

        return sb.toString();
    }

    /**
     * Parses a non-negative number written as lowercase "0x" hex or plain decimal, and accepts it
     * only if 0 <= value < 2^len; otherwise returns -1. Callers lowercase the text first, so
     * uppercase hex digits still parse.
     */
    private long to_valid_num(String str, int len){
        long max = (long)Math.pow(2, len);
        long temp;
        // e.g. "0x1f": reading digits from the right gives 15*1 + 1*16 = 31, which fits in 5 bits
        // (limit 32).
        if(str.matches("(0x)[0-9a-f]+")){
            str = str.substring(2);
            temp=0;
            long weight = 1;
            for(int i = str.length()-1; i>=0; i--){
                if('0'<=str.charAt(i) && str.charAt(i)<='9')
                    temp += weight * (str.charAt(i) - '0');
                if('a'<=str.charAt(i) && str.charAt(i)<='f')
                    temp += weight * (str.charAt(i) - 'a' +10);
                weight *= 16;
            }
            // The same fit-in-len-bits rule as the decimal branch; the caller sees -1 as out of
            // range.
            if(0<=temp && temp<max) return temp;
            else return -1;
        }else if(str.matches("[0-9]+")){
            // Plain decimal, e.g. "65535" fits 16 bits and "65536" gives -1.
            temp = Long.parseLong(str);
            if(0<=temp && temp<max) return temp;
            else return -1;
        }else{
            // Anything else, including a sign, spaces or "0x" with no digits, is rejected.
            return -1;
        }
    }

    /**
     * Decodes a 32-bit word given as "0x" hex or decimal text into fields, inst, type and the
     * assembly text in output, and sets valid on success. Unparsable or out-of-range input returns
     * at once. Its second stage runs only while valid is false, so valid must be false on entry,
     * as it is on a new instance.
     */
    public void initByHEX(String hex_in) {
        long hex = to_valid_num(hex_in.toLowerCase().trim(), 32);
        if(hex==-1)
            return ;

        // toBinaryString drops leading zeros, so the loop pads to 32 bits; e.g. 0x014B4820 becomes
        // "0000000101...". The fixed-position slicing below depends on this.
        String bin = Long.toBinaryString(hex);
        String temp = "";
        for(int i=bin.length(); i<32; i++)
            temp += "0";
        bin = temp+bin;

        // The top 6 bits choose the path: 0 decodes by funct, 1 decodes by the rt field, and every
        // other opcode maps straight to a mnemonic.
        opcode = bin_to_int(bin.substring(0,6));
        switch(opcode){
            // All five fields are sliced whatever the instruction; only those its group prints
            // appear in output.
            case 0:
                type = FORMAT.Rtype;
                rs = bin_to_int(bin.substring(6,11));
                rt = bin_to_int(bin.substring(11,16));
                rd = bin_to_int(bin.substring(16,21));
                shamt = bin_to_int(bin.substring(21,26));
                funct = bin_to_int(bin.substring(26));

                switch(funct){
                    case 0b000000: inst = "sll" ; break;
                    case 0b000010: inst = "srl" ; break;
                    case 0b000011: inst = "sra" ; break;
                    case 0b000100: inst = "sllv" ; break;
                    case 0b000110: inst = "srlv" ; break;
                    case 0b000111: inst = "srav" ; break;
                    case 0b001000: inst = "jr" ; break;
                    case 0b001001: inst = "jalr" ; break;
                    case 0b001100: inst = "syscall" ; break;
                    case 0b001101: inst = "break" ; break;
                    case 0b010000: inst = "mfhi" ; break;
                    case 0b010001: inst = "mthi" ; break;
                    case 0b010010: inst = "mflo" ; break;
                    case 0b010011: inst = "mtlo" ; break;
                    case 0b011000: inst = "mult" ; break;
                    case 0b011001: inst = "multu" ; break;
                    case 0b011010: inst = "div" ; break;
                    case 0b011011: inst = "divu" ; break;
                    case 0b100000: inst = "add" ; break;
                    case 0b100001: inst = "addu" ; break;
                    case 0b100010: inst = "sub" ; break;
                    case 0b100011: inst = "subu" ; break;
                    case 0b100100: inst = "and" ; break;
                    case 0b100101: inst = "or" ; break;
                    case 0b100110: inst = "xor" ; break;
                    case 0b100111: inst = "nor" ; break;
                    case 0b101010: inst = "slt" ; break;
                    case 0b101011: inst = "sltu" ; break;
                    case 0b101100: inst = "dadd" ; break;
                    case 0b101101: inst = "daddu" ; break;
                    case 0b011110: inst = "ddiv" ; break;
                    case 0b011111: inst = "ddivu" ; break;
                    case 0b011100: inst = "dmult" ; break;
                    case 0b011101: inst = "dmultu" ; break;
                    case 0b111000: inst = "dsll" ; break;
                    case 0b111100: inst = "dsll32" ; break;
                    case 0b010100: inst = "dsllv" ; break;
                    case 0b111011: inst = "dsra" ; break;
                    case 0b111111: inst = "dsra32" ; break;
                    case 0b010111: inst = "dsrav" ; break;
                    case 0b111010: inst = "dsrl" ; break;
                    case 0b111110: inst = "dsrl32" ; break;
                    case 0b010110: inst = "dsrlv" ; break;
                    case 0b101110: inst = "dsub" ; break;
                    case 0b101111: inst = "dsubu" ; break;
                    case 0b001011: inst = "movn" ; break;
                    case 0b001010: inst = "movz" ; break;
                    case 0b001111: inst = "sync" ; break;
                    case 0b110100: inst = "teq" ; break;
                    case 0b110000: inst = "tge" ; break;
                    case 0b110001: inst = "tgeu" ; break;
                    case 0b110010: inst = "tlt" ; break;
                    case 0b110011: inst = "tltu" ; break;
                    case 0b110110: inst = "tne" ; break;
                    default: inst = null;
                }

                // An unknown funct leaves inst null, and the check after the outer switch then
                // returns without setting valid.
                if(inst == null)
                    break;

                for(int i=0; i<R_rd_rt_shamt.length; i++){
                    if(inst.equals(R_rd_rt_shamt[i])){
                        // shamt is printed in hex; e.g. shamt 4 gives "sll $t1, $t2, 0x4".
                        output = inst + " " + reg_num_to_str(rd) + ", " + reg_num_to_str(rt) + ", 0x" + Integer.toHexString(shamt);
                        valid = true;
                    }
                }

                for(int i=0; i<R_rd_rs_rt.length; i++){
                    if(inst.equals(R_rd_rs_rt[i])){
                        output = inst + " " + reg_num_to_str(rd) + ", " + reg_num_to_str(rs) + ", " + reg_num_to_str(rt);
                        valid = true;
                    }
                }

                for(int i=0; i<R_rd_rt_rs.length; i++){
                    if(inst.equals(R_rd_rt_rs[i])){
                        output = inst + " " + reg_num_to_str(rd) + ", " + reg_num_to_str(rt) + ", " + reg_num_to_str(rs);
                        valid = true;
                    }
                }

                for(int i=0; i<R_rd_rs.length; i++){
                    if(inst.equals(R_rd_rs[i])){
                        output = inst + " " + reg_num_to_str(rd) + ", " + reg_num_to_str(rs);
                        valid = true;
                    }
                }

                for(int i=0; i<R_rs_rt.length; i++){
                    if(inst.equals(R_rs_rt[i])){
                        output = inst + " " + reg_num_to_str(rs) + ", " + reg_num_to_str(rt);
                        valid = true;
                    }
                }

                // jalr matches both R_rd_rs and this list. The special case keeps its text as
                // "jalr rd, rs" rather than the one-operand form.
                for(int i=0; i<R_rs.length; i++){
                    if(inst.equals(R_rs[i])){
                        output = inst + " " + reg_num_to_str(rs);
                        if(inst.equals("jalr"))
                            output = inst + " " + reg_num_to_str(rd) + ", " + reg_num_to_str(rs);
                        valid = true;
                    }
                }

                for(int i=0; i<R_rd.length; i++){
                    if(inst.equals(R_rd[i])){
                        output = inst + " " + reg_num_to_str(rd);
                        valid = true;
                    }
                }

                for(int i=0; i<R_special.length; i++){
                    if(inst.equals(R_special[i])){
                        output = inst;
                        valid = true;
                    }
                }

                break;
            // Opcode 1 is shared by branches and traps. The rt field (bits 11..15) selects the
            // mnemonic, and only rs and imm are operands.
            case 1 :
                switch(bin_to_int(bin.substring(11,16))){
                    case 0b00000: inst = "bltz" ; break;
                    case 0b00001: inst = "bgez" ; break;
                    case 0b00010: inst = "bltzl" ; break;
                    case 0b00011: inst = "bgezl" ; break;
                    case 0b01000: inst = "tgei" ; break;
                    case 0b01001: inst = "tgeiu" ; break;
                    case 0b01010: inst = "tlti" ; break;
                    case 0b01011: inst = "tltiu" ; break;
                    case 0b01100: inst = "teqi" ; break;
                    case 0b01110: inst = "tnei" ; break;
                    case 0b10000: inst = "bltzal" ; break;
                    case 0b10001: inst = "bgezal" ; break;
                    case 0b10010: inst = "bltzall" ; break;
                    case 0b10011: inst = "bgezall" ; break;
                    default: inst = null;
                }

                // An unused rt code gives null, and decoding ends without setting valid.
                if(inst == null)
                    break;

                type = FORMAT.Itype;

                rs = bin_to_int(bin.substring(6, 11));
                // imm is printed unsigned; e.g. 0xfffc stays "0xfffc" rather than becoming a
                // negative offset.
                imm = bin_to_int(bin.substring(16));
                for(int i=0; i<I_rs_imm.length; i++){
                    if(inst.equals(I_rs_imm[i])){
                        output = inst + " " + reg_num_to_str(rs) + ", 0x" + Integer.toHexString(imm);
                        valid = true;
                    }
                }
                break;
            // The remaining opcodes name the instruction directly, and their fields are read in
            // the second stage. Opcodes with no entry, such as 28..31 or 47, give null.
            case 2 : inst = "j" ; break;
            case 3 : inst = "jal" ; break;
            case 4 : inst = "beq" ; break;
            case 5 : inst = "bne" ; break;
            case 6 : inst = "blez" ; break;
            case 7 : inst = "bgtz" ; break;
            case 8 : inst = "addi" ; break;
            case 9 : inst = "addiu" ; break;
            case 10 : inst = "slti" ; break;
            case 11 : inst = "sltiu" ; break;
            case 12 : inst = "andi" ; break;
            case 13 : inst = "ori" ; break;
            case 14 : inst = "xori" ; break;
            case 15 : inst = "lui" ; break;
            case 16 : inst = "cop0" ; break;
            case 17 : inst = "cop1" ; break;
            case 18 : inst = "cop2" ; break;
            case 19 : inst = "cop3" ; break;
            case 20 : inst = "beql" ; break;
            case 21 : inst = "bnel" ; break;
            case 22 : inst = "blezl" ; break;
            case 23 : inst = "bgtzl" ; break;
            case 24 : inst = "daddi" ; break;
            case 25 : inst = "daddiu" ; break;
            case 26 : inst = "ldl" ; break;
            case 27 : inst = "ldr" ; break;
            case 32 : inst = "lb" ; break;
            case 33 : inst = "lh" ; break;
            case 34 : inst = "lwl" ; break;
            case 35 : inst = "lw" ; break;
            case 36 : inst = "lbu" ; break;
            case 37 : inst = "lhu" ; break;
            case 38 : inst = "lwr" ; break;
            case 39 : inst = "lwu" ; break;
            case 40 : inst = "sb" ; break;
            case 41 : inst = "sh" ; break;
            case 42 : inst = "swl" ; break;
            case 43 : inst = "sw" ; break;
            case 44 : inst = "sdl" ; break;
            case 45 : inst = "sdr" ; break;
            case 46 : inst = "swr" ; break;
            case 48 : inst = "ll" ; break;
            case 49 : inst = "lwc1" ; break;
            case 50 : inst = "lwc2" ; break;
            case 51 : inst = "lwc3" ; break;
            case 52 : inst = "lld" ; break;
            case 53 : inst = "ldc1" ; break;
            case 54 : inst = "ldc2" ; break;
            case 55 : inst = "ld" ; break;
            case 56 : inst = "sc" ; break;
            case 57 : inst = "swc1" ; break;
            case 58 : inst = "swc2" ; break;
            case 59 : inst = "swc3" ; break;
            case 60 : inst = "scd" ; break;
            case 61 : inst = "sdc1" ; break;
            case 62 : inst = "sdc2" ; break;
            case 63 : inst = "sd" ; break;
            default: inst = null;
        }

        // Reached after all three paths; null means the word matched no known encoding.
        if(inst == null)
            return ;

        // Only the direct-opcode mnemonics need this stage, because the opcode-0 and opcode-1
        // paths set valid for every name they produce.
        if(valid == false){
            // Generic I-format slicing: rs is bits 6..10, rt bits 11..15 and imm the low 16 bits.
            for(int i=0; i<I_FORMAT_INST.length; i++){
                if(inst.equals(I_FORMAT_INST[i])){
                    type = FORMAT.Itype;
                    rs = bin_to_int(bin.substring(6, 11));
                    rt = bin_to_int(bin.substring(11, 16));
                    imm = bin_to_int(bin.substring(16));
                }
            }

            // This must follow the slicing above. cop names are also in I_FORMAT_INST, and this
            // widens imm to the 26 bits after the opcode.
            for(int i=0; i<I_imm.length; i++){
                if(inst.equals(I_imm[i])){
                    imm = bin_to_int(bin.substring(6));
                }
            }
            // The text follows each group's operand order; e.g. 0x21280010 decodes to "addi $t0,
            // $t1, 0x10".
            for(int i=0; i<I_rt_rs_imm.length; i++){
                if(inst.equals(I_rt_rs_imm[i])){
                    output = inst + " " + reg_num_to_str(rt)+ ", " + reg_num_to_str(rs) + ", 0x" + Integer.toHexString(imm);
                    valid = true;
                }
            }
            for(int i=0; i<I_rs_rt_imm.length; i++){
                if(inst.equals(I_rs_rt_imm[i])){
                    output = inst + " " + reg_num_to_str(rs) + ", " + reg_num_to_str(rt) + ", 0x" + Integer.toHexString(imm);
                    valid = true;
                }
            }
            // Loads and stores print as "rt, 0xoff(rs)", e.g. "lw $t0, 0x4($sp)".
            for(int i=0; i<I_rt_imm_rs.length; i++){
                if(inst.equals(I_rt_imm_rs[i])){
                    output = inst + " " + reg_num_to_str(rt) + ", 0x" + Integer.toHexString(imm) + "(" + reg_num_to_str(rs) + ")";
                    valid = true;
                }
            }
            for(int i=0; i<I_rt_imm.length; i++){
                if(inst.equals(I_rt_imm[i])){
                    output = inst + " " + reg_num_to_str(rt) + ", 0x" + Integer.toHexString(imm);
                    valid = true;
                }
            }
            for(int i=0; i<I_rs_imm.length; i++){
                if(inst.equals(I_rs_imm[i])){
                    output = inst + " " + reg_num_to_str(rs) + ", 0x" + Integer.toHexString(imm);
                    valid = true;
                }
            }
            for(int i=0; i<I_imm.length; i++){
                if(inst.equals(I_imm[i])){
                    output = inst + " 0x" + Long.toHexString(imm);
                    valid = true;
                }
            }
            // j and jal are not in I_FORMAT_INST, so only this loop fills their fields: type
            // becomes Jtype and the target is the low 26 bits.
            for(int i=0; i<J_FORMAT_INST.length; i++){
                if(inst.equals(J_FORMAT_INST[i])){
                    type = FORMAT.Jtype;
                    address = bin_to_int(bin.substring(6));
                    output = inst + " 0x" + Long.toHexString(address);
                    valid = true;
                }
            }

        }
    }

    /**
     * Reads a string of '0' and '1' characters, most significant first; e.g. "100011" is 32+2+1 =
     * 35. Callers pass at most 26 bits, so the int doesn't overflow.
     */
    private static int bin_to_int(String bin){
        int weight = 1;
        int result = 0;
        for(int i=bin.length()-1; i>=0; i--){
            result += weight * (bin.charAt(i)-'0');
            weight *= 2;
        }

        return result;
    }

    /**
     * Turns a register number into its "$" name, following the same numbering as regNum. Every
     * value 0..31 has a name; any other value returns null.
     */
    private static String reg_num_to_str(int n){
        switch(n){
            case 0:return "$zero";
            case 1:return "$at";
            case 28:return "$gp";
            case 29:return "$sp";
            case 30:return "$fp";
            case 31:return "$ra";
        }

        if( 2<=n && n<=3 ){
            return "$v" + Integer.toString(n-2);
        }else if( 4<=n && n<=7 ){
            return "$a" + Integer.toString(n-4);
        }else if( 8<=n && n<=15 ){
            return "$t" + Integer.toString(n-8);
        }else if( 16<=n && n<=23 ){
            return "$s" + Integer.toString(n-16);
        }else if( 24<=n && n<=25 ){
            // 24 and 25 continue the t series as $t8 and $t9.
            return "$t" + Integer.toString(n-16);
        }else if( 26<=n && n<=27 ){
            return "$k" + Integer.toString(n-26);
        }


        return null;
    }

    /**
     * Left-pads the binary form of n with zeros to len characters; e.g. (9, 5) gives "01001". It
     * never truncates: a value needing more than len bits, or a negative n (32 bits from
     * toBinaryString), comes out longer.
     */
    public static String to_bin_str(int n, int len){
        String bits="";
        String temp = Integer.toBinaryString(n);

        for(int i=len-temp.length(); i>0; i--)
            bits = bits + "0";

        return bits + temp;
    }

    public String getInst(){
        return inst;
    }

    public void setType(){
        for(int i=0; i<R_FORMAT_INST.length; i++){
            if(R_FORMAT_INST[i].equals(inst)){
                type = FORMAT.Rtype;
                return;
            }
        }

        for(int i=0; i<I_FORMAT_INST.length; i++){
            if(I_FORMAT_INST[i].equals(inst)){
                type = FORMAT.Itype;
                return;
            }
        }

        for(int i=0; i<J_FORMAT_INST.length; i++){
            if(J_FORMAT_INST[i].equals(inst)){
                type = FORMAT.Jtype;
                return;
            }
        }

        type = FORMAT.UNVALID;
    }

    /**
     * Returns the operand template for the current mnemonic when opt is 1, and otherwise a sample
     * operand string in the input style initByMIPS accepts (no mnemonic, no "$"). Groups are
     * checked in sequence, and a later match overwrites an earlier one. An unknown mnemonic yields
     * "", and inst must be non-null.
     */
    public String getInstFormat(int opt){
        String output = "", example = "";

        for(int i=0; i<R_rd_rt_shamt.length; i++){
            if(inst.equals(R_rd_rt_shamt[i])){
                output = inst + " rd, rt, shamt";
                example = "t1 t2 0x1";
            }
        }

        for(int i=0; i<R_rd_rs_rt.length; i++){
            if(inst.equals(R_rd_rs_rt[i])){
                output = inst + " rd, rs, rt";
                example = "t1 t2 t3";
            }
        }

        for(int i=0; i<R_rd_rt_rs.length; i++){
            if(inst.equals(R_rd_rt_rs[i])){
                output = inst + " rd, rt, rs";
                example = "t1 t2 t3";
            }
        }

        for(int i=0; i<R_rd_rs.length; i++){
            if(inst.equals(R_rd_rs[i])){
                output = inst + " rd, rs";
                example = "t1 t2";
            }
        }

        for(int i=0; i<R_rs_rt.length; i++){
            if(inst.equals(R_rs_rt[i])){
                output = inst + " rs, rt";
                example = "t1 t2";
            }
        }

        // jalr also matched R_rd_rs above; this later match wins, so its hint is "jalr rs".
        for(int i=0; i<R_rs.length; i++){
            if(inst.equals(R_rs[i])){
                output = inst + " rs";
                example = "t1";
            }
        }

        for(int i=0; i<R_rd.length; i++){
            if(inst.equals(R_rd[i])){
                output = inst + " rd";
                example = "t1";
            }
        }

        for(int i=0; i<R_special.length; i++){
            if(inst.equals(R_special[i])){
                output = inst;
                example = " ";
            }
        }

        for(int i=0; i<I_rs_rt_imm.length; i++){
            if(inst.equals(I_rs_rt_imm[i])){
                output = inst + " rs, rt, imm";
                example = "t1 t2 0x123";
            }
        }
        for(int i=0; i<I_rt_rs_imm.length; i++){
            if(inst.equals(I_rt_rs_imm[i])){
                output = inst + " rt, rs, imm";
                example = "t1 t2 0x123";
            }
        }
        for(int i=0; i<I_rt_imm_rs.length; i++){
            if(inst.equals(I_rt_imm_rs[i])){
                output = inst + " rt, imm(rs)";
                example = "t1 0x12(t2)";
            }
        }
        for(int i=0; i<I_rt_imm.length; i++){
            if(inst.equals(I_rt_imm[i])){
                output = inst + " rt, imm";
                example = "t1 0x123";
            }
        }
        for(int i=0; i<I_rs_imm.length; i++){
            if(inst.equals(I_rs_imm[i])){
                output = inst + " rs, imm";
                example = "t1 0x123";
            }
        }
        for(int i=0; i<I_imm.length; i++){
            if(inst.equals(I_imm[i])){
                output = inst + " cop_fun";
                example = "0x123abc";
            }
        }

        for(int i=0; i<J_FORMAT_INST.length; i++){
            if(inst.equals(J_FORMAT_INST[i])){
                output = inst + " address";
                example = "0x123ff";
            }
        }

        if(opt==1)
            return output;
        else
            return example;
    }

    /**
     * The field getters return the last parsed or decoded values; after a failed parse they may
     * hold -1 markers.
     */
    public FORMAT getType(){ return type; }

    public int getOpcode(){ return opcode; }
    public int getRs(){ return rs; }
    public int getRt(){ return rt; }
    public int getRd(){ return rd; }
    public int getShamt(){ return shamt; }
    public int getFunct(){ return funct; }
    public int getImm(){ return imm; }
    public int getAddress(){ return address; }
    /**
     * Returns the token array itself, so changes to it affect this instance.
     */
    public String[] getInputs(){ return codes; }
    public boolean getRegErr(){ return err_wrong_reg; }
    public boolean getNumOverErr(){ return err_num_over; }
    public String getOutput(){ return output; }
    public boolean isCop(){ return is_cop; }

    /**
     * Finds the mnemonic's index in each list and returns the description at that index, or ""
     * when nothing matches. A match in a later list would overwrite an earlier one.
     */
    public static String inst_fullName(String in){
        String result = "";
        for(int i=0; i<R_FORMAT_INST.length; i++)
            if(in.equals(R_FORMAT_INST[i]))
                result = R_FORMAT_INST_FULLNAME[i];
        for(int i=0; i<I_FORMAT_INST.length; i++)
            if(in.equals(I_FORMAT_INST[i]))
                result = I_FORMAT_INST_FULLNAME[i];
        for(int i=0; i<J_FORMAT_INST.length; i++)
            if(in.equals(J_FORMAT_INST[i]))
                result = J_FORMAT_INST_FULLNAME[i];
        return result;
    }

    /**
     * True when inst appears in any of the three mnemonic lists. A null or empty inst, as before
     * any conversion, gives false.
     */
    public boolean is_mips_inst(){
        if(inst == null || inst.equals(""))
            return false;

        for(int i=0; i<R_FORMAT_INST.length; i++)
            if(inst.equals(R_FORMAT_INST[i]))
                return true;
        for(int i=0; i<I_FORMAT_INST.length; i++)
            if(inst.equals(I_FORMAT_INST[i]))
                return true;
        for(int i=0; i<J_FORMAT_INST.length; i++)
            if(inst.equals(J_FORMAT_INST[i]))
                return true;

        return false;
    }
}
