/*
 * Fields are set only through Builder. build hands out the instance the builder keeps, so a
 * builder used again after build changes the SceneInfo already built.
 */
package com.app.ad.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Where an ad is asked for: the scene id the controller keys its rules by, an optional ad id, and
 * whether the ad must be shown regardless of the controller.
 */
public class SceneInfo {

    /**
     * Defaults to an empty string, so getSceneId never returns null.
     */
    @NonNull
    private String sceneId = "";
    @Nullable
    private String adId;
    /**
     * False unless setMustBe(true) is called.
     */
    private boolean mustBe;

    @NonNull
    public String getSceneId() {
        return sceneId;
    }

    @Nullable
    public String getAdId() {
        return adId;
    }

    public boolean isMustBe() {
        return mustBe;
    }

    public static class Builder {
        private final SceneInfo info = new SceneInfo();

        public Builder setSceneId(@NonNull String sceneId) {
            info.sceneId = sceneId;
            return this;
        }

        public Builder setAdId(@Nullable String adId) {
            info.adId = adId;
            return this;
        }

        public Builder setMustBe(boolean mustBe) {
            info.mustBe = mustBe;
            return this;
        }

        public SceneInfo build() {
            return info;
        }
    }
}
