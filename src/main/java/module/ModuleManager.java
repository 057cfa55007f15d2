package module;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's modules that start with the SDK: each is started by initAll, told when the user
 * agrees to the privacy policy, and told of every activity created past the privacy gate.
 */
public class ModuleManager {

    /** A module; it overrides only the steps it needs. */
    public interface Module {
        default void init(@NonNull Application application) {
        }

        default void onPrivacyAgreed(@NonNull Activity activity) {
        }

        default void onCreate(@NonNull Activity activity) {
        }
    }

    private static final List<Module> modules = new ArrayList<>();
    private static Application application;

    /** Adds a module; once initAll has run, the module is started at once. */
    public static void register(@NonNull Module module) {
        modules.add(module);
        if (application != null) {
            module.init(application);
        }
    }

    public static void initAll(@NonNull Application app) {
        application = app;
        for (Module module : new ArrayList<>(modules)) {
            module.init(app);
        }
    }

    public static void onPrivacyAgreed(@NonNull Activity activity) {
        for (Module module : new ArrayList<>(modules)) {
            module.onPrivacyAgreed(activity);
        }
    }

    public static void onCreate(@NonNull Activity activity) {
        for (Module module : new ArrayList<>(modules)) {
            module.onCreate(activity);
        }
    }
}
