/*
 * Builder.build hands back the builder's one AdSlot instead of making a new one as the SDK's
 * builder does, so setter calls after build still change a slot that is already in use.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT SDK's ad request: position id, ad count and express size are kept; the
 * other settings are only accepted.
 */
public class AdSlot {
    private String codeId;
    private int adCount;
    private float expressWidth;
    private float expressHeight;

    String getCodeId() {
        return codeId;
    }

    int getAdCount() {
        return adCount;
    }

    float getExpressWidth() {
        return expressWidth;
    }

    float getExpressHeight() {
        return expressHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
