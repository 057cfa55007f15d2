package annotations;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The ad type names the ad layer uses.
 */
@StringDef({"banner", "native", "splash", "video", "interstitial_video", "interstitial"})
@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
}
