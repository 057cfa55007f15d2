package com.app.ad.controller;

import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

import defaults.AdControllerDefaults;

/**
 * 不做任何控制的广告控制器，全部交给默认实现
 */
public class AdControllerEmpty implements IAdController {

    /**
     * Every decision is forwarded to AdControllerDefaults with this controller passed in, so the
     * actual rules live there.
     */
    @Override
    public boolean onCheck() {
        return AdControllerDefaults.onCheck(this);
    }

    @Override
    public boolean canShowInterstitial(SceneInfo campaignId) {
        return AdControllerDefaults.canShowInterstitial(this, campaignId);
    }

    @Override
    public boolean canShowBanner(SceneInfo sceneRange) {
        return AdControllerDefaults.canShowBanner(this, sceneRange);
    }

    @Override
    public boolean canCloseBanner() {
        return AdControllerDefaults.canCloseBanner(this);
    }

    @Override
    public boolean canShowNative(SceneInfo sceneRange) {
        return AdControllerDefaults.canShowNative(this, sceneRange);
    }

    @Override
    public boolean canShowVideo(SceneInfo sceneRange) {
        return AdControllerDefaults.canShowVideo(this, sceneRange);
    }

    @Override
    public void onAdClose(AdInfo iAdType) {
        AdControllerDefaults.onAdClose(this, iAdType);
    }

    @Override
    public void onAdShow(AdInfo iAdType) {
        AdControllerDefaults.onAdShow(this, iAdType);
    }

    @Override
    public boolean canShowSplash(SceneInfo sceneRange) {
        return AdControllerDefaults.canShowSplash(this, sceneRange);
    }

    /**
     * This controller supplies no JSON configuration; the result is always null.
     */
    @Nullable
    @Override
    public String onGetConfigJson() {
        return null;
    }

    @Override
    public boolean canShowInterstitialVideo(SceneInfo sceneRange) {
        return AdControllerDefaults.canShowInterstitialVideo(this, sceneRange);
    }

    /**
     * The explanation text also comes from AdControllerDefaults.
     */
    @Override
    public String onGetExplain() {
        return AdControllerDefaults.onGetExplain(this);
    }
}
