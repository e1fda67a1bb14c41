/*
 * Runs double division and subtraction through BigDecimal, so 0.3 - 0.1 gives 0.2 instead of
 * 0.19999999999999998.
 */
package com.beldano.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算
 */
public class BigDecimalUtil {

    /**
     * v1 / v2，保留 scale 位小数（四舍五入）
     */
    public static double div(double v1, double v2, int scale) {
        // A zero v2 throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 - v2
     */
    public static double subDouble(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
