/*
 * Wraps one express ad object and its view, and hands the platform-specific work to a pluggable
 * ExpressAdListener. render passes the stored ad object to that listener's render.
 * setExpressAdInteractionListener stores the callback and immediately binds it to the ad through
 * the same listener. Set the ExpressAdListener before the interaction listener, because that
 * setter calls bindListener without a null check.
 */
package cc.selvozo.linkai.adapter.view;

import android.view.View;

import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;

/**
 * 模板
 */
public class AiNativeExpress {

    private ExpressAdListener expressAdListener;
    private View adView;
    /**
     * Typed as Object so that any platform's ad instance can be held; only the ExpressAdListener
     * interprets it.
     */
    private Object expressAd;
    /**
     * Defaults to true; this class reads it only in its getter.
     */
    private boolean templateAd = true;
    private ExpressAdInteractionListener expressAdInteractionListener;

    public interface ExpressAdInteractionListener {
        /** 广告渲染成功 */
        void onRenderSuccess(AiAdInfo adInfo);
        /** 广告渲染失败 */
        void onRenderFail(AiAdError adError);
        /** 广告展示 */
        void onAdShow(AiAdInfo adInfo);
        /** 广告点击 */
        void onAdClicked(AiAdInfo adInfo);
    }

    public ExpressAdListener getExpressAdListener() {
        return expressAdListener;
    }

    public void setExpressAdListener(ExpressAdListener expressAdListener) {
        this.expressAdListener = expressAdListener;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public Object getExpressAd() {
        return expressAd;
    }

    public boolean isTemplateAd() {
        return templateAd;
    }

    public void setTemplateAd(boolean templateAd) {
        this.templateAd = templateAd;
    }

    public void setExpressAd(Object expressAd) {
        this.expressAd = expressAd;
    }

    /** 渲染 */
    public void render(){
        // When no listener is set, render does nothing.
        if (expressAdListener != null) {
            expressAdListener.render(expressAd);
        }
    }

    public ExpressAdInteractionListener getExpressAdInteractionListener() {
        return expressAdInteractionListener;
    }

    public void setExpressAdInteractionListener(ExpressAdInteractionListener expressAdInteractionListener) {
        this.expressAdInteractionListener = expressAdInteractionListener;
        // Binds with whatever expressAd is current at this moment; calling setExpressAd afterwards
        // does not rebind.
        expressAdListener.bindListener(expressAd, expressAdInteractionListener);
    }

    public interface ExpressAdListener{
        /** 渲染 */
        void render(Object expressAd);

        /** 绑定监听 */
        void bindListener(Object expressAd, ExpressAdInteractionListener expressAdInteractionListener);
    }

}
