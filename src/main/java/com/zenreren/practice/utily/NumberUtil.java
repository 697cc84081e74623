/*
 * Parses strings into numbers and turns any failure into zero. For example, a null input gives 0,
 * and getIntValue("3.5") gives 0 because Integer.valueOf rejects decimals.
 */
package com.zenreren.practice.utily;

public class NumberUtil {

	public static Double getDoubleValue(String value) {
		Double return_value = Double.valueOf(0);
		try {
			return_value = Double.valueOf(value);
		} catch (Exception e) {
			return_value = 0.0;
		}
		return return_value;
	}

	public static Integer getIntValue(String value) {
		Integer return_value = Integer.valueOf(0);
		try {
			return_value = Integer.valueOf(value);
		} catch (Exception e) {
			return_value = 0;
		}
		return return_value;
	}
}
