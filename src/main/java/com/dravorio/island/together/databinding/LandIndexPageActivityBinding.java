/*
 * Binds the index page layout to typed final fields for the level type selector and three buttons.
 * Callers create the layout with inflate or wrap an existing tree with bind; in both cases bind
 * finds every view before building the binding and throws on the first one that is absent.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.ArcSelectList;

/**
 * View binding for layout land_index_page_activity, written by hand in the form of the generated ones.
 */
public final class LandIndexPageActivityBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ArcSelectList levelTypeSelector;

    @NonNull
    public final View settingsView;

    @NonNull
    public final View gameButton;

    @NonNull
    public final View levelsButton;

    private LandIndexPageActivityBinding(@NonNull View rootView, @NonNull ArcSelectList levelTypeSelector, @NonNull View settingsView, @NonNull View gameButton, @NonNull View levelsButton) {
        this.rootView = rootView;
        this.levelTypeSelector = levelTypeSelector;
        this.settingsView = settingsView;
        this.gameButton = gameButton;
        this.levelsButton = levelsButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LandIndexPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form neither gives the root a parent's layout parameters nor attaches
        // it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandIndexPageActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; addView below does the attaching, so
        // the root is added at most once.
        View root = inflater.inflate(R.layout.land_index_page_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LandIndexPageActivityBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of the labeled block skips the return and falls to the error path with id
        // still holding the id that was not found.
        missingId: {
            id = R.id.levelTypeSelector;
            // The found view is cast to ArcSelectList, so the layout must use that class or a
            // subclass under levelTypeSelector.
            ArcSelectList levelTypeSelector = rootView.findViewById(id);
            if (levelTypeSelector == null) {
                break missingId;
            }

            id = R.id.settingsView;
            View settingsView = rootView.findViewById(id);
            if (settingsView == null) {
                break missingId;
            }

            id = R.id.gameButton;
            View gameButton = rootView.findViewById(id);
            if (gameButton == null) {
                break missingId;
            }

            id = R.id.levelsButton;
            View levelsButton = rootView.findViewById(id);
            if (levelsButton == null) {
                break missingId;
            }

            return new LandIndexPageActivityBinding(rootView, levelTypeSelector, settingsView, gameButton, levelsButton);
        }
        // Reached only through a break, after a lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
