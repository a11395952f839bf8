/*
 * Assigns the dialog's quit, cancel and share fields from the layout by view id, and throws during
 * binding if any view is missing or has the wrong type.
 */
package com.fenvenix.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenix.R;

public class NativeAdDialog_ViewBinding implements Unbinder {
  public NativeAdDialog_ViewBinding(NativeAdDialog target, View source) {
    target.quit = Utils.findRequiredViewAsType(source, R.id.dialog_button_app_quit, "field 'quit'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.dialog_button_app_quit_cancel, "field 'cancel'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.btnshare, "field 'share'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the dialog keeps its view references after unbinding.
   */
  public void unbind() {}
}
