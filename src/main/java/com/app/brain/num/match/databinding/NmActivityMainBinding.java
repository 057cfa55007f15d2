// ViewBinding for res/layout/nm_activity_main.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.brain.num.match.R;
import com.app.brain.num.match.layout.CalendarLayout;
import com.app.brain.num.match.layout.GameLayout;
import com.app.brain.num.match.layout.IndexLayout;

public final class NmActivityMainBinding {
    /**
     * This is held privately and exposed only through getRoot. It is typed FrameLayout because
     * bind casts the root to that class.
     */
    private final FrameLayout rootView;
    public final FrameLayout mainLayout;
    public final IndexLayout indexLayout;
    public final CalendarLayout calendarLayout;
    public final GameLayout gameLayout;
    public final FrameLayout bannerLayout;
    public final LinearLayout bottomLayout;
    public final LinearLayout llMainIndex;
    public final ImageView ivMainIndex;
    public final TextView tvMainIndex;
    public final LinearLayout llMainCalendar;
    public final ImageView ivMainCalendar;
    public final TextView tvMainCalendar;
    public final FrameLayout splashLayout;
    public final FrameLayout splashAdLayout;

    /**
     * Each field is filled once here by findViewById on the root, which searches the root and all
     * its descendants. None of these lookups is checked, so an ID absent from the inflated tree
     * leaves its field null.
     */
    private NmActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        mainLayout = rootView.findViewById(R.id.mainLayout);
        indexLayout = rootView.findViewById(R.id.indexLayout);
        calendarLayout = rootView.findViewById(R.id.calendarLayout);
        gameLayout = rootView.findViewById(R.id.gameLayout);
        bannerLayout = rootView.findViewById(R.id.bannerLayout);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        llMainIndex = rootView.findViewById(R.id.llMainIndex);
        ivMainIndex = rootView.findViewById(R.id.ivMainIndex);
        tvMainIndex = rootView.findViewById(R.id.tvMainIndex);
        llMainCalendar = rootView.findViewById(R.id.llMainCalendar);
        ivMainCalendar = rootView.findViewById(R.id.ivMainCalendar);
        tvMainCalendar = rootView.findViewById(R.id.tvMainCalendar);
        splashLayout = rootView.findViewById(R.id.splashLayout);
        splashAdLayout = rootView.findViewById(R.id.splashAdLayout);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent there is nothing to build LayoutParams from, so the root's own layout_
     * attributes are ignored and the root stays detached.
     */
    public static NmActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to inflate only so the root gets matching LayoutParams. Attaching is a
     * separate addView, so attachToParent true needs a non-null parent; for example,
     * inflate(inflater, container, true) appends the root as the last child of container.
     */
    public static NmActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // In both cases the binding is built on the inflated root, never on the parent.
        return bind(root);
    }

    /**
     * This can wrap a view inflated elsewhere. The view must be a FrameLayout, or the cast throws
     * ClassCastException before any lookup.
     */
    public static NmActivityMainBinding bind(View rootView) {
        return new NmActivityMainBinding((FrameLayout) rootView);
    }
}
