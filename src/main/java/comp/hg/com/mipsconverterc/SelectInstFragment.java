/*
 * Lets the user pick a MIPS instruction with two spinners: a type filter and a list of mnemonics
 * taken from MIPS's three format tables and sorted alphabetically. Choosing a type rebuilds the
 * instruction spinner through init_inst_spinner. Choosing an instruction stores it in selectedInst
 * and shows MIPS.getInstFormat(2) for it as the input hint. The listener installed by
 * init_inst_spinner also calls setKeypadNum on Fragment1.fragment1 for j and jal and setKeypadReg
 * for every other mnemonic; the first listener set in onCreateView does not touch the keypad. Taps
 * on the input field are forwarded to Fragment1.fragment1.actionKeyPad.
 */
package comp.hg.com.mipsconverterc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

public class SelectInstFragment extends Fragment {

    private Context context;
    /**
     * Starts as "add" so getSelectedInst has a value before any selection is made.
     */
    private String selectedInst = "add";
    /**
     * Must equal one of select_type's strings, since init_inst_spinner compares it against them
     * exactly.
     */
    private String selectedType = "All";
    /**
     * A spinner position indexes this array, so position 0 is "All" and 3 is "J-type"; the strings
     * are matched literally in init_inst_spinner.
     */
    public static String[] select_type = {"All","R-type","I-type","J-type"};

    public static SelectInstFragment newInstance() {
        return new SelectInstFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context comes from container, so the view must be created inside a parent;
        // init_inst_spinner reuses this context for its adapter.
        this.context = container.getContext();
        View view = inflater.inflate(R.layout.select_child_fragment,container,false);

        final Spinner spinner_inst = view.findViewById(R.id.spinner_inst); // 인스트럭션 선택
        Spinner spinner_type = view.findViewById(R.id.spinner_type); // 타입 선택
        final TextView select_input = view.findViewById(R.id.select_input);
        select_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment1.fragment1.actionKeyPad();
            }
        });

        ArrayAdapter<String> adapter_type = new ArrayAdapter(context.getApplicationContext(), R.layout.spinner_inst_item,select_type);
        adapter_type.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinner_type.setAdapter(adapter_type);
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking position 2 sets selectedType to "I-type", and init_inst_spinner
                // then lists only the I-format mnemonics.
                selectedType = select_type[position];
                init_inst_spinner();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The first list merges all three format tables, the same content the "All" filter gives,
        // and is sorted in natural String order, which is case-sensitive.
        final ArrayList<String> inst_list = new ArrayList<>();
        for(int i = 0; i < MIPS.R_FORMAT_INST.length; i++) inst_list.add(MIPS.R_FORMAT_INST[i]);
        for(int i = 0; i < MIPS.I_FORMAT_INST.length; i++) inst_list.add(MIPS.I_FORMAT_INST[i]);
        for(int i = 0; i < MIPS.J_FORMAT_INST.length; i++) inst_list.add(MIPS.J_FORMAT_INST[i]);
        Collections.sort(inst_list);

        ArrayAdapter<String> adapter = new ArrayAdapter(context.getApplicationContext(), R.layout.spinner_inst_item,inst_list);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinner_inst.setAdapter(adapter);
        spinner_inst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the inst_list built in this call, which is the list backing
                // this spinner's adapter.
                selectedInst = inst_list.get(position);
                TextView select_input = getView().findViewById(R.id.select_input);
                MIPS mips = new MIPS();
                // A fresh MIPS object is parsed from the mnemonic with a trailing space appended.
                // Its format text becomes only the hint, so text already typed stays as it is.
                mips.initByMIPS(selectedInst +" ");
                select_input.setHint(mips.getInstFormat(2)); // 알맞은 포맷 자동 입력
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        return view;
    }

    /**
     * Builds a new list and adapter on each call instead of filtering the old ones, and installs a
     * new listener that replaces the one set in onCreateView. It calls getView(), so it must run
     * only after onCreateView has returned the view.
     */
    private void init_inst_spinner(){
        Spinner spinner_inst = getView().findViewById(R.id.spinner_inst); // 인스트럭션 선택

        final ArrayList<String> inst_list = new ArrayList<>();

        // The four checks are separate ifs, but selectedType only ever holds one of the distinct
        // select_type strings, so exactly one branch fills the list.
        if(selectedType.equals("All")){
            for (int i = 0; i < MIPS.R_FORMAT_INST.length; i++) inst_list.add(MIPS.R_FORMAT_INST[i]);
            for (int i = 0; i < MIPS.I_FORMAT_INST.length; i++) inst_list.add(MIPS.I_FORMAT_INST[i]);
            for (int i = 0; i < MIPS.J_FORMAT_INST.length; i++) inst_list.add(MIPS.J_FORMAT_INST[i]);
        }
        if(selectedType.equals("R-type")){
            for (int i = 0; i < MIPS.R_FORMAT_INST.length; i++) inst_list.add(MIPS.R_FORMAT_INST[i]);

        }
        if(selectedType.equals("I-type")){
            for (int i = 0; i < MIPS.I_FORMAT_INST.length; i++) inst_list.add(MIPS.I_FORMAT_INST[i]);
        }
        if(selectedType.equals("J-type")){
            for (int i = 0; i < MIPS.J_FORMAT_INST.length; i++) inst_list.add(MIPS.J_FORMAT_INST[i]);
        }

        // Sorting after filtering keeps every filter in the same alphabetical order as the full
        // list.
        Collections.sort(inst_list);

        ArrayAdapter<String> adapter = new ArrayAdapter(context.getApplicationContext(), R.layout.spinner_inst_item,inst_list);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spinner_inst.setAdapter(adapter);
        spinner_inst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Here the position indexes the filtered list, so the same position can mean a
                // different mnemonic under each type filter.
                selectedInst = inst_list.get(position);
                TextView select_input = getView().findViewById(R.id.select_input);
                MIPS mips = new MIPS();
                mips.initByMIPS(selectedInst +" ");
                select_input.setHint(mips.getInstFormat(2)); // 알맞은 포맷 자동 입력

                // Only the exact mnemonics j and jal get setKeypadNum; every other choice gets
                // setKeypadReg.
                if(selectedInst.equals("j") || selectedInst.equals("jal")) Fragment1.fragment1.setKeypadNum();
                else Fragment1.fragment1.setKeypadReg();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Returns the last mnemonic chosen by either instruction listener, or "add" before any choice.
     */
    public String getSelectedInst() {
        return selectedInst;
    }


}
