package com.dorlarix.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.smarthome.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cloudstub.CloudServer;
import libstub.LibServer;

/**
 * "Start the app": the host's part. Starts the cloud stand-in with the seed (-Dapp.seed, default
 * stubs/seed.json) and the plug library stand-in, launches the launcher activity under Robolectric
 * as a phone would, prints the texts on the screen and saves target/app.png. Run with:
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		String seed = System.getProperty("app.seed", "stubs/seed.json");
		CloudServer cloud = CloudServer.start(0, seed);
		System.setProperty("smarthome.server", "http://127.0.0.1:" + cloud.port());
		System.setProperty("stubs.seed", seed);
		LibServer libs = new LibServer(0);
		System.setProperty("blsdk.server", "http://127.0.0.1:" + libs.port());
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// About 200 rounds of 10 ms give worker-thread replies time to arrive and their posted
		// callbacks time to run on the main looper; anything slower is missing from the printout
		// and screenshot.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(root, "");
		// getLatestDialog is null when no dialog was created, and a dismissed one is skipped by
		// isShowing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog ==");
			print(dialog.getWindow().getDecorView(), "");
		}
		// The bitmap takes the decor view's laid-out size, so it holds exactly what the window
		// drew.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/app.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out);
		cloud.stop();
		libs.stop();
	}

	/**
	 * Depth-first walk. An invisible or gone view hides its whole subtree. Each level adds two
	 * spaces, so a text two groups below the root prints with four. Buttons and edit fields are
	 * TextViews, so their text is printed too.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
