// ViewBinding for res/layout/nm_dialog_rate_layout.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.brain.num.match.R;

public final class NmDialogRateLayoutBinding {
    /**
     * This is an untyped View, because bind never casts the root.
     */
    private final View rootView;
    public final View viewBg;
    public final LinearLayout layoutContent;
    public final TextView tvTitle;
    public final TextView btnRate;
    public final TextView btnCancel;

    /**
     * Only bind calls this; a field is null when findViewById finds no view for its ID.
     */
    private NmDialogRateLayoutBinding(View rootView, View viewBg, LinearLayout layoutContent, TextView tvTitle, TextView btnRate, TextView btnCancel) {
        this.rootView = rootView;
        this.viewBg = viewBg;
        this.layoutContent = layoutContent;
        this.tvTitle = tvTitle;
        this.btnRate = btnRate;
        this.btnCancel = btnCancel;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * With no parent the root is detached, and its layout_ attributes are dropped.
     */
    public static NmDialogRateLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only to size the root's LayoutParams, and the later addView needs it to
     * be non-null when attachToParent is true.
     */
    public static NmDialogRateLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_rate_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches the root and its descendants, and each result is typed by its local
     * variable, so a view of another class throws ClassCastException here.
     */
    public static NmDialogRateLayoutBinding bind(View rootView) {
        View viewBg = rootView.findViewById(R.id.viewBg);
        LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        TextView btnRate = rootView.findViewById(R.id.btnRate);
        TextView btnCancel = rootView.findViewById(R.id.btnCancel);
        return new NmDialogRateLayoutBinding(rootView, viewBg, layoutContent, tvTitle, btnRate, btnCancel);
    }
}
