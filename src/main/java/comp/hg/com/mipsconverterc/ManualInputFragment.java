/*
 * Inflates the manual-entry child view and hands taps on its instruction field to Fragment1's
 * keypad through the static Fragment1.fragment1 reference.
 */
package comp.hg.com.mipsconverterc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Child fragment for typing the whole instruction with the keypad.
 */
public class ManualInputFragment extends Fragment {

    public static ManualInputFragment newInstance() {
        return new ManualInputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.manual_child_fragment, container, false);
        TextView inst_input = view.findViewById(R.id.instInput);
        inst_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment1.fragment1 is dereferenced here, so it must be set by the time the
                // field is tapped.
                Fragment1.fragment1.actionKeyPad();
            }
        });
        return view;
    }
}
