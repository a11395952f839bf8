package com.fenvenix.act.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvenix.R;

public class SuperAwesomeCardFragment extends Fragment {

    private int position;

    TextView textView;

    /**
     * The index travels in the argument bundle under "position", and onCreate reads it back with
     * the same key, so both places must use one spelling.
     */
    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.psts_fragment_card, container, false);

        // Must run before textView is used, since textView is only assigned through this binding.
        ButterKnife.bind(this, v);

        ViewCompat.setElevation(v, 50.0F);

        // Shows the value onCreate stored; position stays 0 until onCreate has run.
        textView.setText("CARD " + position);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
    }
}
