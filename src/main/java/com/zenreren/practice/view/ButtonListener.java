/*
 * Declares two callbacks, one per side button, each receiving a View.
 */
package com.zenreren.practice.view;

import android.view.View;

public interface ButtonListener
{
    public void setOnLeftBtnClickListener(View v);

    public void setOnRightBtnClickListener(View v);
}
