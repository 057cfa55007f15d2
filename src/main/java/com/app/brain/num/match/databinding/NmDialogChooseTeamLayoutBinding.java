// The ViewBinding of nm_dialog_choose_team_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.app.brain.num.match.R;

public final class NmDialogChooseTeamLayoutBinding {
    /**
     * When the binding comes from inflate, this is the caller's parent, because the layout is
     * bound in place inside it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout llTeams;

    @NonNull
    public final View viewBg;

    /**
     * Only bind reaches this, after all four views have been found, so none of these fields is
     * null.
     */
    private NmDialogChooseTeamLayoutBinding(@NonNull View rootView, @NonNull TextView btnClose, @NonNull LinearLayout layoutContent, @NonNull LinearLayout llTeams, @NonNull View viewBg) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.layoutContent = layoutContent;
        this.llTeams = llTeams;
        this.viewBg = viewBg;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NmDialogChooseTeamLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The annotation is not checked at run time, so this turns a null parent into an NPE named
        // "parent" before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.nm_dialog_choose_team_layout, parent);
        // bind then searches the whole parent, so each ID resolves to the first matching view
        // under it, wherever that view came from.
        return bind(parent);
    }

    @NonNull
    public static NmDialogChooseTeamLayoutBinding bind(@NonNull View rootView) {
        // Every lookup goes through find, so a missing view stops the bind instead of leaving a
        // null field.
        TextView btnClose = find(rootView, R.id.btn_close);
        LinearLayout layoutContent = find(rootView, R.id.layout_content);
        LinearLayout llTeams = find(rootView, R.id.ll_teams);
        View viewBg = find(rootView, R.id.view_bg);
        return new NmDialogChooseTeamLayoutBinding(rootView, btnClose, layoutContent, llTeams, viewBg);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
