/*
 * Builds an AiAdConfig with an app id for each of GDT, OpenAd and Baidu and passes it with an app
 * key to LinkAi.getInstance before any ad is created. onCreate then makes a banner with a custom
 * sort in that platform order and logs each listener callback under TAG. It adds the banner to a
 * FrameLayout content view and calls load last. onDestroy destroys the banner before the activity
 * is torn down, and getBannerView exposes it so its first child can be clicked from outside.
 */
package cc.selvozo.linkai.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.adapter.AiAdConfig;
import cc.selvozo.linkai.adapter.callback.AiBannerListener;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.core.LinkAi;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.view.AiBannerView;

/**
 * Starts LinkAi, then loads and shows one banner ranked over the three ad SDKs.
 */
public class MainActivity extends Activity {

    /**
     * Public so the log can be read by this tag. Each message starts with "banner " and the
     * callback name, e.g. "banner show, platform 0, pid gdt-banner".
     */
    public static final String TAG = "LinkAiExample";

    private AiBannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AiAdConfig adConfig = new AiAdConfig.Builder()
                .setGdtAppId("example-gdt-app")
                .setOpenAdAppId("example-openad-app")
                .setBaiduAppId("example-baidu-app")
                .build();
        LinkAi.getInstance(this, "example-app-key", adConfig).setDebug();

        FrameLayout content = new FrameLayout(this);
        setContentView(content);

        bannerView = new AiBannerView(this, "example-banner");
        bannerView.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendGdtAd("gdt-banner")
                .appendOpenAd("openad-banner")
                .appendBaiduAd("baidu-banner")
                .build());
        bannerView.setOnAiBannerListener(new AiBannerListener() {
            @Override
            public void onLoad(AiAdInfo adInfo) {
                Log.i(TAG, "banner load");
            }

            @Override
            public void onReady() {
                Log.i(TAG, "banner ready");
            }

            @Override
            public void onShow(AiAdInfo adInfo) {
                Log.i(TAG, "banner show, platform " + adInfo.getAdPlatform() + ", pid " + adInfo.getAdPlatformPositionId());
            }

            @Override
            public void onClick(AiAdInfo adInfo) {
                Log.i(TAG, "banner click, platform " + adInfo.getAdPlatform());
            }

            @Override
            public void onFail(CommonError error) {
                Log.i(TAG, "banner fail " + error);
            }

            @Override
            public void onClose(AiAdInfo adInfo) {
                Log.i(TAG, "banner close");
            }
        });
        // The banner is attached to the content view before load() is called, at full width and
        // its own height.
        content.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerView.load();
    }

    public AiBannerView getBannerView() {
        return bannerView;
    }

    @Override
    protected void onDestroy() {
        bannerView.destroy();
        super.onDestroy();
    }
}
