/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.zenreren.practice.activity;

import android.app.Activity;

public class PayActivity extends Activity{
}
