/*
 * A confirmation dialog that deletes one record from ServerDataDb, keyed by "mydirect" and the
 * position set through forPatient. It then reloads ConfigFragment's radar items and refreshes the
 * map. forPatient stores the position on the shared instance, and a tap on the root view resets it
 * to -1 and closes the dialog.
 */
package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.map.MapFragment;

public class PatientDeleteDialog extends DialogFragment {

    private static PatientDeleteDialog instance;

    /**
     * Creates the shared dialog on first use and overwrites its position on every call. A null
     * patientPos makes intValue() throw when OK is pressed.
     */
    public static PatientDeleteDialog forPatient(Integer patientPos) {
        if (instance == null)
            instance = new PatientDeleteDialog();

        instance.patientPos = patientPos;

        return instance;
    }

    public TextView okButton;
    /**
     * Starts at -1 and is set back to -1 on close. If OK is pressed while it is -1, deleteByKey
     * receives -1.
     */
    public Integer patientPos = -1;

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

        View widget = inflater.inflate( R.layout.dialog_deleteconfirm, container, false );

        okButton = (TextView) widget.findViewById( R.id.dialog_button_app_ok );
        TextView cancelButton = (TextView) widget.findViewById( R.id.dialog_button_app_quit_cancel );

        okButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                // Acts once per press, on ACTION_DOWN, and only while ConfigFragment has a live
                // instance.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && ConfigFragment.instance != null) {
                    ServerDataDb.getInstance(AppApplication.getContext())
                            .deleteByKey("mydirect", patientPos.intValue());
                    // Reloads the radar items and then the map, so both stop showing the deleted
                    // record.
                    ConfigFragment.instance.reloadRadarItems();
                    MapFragment.instance.refreshMap();
                }

                return false;
            }
        });

        widget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // forPatient(-1) puts the shared patientPos back to -1; this dialog is closed.
                forPatient(-1);
                // Uses the state-loss-tolerant dismiss, so closing does not throw if the host's
                // state is already saved.
                dismissAllowingStateLoss();
            }
        });

        return widget;
    }
}
