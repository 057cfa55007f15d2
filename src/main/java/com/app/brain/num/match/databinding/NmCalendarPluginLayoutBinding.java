// The ViewBinding of nm_calendar_plugin_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.app.brain.num.match.R;

public final class NmCalendarPluginLayoutBinding {
    /**
     * When the binding comes from inflate, this is the caller's parent, because the layout's views
     * are added to it and bound there.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final TextView tvAction;

    @NonNull
    public final TextView tvDate;

    private NmCalendarPluginLayoutBinding(@NonNull View rootView, @NonNull LinearLayout llContent, @NonNull TextView tvAction, @NonNull TextView tvDate) {
        this.rootView = rootView;
        this.llContent = llContent;
        this.tvAction = tvAction;
        this.tvDate = tvDate;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NmCalendarPluginLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // @NonNull is not enforced at run time, so this test makes a null parent fail with an NPE
        // named "parent" before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the new views to parent at once, which is why this
        // method takes no attach flag.
        inflater.inflate(R.layout.nm_calendar_plugin_layout, parent);
        // Binding on the parent means each lookup searches everything under it and returns the
        // first view carrying that ID.
        return bind(parent);
    }

    @NonNull
    public static NmCalendarPluginLayoutBinding bind(@NonNull View rootView) {
        // Every lookup goes through find, so a missing ID stops bind with an exception instead of
        // leaving a null field.
        LinearLayout llContent = find(rootView, R.id.ll_content);
        TextView tvAction = find(rootView, R.id.tv_action);
        TextView tvDate = find(rootView, R.id.tv_date);
        return new NmCalendarPluginLayoutBinding(rootView, llContent, tvAction, tvDate);
    }

    /**
     * Because of erasure the cast to T is unchecked, so a view of the wrong class only throws
     * ClassCastException at the assignment in bind.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
