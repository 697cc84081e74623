package com.zenreren.practice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenreren.practice.activity.IndexActivity;
import com.zenreren.practice.activity.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start in its host: launches IndexActivity as the launcher intent would on a fresh install, lets the
 * splash pass, prints the activity on screen and writes a PNG of it (target/launcher.png).
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zenreren.instrumentpracticestuendtnew", IndexActivity.class.getName());
		Robolectric.buildActivity(IndexActivity.class, launch).setup();
		pass(1100);
		MainNewActivity main = next(MainNewActivity.class);
		for (int i = 0; i < 50; i++) {
			pass(100);
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("On screen: " + main.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight()
				+ "), server " + System.getProperty("practice.server") + "; picture in target/launcher.png");
	}
}
