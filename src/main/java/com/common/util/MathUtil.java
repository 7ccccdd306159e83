package com.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding and multiplication without binary floating point drift, e.g.
 * doubleTransfer(12.5 * 3, 2) is 37.5 and multiFloat(4.5f, 10f) is 45.
 */
public class MathUtil {

    private MathUtil() {
    }

    /**
     * value rounded half up to scale decimal places.
     */
    public static double doubleTransfer(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * value rounded half up to scale decimal places.
     */
    public static float floatTransfer(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * a times b, computed on the decimal values.
     */
    public static float multiFloat(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }
}
