/*
 * Starts IndexActivity while the test cloud reports either the current version or a newer one, and
 * checks the startup screen. When up to date it shows the login and register buttons; otherwise it
 * shows an update dialog naming the version.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorlarix.smarthome.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class IndexActivityTest extends AppTestBase {

	/**
	 * Read only by seed(), so a new value takes effect once the cloud is started again.
	 */
	private String newest = "1.0";

	@Override
	protected String seed() {
		try {
			String json = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
			Path path = Paths.get("target", "seed-index.json");
			// Rewrites the seed's version name to newest and writes a copy under target, leaving
			// stubs/seed.json untouched.
			Files.write(path, json.replace("\"name\": \"1.0.0\"", "\"name\": \"" + newest + "\"").getBytes(StandardCharsets.UTF_8));
			return path.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void noNewerVersionShowsLoginAndRegister() {
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The latest dialog is still the progress dialog, so no update dialog was shown.
		assertEquals(progress, ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.registerButton).getVisibility());
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		newest = "9.9";
		// Restarts the cloud so the seed is written again, now with 9.9.
		cloud.stop();
		startCloud();
		Robolectric.buildActivity(IndexActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains("9.9"));
		// The update dialog must offer a labelled negative button.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().length() == 0);
	}
}
