/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.zenreren.practice.utily;

public class Sputil_G {
}
