// ViewBinding for res/layout/nm_dialog_setting_layout.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.brain.num.match.ui.SwitchView;
import com.app.brain.num.match.R;

public final class NmDialogSettingLayoutBinding {
    /**
     * This is kept as a plain View, so any root class can be bound without a cast.
     */
    private final View rootView;
    public final View viewBg;
    public final LinearLayout layoutContent;
    public final TextView btnBack;
    /**
     * SwitchView is the app's own class. The binding only holds these references and calls nothing
     * on them.
     */
    public final SwitchView switchSound;
    public final SwitchView switchVibration;
    public final TextView btnDone;
    public final TextView btnRate;
    public final TextView btnHelp;
    public final TextView btnPrivacy;
    public final TextView btnLanguage;
    public final TextView btnReset;
    /**
     * Like every field here, this is resolved once in bind, and a missing ID leaves it null.
     */
    public final TextView tvIcp;

    /**
     * Only bind calls this, and the argument order must match the field order one for one.
     * Swapping two same-typed slots, such as two of the TextView buttons, still compiles but
     * silently binds the wrong view.
     */
    private NmDialogSettingLayoutBinding(View rootView, View viewBg, LinearLayout layoutContent, TextView btnBack, SwitchView switchSound, SwitchView switchVibration, TextView btnDone, TextView btnRate, TextView btnHelp, TextView btnPrivacy, TextView btnLanguage, TextView btnReset, TextView tvIcp) {
        this.rootView = rootView;
        this.viewBg = viewBg;
        this.layoutContent = layoutContent;
        this.btnBack = btnBack;
        this.switchSound = switchSound;
        this.switchVibration = switchVibration;
        this.btnDone = btnDone;
        this.btnRate = btnRate;
        this.btnHelp = btnHelp;
        this.btnPrivacy = btnPrivacy;
        this.btnLanguage = btnLanguage;
        this.btnReset = btnReset;
        this.tvIcp = tvIcp;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Passing no parent returns a detached root whose layout_ attributes are ignored.
     */
    public static NmDialogSettingLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only provides LayoutParams while inflating. With attachToParent true, the addView
     * below appends the root as the parent's last child and needs a non-null parent.
     */
    public static NmDialogSettingLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_setting_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * These are twelve unchecked lookups. Each result is typed by its local variable, so
     * switchSound and switchVibration must be SwitchView instances, or this throws
     * ClassCastException.
     */
    public static NmDialogSettingLayoutBinding bind(View rootView) {
        View viewBg = rootView.findViewById(R.id.viewBg);
        LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
        TextView btnBack = rootView.findViewById(R.id.btnBack);
        SwitchView switchSound = rootView.findViewById(R.id.switchSound);
        SwitchView switchVibration = rootView.findViewById(R.id.switchVibration);
        TextView btnDone = rootView.findViewById(R.id.btnDone);
        TextView btnRate = rootView.findViewById(R.id.btnRate);
        TextView btnHelp = rootView.findViewById(R.id.btnHelp);
        TextView btnPrivacy = rootView.findViewById(R.id.btnPrivacy);
        TextView btnLanguage = rootView.findViewById(R.id.btnLanguage);
        TextView btnReset = rootView.findViewById(R.id.btnReset);
        TextView tvIcp = rootView.findViewById(R.id.tvIcp);
        // The binding keeps whatever the lookups returned, including nulls, and a later bind on
        // the same root creates a new binding.
        return new NmDialogSettingLayoutBinding(rootView, viewBg, layoutContent, btnBack, switchSound, switchVibration, btnDone, btnRate, btnHelp, btnPrivacy, btnLanguage, btnReset, tvIcp);
    }
}
