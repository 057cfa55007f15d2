// ViewBinding for res/layout/nm_dialog_tip_gift_layout.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.brain.num.match.R;

public final class NmDialogTipGiftLayoutBinding {
    /**
     * This is a plain View; bind accepts any root without a cast.
     */
    private final View rootView;
    public final View viewBg;
    public final LinearLayout layoutContent;
    public final TextView btnGift;
    public final TextView btnClose;

    /**
     * Only bind calls this; it stores the four lookup results unchecked, so an absent ID leaves a
     * null field.
     */
    private NmDialogTipGiftLayoutBinding(View rootView, View viewBg, LinearLayout layoutContent, TextView btnGift, TextView btnClose) {
        this.rootView = rootView;
        this.viewBg = viewBg;
        this.layoutContent = layoutContent;
        this.btnGift = btnGift;
        this.btnClose = btnClose;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * With no parent the root stays detached, and its layout_ attributes are ignored.
     */
    public static NmDialogTipGiftLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies LayoutParams; attachToParent true then calls addView on it, so it
     * must not be null.
     */
    public static NmDialogTipGiftLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_tip_gift_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each findViewById result is cast to its local variable's type, so an ID bound to another
     * class throws ClassCastException at that line.
     */
    public static NmDialogTipGiftLayoutBinding bind(View rootView) {
        View viewBg = rootView.findViewById(R.id.viewBg);
        LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
        TextView btnGift = rootView.findViewById(R.id.btnGift);
        TextView btnClose = rootView.findViewById(R.id.btnClose);
        return new NmDialogTipGiftLayoutBinding(rootView, viewBg, layoutContent, btnGift, btnClose);
    }
}
