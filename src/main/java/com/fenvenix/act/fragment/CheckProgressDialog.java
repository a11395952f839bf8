/*
 * A shared modal dialog that shows a numeric progress bar. Callers take getInstance, show it,
 * update progressBar, and close it with finishProgress. onCreateView registers the object building
 * the view as the shared instance, so after a system recreation getInstance returns the live
 * dialog. Touches outside the dialog do not close it.
 */
package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.fenvenix.R;

/**
 * One shared progress dialog; progressBar is null until onCreateView has inflated the view.
 */
public class CheckProgressDialog extends DialogFragment {

    /**
     * Created lazily by getInstance. Each run of onCreateView replaces it with the object that
     * built the view.
     */
    private static CheckProgressDialog instance;

    public static CheckProgressDialog getInstance() {
        if (instance == null)
            instance = new CheckProgressDialog();

        return instance;
    }

    public NumberProgressBar progressBar;

    public void finishProgress() {
        dismiss();
    }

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

        View widget = inflater.inflate(R.layout.dlg_check_updatefrag, container, false);

        progressBar = (NumberProgressBar) widget.findViewById(R.id.data_scan_progress);

        // The listener is empty, so progress changes have no effect here.
        progressBar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
            }
        });

        // Makes later getInstance calls reach this object, which matters when the system built a
        // new one.
        instance = this;

        return widget;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only touches outside are blocked; setCancelable is not called here, so the back key can
        // still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
