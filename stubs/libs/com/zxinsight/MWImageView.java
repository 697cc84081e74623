// Stand-in for MagicWindow's MWImageView: a plain ImageView; the bound campaign key is only kept.
package com.zxinsight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MWImageView extends ImageView {
	private String key;

	public MWImageView(Context context) {
		super(context);
	}

	public MWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MWImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bindEvent(String key) {
		this.key = key;
	}
}
