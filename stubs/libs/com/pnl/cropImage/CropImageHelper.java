// Stand-in for the pnl cropImage library's shared picking code: the choice popup, the gallery/camera intents and turning the result into a Bitmap and a JPEG file (no cropping step).
package com.pnl.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.view.PopWindowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class CropImageHelper {
	static final int REQUEST_ALBUM = 3021;
	static final int REQUEST_CAMERA = 3022;
	/** Longest side of a picked image after decoding. */
	private static final int MAX_SIDE = 1024;

	interface Host {
		void doCropImageFromAlbum();

		void doCropImageFromCamera();

		void doHandleCropedResult(Bitmap cropBitmap, String cropedPath);
	}

	/** The app's camera / album / cancel popup. */
	static <A extends Activity & Host> void showPopwindow(final A activity, View v) {
		final PopupWindow[] popup = new PopupWindow[1];
		popup[0] = PopWindowUtil.showChangeHeadPopWin(v, activity, new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				popup[0].dismiss();
				if (button.getId() == R.id.alumn) {
					activity.doCropImageFromAlbum();
				} else if (button.getId() == R.id.camero) {
					activity.doCropImageFromCamera();
				}
			}
		});
	}

	static void pickFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** The camera app hands back its small picture in the "data" extra. */
	static void takePhoto(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/** Hands a picked or taken image to the host; anything else, or a cancel, is ignored. */
	static <A extends Activity & Host> void onResult(A activity, int requestCode, int resultCode, Intent data) {
		if ((requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) || resultCode != Activity.RESULT_OK
				|| data == null) {
			return;
		}
		try {
			Bitmap bitmap;
			if (requestCode == REQUEST_ALBUM) {
				bitmap = decode(activity, data.getData());
			} else {
				bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
			}
			if (bitmap == null) {
				return;
			}
			File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			activity.doHandleCropedResult(bitmap, file.getAbsolutePath());
		} catch (Exception e) {
			Log.e("CropImage", "could not read the picked image: " + e);
		}
	}

	private static Bitmap decode(Activity activity, Uri uri) throws Exception {
		if (uri == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = activity.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		in = activity.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
