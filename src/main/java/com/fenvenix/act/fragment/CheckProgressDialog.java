package com.fenvenix.act.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.fenvenix.R;

/**
 * One shared progress dialog; progressBar is null until a() has inflated the view.
 */
public class CheckProgressDialog extends a.b.d.a.h {

    private static CheckProgressDialog instance;

    public static CheckProgressDialog getInstance() {
        if (instance == null)
            instance = new CheckProgressDialog();

        return instance;
    }

    public NumberProgressBar progressBar;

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

        View widget = inflater.inflate(R.layout.dlg_check_updatefrag, container, false);

        progressBar = (NumberProgressBar) widget.findViewById(R.id.data_scan_progress);

        progressBar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
            }
        });

        // Points the shared instance at the object that built this view, so getInstance() hands
        // out the one whose progressBar is on screen.
        instance = this;

        return widget;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        Dialog dialog = super.n(savedInstanceState);
        // Touches outside the dialog don't close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
