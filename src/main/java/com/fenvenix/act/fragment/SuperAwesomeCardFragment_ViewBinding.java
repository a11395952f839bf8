/*
 * ButterKnife binding for SuperAwesomeCardFragment. The constructor sets textView from the view
 * with id textView, and throws if that view is missing or of another type.
 */
package com.fenvenix.act.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvenix.R;

public class SuperAwesomeCardFragment_ViewBinding implements Unbinder {
  public SuperAwesomeCardFragment_ViewBinding(SuperAwesomeCardFragment target, View source) {
    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  public void unbind() {}
}
