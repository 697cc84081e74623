// Stand-in for the pnl cropImage library's BaseListCropImageActivity: on the app's list screen base (SystemBarTintBaseListActivity), picks an image from the gallery or camera and hands it to doHandleCropedResult.
package com.pnl.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zenreren.practice.base.SystemBarTintBaseListActivity;

public abstract class BaseListCropImageActivity extends SystemBarTintBaseListActivity implements CropImageHelper.Host {

	public void showCropPhotoPopwindow(View v) {
		CropImageHelper.showPopwindow(this, v);
	}

	@Override
	public void doCropImageFromAlbum() {
		CropImageHelper.pickFromAlbum(this);
	}

	@Override
	public void doCropImageFromCamera() {
		CropImageHelper.takePhoto(this);
	}

	@Override
	public abstract void doHandleCropedResult(Bitmap cropBitmap, String cropedPath);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CropImageHelper.onResult(this, requestCode, resultCode, data);
	}
}
