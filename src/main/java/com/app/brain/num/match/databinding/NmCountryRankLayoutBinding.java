// The ViewBinding of nm_country_rank_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.app.brain.num.match.R;

public final class NmCountryRankLayoutBinding {
    /**
     * This is the same object as b, because bind passes the root for both slots.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is not looked up by ID: bind assigns the root view itself, so b and getRoot() are
     * always the same instance.
     */
    @NonNull
    public final LinearLayout b;

    @NonNull
    public final TextView c;

    @NonNull
    public final LinearLayout d;

    @NonNull
    public final FrameLayout e;

    @NonNull
    public final RecyclerView f;

    @NonNull
    public final TextView g;

    @NonNull
    public final TextView h;

    @NonNull
    public final TextView i;

    @NonNull
    public final TextView j;

    @NonNull
    public final TextView k;

    /**
     * This is private and bind is its only caller, so the rootView and b arguments always hold the
     * same LinearLayout.
     */
    private NmCountryRankLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout b, @NonNull TextView c, @NonNull LinearLayout d, @NonNull FrameLayout e, @NonNull RecyclerView f, @NonNull TextView g, @NonNull TextView h, @NonNull TextView i, @NonNull TextView j, @NonNull TextView k) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NmCountryRankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NmCountryRankLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_country_rank_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NmCountryRankLayoutBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException straight away.
        LinearLayout b = (LinearLayout) rootView;
        // There are nine checked lookups, c through k, and the first missing ID throws and ends
        // the bind.
        TextView c = find(rootView, R.id.c);
        LinearLayout d = find(rootView, R.id.d);
        FrameLayout e = find(rootView, R.id.e);
        RecyclerView f = find(rootView, R.id.f);
        TextView g = find(rootView, R.id.g);
        TextView h = find(rootView, R.id.h);
        TextView i = find(rootView, R.id.i);
        TextView j = find(rootView, R.id.j);
        TextView k = find(rootView, R.id.k);
        // This second cast of the same rootView cannot fail once the cast above has succeeded.
        return new NmCountryRankLayoutBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i, j, k);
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
