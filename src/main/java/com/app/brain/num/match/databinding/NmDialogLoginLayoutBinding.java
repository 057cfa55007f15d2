// ViewBinding for res/layout/nm_dialog_login_layout.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.app.brain.num.match.R;

public final class NmDialogLoginLayoutBinding {
    private final View rootView;
    public final View viewBg;
    public final TextView tvLogin;

    private NmDialogLoginLayoutBinding(View rootView, View viewBg, TextView tvLogin) {
        this.rootView = rootView;
        this.viewBg = viewBg;
        this.tvLogin = tvLogin;
    }

    public View getRoot() {
        return rootView;
    }

    public static NmDialogLoginLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NmDialogLoginLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_login_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NmDialogLoginLayoutBinding bind(View rootView) {
        View viewBg = rootView.findViewById(R.id.viewBg);
        TextView tvLogin = rootView.findViewById(R.id.tvLogin);
        return new NmDialogLoginLayoutBinding(rootView, viewBg, tvLogin);
    }
}
