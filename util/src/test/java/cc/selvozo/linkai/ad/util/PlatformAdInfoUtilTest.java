/*
 * Tests each platform reader in PlatformAdInfoUtil under Robolectric. Each test builds a small ad
 * object for OpenAd, GDT, Kuaishou or Baidu, passes it to the matching Obtain method and compares
 * the fields of the returned PlatformObtainAdInfo. Tests also check the null result for inputs a
 * reader cannot use. The package-private classes after the test class copy the shapes of the
 * OpenAd and Kuaishou ad objects that those readers are given.
 */
package cc.selvozo.linkai.ad.util;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Robolectric provides the Application context the GDT test needs, plus working Android classes
 * such as org.json, without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAdInfoUtilTest {

    @Test
    public void openAdReaderFindsTheJsonOfTheInternalAdObject() throws Exception {
        // The image array deliberately mixes one object that has a url with a bare string, so the
        // test covers an entry of the wrong type.
        JSONObject json = new JSONObject()
                .put("title", "Open title")
                .put("description", "Open desc")
                .put("video", new JSONObject().put("video_url", "video-1"))
                .put("image", new org.json.JSONArray().put(new JSONObject().put("url", "img-1")).put("broken"))
                .put("target_url", "landing-1");

        // The context is null on purpose. The reader has to get the JSON from the OpenAdInternal
        // held inside the shape, not from the shape itself.
        PlatformObtainAdInfo info = PlatformAdInfoUtil.ObtainOpenAdInfo(new OpenAdShape(null, new OpenAdInternal(json)));

        assertEquals("Open title", info.getTitle());
        assertEquals("Open desc", info.getDescription());
        assertEquals("video-1", info.getVideoUrl());
        // Only img-1 is expected: the bare string entry has no url and must be skipped rather than
        // added or allowed to break the read.
        assertEquals(Collections.singletonList("img-1"), info.getImgUrl());
        assertEquals("landing-1", info.getTargetUrl());
        // Both an object without the expected internal field and null give null, not an empty
        // info.
        assertNull(PlatformAdInfoUtil.ObtainOpenAdInfo(new Object()));
        assertNull(PlatformAdInfoUtil.ObtainOpenAdInfo(null));
    }

    @Test
    public void gdtReaderTakesTitleFromTheBoundDataAndTheRestFromAdInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // No bound data is set here, so the test compares against whatever getBoundData returns
        // rather than against fixed strings.
        NativeExpressADView adView = new NativeExpressADView(context, "gdt-1");

        PlatformObtainAdInfo info = PlatformAdInfoUtil.ObtainGdtAdInfo(adView);

        assertEquals(adView.getBoundData().getTitle(), info.getTitle());
        assertEquals(adView.getBoundData().getDesc(), info.getDescription());
        // The target URL is the only field checked against a fixed value; about:blank is the value
        // the reader is expected to return for this view.
        assertEquals("about:blank", info.getTargetUrl());
    }

    @Test
    public void kuaishouReaderMapsTheFirstAdInfoOfTheTemplate() {
        AdInfo adInfo = new AdInfo();
        adInfo.adBaseInfo = new AdInfo.AdBaseInfo();
        adInfo.adBaseInfo.productName = "Ks product";
        adInfo.adBaseInfo.adDescription = "Ks desc";
        adInfo.adBaseInfo.appImageUrl = Arrays.asList("ks-img-1", "ks-img-2");
        adInfo.adConversionInfo = new AdInfo.AdConversionInfo();
        adInfo.adConversionInfo.h5Url = "ks-landing";
        adInfo.adMaterialInfo = new AdInfo.AdMaterialInfo();
        AdInfo.AdMaterialInfo.MaterialFeature feature = new AdInfo.AdMaterialInfo.MaterialFeature();
        feature.materialUrl = "ks-video";
        // The single feature's materialUrl is the value expected as the video URL.
        adInfo.adMaterialInfo.materialFeatureList = Collections.singletonList(feature);
        // The advertiser block is set even though it is empty, so every sub-object of AdInfo is
        // present during the read.
        adInfo.advertiserInfo = new AdInfo.AdvertiserInfo();
        KsFeedShape feedAd = new KsFeedShape();
        feedAd.adTemplate = new AdTemplate();
        // A one-element list makes the "first AdInfo" the only one.
        feedAd.adTemplate.adInfoList = Collections.singletonList(adInfo);

        PlatformObtainAdInfo info = PlatformAdInfoUtil.ObtainKsAdInfo(feedAd);

        assertEquals("Ks product", info.getTitle());
        assertEquals("Ks desc", info.getDescription());
        assertEquals(Arrays.asList("ks-img-1", "ks-img-2"), info.getImgUrl());
        assertEquals("ks-landing", info.getTargetUrl());
        assertEquals("ks-video", info.getVideoUrl());
        // A feed shape whose adTemplate is still null must give null.
        assertNull(PlatformAdInfoUtil.ObtainKsAdInfo(new KsFeedShape()));
    }

    @Test
    public void baiduReaderUsesTheGettersOfANativeResponse() {
        PlatformObtainAdInfo info = PlatformAdInfoUtil.ObtainBaiduAdInfo(new BaiduResponse());

        assertEquals("Baidu title", info.getTitle());
        assertEquals("Baidu desc", info.getDescription());
        // The single image URL from getImageUrl is expected back wrapped in a one-element list.
        assertEquals(Collections.singletonList("baidu-img"), info.getImgUrl());
        assertEquals("baidu-video", info.getVideoUrl());
        // An object that is not a NativeResponse gives null.
        assertNull(PlatformAdInfoUtil.ObtainBaiduAdInfo(new Object()));
    }

    /**
     * Each getter returns a fixed value. The icon and brand values are provided but never
     * asserted, and registerViewForInteraction does nothing.
     */
    private static class BaiduResponse implements NativeResponse {
        @Override
        public String getTitle() {
            return "Baidu title";
        }

        @Override
        public String getIconUrl() {
            return "baidu-icon";
        }

        @Override
        public String getImageUrl() {
            return "baidu-img";
        }

        @Override
        public String getBrandName() {
            return "Baidu brand";
        }

        @Override
        public String getDesc() {
            return "Baidu desc";
        }

        @Override
        public String getVideoUrl() {
            return "baidu-video";
        }

        @Override
        public void registerViewForInteraction(View view, AdInteractionListener listener) {
        }
    }
}

/** Shaped like an OpenAd ad object: its constructor names the internal class it keeps. */
class OpenAdShape {
    /**
     * Private with no getter, so nothing in this file reads it. The OpenAd test depends on
     * ObtainOpenAdInfo reaching it.
     */
    private final OpenAdInternal internal;

    /**
     * The context is accepted but not stored; the test passes null.
     */
    OpenAdShape(Context context, OpenAdInternal internal) {
        this.internal = internal;
    }
}

class OpenAdInternal {
    private final JSONObject json;

    OpenAdInternal(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the same JSONObject that was passed to the constructor.
     */
    JSONObject adJson() {
        return json;
    }
}

/** Shaped like a Kuaishou feed ad: it keeps an AdTemplate. */
class KsFeedShape {
    /**
     * It is null until assigned, which makes a freshly created KsFeedShape the Kuaishou reader's
     * null case.
     */
    AdTemplate adTemplate;
}
