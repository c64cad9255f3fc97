/*
 * Shortens an int for display, with 万-based units when the default language is Chinese and K/M/B/T
 * units otherwise.
 */
package com.lansavik.general.utils;

import java.util.Locale;

/**
 * 数字格式化工具
 * 例如：1000->1.0K, 54678->54.68K, 13210000->1321.0万
 *
 */
public class NumberFormatUtil {

    private static String[] eFormat = {"K", "M", "B", "T"};
    private static String[] cFormat = {"万", "亿", "万亿"};

    public static String format(Integer number) {
        int ni = 0;
        String ret;
        // The integer part of log10 is digit count minus one, lowered to a multiple of 4 (Chinese)
        // or 3 (other) to pick the unit. Example: 54678 gives 4, lowered to 3, and 54.678 rounds
        // to 54.68K; 13210000 gives 7, lowered to 4, so 1321.0万.
        if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
            // Zero skips log10, which would be negative infinity; numbers below the first unit
            // print unchanged.
            if (number != 0) {
                ni = (int) Math.log10(number);
            }
            if (ni >= 4) {
                while (ni % 4 != 0) {
                    ni--;
                }
            }

            double d = Math.pow(10, ni);

            if (ni >= 4) {
                double roundTo2DecimalsCn = (double) Math.round(number / d * 100) / 100;
                ret = roundTo2DecimalsCn + cFormat[(ni / 4) - 1];
            } else {
                ret = "" + number;
            }
        } else {
            if (number != 0) {
                ni = (int) Math.log10(number);
            }

            if (ni >= 3) {
                // 1000~999,999->123.456K
                while (ni % 3 != 0) {
                    ni--;
                }
            }

            double d = Math.pow(10, ni);

            if (ni >= 3) {

                double roundTo2Decimals = (double) Math.round(number / d * 100) / 100;

                ret = roundTo2Decimals + eFormat[(ni / 3) - 1];
            } else {
                ret = "" + number;
            }
        }
        return ret;
    }
}
