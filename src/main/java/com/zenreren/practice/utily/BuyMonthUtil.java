/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.zenreren.practice.utily;

public class BuyMonthUtil {
}
