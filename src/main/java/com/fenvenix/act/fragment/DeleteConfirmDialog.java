/*
 * A confirmation dialog that deletes the server IP currently selected in ConfigFragment. On a
 * press of OK it builds a SearchFilter whose keyword is that IP, asks ServerIpDb to delete
 * matching rows, and then has ConfigFragment reload its list. OK's handler does not close the
 * dialog itself.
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
import com.fenvenix.database.ServerIpDb;
import com.fenvenix.model.SearchFilter;

public class DeleteConfirmDialog extends DialogFragment {

    private static DeleteConfirmDialog instance;

    /**
     * Created lazily and never reassigned, so every caller shares one object.
     */
    public static DeleteConfirmDialog getInstance() {
        if (instance == null)
            instance = new DeleteConfirmDialog();

        return instance;
    }

    /**
     * Public so callers can reach the OK view once onCreateView has assigned it; it is null before
     * that.
     */
    public TextView okButton;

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
                // Acts once per press, on ACTION_DOWN. If ConfigFragment has no live instance, the
                // touch does nothing.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && ConfigFragment.instance != null) {
                    ServerIpDb serverIpDb = ServerIpDb.getInstance(AppApplication.getContext());
                    SearchFilter filter = new SearchFilter();
                    // The filter carries only the keyword; how rows match it is decided by
                    // deleteByFilter.
                    filter.keyword = ConfigFragment.instance.getSelectedServerIp();
                    serverIpDb.deleteByFilter(filter);
                    // Reloads the list right after the delete, so it no longer shows the removed
                    // entry.
                    ConfigFragment.instance.reloadServerList();
                }

                return false;
            }
        });

        // A tap on the root view closes this dialog.
        widget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return widget;
    }
}
