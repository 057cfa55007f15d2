/*
 * Gives typed access to the reset dialog layout's confirm view. inflate builds the tree and hands
 * it to bind, which looks the view up once and keeps it in a final field, so callers read
 * confirmButton instead of calling findViewById; getRoot returns the tree to show.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dravorio.island.together.R;

/**
 * View binding for layout land_dialog_reset, written by hand in the form of the generated ones.
 * confirmButton is the view with id k.
 */
public final class LandDialogResetBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View confirmButton;

    private LandDialogResetBinding(@NonNull View rootView, @NonNull View confirmButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LandDialogResetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandDialogResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here; attaching is left to addView below, so the
        // root is added at most once.
        View root = inflater.inflate(R.layout.land_dialog_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LandDialogResetBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block past the return, with id still set to the id
        // that was not found.
        missingId: {
            id = R.id.k;
            View confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            return new LandDialogResetBinding(rootView, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
