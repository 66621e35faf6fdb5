package comp.hg.com.mipsconverterc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

public class Fragment3 extends Fragment {
    public Fragment3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment3,
                container, false);
        TextView by_reg = rootView.findViewById(R.id.set_rtype);
        TextView by_imm = rootView.findViewById(R.id.set_itype);
        TextView by_addr = rootView.findViewById(R.id.set_jtype);


        ArrayList<InstWithFullName> rfot = new ArrayList<InstWithFullName>();
        ArrayList<InstWithFullName> ifot = new ArrayList<InstWithFullName>();
        ArrayList<InstWithFullName> jfot = new ArrayList<InstWithFullName>();

        // Each mnemonic array and its full-name array are read at the same index, so they must be
        // the same length and in the same order.
        for (int i = 0; i < MIPS.R_FORMAT_INST.length; i++)
            rfot.add(new InstWithFullName(MIPS.R_FORMAT_INST[i], MIPS.R_FORMAT_INST_FULLNAME[i]));
        for (int i = 0; i < MIPS.I_FORMAT_INST.length; i++)
            ifot.add(new InstWithFullName(MIPS.I_FORMAT_INST[i], MIPS.I_FORMAT_INST_FULLNAME[i]));
        for (int i = 0; i < MIPS.J_FORMAT_INST.length; i++)
            jfot.add(new InstWithFullName(MIPS.J_FORMAT_INST[i], MIPS.J_FORMAT_INST_FULLNAME[i]));

        // Sorting uses InstWithFullName.compareTo, which orders entries by String.compareTo on the
        // mnemonic and is case-sensitive.
        Collections.sort(rfot);
        Collections.sort(ifot);
        Collections.sort(jfot);


        String rtype_fot = "";
        String itype_fot = "";
        String jtype_fot = "";
        // One MIPS instance is reused; each initByMIPS call reloads it before getInstFormat is
        // read.
        MIPS mips = new MIPS();

        for(int i=0;i<rfot.size();i++)
        {
            mips.initByMIPS(rfot.get(i).inst + " ");
            // Each entry takes two lines: the full name, then the format indented by three spaces.
            rtype_fot += rfot.get(i).fullname + "\n   " + mips.getInstFormat(1) + "\n";
        }
        for(int i=0;i<ifot.size();i++)
        {
            mips.initByMIPS(ifot.get(i).inst + " ");
            itype_fot += ifot.get(i).fullname + "\n   " + mips.getInstFormat(1) + "\n";   
        }
        for(int i=0;i<jfot.size();i++)
        {
            mips.initByMIPS(jfot.get(i).inst + " ");
            jtype_fot += jfot.get(i).fullname + "\n   " + mips.getInstFormat(1) + "\n";   
        }

        rtype_fot += "\n";
        itype_fot += "\n";
        // Each block ends with extra blank lines, two for the J block and one for the others.
        jtype_fot += "\n\n";
        by_reg.setText(rtype_fot);
        by_imm.setText(itype_fot);
        by_addr.setText(jtype_fot);

        return rootView;
    }

    /**
     * Implements the raw Comparable, so compareTo casts its argument and comparing against any
     * other type throws ClassCastException.
     */
    class InstWithFullName implements Comparable {
        public String inst;
        public String fullname;

        InstWithFullName(String inst, String fullname) {
            this.inst = inst;
            this.fullname = fullname;
        }

        @Override
        public int compareTo(Object arg0) {
            InstWithFullName obj = (InstWithFullName) arg0;
            return this.inst.compareTo(obj.inst);
        }


    }
}
