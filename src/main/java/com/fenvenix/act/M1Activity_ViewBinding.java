/*
 * Looks up the tab strip and view pager in the source view by id and stores them in the target's
 * tabs and pager fields; unbind does nothing.
 */
package com.fenvenix.act;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.fenvenix.R;

public class M1Activity_ViewBinding implements Unbinder {
  public M1Activity_ViewBinding(M1Activity target, View source) {
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  public void unbind() {}
}
