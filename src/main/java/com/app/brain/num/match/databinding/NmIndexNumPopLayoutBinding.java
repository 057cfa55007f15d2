// The ViewBinding of nm_index_num_pop_layout.xml, written as the Android build would generate it.
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.app.brain.num.match.R;

public final class NmIndexNumPopLayoutBinding {
    /**
     * After inflate() this is the parent the layout was attached to.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView b;

    @NonNull
    public final FrameLayout c;

    @NonNull
    public final LinearLayout d;

    @NonNull
    public final TextView e;

    private NmIndexNumPopLayoutBinding(@NonNull View rootView, @NonNull TextView b, @NonNull FrameLayout c, @NonNull LinearLayout d, @NonNull TextView e) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Attaches nm_index_num_pop_layout to parent and binds from parent, so getRoot() returns that
     * parent; a null parent throws before inflating.
     */
    @NonNull
    public static NmIndexNumPopLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.nm_index_num_pop_layout, parent);
        return bind(parent);
    }

    /**
     * Finds b, c, d and e in that order, each cast to its field type; the first missing one throws
     * through find(), naming the id.
     */
    @NonNull
    public static NmIndexNumPopLayoutBinding bind(@NonNull View rootView) {
        TextView b = find(rootView, R.id.b);
        FrameLayout c = find(rootView, R.id.c);
        LinearLayout d = find(rootView, R.id.d);
        TextView e = find(rootView, R.id.e);
        return new NmIndexNumPopLayoutBinding(rootView, b, c, d, e);
    }

    /**
     * The unchecked cast is erased to View here, so a wrong view type fails, with
     * ClassCastException, only at the assignment in bind().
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
