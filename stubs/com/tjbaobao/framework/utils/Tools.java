/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) Tools: the feedback mail.
 */
package com.tjbaobao.framework.utils;

import android.content.Context;

import app.misc.FeedbackHelper;

public class Tools {

    /** Opens a mail composer addressed to email with the subject and body filled in. */
    public static boolean feedback(Context context, String email, String subject, String body) {
        return FeedbackHelper.INSTANCE.sendFeedbackEmail(context, email, subject, body);
    }
}
