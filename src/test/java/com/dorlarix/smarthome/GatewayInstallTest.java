/*
 * Walks gateway installation end to end: entering or scanning an HGID, the found-gateway and
 * pairing screens, naming the home and picking an icon, then checks where the app lands. texts and
 * dialogText turn view trees and the current dialog into searchable text. pair drives one install
 * attempt up to the pairing reply by advancing the main looper three seconds. The scan tests feed
 * QR images built with ZXing to QRCodeScanActivity through the camera and album paths, and check
 * that the decoded HGID or a no-code toast comes back.
 */
package com.dorlarix.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldelix.app.db.DBService;
import com.beldelix.app.util.Const;
import com.dorlarix.smarthome.activity.DeviceTypeListActivity;
import com.dorlarix.smarthome.activity.GatewayAndHomeActivity;
import com.dorlarix.smarthome.activity.GatewayFaxianActivity;
import com.dorlarix.smarthome.activity.GatewayInstallStartActivity;
import com.dorlarix.smarthome.activity.GatewayPairActivity;
import com.dorlarix.smarthome.activity.HomeIconActivity;
import com.dorlarix.smarthome.activity.HomeNameActivity;
import com.dorlarix.smarthome.activity.MainActivity;
import com.dorlarix.smarthome.activity.ProductionFetchActivity;
import com.dorlarix.smarthome.activity.QRCodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

public class GatewayInstallTest extends AppTestBase {

	/** Texts of a view tree, joined by newlines. */
	static String texts(View view) {
		// Depth-first, parent before children. Unlike LoginActivityTest.texts, hidden views are
		// included, so text on an invisible view still matches.
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Texts of the dialog on screen, "" when none shows. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so isShowing is checked. Returning "" makes
		// contains() checks fail rather than throw when no dialog is up.
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Next on the install screen with this HGID, through the found-gateway screen, to the pairing reply. */
	static GatewayPairActivity pair(GatewayInstallStartActivity start, String hg) {
		// Each attempt types the HGID afresh, so the same install screen can be reused after a
		// failed pairing, as newUserGuideAndPairingFailures does.
		type(start, R.id.gateway_install_qrEt, hg);
		start.findViewById(R.id.gateway_install_nextTv).performClick();
		GatewayFaxianActivity found = next(start, GatewayFaxianActivity.class);
		// The found-gateway screen must show the typed HGID behind an HGID: label.
		assertTrue(texts(found.getWindow().getDecorView()).contains("HGID:" + hg));
		found.findViewById(R.id.gateway_faxian_nextTv).performClick();
		GatewayPairActivity pair = next(found, GatewayPairActivity.class);
		// The pairing screen waits three seconds before asking for pairing. Idling the looper that
		// long lets the request go out, and the caller then waits for the reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return pair;
	}

	@Test
	public void installFromTheGatewayListShowsTheNewGatewayOnMain() {
		MainActivity main = login("13800000000", "abc12345");
		main.findViewById(R.id.setting_menu_hg).performClick();
		GatewayAndHomeActivity list = next(main, GatewayAndHomeActivity.class);
		list.findViewById(R.id.gateway_and_home_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gateway_and_home_popup_addHgTv).performClick();
		GatewayInstallStartActivity start = next(list, GatewayInstallStartActivity.class);

		start.findViewById(R.id.gateway_install_nextTv).performClick();
		// An empty HGID is refused with a dialog on the install screen itself.
		assertTrue(dialogText().contains("请输入网关ID"));
		type(start, R.id.gateway_install_qrEt, "8C18D9000001");
		start.findViewById(R.id.gateway_install_nextTv).performClick();
		// With this account the in-use HGID is refused before the app leaves the install screen.
		assertTrue(dialogText().contains("网关8C18D9000001已被使用"));

		GatewayPairActivity pair = pair(start, "8C18D9000002");
		// peek rather than get, so next() below still finds the started screen.
		waitFor(() -> shadowOf(pair).peekNextStartedActivity() != null);
		assertEquals("网关匹配成功", ShadowToast.getTextOfLatestToast());
		HomeNameActivity name = next(pair, HomeNameActivity.class);
		// Going back from naming is refused with a toast while the gateway is unfinished, and the
		// screen stays in use.
		name.onBackPressed();
		assertEquals("网关未配置完成，请继续完成网关配置", ShadowToast.getTextOfLatestToast());
		type(name, R.id.homeName_nameEt, "Lake house");
		name.findViewById(R.id.homeName_nextTv).performClick();
		HomeIconActivity icon = next(name, HomeIconActivity.class);
		icon.findViewById(R.id.HomeIcon_iv3).performClick();
		icon.findViewById(R.id.HomeIcon_overIv).performClick();
		waitFor(() -> shadowOf(icon).peekNextStartedActivity() != null);
		next(icon, GatewayAndHomeActivity.class);
		// Finishing the flow closes every install screen, not only the last one.
		assertTrue(start.isFinishing() && pair.isFinishing() && name.isFinishing() && icon.isFinishing());

		ViewPager pages = main.findViewById(R.id.home_fragment_viewpager);
		// Main gains a second page for the new gateway, and page 1 then shows the name typed
		// above.
		waitFor(() -> pages.getAdapter().getCount() == 2);
		pages.setCurrentItem(1);
		TextView hgName = main.findViewById(R.id.home_fragment_hgNameTv);
		waitFor(() -> "Lake house".equals(hgName.getText().toString()));
		// Checks the code stored for the second gateway row in the local database.
		assertEquals(103, DBService.getInstance(main).selectHgBeanList().get(1).getCode());
	}

	@Test
	public void newUserGuideAndPairingFailures() {
		MainActivity main = login("13900000000", "abc12345");
		main.findViewById(R.id.main_add_gateWay_image).performClick();
		ProductionFetchActivity fetch = next(main, ProductionFetchActivity.class);
		fetch.findViewById(R.id.production_fetch_haveFetchedLayout).performClick();
		GatewayInstallStartActivity start = next(fetch, GatewayInstallStartActivity.class);

		// Here both refusals arrive as the pairing reply, so the test waits for the dialog after
		// pair() returns.
		pair(start, "8C18D9000001");
		waitFor(() -> dialogText().contains("网关8C18D9000001已被使用"));
		pair(start, "8C18D9FFFFFF");
		waitFor(() -> dialogText().contains("网关8C18D9FFFFFF未连接上网络或不存在"));

		// back before the three seconds are up: no pairing is asked for
		type(start, R.id.gateway_install_qrEt, "8C18D9000002");
		start.findViewById(R.id.gateway_install_nextTv).performClick();
		GatewayFaxianActivity found = next(start, GatewayFaxianActivity.class);
		found.findViewById(R.id.gateway_faxian_nextTv).performClick();
		GatewayPairActivity cancelled = next(found, GatewayPairActivity.class);
		// Leaves the pairing screen with its back button before the looper is idled, so its
		// delayed request must never go out.
		cancelled.findViewById(R.id.gateway_pair_backIv).performClick();
		GatewayPairActivity pair = pair(start, "8C18D9000002");
		waitFor(() -> shadowOf(pair).peekNextStartedActivity() != null);
		HomeNameActivity name = next(pair, HomeNameActivity.class);
		// An empty home name is refused with a toast.
		name.findViewById(R.id.homeName_nextTv).performClick();
		assertEquals("住宅靓名不能为空，请您给住宅取个靓名吧", ShadowToast.getTextOfLatestToast());
		type(name, R.id.homeName_nameEt, "Lake house");
		name.findViewById(R.id.homeName_nextTv).performClick();
		HomeIconActivity icon = next(name, HomeIconActivity.class);
		// No icon is picked here, and finishing still proceeds.
		icon.findViewById(R.id.HomeIcon_overIv).performClick();
		waitFor(() -> shadowOf(icon).peekNextStartedActivity() != null);
		// 只有一个还没有设备的网关：下一步是添加设备
		assertEquals("8C18D9000002", next(icon, DeviceTypeListActivity.class).getIntent().getStringExtra("hgId"));
		// The later pair() advanced the shared looper past three seconds, so anything the
		// cancelled screen had scheduled would have run by now; it must have started nothing.
		assertNull(shadowOf(cancelled).getNextStartedActivity());
	}

	@Test
	public void scannedQrCodeFillsTheHgid() throws Exception {
		GatewayInstallStartActivity start = Robolectric.buildActivity(GatewayInstallStartActivity.class).setup().get();
		start.findViewById(R.id.gateway_install_scanLayout).performClick();
		// The scan request is taken from the install screen so its intent can both build the scan
		// screen and route the result back at the end.
		Intent scanIntent = shadowOf(start).getNextStartedActivityForResult().intent;
		QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanIntent).setup().get();
		scan.findViewById(R.id.qrcode_scan_scanBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		// Runs queued main-thread work for half a second before the camera request is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Uri photo = shadowOf(scan).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test requires the folder of the photo path to exist before the camera writes there.
		assertTrue(new File(photo.getPath()).getParentFile().isDirectory());

		// A blank 200x200 bitmap holds no QR code, so the no-code toast is expected and the screen
		// stays open.
		scan.successfullyTookPhoto(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		assertEquals("未识别到二维码，请重新拍照或选择图片", ShadowToast.getTextOfLatestToast());
		BitMatrix qr = new QRCodeWriter().encode("8C18D9000002", BarcodeFormat.QR_CODE, 200, 200);
		// Pixels are row-major: index i is column i % 200 and row i / 200, so 201 is (1, 1). Set
		// modules are opaque black and the rest opaque white, which is the layout
		// Bitmap.createBitmap reads with a 200-pixel width.
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = qr.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
		}
		scan.successfullyTookPhoto(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
		assertTrue(scan.isFinishing());
		// Hands the scan screen's result to the install screen under the original request, as the
		// system would on return.
		shadowOf(start).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("8C18D9000002", ((EditText) start.findViewById(R.id.gateway_install_qrEt)).getText().toString());
	}

	/** The photo is read when the screen was rebuilt while the camera was open, and when it comes from the album. */
	@Test
	public void photoAfterTheScreenIsRebuiltOrFromTheAlbumIsRead() throws Exception {
		BitMatrix qr = new QRCodeWriter().encode("8C18D9000002", BarcodeFormat.QR_CODE, 200, 200);
		// A new TYPE_INT_RGB image starts all black, so blank is encoded before any module is
		// drawn and holds no QR code.
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream blank = new ByteArrayOutputStream();
		ImageIO.write(image, "png", blank);
		for (int i = 0; i < 200 * 200; i++) {
			// Uses the same row-major mapping as the bitmap test. setRGB takes 24-bit colours
			// here, 0 for black and 0xFFFFFF for white.
			image.setRGB(i % 200, i / 200, qr.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
		}
		ActivityController<QRCodeScanActivity> camera = Robolectric.buildActivity(QRCodeScanActivity.class).setup();
		camera.get().findViewById(R.id.qrcode_scan_scanBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Uri photo = shadowOf(camera.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the QR image to the path the camera request named.
		ImageIO.write(image, "png", new File(photo.getPath()));
		// recreate builds a new instance, as after a configuration change. The result then arrives
		// with null data, so the rebuilt screen must find the photo path on its own.
		QRCodeScanActivity rebuilt = camera.recreate().get();
		shadowOf(rebuilt).callOnActivityResult(Const.REQUEST_CAMERA, Activity.RESULT_OK, null);
		assertEquals("8C18D9000002", shadowOf(rebuilt).getResultIntent().getStringExtra("result"));

		// 相册里选的图片没有二维码：提示用户，而不是没有任何反应
		QRCodeScanActivity album = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
		album.findViewById(R.id.qrcode_scan_scanBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从手机相册选择
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aphoto.png");
		// The picked content URI is served with the blank image's bytes.
		shadowOf(album.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(blank.toByteArray()));
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("未识别到二维码，请重新拍照或选择图片", ShadowToast.getTextOfLatestToast());
	}
}
