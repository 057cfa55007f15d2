/*
 * Wraps the game screen layout. inflate builds the tree from nm_game_layout, and bind resolves
 * fifteen child views once into public final fields, keeping the LinearLayout root for getRoot. A
 * caller can go straight to bind for a view inflated elsewhere, or use either inflate overload,
 * both of which end in bind.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.brain.num.match.R;
import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.ui.TargetScoreTipView;

/** View binding of nm_game_layout.xml, written as the generated one would be. */
public final class NmGameLayoutBinding {
    /**
     * This is typed LinearLayout because bind casts the root to it, and getRoot returns this exact
     * object.
     */
    private final LinearLayout rootView;
    public final Button btnGameAdd;
    public final Button btnGameBack;
    public final Button btnGameHint;
    public final Button btnGameRestart;
    public final Button btnGameSetting;
    public final Button btnGameTheme;
    /**
     * GameView and TargetScoreTipView are the app's own classes. The binding only holds references
     * to them and calls nothing on them.
     */
    public final GameView gameView;
    public final LinearLayout layoutGameOver;
    public final TargetScoreTipView tipView;
    public final TextView tvGameBonus;
    public final TextView tvGameLevel;
    public final TextView tvGameOverScore;
    public final TextView tvGameOverTitle;
    public final TextView tvGameScore;
    public final TextView tvGameTarget;

    /**
     * This is private and its only caller is bind, which passes the lookups in the same order as
     * these parameters. Swapping two same-typed slots, such as two of the six Buttons, compiles
     * and silently binds the wrong view.
     */
    private NmGameLayoutBinding(LinearLayout rootView, Button btnGameAdd, Button btnGameBack, Button btnGameHint, Button btnGameRestart, Button btnGameSetting, Button btnGameTheme, GameView gameView, LinearLayout layoutGameOver, TargetScoreTipView tipView, TextView tvGameBonus, TextView tvGameLevel, TextView tvGameOverScore, TextView tvGameOverTitle, TextView tvGameScore, TextView tvGameTarget) {
        this.rootView = rootView;
        this.btnGameAdd = btnGameAdd;
        this.btnGameBack = btnGameBack;
        this.btnGameHint = btnGameHint;
        this.btnGameRestart = btnGameRestart;
        this.btnGameSetting = btnGameSetting;
        this.btnGameTheme = btnGameTheme;
        this.gameView = gameView;
        this.layoutGameOver = layoutGameOver;
        this.tipView = tipView;
        this.tvGameBonus = tvGameBonus;
        this.tvGameLevel = tvGameLevel;
        this.tvGameOverScore = tvGameOverScore;
        this.tvGameOverTitle = tvGameOverTitle;
        this.tvGameScore = tvGameScore;
        this.tvGameTarget = tvGameTarget;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This is shorthand for no parent and no attach, so the root is returned detached and its
     * layout_ attributes are ignored.
     */
    public static NmGameLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only shapes the root's LayoutParams. With attachToParent true, addView then
     * appends the root as the parent's last child, which requires a non-null parent.
     */
    public static NmGameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_game_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NmGameLayoutBinding bind(View rootView) {
        // The cast makes a root that is not a LinearLayout fail first. Each findViewById type is
        // then inferred from its constructor slot, so game_view must be a GameView and tip_view a
        // TargetScoreTipView, while an absent ID passes null through unchecked.
        return new NmGameLayoutBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.btn_game_add),
                rootView.findViewById(R.id.btn_game_back),
                rootView.findViewById(R.id.btn_game_hint),
                rootView.findViewById(R.id.btn_game_restart),
                rootView.findViewById(R.id.btn_game_setting),
                rootView.findViewById(R.id.btn_game_theme),
                rootView.findViewById(R.id.game_view),
                rootView.findViewById(R.id.layout_game_over),
                rootView.findViewById(R.id.tip_view),
                rootView.findViewById(R.id.tv_game_bonus),
                rootView.findViewById(R.id.tv_game_level),
                rootView.findViewById(R.id.tv_game_over_score),
                rootView.findViewById(R.id.tv_game_over_title),
                rootView.findViewById(R.id.tv_game_score),
                rootView.findViewById(R.id.tv_game_target));
    }
}
