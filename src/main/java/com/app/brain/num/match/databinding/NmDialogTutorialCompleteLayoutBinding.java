/*
 * Wraps the tutorial-complete dialog layout. inflate builds it from
 * nm_dialog_tutorial_complete_layout, and bind looks up seven child views once and keeps them next
 * to an untyped root. Because the root is never cast, bind accepts a view of any class.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.app.brain.num.match.ui.CalendarMedalProgressView;
import com.app.brain.num.match.ui.StarPopView;
import com.app.brain.num.match.R;

/** View binding of nm_dialog_tutorial_complete_layout.xml, written as the generated one would be. */
public final class NmDialogTutorialCompleteLayoutBinding {
    /**
     * This is a plain View, so getRoot returns the root as it was passed in, whatever its class.
     */
    private final View rootView;
    public final StarPopView animView;
    public final Button btnConfirm;
    public final Button btnSkip;
    public final CalendarMedalProgressView progressView;
    public final TextView tvTitle;
    public final View viewExtraFirst;
    public final View viewExtraSecond;

    /**
     * Only bind calls this, so the fields hold the raw findViewById results, which are null for
     * IDs the layout lacks.
     */
    private NmDialogTutorialCompleteLayoutBinding(View rootView, StarPopView animView, Button btnConfirm, Button btnSkip, CalendarMedalProgressView progressView, TextView tvTitle, View viewExtraFirst, View viewExtraSecond) {
        this.rootView = rootView;
        this.animView = animView;
        this.btnConfirm = btnConfirm;
        this.btnSkip = btnSkip;
        this.progressView = progressView;
        this.tvTitle = tvTitle;
        this.viewExtraFirst = viewExtraFirst;
        this.viewExtraSecond = viewExtraSecond;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The root comes back detached, and its layout_ attributes are ignored because there is no
     * parent.
     */
    public static NmDialogTutorialCompleteLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for LayoutParams while inflating; attachToParent true then adds the
     * root to it, so it must be non-null.
     */
    public static NmDialogTutorialCompleteLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nm_dialog_tutorial_complete_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NmDialogTutorialCompleteLayoutBinding bind(View rootView) {
        // Each lookup takes its type from the constructor parameter. animView must be a
        // StarPopView and progressView a CalendarMedalProgressView, while viewExtraFirst and
        // viewExtraSecond accept any View.
        return new NmDialogTutorialCompleteLayoutBinding(rootView,
                rootView.findViewById(R.id.animView),
                rootView.findViewById(R.id.btnConfirm),
                rootView.findViewById(R.id.btnSkip),
                rootView.findViewById(R.id.progressView),
                rootView.findViewById(R.id.tvTitle),
                rootView.findViewById(R.id.viewExtraFirst),
                rootView.findViewById(R.id.viewExtraSecond));
    }
}
