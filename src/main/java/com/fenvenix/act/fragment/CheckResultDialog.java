package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvenix.R;
import com.fenvenix.gmap.MarkerLoadTask;
import com.fenvenix.util.AppUtils;

import java.util.Locale;

/**
 * Shared result dialog; its text comes from MarkerLoadTask.totalOverlapSeconds at the moment
 * onCreateView builds the view, so set that first.
 */
public class CheckResultDialog extends DialogFragment {

    private static CheckResultDialog instance;

    public static CheckResultDialog getInstance() {
        if (instance == null)
            instance = new CheckResultDialog();

        return instance;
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

        View widget = inflater.inflate(R.layout.dlg_check_resultfrag, container, false);

        TextView titleView = (TextView) widget.findViewById(R.id.title);
        TextView contentView = (TextView) widget.findViewById(R.id.content);

        // With no positive totalOverlapSeconds the content keeps the layout's own text.
        if (MarkerLoadTask.totalOverlapSeconds > 0) {


            String currentLang = Locale.getDefault().getLanguage();
            // A null, empty or "ko" language gets the Korean message; every other language gets
            // English.
            if (currentLang == null || currentLang.equals("") || currentLang.toLowerCase().equals("ko")) {
                contentView.setText("총 " + AppUtils.formatDuration(MarkerLoadTask.totalOverlapSeconds, "ko") + " 동안의 접촉 의심 기록이 감지되었습니다.");
            } else
                contentView.setText("This contact has been detected during a total of " + AppUtils.formatDuration(MarkerLoadTask.totalOverlapSeconds, "en"));
        }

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
}
