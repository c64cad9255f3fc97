/*
 * Shortens a count into a number plus a Chinese-style unit suffix by repeated division, optionally
 * copying both parts into a FormattedCount. formatCount picks the suffix step by step, then
 * chooses decimals by the size of what remains.
 */
package com.lansavik.general.utils;

/**
 * 将数字进行格式化
 *
 */
public class CountFormatter {

	/**
	 * toString gives the text appended after the number; the steps run from 10^2 to 10^9.
	 */
	public enum CountSuffix {
		NO_NEED(""),
		HUNDRED("00"),
		THOUSAND("000"), 
		TEN_THOUSAND("万"), 
		MILLION("00万"), 
		HUNDRED_MILLION("亿"), 
		BILLION("0亿");

		private final String mSuffix;

		private CountSuffix(String suffix) {
			mSuffix = suffix;
		}

		@Override
		public String toString() {
			return mSuffix;
		}
	}
	
	public final static class FormattedCount {
		/**原始数字*/
		long number;
		/**被格式化后的数值*/
		String value;
		/**被格式化后的单位*/
		CountSuffix suffix;
		
		public FormattedCount(long number, String value, CountSuffix suffix) {
			super();
			this.number = number;
			this.value = value;
			this.suffix = suffix;
		}
		
		public long getNumber() {
			return number;
		}
		
		public String getValue() {
			return value;
		}
		
		public CountSuffix getSuffix() {
			return suffix;
		}
	}
	
	/**
	 * 格式化数字
	 * @param number 大于等于0的数字
	 * @param shorter 返回的字符串是否尽可能使用短的格式，对应非常精细的UI
	 * @param fs 不为null时，写入格式化后的数值和单位
	 * @return 返回带单位的格式化数字
	 */
	public static String formatCount(long number, boolean shorter, FormattedCount fs) {
		String ret;
		CountSuffix suffix = CountSuffix.NO_NEED;
		if (number != 0) {
			float n = number;
			// Later steps run only once a suffix is set and n exceeds 9, so divisors build up:
			// 100, 1,000, 10^4, 10^6, 10^8, 10^9. Example: 12345 goes 123.45, 12.345, 1.2345 with
			// TEN_THOUSAND, giving 1.23万, or 1万 when shorter.
			if (n > 99) {
				suffix = CountSuffix.HUNDRED;
				n = n / 100;
			}

			if (suffix != CountSuffix.NO_NEED && n > 9) {
				suffix = CountSuffix.THOUSAND;
				n = n / 10;
			}

			if (suffix != CountSuffix.NO_NEED && n > 9) {
				suffix = CountSuffix.TEN_THOUSAND;
				n = n / 10;
			}

			if (suffix != CountSuffix.NO_NEED && n > 9) {
				suffix = CountSuffix.MILLION;
				n = n / 100;
			}

			if (suffix != CountSuffix.NO_NEED && n > 9) {
				suffix = CountSuffix.HUNDRED_MILLION;
				n = n / 100;
			}

			if (suffix != CountSuffix.NO_NEED && n > 9) {
				suffix = CountSuffix.BILLION;
				n = n / 10;
			}

			// n can fall below 1: 950 becomes 9.5, then 0.95 with THOUSAND, giving 0.95000.
			// Formatting uses the default locale, so the decimal mark may be a comma.
			if (n < 1) {
				ret = String.format("%.2f", n);
			} else if (n < 10) {
				// 1~9.99 非精简时显示两位小数
				if (shorter) {
					ret = String.format("%.0f", n);
				} else {
					ret = String.format("%.2f", n);
				}
			} else if (n < 100) {
				// 10~99.99 非精简时显示两位小数
				if (shorter) {
					ret = String.format("%.0f", n);
				} else {
					ret = String.format("%.2f", n);
				}
			} else {
				// 100及以上只显示整数
				ret = String.format("%.0f", n);
			}

		} else {
			ret = "0";
		}
		
		if (fs != null) {
			fs.number = number;
			fs.value = ret;
			fs.suffix = suffix;
		}

		return ret + suffix.toString();
	}
}
