package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvenix.R;

/**
 * One shared dialog. title and content are read only while the view is built, so set them before
 * it runs; a dialog recreated by the system gets them back from its saved state.
 */
public class ResultFragment extends DialogFragment {

    private static ResultFragment instance;

    public static ResultFragment getInstance() {
        if (instance == null)
            instance = new ResultFragment();

        return instance;
    }

    public String title = "";
    public String content = "";
    public String positiveButtonText = "";

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        if (this.getDialog() != null) {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
        }

        View widget = inflater.inflate(R.layout.dlg_alarm, container, false);

        TextView titleView = (TextView) widget.findViewById(R.id.title);
        TextView contentView = (TextView) widget.findViewById(R.id.content);

        titleView.setText(title);
        contentView.setText(content);

        // A tap anywhere on the root view closes this dialog (after a recreation it is not the
        // shared instance).
        widget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return widget;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("content", content);
    }
}
