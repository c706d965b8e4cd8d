/*
 * Banner, interaction and native express loads all go through loadExpress. Every load type checks
 * only the slot's code id before building ads from this loader's context and that slot. The SDK
 * instead requests ads over the network, so its failures come from the server or the connection,
 * not from the text of the id.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import cc.selvozo.stubs.StubAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TT SDK's ad loader. Every load answers later on the main looper: a position id
 * starting with "nofill" gets onError, any other fills (the count asked, at least one).
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(slot.getCodeId())) {
                    listener.onError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(slot.getCodeId()));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < StubAds.count(slot.getAdCount()); i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** The timeout is not used: the stand-in always answers at once. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        // onTimeout is never called in this stub, whereas the SDK calls it when the splash load
        // runs past the timeout argument.
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(slot.getCodeId())) {
                    listener.onError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(slot.getCodeId()));
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    /** Reports onRewardVideoAdLoad, then (posted again) onRewardVideoCached. */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(slot.getCodeId())) {
                    listener.onError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(slot.getCodeId()));
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(context, slot));
                StubAds.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }

    /** Reports onFullScreenVideoAdLoad, then (posted again) onFullScreenVideoCached. */
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(slot.getCodeId())) {
                    listener.onError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(slot.getCodeId()));
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(context, slot));
                StubAds.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullScreenVideoCached();
                    }
                });
            }
        });
    }
}
