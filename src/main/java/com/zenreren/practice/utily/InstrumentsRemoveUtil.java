/*
 * Returns a new list holding only the accepted instruments, so the caller's list is left
 * unchanged; a null list or null entries only make the result smaller.
 */
package com.zenreren.practice.utily;

import com.zenreren.practice.modle.Instrument;

import java.util.ArrayList;
import java.util.List;

public class InstrumentsRemoveUtil {

	/**
	 * 剔除未认证的乐器: keeps the instruments whose certification was accepted (is_accept "1").
	 */
	public static List<Instrument> doRemoveUnverified(List<Instrument> instruments) {
		List<Instrument> verified = new ArrayList<Instrument>();
		if (instruments != null) {
			for (Instrument is : instruments) {
				// Putting "1" first means a null is_accept is skipped instead of throwing.
				if (is != null && "1".equals(is.is_accept)) {
					verified.add(is);
				}
			}
		}
		// The result is never null: an empty or all-unaccepted input gives an empty list.
		return verified;
	}
}
