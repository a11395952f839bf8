/*
 * Shows two groups of expandable notice items, where tapping a title reveals or hides its content
 * text with a slide-down animation. refreshList rebuilds the list from the static title lists held
 * by M1Activity. It splits each entry on "|" and picks one pair of fields or the other by device
 * language. onCreateView inflates the layout and stores listLayout and rootView, which refreshList
 * needs, and onResume refreshes again so changes to those lists appear when the screen returns.
 */
package com.fenvenix.act.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatTextView;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;

import java.util.Locale;

public class DescriptionFragment extends Fragment {
	/**
	 * Created when the class loads; getInstance hands back this same object.
	 */
	private  static DescriptionFragment instance = new DescriptionFragment();
	private LinearLayout listLayout = null;
	private View rootView = null;
	public static DescriptionFragment getInstance(){
		if( instance==null){
			new DescriptionFragment().setArguments(new Bundle());
		}
		return instance;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// refreshList does nothing until listLayout has been set in onCreateView, so this call
		// only rebuilds a view that already exists.
		refreshList();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fr_descript_layout, container, false);
		listLayout = (LinearLayout)v.findViewById(R.id.list);
		rootView = v;
		refreshList();
		return v;
	}
	
	/**
	 * Loads the animation anew on each call; reset rewinds it and clearAnimation stops one already
	 * running on the view, so repeated taps restart the slide from the top.
	 */
	public void playSlideDownAnimation(Context context, View actualLayout) {
		Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
		if (inAnim != null) {
			inAnim.reset();
			if (actualLayout != null) {
				actualLayout.clearAnimation();
				actualLayout.startAnimation(inAnim);
			}
		}
	}
	
	/**
	 * isShown is false when the view or any ancestor is not visible, so an item whose content is
	 * hidden takes the opening path; ib is passed in but not used.
	 */
	public void toggleDetails(View ib, View layout, View sep2, View sep3){
		if ( layout.isShown()){
			layout.setVisibility(View.GONE); 
			sep2.setVisibility(View.GONE); 
			sep3.setVisibility(View.GONE); 
		}
		else {
			layout.setVisibility(View.VISIBLE); 
			sep2.setVisibility(View.VISIBLE);
			sep3.setVisibility(View.VISIBLE);
			playSlideDownAnimation(getActivity(),layout);
		}
	}
	public void addPrivateItem(View v, String title, String content){

		// getActivity() is null while the fragment is detached, so this must run only while
		// attached, as it does when refreshList is called from onCreateView and onResume.
		LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout itemLayout = (LinearLayout) vi.inflate(R.layout.private_list_item,null);
		
		View titleView = (CardView) itemLayout.findViewById(R.id.private_title);
		TextView titleText =(AppCompatTextView)itemLayout.findViewById(R.id.private_card_text);
		final TextView contentText =(TextView) itemLayout.findViewById(R.id.private_content);
		final View sep2 = itemLayout.findViewById(R.id.separator2);
		final View sep3 = itemLayout.findViewById(R.id.separator3);
		
		titleText.setText(title);
		contentText.setText(content);
		// Content starts hidden, and only the click listener on the title card opens it.
		contentText.setVisibility(View.GONE);
		titleView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View ib) {
				toggleDetails(ib, contentText, sep2, sep3);
			}
		});
		
		
		// v is rootView from refreshList, so this finds the same list as listLayout and appends
		// after the items added before.
		LinearLayout list = (LinearLayout)v.findViewById(R.id.list);
		list.addView(itemLayout);
	}
	
	public void refreshList(){
		if( listLayout==null){
			return;
		}
		// Old rows are cleared first so each refresh, including every onResume, rebuilds the list
		// instead of adding duplicates.
		listLayout.removeAllViewsInLayout();
		if ( M1Activity.fileNoticeTitles!=null){
			for( int i = 0; i < M1Activity.fileNoticeTitles.size(); i++ ){
				// An exception from one entry is swallowed so the remaining entries are still
				// shown.
				try {
					// An entry needs at least four "|" fields; split drops trailing empty fields,
					// so "a|b|c|" gives three and is skipped. For "a|b|c|d", an empty or "ko"
					// language shows title a with content b, and any other language shows c and d.
					String[] fields = M1Activity.fileNoticeTitles.get(i).split("\\|");
					if ( fields.length > 3 ){
						String lang = Locale.getDefault().getLanguage();
						if ( lang!=null && !lang.equals("") && !lang.equals("ko")){
							addListItem(rootView, fields[2], fields[3]);				
						} else {
							addListItem(rootView, fields[0], fields[1]);
						}
					}
				} catch( Exception e ){}
			}
		}
		
		// Private notices are added after all file notices, using the private item layout.
		if ( M1Activity.privateNoticeTitles!=null){
			for( int i = 0; i < M1Activity.privateNoticeTitles.size(); i++ ){
				try {
					String[] fields = M1Activity.privateNoticeTitles.get(i).split("\\|");
					if ( fields.length > 3 ){
						String lang = Locale.getDefault().getLanguage();
						if ( lang!=null && !lang.equals("")&& !lang.equals("ko")){
							addPrivateItem(rootView, fields[2], fields[3]);				
						} else {
							addPrivateItem(rootView, fields[0], fields[1]);
						}
					}
				} catch( Exception e ){}
			}
		}
	}
	
	/**
	 * Builds an item like addPrivateItem, but from the list_item layout and with the click
	 * listener on the title text itself rather than on a card.
	 */
	public void addListItem(View v, String title, String content){

		LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout itemLayout = (LinearLayout) vi.inflate(R.layout.list_item,null);
		
		FlatTextView titleText = (FlatTextView) itemLayout.findViewById(R.id.title);
		titleText.setText(title);
		final TextView contentText =(TextView) itemLayout.findViewById(R.id.content);
		final View sep2 = itemLayout.findViewById(R.id.separator2);
		final View sep3 = itemLayout.findViewById(R.id.separator3);
		contentText.setText(content);
		contentText.setVisibility(View.GONE);
		titleText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View ib) {
				toggleDetails(ib, contentText, sep2, sep3);
			}
		});
			
		LinearLayout list = (LinearLayout)v.findViewById(R.id.list);
		list.addView(itemLayout);
	}
}
