/*
 * Gets a photo from the camera or the gallery and hands back an upright Bitmap. A prompt or the
 * goto methods start the chosen activity with a request code. For a camera shot, the target file
 * Uri is stored in this instance. onActivityResult later decodes the result matching that code,
 * rotates it by its stored orientation and passes it to a CaptureSuccessHandler. A crop intent can
 * also be launched under its own request code.
 */
package com.beldelix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 使用相机获取照片所需要的控制器
 * 
 */
public class CameraController {

	/**
	 * Set when the camera is launched and read back in onActivityResult, so the same instance must
	 * handle the result, or a new one given it by setUri. It is null before any camera launch.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Camera output file, set together with mImageCaptureUri on each camera launch.
	 */
	private File mFile;
	/**
	 * Built on the first prompt and reused, so later prompts keep the activity captured by the
	 * first one.
	 */
	private AlertDialog chooseDialog;
	private Context context;

	/**
	 * 使用照相机或相册获取照片。拍照时以当前时间为文件名保存到指定Uri中，
	 * 而不是通过Intent传递一个压缩的图片，防止生成的图片过大。
	 */
	public CameraController(Context context) {
		this.context = context;
	}

	public void promptToTakeOrChoosePhoto(Activity activity) {
		this.promptToTakeOrChoosePhoto(activity, null);
	}

	private void startGallery(Activity activity, int what) {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		activity.startActivityForResult(getImage, what);
	}

	private void startCameraForPhotoResult(Activity activity, int what) {
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the tmp folder under the image path if needed; each launch then writes a new
		// file named by the current milliseconds.
		File file = new File(Utils.IMAGE_PATH + "tmp");
		if (!file.exists()) {
			file.mkdirs();
		}
		mFile = new File(file, String.valueOf(System.currentTimeMillis()) + ".jpg");
		mImageCaptureUri = Uri.fromFile(mFile);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		getImageByCamera.putExtra("return-data", true);
		activity.startActivityForResult(getImageByCamera, what);// 照相获取更高像素图片
	}

	/**
	 * 提示用户拍摄照片或者从相册选取照片，如果用户选择前者则启动相机，后者则打开相册。
	 */
	public void promptToTakeOrChoosePhoto(final Activity activity, final Runnable runOnUserChoice) {
		final String[] items = { "拍照", "从手机相册选择" };
		if (chooseDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// The choice is acted on 500 ms later, on a Handler created on the thread
					// running the click listener. Index 0 takes a photo and index 1 opens the
					// gallery.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (which == 0) {
								startCameraForPhotoResult(activity, Const.REQUEST_CAMERA);
							} else if (which == 1) {
								startGallery(activity, Const.REQUEST_ALBUM);
							}
						}
					}, 500);
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});
			chooseDialog = builder.create();
		}
		chooseDialog.show();
	}

	/*
	 * 跳转到拍照页面
	 */
	public void gotoTakePhotoPage(Activity activity) {
		startCameraForPhotoResult(activity, Const.REQUEST_CAMERA);
	}

	/*
	 * 跳转到相册选择页面
	 */
	public void gotoChoosePhotoPage(Activity activity) {
		startGallery(activity, Const.REQUEST_ALBUM);
	}

	/**
	 * 获取照片所需要旋转的角度
	 */
	public int rotationForImage(Context context, Uri uri) {
		// Content URIs read the MediaStore orientation column and file URIs read the EXIF tag. Any
		// other scheme, a content URI that gives no cursor, or an EXIF read error, yields 0.
		if (uri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
			int rotation = 0;
			if (c == null) {
				return rotation;
			}
			if (c.moveToFirst()) {
				rotation = c.getInt(0);
			}
			c.close();
			return rotation;
		} else if (uri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(uri.getPath());
				// ORIENTATION_NORMAL is the default when the tag is missing, and it maps to 0
				// degrees.
				int rotation = (int) exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
				return rotation;
			} catch (IOException e) {
			}
		}
		return 0;
	}

	public interface CaptureSuccessHandler {
		public void successfullyTookPhoto(Bitmap bitmap);
	}

	/**
	 * 需要在{@link Activity#onActivityResult(int, int, Intent) }中调用
	 * 该方法返回获取到的Bitmap对象
	 */
	public void onActivityResult(int requestCode, Intent data, CaptureSuccessHandler handler) {
		// Any exception, such as a null data Intent from a cancelled pick, is swallowed and the
		// handler is not called.
		try {
			Bitmap bitmap = null;
			int rotation = 0;
			// Request codes other than REQUEST_ALBUM and REQUEST_CAMERA, REQUEST_CROP included,
			// decode nothing.
			if (requestCode == Const.REQUEST_ALBUM) {
				bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
				rotation = rotationForImage(context, data.getData());
			} else if (requestCode == Const.REQUEST_CAMERA) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the image bounds so the sample size can be computed
				// before pixels are allocated; the second pass decodes the reduced bitmap.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mImageCaptureUri.getPath(), opts);
				opts.inSampleSize = BitmapUtils.computeSampleSize(opts, -1, 512000);
				opts.inJustDecodeBounds = false;
				try {
					bitmap = BitmapFactory.decodeFile(mImageCaptureUri.getPath(), opts);
					rotation = rotationForImage(context, mImageCaptureUri);
				} catch (OutOfMemoryError err) {
					err.printStackTrace();
				}
			}
			if (bitmap != null) {
				// A nonzero rotation builds a rotated, filtered copy; for example, a 4000x3000
				// image rotated by 90 becomes 3000x4000.
				if (rotation != 0.0f) {
					Matrix matrix = new Matrix();
					matrix.preRotate(rotation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				handler.successfullyTookPhoto(bitmap);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 将从{@link android.media.ExifInterface#getAttributeInt(String, int)}得到的方向值转换为角度
	 */
	private float exifOrientationToDegrees(int exifOrientation) {
		// Only the three pure rotations map to degrees; flipped, transposed and normal values give
		// 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90f;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180f;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270f;
		}
		return 0f;
	}

	/**
	 * Launches the system crop activity on the given image with the requested aspect ratio and
	 * output size, asking for the result as Intent data under REQUEST_CROP.
	 */
	public void doCropPhotoAction(Activity activity, Uri sourceFileUri, int aspectX, int aspectY, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceFileUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Const.REQUEST_CROP);
	}

	public Uri getUri() {
		return mImageCaptureUri;
	}

	/**
	 * Gives back the capture Uri that a recreated activity saved from {@link #getUri()}.
	 */
	public void setUri(Uri uri) {
		mImageCaptureUri = uri;
	}

}
