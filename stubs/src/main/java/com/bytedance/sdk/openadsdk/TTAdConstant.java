package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT SDK's constants (video orientation, show scene). */
public class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
