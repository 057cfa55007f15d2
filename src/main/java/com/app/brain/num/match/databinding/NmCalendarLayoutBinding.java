/*
 * Wraps the calendar screen layout. inflate builds the view tree from nm_calendar_layout, and bind
 * looks up its seven child views once and stores them as public final fields next to the
 * LinearLayout root that getRoot returns.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.brain.num.match.R;
import com.app.brain.num.match.canvas.CalendarView;

/** View binding of nm_calendar_layout.xml, written as the generated one would be. */
public final class NmCalendarLayoutBinding {
    private final LinearLayout rootView;
    public final Button btnCalendarBack;
    public final Button btnCalendarNext;
    public final Button btnCalendarPlay;
    public final Button btnCalendarPrev;
    public final CalendarView calendarView;
    public final TextView tvCalendarDay;
    public final TextView tvCalendarTitle;

    /**
     * Only bind calls this, so each field holds exactly what findViewById returned, including null
     * for an ID that the layout lacks.
     */
    private NmCalendarLayoutBinding(LinearLayout rootView, Button btnCalendarBack, Button btnCalendarNext,
            Button btnCalendarPlay, Button btnCalendarPrev, CalendarView calendarView, TextView tvCalendarDay,
            TextView tvCalendarTitle) {
        this.rootView = rootView;
        this.btnCalendarBack = btnCalendarBack;
        this.btnCalendarNext = btnCalendarNext;
        this.btnCalendarPlay = btnCalendarPlay;
        this.btnCalendarPrev = btnCalendarPrev;
        this.calendarView = calendarView;
        this.tvCalendarDay = tvCalendarDay;
        this.tvCalendarTitle = tvCalendarTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Because no parent is given, the root's layout_ attributes have no LayoutParams to become and
     * are ignored.
     */
    public static NmCalendarLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only shapes the root's LayoutParams during inflation; addView attaches
     * afterwards, so attachToParent true requires a non-null parent.
     */
    public static NmCalendarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_calendar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NmCalendarLayoutBinding bind(View rootView) {
        // Each findViewById result takes its type from the matching constructor parameter. An ID
        // bound to another view class, for example calendar_view not being a CalendarView, throws
        // ClassCastException here, and the root itself must be a LinearLayout.
        return new NmCalendarLayoutBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.btn_calendar_back),
                rootView.findViewById(R.id.btn_calendar_next),
                rootView.findViewById(R.id.btn_calendar_play),
                rootView.findViewById(R.id.btn_calendar_prev),
                rootView.findViewById(R.id.calendar_view),
                rootView.findViewById(R.id.tv_calendar_day),
                rootView.findViewById(R.id.tv_calendar_title));
    }
}
