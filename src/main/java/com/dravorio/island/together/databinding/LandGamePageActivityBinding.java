/*
 * Binds the game page layout to typed final fields for its title, game view, toolbar buttons, top
 * bar and banner container, so callers reach them without findViewById. inflate builds the tree
 * and passes it to bind; bind searches for each view in a fixed order and builds the binding only
 * when every one is found, otherwise it throws. A binding is tied to the tree it was built from,
 * so inflating again needs a new binding.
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
import com.dravorio.island.together.ui.LandToolsButton;

/**
 * View binding for layout land_game_page_activity, written by hand in the form of the generated ones.
 */
public final class LandGamePageActivityBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final GameView gameView;

    @NonNull
    public final View ivBack;

    @NonNull
    public final LandToolsButton ivTip;

    @NonNull
    public final View ivReset;

    @NonNull
    public final View ivSetting;

    @NonNull
    public final View topBar;

    @NonNull
    public final ViewGroup bannerLayout;

    private LandGamePageActivityBinding(@NonNull View rootView, @NonNull TextView tvTitle, @NonNull GameView gameView, @NonNull View ivBack, @NonNull LandToolsButton ivTip, @NonNull View ivReset, @NonNull View ivSetting, @NonNull View topBar, @NonNull ViewGroup bannerLayout) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.gameView = gameView;
        this.ivBack = ivBack;
        this.ivTip = ivTip;
        this.ivReset = ivReset;
        this.ivSetting = ivSetting;
        this.topBar = topBar;
        this.bannerLayout = bannerLayout;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LandGamePageActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout parameters from a container and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandGamePageActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater size the root for that parent, while
        // the branch below decides whether to attach it.
        View root = inflater.inflate(R.layout.land_game_page_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LandGamePageActivityBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id on the view that was
        // missing; the first missing view in this order is the one reported, even if later ones
        // are missing too.
        missingId: {
            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.gameView;
            GameView gameView = rootView.findViewById(id);
            if (gameView == null) {
                break missingId;
            }

            id = R.id.ivBack;
            View ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivTip;
            // The assignment casts the found view, so a view of another class under ivTip throws
            // ClassCastException rather than taking the missing-view path.
            LandToolsButton ivTip = rootView.findViewById(id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.ivReset;
            View ivReset = rootView.findViewById(id);
            if (ivReset == null) {
                break missingId;
            }

            id = R.id.ivSetting;
            View ivSetting = rootView.findViewById(id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.topBar;
            View topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.bannerLayout;
            // Typed as ViewGroup, so the layout must put a container under this id.
            ViewGroup bannerLayout = rootView.findViewById(id);
            if (bannerLayout == null) {
                break missingId;
            }

            return new LandGamePageActivityBinding(rootView, tvTitle, gameView, ivBack, ivTip, ivReset, ivSetting, topBar, bannerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
