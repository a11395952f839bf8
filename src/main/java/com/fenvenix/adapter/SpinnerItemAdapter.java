/*
 * Binds a list of StringPair items to a spinner and shows each item's first string in the
 * tvItemSpinner text view. The closed spinner uses the layout passed to the constructor, but the
 * open dropdown rows always use item_spinner, so both layouts need a tvItemSpinner view.
 */
package com.fenvenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvenix.R;
import com.fenvenix.model2.StringPair;

import java.util.ArrayList;

/**
 * Custom adapter for spinners (dropdown item views).
 */
public class SpinnerItemAdapter extends ArrayAdapter<StringPair>
{
    /**
     * Layout for the closed spinner only; getDropDownView does not read it.
     */
    int layoutResId;

    public SpinnerItemAdapter(Context context, int layoutResId, ArrayList<StringPair> data) {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
    } // end constructor

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as it is; only a null convertView is inflated, and since no
        // parent is given, the root's layout params are dropped.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        } // end if

        StringPair item = getItem(position);
        String text = item.first;

        TextView txt = (TextView) convertView.findViewById(R.id.tvItemSpinner);
        // Set on every bind, so a recycled view always shows 14sp text, while dropdown rows keep
        // the size from their layout.
        txt.setTextSize(14);
        txt.setText(text);

        return convertView;
    } // end getView()

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_spinner, null);
        } // end if

        StringPair item = getItem(position);
        String text = item.first;

        TextView txt = (TextView) convertView.findViewById(R.id.tvItemSpinner);
        txt.setText(text);

        return convertView;
    } // end getDropDownView()
}
