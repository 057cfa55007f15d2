// ViewBinding for res/layout/nm_dialog_ranking_edit_layout.xml, written by hand in the form the Android build generates.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.brain.num.match.R;

public final class NmDialogRankingEditLayoutBinding {
    /**
     * This is typed as a plain View, so bind accepts a root of any class without casting it.
     */
    private final View rootView;
    public final View viewBg;
    public final LinearLayout layoutContent;
    public final EditText etName;
    public final TextView btnConfirm;
    public final TextView btnCancel;

    /**
     * Only bind calls this, and it passes the lookup results through unchecked, so a field is null
     * when its ID is missing from the layout.
     */
    private NmDialogRankingEditLayoutBinding(View rootView, View viewBg, LinearLayout layoutContent, EditText etName, TextView btnConfirm, TextView btnCancel) {
        this.rootView = rootView;
        this.viewBg = viewBg;
        this.layoutContent = layoutContent;
        this.etName = etName;
        this.btnConfirm = btnConfirm;
        this.btnCancel = btnCancel;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The root comes back detached, and its layout_ attributes are ignored because there is no
     * parent to interpret them.
     */
    public static NmDialogRankingEditLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only shapes LayoutParams during inflation; attachment is the addView below, so
     * attachToParent true needs a non-null parent.
     */
    public static NmDialogRankingEditLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_ranking_edit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The type of each findViewById result is inferred from its local variable, so etName must be
     * an EditText, or ClassCastException is thrown at that line.
     */
    public static NmDialogRankingEditLayoutBinding bind(View rootView) {
        View viewBg = rootView.findViewById(R.id.viewBg);
        LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
        EditText etName = rootView.findViewById(R.id.etName);
        TextView btnConfirm = rootView.findViewById(R.id.btnConfirm);
        TextView btnCancel = rootView.findViewById(R.id.btnCancel);
        return new NmDialogRankingEditLayoutBinding(rootView, viewBg, layoutContent, etName, btnConfirm, btnCancel);
    }
}
