/*
 * Bare activity that only runs the platform onCreate and sets no layout.
 */
package com.zenreren.practice.activity;

import android.app.Activity;
import android.os.Bundle;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
