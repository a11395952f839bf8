package com.fenvenix.act.fragment;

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
public class ResultFragment extends a.b.d.a.h {

    private static ResultFragment instance;

    public static ResultFragment getInstance() {
        if (instance == null)
            instance = new ResultFragment();

        return instance;
    }

    public String title = "";
    public String content = "";

    @Override
    public void N() {
        super.N();
    }

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        if (this.c0() != null) {
            this.c0().getWindow().requestFeature(1);
            this.c0().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
                getInstance().a0();
            }
        });

        return widget;
    }
}
