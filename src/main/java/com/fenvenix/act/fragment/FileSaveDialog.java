/*
 * A dialog that runs the export into a file and shows its progress. onCreateView inflates the
 * layout and binds the progress bar. It then either asks M1Activity for write permission or goes
 * straight to startExport. startExport hands the bar and the root layout to a new
 * FullLineServerExportTask, which drives them. The permission result is delivered to the activity
 * passed to requestPermissions, not to this dialog. Touches outside the dialog do not close it.
 */
package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.export.FullLineServerExportTask;

/**
 * Export progress dialog; the export starts as soon as onCreateView runs if write permission is
 * already granted, otherwise not until startExport() is called again.
 */
public class FileSaveDialog extends DialogFragment {

    /**
     * Public and created lazily; onCreateView does not reassign it.
     */
    public static FileSaveDialog instance;

    public static FileSaveDialog getInstance() {
        if (instance == null)
            instance = new FileSaveDialog();

        return instance;
    }

    public NumberProgressBar progressBar;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The inflated root. startExport casts it to LinearLayout, so the layout's root must be a
     * LinearLayout or that cast throws.
     */
    public View contentView = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        if (this.getDialog() != null) {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        contentView = inflater.inflate(R.layout.dlg_filesave_frag, container, false);

        progressBar = (NumberProgressBar) contentView.findViewById(R.id.filesave_progress);

        progressBar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
            }
        });

        // ask for storage permission before exporting
        if (ContextCompat.checkSelfPermission(M1Activity.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Whether or not a rationale is due, the same request is made with the same request
            // code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(M1Activity.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // The result arrives at M1Activity's permission callback under this request code.
                ActivityCompat.requestPermissions(M1Activity.getInstance(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3745);
            } else {

                ActivityCompat.requestPermissions(M1Activity.getInstance(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3745);
            }
        } else {
            // Permission is already granted, so the export starts while the view is still being
            // built.
            startExport();
        }

        return contentView;
    }

    /**
     * Re-checks the permission, so it does nothing while write access is denied; needs onCreateView
     * to have set progressBar and contentView.
     */
    public void startExport() {

        if (ContextCompat.checkSelfPermission(M1Activity.getInstance(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            return;

        // Each call starts a new task, so two successful calls run two exports on the same
        // progress bar and layout.
        new FullLineServerExportTask(getActivity(), progressBar, (LinearLayout) contentView)
                .execute();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only outside touches are blocked; the back key can still cancel.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
