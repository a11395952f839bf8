package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.R;

/**
 * One shared dialog. title and content are read only while a() builds the view, so set them before
 * it runs.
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
            this.getDialog().getWindow().requestFeature(1);
            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View widget = inflater.inflate(R.layout.dlg_alarm, container, false);

        TextView titleView = (TextView) widget.findViewById(R.id.title);
        TextView contentView = (TextView) widget.findViewById(R.id.content);

        titleView.setText(title);
        contentView.setText(content);

        // A tap anywhere on the root view acts on the shared instance, not on this object.
        widget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getInstance().dismiss();
            }
        });

        return widget;
    }
}
