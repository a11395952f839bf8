/*
 * Shows a dialog without a title and with three buttons, whose views ButterKnife injects after the
 * layout is set. Quit ends the app process, and cancel closes only the dialog. Share opens a
 * system chooser for a plain-text share message, written in Korean or English depending on the
 * device language.
 */
package com.fenvenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvenix.R;
import com.fenvenix.act.M1Activity;

import java.util.Locale;

public class NativeAdDialog extends Dialog {

    TextView quit;
    TextView cancel;
    TextView share;



    public NativeAdDialog(Context paramContext) {
        super(paramContext);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // FEATURE_NO_TITLE must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_native_ad);
        // ButterKnife.bind must follow setContentView, because the generated binder looks the
        // buttons up in the inflated layout and the listeners below need those fields to be
        // non-null.
        ButterKnife.bind(this);



        quit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Killing the process ends the whole app at once, without finishing
                        // activities or running their lifecycle callbacks.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        NativeAdDialog.this.dismiss();
                    }
                });

        share.setOnClickListener(
                v -> {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // A null or empty language, or ko, selects the Korean text, and any other
                    // code, for example en, selects English.
                    String lang = Locale.getDefault().getLanguage();

                    if(lang == null || lang.equals("") || lang.toLowerCase().equals("ko")){
                        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "신종코로나 동선비교 어플 공유[신종코로나 접촉검사,신코동비");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "신종코로나 확산방지에 동참해주세요. https://play.google.com/store/apps/details?id=com.fenvenix \n\n사용법:\n  https://www.youtube.com/watch?v=jamFeMnN04s&t=26s");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, "신종코로나 접촉검사");
                        sendIntent.setType("text/plain");
                        // The chooser is started from M1Activity.getInstance() rather than from
                        // the dialog's context, so that static instance must be available when
                        // share is tapped.
                        M1Activity.getInstance().startActivity(Intent.createChooser(sendIntent, "신종코로나 접촉검사 어플 공유"));
                    }else{
                        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CORONA SCAN");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please join us in preventing the spread of the CORONA. \nhttps://play.google.com/store/apps/details?id=com.fenvenix \n\nHOW TO USE :\nhttps://www.youtube.com/watch?v=jamFeMnN04s&t=26s");
                        sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, "CORONA SCAN");
                        sendIntent.setType("text/plain");
                        M1Activity.getInstance().startActivity(Intent.createChooser(sendIntent, "CORONA SCAN APP SHARE"));
                    }

                }
        );


    }


    public void onStart() {
        super.onStart();
    }
}
