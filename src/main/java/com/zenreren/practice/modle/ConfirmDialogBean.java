/*
 * Holds the title, message and two button labels for a dialog.
 */
package com.zenreren.practice.modle;

public class ConfirmDialogBean {
    public String title;
    public String message;
    public String positiveButtonString;
    public String negativeButtonString;
}
