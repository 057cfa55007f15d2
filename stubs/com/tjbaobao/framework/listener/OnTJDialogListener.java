/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) OnTJDialogListener: a dialog's
 * events, each with an empty default, so a listener overrides only what it needs.
 */
package com.tjbaobao.framework.listener;

import android.content.DialogInterface;
import android.view.View;

public interface OnTJDialogListener {
    /** The dialog is showing; state is 0 for a plain show. */
    default void onShow(DialogInterface dialog, int state) {
    }

    /** A button of the dialog other than continue and cancel was clicked. */
    default int onTJClick(View view) {
        return 0;
    }

    default void onBtCancelClick(View view) {
    }

    default void onBtContinueClick(View view) {
    }
}
