/*
 * Drives the About screen end to end against a stub cloud. It checks the shown version and an
 * up-to-date result, then swaps in a seed that offers 1.2 and checks the offer dialog, the
 * download into external storage and the help links. offer changes the seed path and restarts the
 * cloud so the rewritten file is used.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dorlarix.smarthome.activity.AboutActivity;
import com.dorlarix.smarthome.activity.HelpActivity;
import com.dorlarix.smarthome.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AboutActivityTest extends AppTestBase {

	/**
	 * Not final, so offer can point later cloud starts at a rewritten copy.
	 */
	private String seed = "stubs/seed.json";

	/** The seed with a newer version on offer. */
	@Override
	protected String seed() {
		return seed;
	}

	private void offer(String version) throws Exception {
		// Always reads the original stub, so each offer replaces only the "1.0.0" name in a fresh
		// copy.
		String json = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
		Path path = Paths.get("target", "seed-about.json");
		// The replacement needs the exact "name": "1.0.0" spacing of the stub; if it differs,
		// nothing is replaced and the cloud still offers the old version.
		Files.write(path, json.replace("\"name\": \"1.0.0\"", "\"name\": \"" + version + "\"").getBytes(StandardCharsets.UTF_8));
		seed = path.toString();
		cloud.stop();
		startCloud();
	}

	@Test
	public void versionUpdateCheckDownloadsTheNewerOneAndHelpOpensItsPages() throws Exception {
		// Mounted storage is needed for the download to land in the external storage read below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.settingIv).performClick();
		main.findViewById(R.id.setting_memu_aboutLevel1).performClick();
		main.findViewById(R.id.setting_menu_version).performClick();
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.about_versionTv)).getText().toString());

		about.findViewById(R.id.about_updateBtn).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		offer("1.2");
		about.findViewById(R.id.about_updateBtn).performClick();
		// A ProgressDialog is also an AlertDialog, so it is excluded in order to wait for the
		// offer dialog itself.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(android.R.id.message)).getText().toString().contains("1.2"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After accepting, the latest dialog is the download progress, which closes once the
		// download finishes.
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		File apk = new File(Environment.getExternalStorageDirectory(), "smarthome.apk");
		assertEquals("smarthome 1.2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

		about.findViewById(R.id.about_helpBtn).performClick();
		HelpActivity help = next(about, HelpActivity.class);
		// getNextStartedActivity pops each intent, so every check sees only the link just clicked.
		for (int id : new int[] { R.id.cloud_website, R.id.unicon_websit, R.id.use_help }) {
			help.findViewById(id).performClick();
			Intent web = shadowOf(help).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertTrue(web.getDataString().startsWith("http://"));
		}
		help.findViewById(R.id.help_backIv).performClick();
		assertTrue(help.isFinishing());
	}
}
