/*
 * Downloads an APK update and hands it to the system installer. showChooseUpdateDialog asks the
 * user first. startUpdate then opens a non-cancelable progress dialog and starts a background
 * thread that streams the file to external storage. The thread reports through a main-looper
 * Handler with PROGRESS, SUCCESS and FAILURE messages, and the handler moves the progress bar,
 * closes the dialog and, on success, calls install. install opens the installer only when the
 * archive carries this app's package name and the same signature set as the installed app.
 */
package com.beldelix.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpdateUtil {
	/**
	 * dialog, preogreeBar and apk live on this one shared instance, so a second update replaces
	 * the references of the first.
	 */
	private static UpdateUtil instance;

	private UpdateUtil() {

	}

	public static UpdateUtil getInstance() {
		if (instance == null) {
			instance = new UpdateUtil();
		}
		return instance;
	}

	/**
	 * 询问是否更新
	 */
	public void showChooseUpdateDialog(final Context context, String newVersion, final String url) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("检测到最新版本" + newVersion + ",是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdate(context, url);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * 开始更新
	 */
	public void startUpdate(Context context, final String url) {
		// The dialog must exist before the download starts, because PROGRESS messages write to
		// preogreeBar.
		showUpdateDialog(context, url);
		startDownload(url);
	}

	static final int SUCCESS = 1;
	static final int FAILURE = 2;
	static final int PROGRESS = 3;
	/**
	 * Bound to the main looper, so messages from the download thread run on the UI thread, where
	 * views may be changed.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == PROGRESS) {
				// arg1 carries the percentage, from 0 to 100 over a full download.
				preogreeBar.setProgress(msg.arg1);
			} else if (what == SUCCESS) {
				dismissDialog();
				UpdateUtil.this.install();
			} else if (what == FAILURE) {
				dismissDialog();
				ToastUtils.show(App.getApp(), "下载出错，请重试!");
			}
		};
	};
	AlertDialog dialog;
	ProgressBar preogreeBar;
	File apk;

	public void showUpdateDialog(Context context, String url) {
		// Closes any earlier dialog first, so only one progress dialog is showing.
		dismissDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件安装包下载中，请稍候..." );
		View convertView = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		preogreeBar = (ProgressBar) convertView.findViewById(R.id.update_progressbar);
		builder.setView(convertView);
		// Not cancelable, so the dialog closes only through a SUCCESS or FAILURE message.
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void startDownload(final String downloadURL) {
		new Thread() {
			public void run() {
				try {
					System.out.println("download start");
					URL uri = new URL(downloadURL);
					URLConnection con = uri.openConnection();
					// The byte count from the response is the divisor of the percentage below.
					long total = con.getContentLength();
					long currentProgress = 0;
					InputStream is = con.getInputStream();
					// Also fails when external storage is not mounted read-write.
					if (is == null || !Utils.isSdExist()) {
						handler.obtainMessage(FAILURE).sendToTarget();
						return;
					}
					// Fixed name at the root of external storage. A file left by an earlier
					// download is deleted before writing.
					apk = new File(Environment.getExternalStorageDirectory() + File.separator + "smarthome.apk");
					System.out.println("apk path:" + apk.getAbsolutePath());
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						System.out.println("sd卡正常");
					}
					if (apk.exists()) {
						apk.delete();
					}
					if (apk.createNewFile()) {
						System.out.println("创建空apk成功");
					}
					FileOutputStream fos = new FileOutputStream(apk);
					byte[] data = new byte[10 * 1024];
					int n;
					while ((n = is.read(data)) > 0) {
						currentProgress += n;
						// Multiplying before dividing keeps integer precision, and the long type
						// keeps the product from overflowing. Example: 500,000 of 2,000,000 bytes
						// read gives 50.
						int progress = (int) ((currentProgress * 100) / total);
						fos.write(data, 0, n);
						handler.obtainMessage(PROGRESS, progress, 0).sendToTarget();
					}
					handler.obtainMessage(SUCCESS).sendToTarget();
					is.close();
					fos.close();
					System.out.println("download over");
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in connecting, reading or writing ends as FAILURE, which
					// closes the dialog and shows a toast.
					handler.obtainMessage(FAILURE).sendToTarget();
					System.out.println("下载异常");
				}
			};
		}.start();
	}

	private void install() {
		// apk stays null until a download has created the file. A signature mismatch gets the same
		// toast as a download error.
		if (apk == null || !hasSameSignatures(apk)) {
			ToastUtils.show(App.getApp(), "下载出错，请重试!");
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is required because the installer is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		App.getApp().startActivity(intent);
	}

	/**
	 * Returns true only when the archive can be parsed, has this app's package name, and both
	 * signature arrays are non-empty and equal as sets, so order and duplicates are ignored. Any
	 * exception gives false.
	 */
	private boolean hasSameSignatures(File file) {
		try {
			PackageManager pm = App.getApp().getPackageManager();
			String packageName = App.getApp().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			Set<Signature> expected = new HashSet<Signature>(Arrays.asList(installed.signatures));
			Set<Signature> actual = new HashSet<Signature>(Arrays.asList(archive.signatures));
			return expected.equals(actual);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
