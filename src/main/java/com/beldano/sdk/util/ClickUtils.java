/*
 * Flags a click that comes within the delay of the previous call. Every caller shares the one
 * static timestamp, so a call from anywhere counts.
 */
package com.beldano.sdk.util;

/**
 * 防重复点击
 */
public class ClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * 距上次调用不足 delay 毫秒时返回 true
     */
    public static synchronized boolean isFastClick(int delay) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < delay;
        // Updated even when the click is fast, so a run of rapid taps keeps being rejected.
        lastClickTime = now;
        return fast;
    }
}
