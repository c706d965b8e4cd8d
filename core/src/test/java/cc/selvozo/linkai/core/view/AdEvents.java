/*
 * Gives the view tests one listener for the splash, banner, interaction and reward-video
 * callbacks. Each callback appends a short name to the support's event list, and most also keep
 * the ad info they received; onFail keeps the error. Static helpers find the ad view and the close
 * view in the latest Robolectric dialog, and build a sort list whose first slot has platform code
 * 3.
 */
package cc.selvozo.linkai.core.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.adapter.callback.AiBannerListener;
import cc.selvozo.linkai.adapter.callback.AiInteractionListener;
import cc.selvozo.linkai.adapter.callback.AiRewardVideoListener;
import cc.selvozo.linkai.adapter.callback.AiSplashListener;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * An app's listener for the ad classes: it notes each event in the support's event list, with the
 * last ad info and error.
 */
class AdEvents implements AiSplashListener, AiBannerListener, AiInteractionListener, AiRewardVideoListener {

    private final LinkAiTestSupport support;
    /**
     * Overwritten on each note call, so it holds the latest info; onReady and onFail leave it
     * unchanged.
     */
    AiAdInfo adInfo;
    /**
     * Set only by onFail; tests clear it by hand before checking a later failure.
     */
    CommonError error;

    AdEvents(LinkAiTestSupport support) {
        this.support = support;
    }

    private void note(String event, AiAdInfo info) {
        adInfo = info;
        support.event(event);
    }

    @Override
    public void onFail(CommonError error) {
        this.error = error;
        support.event("fail");
    }

    @Override
    public void onClose(AiAdInfo adInfo) {
        note("close", adInfo);
    }

    @Override
    public void onLoad(AiAdInfo adInfo) {
        note("load", adInfo);
    }

    @Override
    public void onReady() {
        support.event("ready");
    }

    @Override
    public void onShow(AiAdInfo adInfo) {
        note("show", adInfo);
    }

    @Override
    public void onClick(AiAdInfo adInfo) {
        note("click", adInfo);
    }

    @Override
    public void onSkip(AiAdInfo adInfo) {
        note("skip", adInfo);
    }

    @Override
    public void onTimeOver(AiAdInfo adInfo) {
        note("timeover", adInfo);
    }

    @Override
    public void onCached(AiAdInfo adInfo) {
        note("cached", adInfo);
    }

    @Override
    public void onVideoComplete(AiAdInfo adInfo) {
        note("complete", adInfo);
    }

    @Override
    public void onVideoError(AiAdInfo adInfo) {
        note("videoerror", adInfo);
    }

    @Override
    public void onRewardVerify(AiAdInfo adInfo, boolean verify) {
        // The verify flag is part of the name, giving "reward true" or "reward false".
        note("reward " + verify, adInfo);
    }

    @Override
    public void onSkippedVideo(AiAdInfo info, float reward) {
        // The reward amount is dropped.
        note("skipped", info);
    }

    /**
     * The ad placeholder inside the full-screen dialog shown last.
     */
    static View dialogAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // Expects the dialog's content to hold one ViewGroup whose first child is the ad; any
        // other layout throws or returns some other view.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    static View dialogClose() {
        // Searches the whole decor view for the tag "close" and returns null if no view has it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close");
    }

    /**
     * The built sort with a slot first whose platform (code 3) has no adapter.
     */
    static List<PlatformAdPositionInfo> unknownPlatformFirst(PlatformAdPositionInfo.Builder builder) {
        List<PlatformAdPositionInfo> sort = builder.build();
        PlatformAdPositionInfo unknown = new PlatformAdPositionInfo();
        unknown.setAdPlatform(3);
        unknown.setAdPositionId("other-platform");
        // Inserted at index 0 so the unknown platform comes before the built slots; build must
        // return a modifiable list, or add throws.
        sort.add(0, unknown);
        return sort;
    }
}
