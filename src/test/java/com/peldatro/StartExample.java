/*
 * Boots the app under Robolectric with native graphics against the local backend, then lets it run
 * as a device would. Screen changes are followed by hand: each intent the watched activity starts
 * is built into a new activity, which then becomes the one watched.
 */
package com.peldatro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend, launches the manifest's launcher activity as Android would, follows
 * the screens it opens for a few seconds, then prints the texts on screen and saves target/screen.png.
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		// The backend is started before the launcher so the app's first calls find a server; it
		// starts only once per JVM.
		Backend.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start and resume with the launch intent.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper, which would otherwise stay queued.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An intent with no component names no activity class, so it is skipped.
			if (next != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			// Gives backend threads time to answer before the next idle.
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(root);
		// A view that was never laid out has zero size, which createBitmap rejects, so each side
		// is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// A hidden or gone view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so they are printed when not empty.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
