/*
 * Static helpers used across the app. They build storage paths under a smarthome folder on
 * external storage, derive a device identifier, copy files and read streams into byte arrays,
 * check network and storage state, vibrate, show dialogs, and compute distances and day counts.
 * The only state is the constant paths, which are built once when the class loads.
 */
package com.beldelix.app.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlarix.smarthome.App;
import com.beldelix.app.net.HttpParameters;
import com.socks.library.KLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 常用工具方法类
 * 
 */
public class Utils {
	// 绝对路径
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory() + "/smarthome";
	// 图片文件夹路径
	public static final String IMAGE_PATH = BASE_PATH + "/image/";
	// 图书电子书图片文件夹路径
	public static final String IMAGE_EBOOK_PATH = BASE_PATH + "/image/ebook/";
	// xml文件夹路径
	public static final String XML_PATH = BASE_PATH + "/xml/";
	// 音频文件夹路径
	public static final String AUDIO_PATH = BASE_PATH + "/audio/";
	// 图书电子书音频文件夹路径
	public static final String AUDIO_EBOOK_PATH = BASE_PATH + "/audio/ebook/";
	// apk临时文件夹路径
	public static final String TEMP_PATH = BASE_PATH + "/apk/";

	/**
	 * 获取设备唯一标识
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String getMyUUID(Context context) {
		// getDeviceId and getSimSerialNumber need the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null result into the text "null", so hashCode below never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits come from the Android ID hash. The low 64 bits are the device id hash
		// shifted into the upper half, ORed with the serial hash. The same three inputs always
		// give the same string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
				.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSdExist() {
		// True only for MEDIA_MOUNTED, which is read-write. A read-only mount gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 把Httpparameter转换成Json格式
	 * 
	 * @param parameters
	 * @return
	 */
	public static String encodeParameters(HttpParameters parameters) {
		// Null or empty parameters give an empty string, so getJsonStr is never called on them.
		return (null != parameters && 0 != parameters.size()) ? parameters
				.getJsonStr() : "";
	}

	/**
	 * 复制文件
	 * 
	 * @param srcFile
	 * @param destFile
	 * @param rewrite
	 * @param removeSrcFile
	 * @return
	 */
	public static boolean copyFile(String srcFile, String destFile,
			boolean rewrite, boolean removeSrcFile) {
		// 判断文件名是否为空
		if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(destFile))
			return false;
		// Returns false for the checks below and when the copy fails; the source is then kept.
		File fromFile = new File(srcFile);
		File toFile = new File(destFile);

		// 源文件是否存在，如果存在，是否可读，如果不可读，直接返回false
		if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead())
			return false;

		// 复制文件文件夹不存在则返回false
		if (!toFile.getParentFile().exists())
			return false;

		// 目标文件存在且不允许覆盖时返回false，允许覆盖时先删除
		if (toFile.exists() && !rewrite)
			return false;
		// With rewrite true, the old target is deleted before the copy.
		if (toFile.exists() && rewrite) {
			toFile.delete();
		}
		try {
			// 创建对象并直接复制文件
			FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile);

			// Copies in 1 KB chunks. A read of -1 ends the loop at end of file.
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			// 关闭流
			fosfrom.close();
			fosto.close();

		} catch (Exception ex) {
			KLog.e(ex);
			return false;
		}
		// 这句是使用来判断，复制到文件后时候吧原来的文件删除，true为删除，false为不删除
		if (removeSrcFile) {
			// Reached only after the copy finished without an exception.
			fromFile.delete();
		}
		return true;
	}

	/**
	 * Returns null when the file is missing, and also when it is empty, because streamToByteArray
	 * maps empty input to null.
	 */
	public static byte[] fileToByteArray(File file) {
		try {
			return streamToByteArray(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			KLog.e(e);
		}
		return null;
	}

	/**
	 * 把流转转换成byte[]
	 * 
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] streamToByteArray(InputStream inputStream) {
		// Reads the whole stream into memory. The given stream is closed through bis in the
		// finally block.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream bis = new BufferedInputStream(inputStream);

		byte[] content = null;
		int length;

		try {
			byte[] buffer = new byte[1024];

			while (true) {
				length = bis.read(buffer);
				if (length == -1) {
					break;
				}

				baos.write(buffer, 0, length);
			}

			content = baos.toByteArray();

			// Empty input gives null rather than a zero-length array, so callers test for null in
			// both the empty case and the error case.
			if (content.length == 0) {
				content = null;
			}

		} catch (IOException e) {
			// After a read error, content stays null.
			KLog.e(e);

		} finally {
			try {
				if (baos != null)
					baos.close();

			} catch (IOException e) {
				KLog.e(e);
			}

			try {
				if (bis != null)
					bis.close();

			} catch (IOException e) {
				KLog.e(e);
			}
		}

		return content;
	}

	/**
	 * 设备震动提示，震动一次100毫秒
	 *
	 * @param context
	 */
	public static void vibrateAlert(Context context) {
		if (context != null) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern waits 0 ms, then vibrates 100 ms. A repeat index of -1 plays it once.
			// Needs the VIBRATE permission.
			vibrator.vibrate(new long[]{0, 100}, -1);
		}
	}


	/**
	 * 检测网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkEnable(Context context) {
		boolean isNetworkEnable = false;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				// isAvailable reports that a connection is possible, not that one is established.
				if (networkinfo != null && networkinfo.isAvailable()) {
					isNetworkEnable = true;
				} else {
					isNetworkEnable = false;
				}
			}
		}

		return isNetworkEnable;
	}


	public static void showSystemAlertDialog(int titleId, int msgId, int confirmId) {
		// The dialog is built on the application context, so it needs the system alert window
		// type, which requires the SYSTEM_ALERT_WINDOW permission.
		final AlertDialog alertDialog = new AlertDialog.Builder(App.getApp().getApplicationContext()).setTitle(titleId)
				.setMessage(msgId)
				.setPositiveButton(confirmId, null).create();
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}

	/**
	 *
	 * @param view
	 * @param delay 毫秒
     */
	public static void clickProtect(final View view, long delay) {
		// Clicks stay off for delay milliseconds and are turned back on by a runnable posted to
		// the view.
		view.setClickable(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(true);
			}
		}, delay);
	}

	/**
	 * 计算两个地点的直线距离(米)
	 *
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
		Location location1 = new Location("l1");
		location1.setLatitude(lat1);
		location1.setLongitude(lng1);
		Location location2 = new Location("l2");
		location2.setLatitude(lat2);
		location2.setLongitude(lng2);
		// The result is in meters. "l1" and "l2" are only provider labels.
		return location1.distanceTo(location2);
	}


	public static int getDaysBetweenTwoDate(Date fDate, Date oDate) {
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(fDate);
		// Calendar days since the epoch are compared, using the default time zone, so dates in
		// different years count every day between them.
		long day1 = (aCalendar.getTimeInMillis() + aCalendar.get(Calendar.ZONE_OFFSET) + aCalendar.get(Calendar.DST_OFFSET)) / 86400000L;
		aCalendar.setTime(oDate);
		long day2 = (aCalendar.getTimeInMillis() + aCalendar.get(Calendar.ZONE_OFFSET) + aCalendar.get(Calendar.DST_OFFSET)) / 86400000L;
		// Positive when oDate is later. Example: 23:00 on one day to 01:00 the next gives 1,
		// though the times are two hours apart.
		return (int) (day2 - day1);
	}

	/**
	 * The date must match "yyyy-MM-dd HH:mm:ss". Because now is the first argument, future dates
	 * give positive counts and past dates negative ones. A parse failure returns 0, the same as
	 * today.
	 */
	public static int getDaysToNow(String date) {
		final Date now = new Date();
		Date to;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			to = f.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return getDaysBetweenTwoDate(now, to);
	}


	public static void callTel(Context context, String tel) {
		// ACTION_CALL places the call at once and needs the CALL_PHONE permission. tel is appended
		// unchanged.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}

	public static String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager pm = App.getApp().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(App.getApp().getPackageName(), 0);
			versionName = pi.versionName;
			// Returns "" when the version name is missing or empty, and also when the lookup
			// throws.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void addTextViewCenterLine(TextView textView) {
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public static boolean isPhone(String phone) {
		// Requires exactly 11 characters, all of them digits.
		return TextUtils.isDigitsOnly(phone) && phone.length() == 11;
	}
}
