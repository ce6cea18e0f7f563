/*
 * Shows a calendar popup that pages through months and reports the day the user taps. createDialog
 * stores the starting date in the arguments and attaches the listener. onCreateView then sets up a
 * ViewPager whose adapter builds one MonthGridFragment per month, each laying its days out in
 * Monday-to-Sunday columns. A tapped day calls back into the parent dialog through onDateChanged
 * or onNothingChanged, which notify the listener and dismiss. If the dialog is dismissed any other
 * way, onDetach reports that nothing was selected.
 */
package vn.norvavan.support.app.news.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.util.ViewUtil;
import vn.norvavan.support.util.Converter;
import vn.norvavan.support.util.Formatter;

public class DatePickerDialog extends DialogFragment {
    /**
     * Argument key for a month page's start date; MonthGridFragment reads it and trims it to the
     * first of its month.
     */
    private static final String INTENT_DATA_FRAG_BEGIN_DATE = "begin_date";

    public static final String INTENT_DATA_SELECTED_DATE = "selected_date";
    public static final String TAG = DatePickerDialog.class.getSimpleName();

    /**
     * Opens on the current time with no listener, so no result is reported unless
     * setOnDateChangedListener is called afterwards.
     */
    public static DatePickerDialog createDialog() {
        return createDialog(System.currentTimeMillis(), null);
    }

    public static DatePickerDialog createDialog(long selectedDate) {
        return createDialog(selectedDate, null);
    }

    /**
     * The date goes into the arguments and is read back in onCreateView, while the listener is
     * held only in a field.
     */
    public static DatePickerDialog createDialog(long selectedDate, OnDateSelected event) {
        DatePickerDialog frag = new DatePickerDialog();
        frag.setOnDateChangedListener(event);
        Bundle bundle = new Bundle();
        bundle.putLong(INTENT_DATA_SELECTED_DATE, selectedDate);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Replaced by the argument value in onCreateView; month pages read it through getSelectedDate
     * to find their month and mark the chosen day.
     */
    private long mSelectedDate = System.currentTimeMillis();

    private View mRootView;
    private TextView mTvMonth;
    private ViewPager mPager;

    private OnDateSelected mEvent;
    private MyAdapter mAdapter;

    /**
     * Cleared once a day tap has notified the listener, so onDetach does not report a second,
     * empty result.
     */
    private boolean mCanSelfTriggerNothingEvent = true;

    /**
     * The title holds the month and year in MM/yyyy form, a two-digit month then a four-digit
     * year, inside the month_mm_yyyy string.
     */
    private void updateMonth(long currentDate) {
        mTvMonth.setText(
                getString(R.string.month_mm_yyyy,
                        Formatter.formatDate(currentDate, "MM/yyyy"))
        );
    }

    public long getSelectedDate() {
        return mSelectedDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_date_picker, container, false);
        Bundle bundle = getArguments();
        // Without arguments the view is returned unwired, with no title, pager or buttons; the
        // factory methods always supply arguments.
        if (bundle == null)
            return mRootView;

        mTvMonth = mRootView.findViewById(R.id.tv_month);
        mSelectedDate = bundle.getLong(INTENT_DATA_SELECTED_DATE);
        updateMonth(mSelectedDate);

        mPager = mRootView.findViewById(R.id.pager);
        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // Half the page count is the page with a month offset of zero, the selected date's month:
        // 2400 / 2 = 1200. Passing false skips the scroll animation.
        mPager.setCurrentItem(mAdapter.getCount() / 2, false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The title is refreshed only once scrolling settles, using the page's start date;
                // getActiveFragment returns null for a position that is not currently
                // instantiated.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    MonthGridFragment frag = mAdapter.getActiveFragment(mPager.getCurrentItem());
                    if (frag != null) {
                        updateMonth(frag.getBeginDate());
                    }
                }
            }

        });

        mRootView.findViewById(R.id.ib_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one month back with a smooth scroll; ViewPager keeps the index between
                // page 0 and the last page.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        mRootView.findViewById(R.id.ib_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        return mRootView;
    }

    /**
     * This 200-year span only sets the page count, 200 * 12 = 2400. Pages are centred on the
     * selected month, so they reach 1200 months on either side of it rather than these exact
     * years.
     */
    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2100;

    @Override
    public void onStart() {
        super.onStart();
        // The window is placed here, once it exists. It is anchored top-start and inset 8dp from
        // the left and 106dp from the top, and its width is the screen width less twice the left
        // inset, so the side margins match.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.START);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = (int) Converter.dpToPx(getContext(), 8);
        params.y = (int) Converter.dpToPx(getContext(), 106);
        params.width = getResources().getDisplayMetrics().widthPixels - 2 * params.x;
        window.setAttributes(params);
        // Removes the default dialog window background, leaving only the layout's own drawing.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void onDateChanged(long newDate) {
        // The flag is cleared before dismissing so that the onDetach which follows does not also
        // report nothing selected.
        mCanSelfTriggerNothingEvent = false;
        if (mEvent != null)
            mEvent.onDateSelected(newDate);

        dismissAllowingStateLoss();
    }

    /**
     * Called when the already selected day is tapped again: the listener gets onNothingSelected
     * instead of the same date.
     */
    public void onNothingChanged() {
        mCanSelfTriggerNothingEvent = false;
        if (mEvent != null)
            mEvent.onNothingSelected();

        dismissAllowingStateLoss();
    }

    public void setOnDateChangedListener(OnDateSelected event) {
        this.mEvent = event;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after a touch outside, a cancel, or any dismissal not made by the two methods
        // above, and reports nothing selected.
        if (mCanSelfTriggerNothingEvent && mEvent != null) {
            mEvent.onNothingSelected();
        }
    }

    public interface OnDateSelected {
        void onDateSelected(long newDate);

        void onNothingSelected();
    }

    /**
     * Creates month pages on demand and records which pages are live, so the dialog can read the
     * visible month's start date.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private SparseArray<MonthGridFragment> mActiveFrags = new SparseArray<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry is dropped on destroy, so getActiveFragment returns null rather than a
            // destroyed page.
            mActiveFrags.remove(position);
        }

        public MonthGridFragment getActiveFragment(int position) {
            return mActiveFrags.get(position);
        }

        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR) * 12;
        }

        @Override
        public Fragment getItem(int position) {
            MonthGridFragment frag = new MonthGridFragment();
            Bundle bundle = new Bundle();
            // The position maps to a month offset from the selected date: position 1199 gives -1,
            // the month before, and 1201 gives +1. The result is trimmed to the first of its month
            // in MonthGridFragment.
            long beginDate = Formatter.modifyMonth(mSelectedDate, position - (getCount() / 2));
            bundle.putLong(INTENT_DATA_FRAG_BEGIN_DATE, beginDate);
            frag.setArguments(bundle);

            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // The page is recorded here rather than in getItem, because FragmentStatePagerAdapter
            // can hand back an existing fragment without calling getItem.
            mActiveFrags.put(position, (MonthGridFragment) obj);
            return obj;
        }
    }

    /**
     * One month page: it buckets the month's days by weekday, pads the first week with blanks, and
     * fills seven vertical columns with Monday first.
     */
    public static class MonthGridFragment extends Fragment {
        private long mBeginDate;
        private long mSelectedDate;

        private LinearLayout mMonthLayout;

        /**
         * The bucket index is getDayInWeek minus one. buildLayout shows index 0 in the Sunday
         * column and indices 1 to 6 as Monday to Saturday, and each day is the month start plus i
         * days of time.
         */
        private ArrayList<Long> buildDaysOfWeekArray(long beginDate)[] {
            ArrayList<Long>[] days = new ArrayList[7];
            for (int i = 0; i < days.length; i++) {
                days[i] = new ArrayList<>();
            }

            int maxDays = Formatter.getLastDayInMonth(beginDate);
            for (int i = 0; i < maxDays; i++) {
                long date = Formatter.calculateDaysUnixTime(i) + beginDate;
                int dayINWeek = Formatter.getDayInWeek(date);
                days[dayINWeek - 1].add(date);
            }

            resolveTheFkingSunday(days);
            return days;
        }

        private void resolveTheFkingSunday(ArrayList<Long>[] days) {
            // The blank count is the number of weekdays before the first Sunday. If the first
            // Sunday is the 3rd, 7 - 3 = 4 placeholders go before Monday to Thursday, leaving
            // Friday the 1st and Saturday the 2nd in the first row; if it is the 7th, none are
            // added. days[0] cannot be empty because every month has a Sunday.
            int sunday = Formatter.getDayInMonth(days[0].get(0));
            sunday = 7 - sunday;

            for (int i = 1; i <= sunday; i++) {
                days[i].add(0, 0L);
            }
        }

        private void buildLayout() {
            ArrayList<Long>[] daysOfWeek = buildDaysOfWeekArray(mBeginDate);
            int beginCol = Formatter.getDayInWeek(mBeginDate);

            ViewGroup col = null;

            // Columns are filled Monday to Sunday, which matches the padding, since only indices 1
            // to 6 receive blanks.
            col = mMonthLayout.findViewById(R.id.layout_mon);
            buildColumn(col, daysOfWeek[1]);

            col = mMonthLayout.findViewById(R.id.layout_tue);
            buildColumn(col, daysOfWeek[2]);

            col = mMonthLayout.findViewById(R.id.layout_wed);
            buildColumn(col, daysOfWeek[3]);

            col = mMonthLayout.findViewById(R.id.layout_thu);
            buildColumn(col, daysOfWeek[4]);

            col = mMonthLayout.findViewById(R.id.layout_fri);
            buildColumn(col, daysOfWeek[5]);

            col = mMonthLayout.findViewById(R.id.layout_sat);
            buildColumn(col, daysOfWeek[6]);

            col = mMonthLayout.findViewById(R.id.layout_sun);
            buildColumn(col, daysOfWeek[0]);
        }

        private void buildColumn(ViewGroup col, List<Long> days) {
            for (Long day : days) {
                // 0L is the blank marker from the padding step; the space keeps this column's rows
                // lined up with the others.
                if (day == 0L) {
                    col.addView(createSpace());
                } else {
                    boolean isToday = DateUtils.isToday(day);
                    // A sameDay result of 0 counts as the same day.
                    boolean isSelected = Formatter.sameDay(mSelectedDate, day) == 0;
                    if (isSelected) {
                        Formatter.sameDay(mBeginDate, day);
                    }
                    col.addView(createTextView(day, isToday, isSelected));
                }
            }
        }

        /**
         * 50dp tall to match a day cell: 46dp plus 2dp margins at the top and bottom.
         */
        private Space createSpace() {
            Space space = new Space(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Converter.dpToPx(getActivity(), 50)
            );
            space.setLayoutParams(param);
            return space;
        }

        private TextView createTextView(long date, boolean isToday, boolean isSelected) {
            TextView textView = new TextView(getActivity());
            int size = (int) Converter.dpToPx(getActivity(), 46);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
            int margin = (int) Converter.dpToPx(getContext(), 2);
            param.topMargin = margin;
            param.leftMargin = margin;
            param.bottomMargin = margin;
            param.rightMargin = margin;
            textView.setLayoutParams(param);
            textView.setText(String.valueOf(Formatter.getDayInMonth(date)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);

            if (isToday) {
                textView.setBackgroundResource(R.drawable.shape_stroke_primary_32dp);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }

            // Applied after the today styling, so a today that is also selected shows the solid
            // style.
            if (isSelected) {
                textView.setBackgroundResource(R.drawable.shape_solid_primary_32dp);
                textView.setTextColor(Color.WHITE);
            }

            // Plain days get the selectable background, while styled days keep their shape
            // background.
            if (!isToday && !isSelected) {
                ViewUtil.setSelectableItemBackground(getActivity(), textView);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parent is the dialog because the pager was built with the dialog's child
                    // fragment manager.
                    DatePickerDialog frag = (DatePickerDialog) getParentFragment();
                    if (isSelected) {
                        frag.onNothingChanged();
                    } else {
                        frag.onDateChanged(date);
                    }
                }
            });
            return textView;
        }

        public long getBeginDate() {
            return mBeginDate;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.layout_days_in_week, container, false);
            mMonthLayout = rootView.findViewById(R.id.layout_days);

            Bundle bundle = getArguments();
            if (bundle != null) {
                mBeginDate = bundle.getLong(INTENT_DATA_FRAG_BEGIN_DATE);
                // Trimmed to the first of the month, since the day offsets in buildDaysOfWeekArray
                // count from it.
                mBeginDate = Formatter.getFirstDayInMonth(mBeginDate);
                Log.e("mmm", "Begin date: " + Formatter.formatDate(mBeginDate, "dd-MM-yyyy"));
            }

            // Read from the parent rather than the arguments; the dialog sets it in onCreateView
            // before the pager creates any pages.
            mSelectedDate = ((DatePickerDialog) getParentFragment()).getSelectedDate();

            buildLayout();
            return rootView;
        }
    }
}
