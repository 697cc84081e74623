/*
 * Checks only that the string is exactly eleven digits.
 */
package com.zenreren.practice.utily;

import java.util.regex.Pattern;

public class RegTool {

	public static boolean isMobileNO_Low(String mobiles) {
		String rule = "^\\d{11}$"; //11位
		return Pattern.matches(rule, mobiles);
	}
}
