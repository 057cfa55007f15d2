// The ViewBinding of nm_country_rank_item_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.app.brain.num.match.R;

public final class NmCountryRankItemLayoutBinding {
    /**
     * This is the LinearLayout that bind casts the root to, and getRoot returns this same object.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field is bound to the view whose ID has the same name, for example b to R.id.b.
     */
    @NonNull
    public final ImageView b;

    @NonNull
    public final TextView c;

    @NonNull
    public final TextView d;

    @NonNull
    public final TextView e;

    @NonNull
    public final View f;

    /**
     * Only bind calls this, after every lookup has succeeded, so no field here is ever null.
     */
    private NmCountryRankItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView b, @NonNull TextView c, @NonNull TextView d, @NonNull TextView e, @NonNull View f) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NmCountryRankItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NmCountryRankItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_country_rank_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NmCountryRankItemLayoutBinding bind(@NonNull View rootView) {
        // All five lookups run before the root cast at the end, so a missing ID is reported even
        // when the root is not a LinearLayout.
        ImageView b = find(rootView, R.id.b);
        TextView c = find(rootView, R.id.c);
        TextView d = find(rootView, R.id.d);
        TextView e = find(rootView, R.id.e);
        View f = find(rootView, R.id.f);
        return new NmCountryRankItemLayoutBinding((LinearLayout) rootView, b, c, d, e, f);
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
