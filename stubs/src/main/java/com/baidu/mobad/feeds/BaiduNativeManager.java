package com.baidu.mobad.feeds;

import android.content.Context;

import cc.selvozo.stubs.StubAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu SDK's feed loader: loadFeedAd reports onNativeLoad with one ad, or
 * onNativeFail for a "nofill" position id. No landing page or video is involved, so the other
 * callbacks are never called.
 */
public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode errorCode);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(adPlaceId)) {
                    listener.onNativeFail(NativeErrorCode.NO_AD);
                    return;
                }
                List<NativeResponse> ads = new ArrayList<>();
                ads.add(new XAdNativeResponse(adPlaceId));
                listener.onNativeLoad(ads);
            }
        });
    }
}
