// The ViewBinding of nm_index_war_game_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.app.brain.num.match.R;

public final class NmIndexWarGameLayoutBinding {
    /**
     * After inflate() this is the parent the layout was attached to.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout b;

    @NonNull
    public final TextView c;

    private NmIndexWarGameLayoutBinding(@NonNull View rootView, @NonNull LinearLayout b, @NonNull TextView c) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Attaches nm_index_war_game_layout to parent, then searches from parent; a null parent throws
     * before inflating.
     */
    @NonNull
    public static NmIndexWarGameLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.nm_index_war_game_layout, parent);
        return bind(parent);
    }

    /**
     * R.id.b and R.id.c are also bound by NmIndexNumPopLayoutBinding, as a TextView and a
     * FrameLayout; a root of that layout passed here finds both ids and fails with
     * ClassCastException at the LinearLayout assignment, not with the missing-view error.
     */
    @NonNull
    public static NmIndexWarGameLayoutBinding bind(@NonNull View rootView) {
        LinearLayout b = find(rootView, R.id.b);
        TextView c = find(rootView, R.id.c);
        return new NmIndexWarGameLayoutBinding(rootView, b, c);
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
