/*
 * Binds the setting dialog layout to its hintSwitch as a typed CompoundButton field. inflate
 * creates the tree and passes it to bind, which also serves trees made elsewhere; a missing view
 * makes bind throw rather than return a binding with a null field.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dravorio.island.together.R;

/**
 * View binding for layout land_dialog_setting, written by hand in the form of the generated ones.
 * hintSwitch is the view with id C.
 */
public final class LandDialogSettingBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final CompoundButton hintSwitch;

    private LandDialogSettingBinding(@NonNull View rootView, @NonNull CompoundButton hintSwitch) {
        this.rootView = rootView;
        this.hintSwitch = hintSwitch;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LandDialogSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LandDialogSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the root only takes parent's layout parameters; the branch below
        // attaches it.
        View root = inflater.inflate(R.layout.land_dialog_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LandDialogSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.C;
            // The assignment casts the found view, so a view of another class under id C throws
            // ClassCastException here.
            CompoundButton hintSwitch = rootView.findViewById(id);
            if (hintSwitch == null) {
                break missingId;
            }

            return new LandDialogSettingBinding(rootView, hintSwitch);
        }
        // getResourceName gives the id's package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
