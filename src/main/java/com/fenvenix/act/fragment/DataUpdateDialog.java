/*
 * A shared progress dialog for a server sync. The caller shows it and updates progressBar. The
 * cancel button closes the dialog and sets the cancelled flag on M1Activity.serverSyncTask. The
 * back key and touches outside do not close it, so cancel or the caller's own dismiss is the only
 * way out.
 */
package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cengalabs.flatui.views.FlatButton;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;

/**
 * Shared sync progress dialog; progressBar and cancelButton are null until onCreateView runs.
 */
public class DataUpdateDialog extends DialogFragment {

    private static DataUpdateDialog instance;

    /**
     * Created lazily on first use. Unlike CheckProgressDialog, onCreateView does not reassign it,
     * so a dialog the system recreated is not the shared one.
     */
    public static DataUpdateDialog getInstance() {
        if (instance == null)
            instance = new DataUpdateDialog();

        return instance;
    }

    public NumberProgressBar progressBar;

    public FlatButton cancelButton;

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

        View widget = inflater.inflate(R.layout.dlg_data_updatefrag, container, false);

        progressBar = (NumberProgressBar) widget.findViewById(R.id.data_update_progress);

        progressBar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
            }
        });

        // Turns off back-key cancelling as well as outside touches, so only the cancel button's
        // handler or the caller can close it.
        setCancelable(false);

        cancelButton = (FlatButton) widget.findViewById(R.id.btn_update_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this dialog first, then flags the running sync task;
                // M1Activity.serverSyncTask must be non-null by then, or this throws after the
                // dialog call.
                dismissAllowingStateLoss();

                // Sets the flag that the running sync task reads. The dialog is already closing,
                // through the state-loss-tolerant dismiss, by this point.
                M1Activity.serverSyncTask.cancelled = true;
            }
        });

        return widget;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Also blocks outside touches at the dialog level, matching setCancelable(false) in
        // onCreateView.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
