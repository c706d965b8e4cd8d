package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the TT SDK's express ad (banner, interstitial and native express). The express
 * view is a placeholder of the express size asked for in dp (a side of 0 wraps its content);
 * render() reports onRenderSuccess with it. The ad reports its show once,
 * when rendered and attached to a window (or when its interstitial dialog is shown), and a click
 * when the view is clicked. Callbacks go to the listener set when they are delivered.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Interstitial listener: also told when the dialog is dismissed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot slot;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.view = StubAds.adView(context, StubAds.COLOR_TT, slot.getCodeId());
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                px(slot.getExpressWidth(), density), px(slot.getExpressHeight(), density)));
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }
        });
    }

    private static int px(float dp, float density) {
        return dp > 0 ? Math.round(dp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** A stand-in ad has a single creative, so nothing slides. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.getExpressWidth(), slot.getExpressHeight());
                }
                if (!rendered) {
                    rendered = true;
                    StubAds.whenAttached(view, exposure);
                }
            }
        });
    }

    private final Runnable exposure = new Runnable() {
        @Override
        public void run() {
            if (destroyed || exposed) {
                return;
            }
            exposed = true;
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        }
    };

    /** Shows the express view in a dialog; dismissing it reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || dialog != null) {
            return;
        }
        dialog = StubAds.showDialog(activity, view, exposure, new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
