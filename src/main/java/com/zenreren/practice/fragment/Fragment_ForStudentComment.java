/*
 * Empty placeholder class with no fields or methods.
 */
package com.zenreren.practice.fragment;

public class Fragment_ForStudentComment {
}
