/*
 * Empty class: it declares no fields and no methods.
 */
package com.zenreren.practice.modle;

public class BlurModel {

}
