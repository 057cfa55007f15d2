/*
 * Binds the levels page layout to typed final fields for its back, reset and back-to-top buttons,
 * title, list and top bar. inflate makes the tree from the layout and hands it to bind, which
 * checks every view in a fixed order; a binding exists only when all six are found, so its
 * non-null fields can be used without checks.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.dravorio.island.together.R;

/**
 * View binding for layout land_levels_page_activity, written by hand in the form of the generated ones.
 */
public final class LandLevelsPageActivityBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View backButton;

    @NonNull
    public final View resetButton;

    @NonNull
    public final TextView titleText;

    /**
     * Typed as androidx RecyclerView, so the layout must declare that class or a subclass here.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View backToTopButton;

    @NonNull
    public final View topBar;

    private LandLevelsPageActivityBinding(@NonNull View rootView, @NonNull View backButton, @NonNull View resetButton, @NonNull TextView titleText, @NonNull RecyclerView recyclerView, @NonNull View backToTopButton, @NonNull View topBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.resetButton = resetButton;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.backToTopButton = backToTopButton;
        this.topBar = topBar;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LandLevelsPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandLevelsPageActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attach false gives the root layout parameters from parent; the
        // root joins parent only through addView below.
        View root = inflater.inflate(R.layout.land_levels_page_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LandLevelsPageActivityBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before every lookup, so on a break it names the view just found
        // missing, and only that first missing view is reported.
        missingId: {
            id = R.id.backButton;
            View backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.resetButton;
            View resetButton = rootView.findViewById(id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.backToTopButton;
            View backToTopButton = rootView.findViewById(id);
            if (backToTopButton == null) {
                break missingId;
            }

            // topBar is checked last: if titleText and topBar are both missing, the message names
            // titleText alone.
            id = R.id.topBar;
            View topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            return new LandLevelsPageActivityBinding(rootView, backButton, resetButton, titleText, recyclerView, backToTopButton, topBar);
        }
        // getResourceName gives the id's package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
