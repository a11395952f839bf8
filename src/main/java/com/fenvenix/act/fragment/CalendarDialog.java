/*
 * A month-grid date picker dialog that writes the picked day, as "yyyy-MM-dd", into a TextView
 * chosen by the caller. forTarget hands out one static instance and points it at that view.
 * onCreateView builds a year spinner with this year and last year, and a month spinner from 1 to
 * 12; a change in either one rebuilds the grid through updateCalendar. resetToToday draws the
 * current month and selects it in the month spinner. The grid's list holds seven weekday headers,
 * then one blank per weekday before the 1st, then the day numbers added by fillDays. Touching a
 * day cell highlights it and sets selectedDate, and confirm copies that value into the target.
 */
package com.fenvenix.act.fragment;

import android.support.v4.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatButton;
import com.fenvenix.AppApplication;
import com.fenvenix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarDialog extends DialogFragment {

    /**
     * The single shared dialog. Because it is static, its target and selection stay set between
     * showings until forTarget(null) or onStart clears them.
     */
    public static CalendarDialog instance;

    /**
     * Creates the shared dialog on first use and replaces its target on every call. The confirm
     * and cancel handlers pass null to clear the target when the dialog closes.
     */
    public static CalendarDialog forTarget(TextView target) {
        if (instance == null)
            instance = new CalendarDialog();

        instance.targetView = target;

        return instance;
    }

    private GridView gridView;
    private DayAdapter dayAdapter;
    private ArrayList<String> dayItems;
    /**
     * Holds "" until a numbered day cell is touched. After that it holds year, two-digit month and
     * two-digit day joined by "-", which is 10 characters.
     */
    public String selectedDate = "";

    private Spinner yearSpinner;
    private Spinner monthSpinner;
    private FlatButton confirmButton;
    private FlatButton cancelButton;

    private Calendar calendar;

    public TextView targetView = null;
    /**
     * The day cell currently drawn white on black. The next touch turns this cell back to black on
     * white before it highlights the new one.
     */
    public View selectedView = null;
    // The target's view id, kept over a recreation by the system.
    private int targetId = 0;

    /**
     * Each run rewinds the shared instance to today's month, the current year and no selection, so
     * a reopened picker doesn't show the previous pick. Needs onCreateView to have run first, since
     * it uses the spinners and grid.
     */
    @Override
    public void onStart() {
        super.onStart();

        resetToToday();
        // Position 0 of the year list is the current year, because onCreateView adds it before the
        // previous year.
        yearSpinner.setSelection(0);
        selectedDate = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {

        // getDialog() is null when the fragment is embedded rather than shown as a dialog.
        // requestFeature must run before the window gets its content, so it is called here, before
        // the view is returned.
        if (this.getDialog() != null) {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // After the system recreates the dialog, targetView is null on the new object. The saved
        // id lets confirm find the TextView in the host activity again.
        if (savedInstanceState != null)
            targetId = savedInstanceState.getInt("targetId");

        View widget = inflater.inflate( R.layout.activity_calendar, container, false );

        gridView = (GridView) widget.findViewById(R.id.gridview);

        yearSpinner = (Spinner) widget.findViewById(R.id.spinner_year);
        List<String> yearSpinnerItem = new ArrayList<>();
        // This local calendar hides the field of the same name and is only used to read the
        // current year.
        GregorianCalendar calendar = new GregorianCalendar(Locale.KOREA);
        int currentYear = calendar.get(Calendar.YEAR);
        yearSpinnerItem.add("" + currentYear);
        yearSpinnerItem.add("" + (currentYear - 1));

        ArrayAdapter<String> yearSpinnerAdapter =
                new ArrayAdapter<String>(AppApplication.getContext(),
                        android.R.layout.simple_spinner_item, yearSpinnerItem);

        yearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearSpinnerAdapter);
        // Either spinner's listener reads both spinners and redraws the grid for that year and
        // month.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                String year = (String) yearSpinner.getSelectedItem();
                String month = (String) monthSpinner.getSelectedItem();

                updateCalendar(year, month);
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
                return;
            }
        });

        monthSpinner = (Spinner) widget.findViewById(R.id.spinner_month);
        List<String> monthSpinnerItem = new ArrayList<>();

        // The items are "1" to "12" without padding, so a month's position is its number minus 1.
        // resetToToday and the touch handler both rely on this.
        for(int i = 1; i <= 12; i++)
            monthSpinnerItem.add("" + i);

        ArrayAdapter<String> monthSpinnerAdapter =
                new ArrayAdapter<String>(AppApplication.getContext(),
                        android.R.layout.simple_spinner_item, monthSpinnerItem);

        monthSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthSpinnerAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                String year = (String) yearSpinner.getSelectedItem();
                String month = (String) monthSpinner.getSelectedItem();

                updateCalendar(year, month);
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
                return;
            }
        });

        confirmButton = (FlatButton) widget.findViewById(R.id.btn_confirm);
        cancelButton = (FlatButton) widget.findViewById(R.id.btn_cancel);

        // Unlike cancel, this listener does not check the event's action, so the first touch event
        // it receives writes the target and closes the dialog.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                // Any value that is not exactly 10 characters long, the length of yyyy-MM-dd, is
                // written as "". Confirming without a pick therefore blanks the target.
                if(selectedDate == null || selectedDate.length() != 10)
                    selectedDate = "";

                if(targetView == null && targetId != 0)
                    targetView = (TextView) getActivity().findViewById(targetId);
                if(targetView != null)
                    targetView.setText(selectedDate);

                // The target is written first; forTarget(null) then clears it on the shared
                // instance, and this dialog (after a recreation not the shared one) is closed.
                forTarget(null);
                dismiss();

                return false;
            }
        });

        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only the press of a gesture acts. The later move and up events of the same
                // gesture do nothing.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    forTarget(null);
                    dismiss();
                }

                return false;
            }
        });

        // Draws the current month as soon as the spinners and grid exist. onStart then repeats
        // this on every showing.
        resetToToday();

        return widget;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live target's id, or falls back to an id already restored earlier. A value of
        // 0 means there is no target to look up.
        outState.putInt("targetId", targetView != null ? targetView.getId() : targetId);
    }

    /**
     * Rebuilds dayItems from scratch and swaps a new adapter into the grid. year and month are
     * spinner strings, and month is 1-based; Integer.parseInt throws if either is not numeric.
     */
    public void updateCalendar(String year, String month) {

        long now = System.currentTimeMillis();
        Date date = new Date(now);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.KOREA);

        dayItems = new ArrayList<>();
        dayItems.add("일");
        dayItems.add("월");
        dayItems.add("화");
        dayItems.add("수");
        dayItems.add("목");
        dayItems.add("금");
        dayItems.add("토");


        calendar = Calendar.getInstance();
        // Calendar months are zero-based, so month "3" becomes 2. The day is set to 1 so
        // DAY_OF_WEEK gives the weekday of the month's first day.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);

        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, in the same order as the headers,
        // which start on Sunday. For example, a first day falling on Wednesday (4) adds three
        // blank cells.
        int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
        for(int i = 1; i < dayNum; i++) {
            dayItems.add("");
        }

        // Passes the month back in 1-based form. fillDays turns it back into the same zero-based
        // month and appends one cell per day.
        fillDays(calendar.get(Calendar.MONTH) + 1);
        dayAdapter = new DayAdapter(AppApplication.getContext(), dayItems);
        gridView.setAdapter(dayAdapter);
    }

    /**
     * Builds the grid the same way as updateCalendar, but takes the year and month from the clock.
     * It then moves only the month spinner; onStart resets the year spinner.
     */
    public void resetToToday() {

        long now = System.currentTimeMillis();
        Date date = new Date(now);

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.KOREA);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.KOREA);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.KOREA);

        dayItems = new ArrayList<>();
        dayItems.add("일");
        dayItems.add("월");
        dayItems.add("화");
        dayItems.add("수");
        dayItems.add("목");
        dayItems.add("금");
        dayItems.add("토");


        calendar = Calendar.getInstance();
        // The "MM" text such as "09" parses to 9 and is stored as 8, and the day is set to 1.
        calendar.set(Integer.parseInt(yearFormat.format(date)), Integer.parseInt(monthFormat.format(date)) - 1, 1);

        int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
        for(int i = 1; i < dayNum; i++) {
            dayItems.add("");
        }

        fillDays(calendar.get(Calendar.MONTH) + 1);
        dayAdapter = new DayAdapter(AppApplication.getContext() , dayItems);
        gridView.setAdapter(dayAdapter);
        // The position is the month number minus 1, because the month list starts at "1".
        monthSpinner.setSelection(Integer.parseInt(monthFormat.format(date)) - 1);
    }

    /**
     * Appends "1" to "N", where N is the actual length of the month in the calendar's current
     * year. For February that is 29 in a leap year and 28 otherwise. The caller must have set the
     * calendar's year first.
     */
    private void fillDays(int month) {
        calendar.set(Calendar.MONTH, month - 1);

        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for(int i = 0; i < maxDay; i++) {
            dayItems.add("" + (i + 1));
        }
    }
    /**
     * Caches each recycled cell's TextView in the view's tag, so findViewById runs once per cell.
     */
    private class DayViewHolder {
        TextView textView;
    }

    /**
     * Every entry becomes a cell with the same layout: the header labels, the blank padding and
     * the day numbers.
     */
    private class DayAdapter extends BaseAdapter {

        private final List<String> items;
        private final LayoutInflater inflater;

        public DayAdapter(Context context, List<String> items) {

            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            DayViewHolder holder = null;
            // A null v means a new cell is inflated. Otherwise the holder stored in the recycled
            // view's tag is reused.
            if(v == null) {
                v = inflater.inflate(R.layout.item_calendar_gridview, parent, false);
                holder = new DayViewHolder();
                holder.textView =
                        (TextView) v.findViewById(R.id.tv_item_gridview);
                v.setTag(holder);
            } else {
                holder = (DayViewHolder) v.getTag();
            }

            holder.textView.setText("" + getItem(position));
            // A new listener replaces the old one on each bind, so a recycled cell always acts on
            // the text it shows now.
            holder.textView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {

                    if(selectedView != null) {
                        TextView selectedTextView = (TextView) selectedView;

                        selectedTextView.setTextColor(Color.BLACK);
                        selectedTextView.setBackgroundColor(Color.WHITE);
                    }

                    selectedView = v;
                    TextView tv = (TextView) v;
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundColor(Color.BLACK);

                    // The year and month are read from the spinners at touch time, not from the
                    // state the grid was built with.
                    String selectedYear = (String) yearSpinner.getSelectedItem();

                    String selectedMonth = (String) monthSpinner.getSelectedItem();
                    // Left-pads to two digits: "3" becomes "03", and "12" becomes "012", whose
                    // last two characters give "12".
                    selectedMonth = "0" + selectedMonth;
                    selectedMonth = selectedMonth.substring(selectedMonth.length() - 2);

                    String selectedDay = tv.getText().toString();
                    selectedDay = "0" + selectedDay;
                    // A blank padding cell gives "0", length 1, and a weekday header is not a
                    // number, so touching either leaves selectedDate unchanged.
                    if(selectedDay.length() > 1 && TextUtils.isDigitsOnly(selectedDay)){
                        selectedDay = selectedDay.substring(selectedDay.length() - 2);
                        selectedDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                    }
                    return false;
                }
            });
            // calendar 달력 datetext 오늘 날짜 색상
            calendar = Calendar.getInstance();
            // Reassigns the shared calendar field to now. updateCalendar and resetToToday assign
            // it again before fillDays reads it.
            String checkText = String.valueOf(calendar.get(Calendar.DATE));

            // Matches on the day number alone, so the cell with today's number gets this color in
            // whichever month is shown.
            if (checkText.equals(getItem(position))) {
                 holder.textView.setTextColor(getResources().getColor(R.color.color_000000));
            }
            return v;
        }

    }
}
