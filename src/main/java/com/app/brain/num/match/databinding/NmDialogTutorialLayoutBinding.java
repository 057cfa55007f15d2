// ViewBinding for res/layout/nm_dialog_tutorial_layout.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.brain.num.match.R;

public final class NmDialogTutorialLayoutBinding {
    private final View rootView;
    public final TextView btnClose;

    private NmDialogTutorialLayoutBinding(View rootView, TextView btnClose) {
        this.rootView = rootView;
        this.btnClose = btnClose;
    }

    public View getRoot() {
        return rootView;
    }

    public static NmDialogTutorialLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NmDialogTutorialLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_tutorial_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NmDialogTutorialLayoutBinding bind(View rootView) {
        TextView btnClose = rootView.findViewById(R.id.btnClose);
        return new NmDialogTutorialLayoutBinding(rootView, btnClose);
    }
}
