package com.fenvenix.act;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.astuetz.PagerSlidingTabStrip;
import com.fenvenix.R;

public class M1Activity_ViewBinding implements Unbinder {
  /**
   * Fills target's tabs and pager fields from views under source, so both ids must exist in the
   * layout with these types.
   */
  public M1Activity_ViewBinding(M1Activity target, View source) {
    target.tabs = a_2.b(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = a_2.b(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

}
