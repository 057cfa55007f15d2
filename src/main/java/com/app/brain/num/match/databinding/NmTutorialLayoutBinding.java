/*
 * Binds the skip button, game board and tip text of nm_tutorial_layout; unlike the index bindings
 * it can inflate without a parent, and it keeps whatever findViewById returns.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.R;

/** View binding of nm_tutorial_layout.xml, written as the generated one would be. */
public final class NmTutorialLayoutBinding {
    private final View rootView;
    public final Button btnTutorialSkip;
    public final GameView gameView;
    public final TextView tvTutorialTip;

    private NmTutorialLayoutBinding(View rootView, Button btnTutorialSkip, GameView gameView, TextView tvTutorialTip) {
        this.rootView = rootView;
        this.btnTutorialSkip = btnTutorialSkip;
        this.gameView = gameView;
        this.tvTutorialTip = tvTutorialTip;
    }

    public View getRoot() {
        return rootView;
    }

    public static NmTutorialLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NmTutorialLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent even when not attaching lets the inflater build the root's LayoutParams
        // from it; with attachToParent true and a null parent, addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.nm_tutorial_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NmTutorialLayoutBinding bind(View rootView) {
        // findViewById is generic, so each result takes the type of the constructor parameter it
        // fills; a missing id leaves that field null instead of failing here.
        return new NmTutorialLayoutBinding(rootView,
                rootView.findViewById(R.id.btn_tutorial_skip),
                rootView.findViewById(R.id.game_view),
                rootView.findViewById(R.id.tv_tutorial_tip));
    }
}
