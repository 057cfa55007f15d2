/*
 * Stand-in for the SDK's module loader, which starts the optional SDK modules a build bundles. This
 * build bundles none, so each step has nothing to start.
 */
package module;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

public class ModuleManager {

    public static void initAll(@NonNull Application app) {
    }

    public static void onPrivacyAgreed(@NonNull Activity activity) {
    }

    public static void onCreate(@NonNull Activity activity) {
    }
}
