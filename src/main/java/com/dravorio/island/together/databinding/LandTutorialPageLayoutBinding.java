/*
 * Binds the tutorial page layout to typed final fields for its close and back buttons, title and
 * description texts, next button, game view and top bar. inflate produces the tree and passes it
 * to bind; bind finds the seven views one after another and returns a binding only when every one
 * is present, throwing otherwise. getRoot hands back the tree for the caller to show.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.GameView;

/**
 * View binding for layout land_tutorial_page_layout, written by hand in the form of the generated ones.
 */
public final class LandTutorialPageLayoutBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View closeButton;

    @NonNull
    public final View backButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    /**
     * nextButton is typed as TextView, so its label can be set straight through the binding.
     */
    @NonNull
    public final TextView nextButton;

    @NonNull
    public final GameView gameView;

    @NonNull
    public final View topBar;

    private LandTutorialPageLayoutBinding(@NonNull View rootView, @NonNull View closeButton, @NonNull View backButton, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull TextView nextButton, @NonNull GameView gameView, @NonNull View topBar) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.backButton = backButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.nextButton = nextButton;
        this.gameView = gameView;
        this.topBar = topBar;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LandTutorialPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach: the root is returned alone, without container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandTutorialPageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false borrows its layout parameters while the branch below
        // decides the attach.
        View root = inflater.inflate(R.layout.land_tutorial_page_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LandTutorialPageLayoutBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this block with id set to the lookup that failed; later
        // views are not searched, so only the first missing one in this order is named.
        missingId: {
            id = R.id.closeButton;
            View closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.backButton;
            View backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.descriptionText;
            TextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.nextButton;
            TextView nextButton = rootView.findViewById(id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.gameView;
            // The result is cast to GameView, so another class under gameView throws
            // ClassCastException instead of the missing-view error.
            GameView gameView = rootView.findViewById(id);
            if (gameView == null) {
                break missingId;
            }

            id = R.id.topBar;
            View topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            // Reached only when all seven lookups were non-null, which the @NonNull fields rely
            // on.
            return new LandTutorialPageLayoutBinding(rootView, closeButton, backButton, titleText, descriptionText, nextButton, gameView, topBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
