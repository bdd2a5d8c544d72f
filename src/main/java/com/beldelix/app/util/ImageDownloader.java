/*
 * Loads images by file name in background AsyncTasks. Each task reuses a non-empty local copy or
 * first downloads the image to the image folder, then decodes it and reports success or failure to
 * a listener on the main thread. Names in flight are tracked in a list so callers can ask
 * isLoading before starting a duplicate. The list methods just start one task per name.
 */
package com.beldelix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beldelix.app.net.URL;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloader {

	/**
	 * A name is added when its task starts and one occurrence is removed in onPostExecute;
	 * starting the same name twice adds it twice.
	 */
	private List<String> loadingFiles = new ArrayList<String>();

	public boolean isLoading(String fileName) {
		return loadingFiles.contains(fileName);
	}

	/** * 下载图片 */
	public void downLoadImage(String fileName, OnImageDownloadListener listener, String urlPre) {
		this.downLoadImage(fileName, listener, urlPre, false);
	}

	/** * 下载图片 */
	public void downLoadImage(final String fileName, final OnImageDownloadListener listener, final String urlPre, final boolean ebook) {
		loadingFiles.add(fileName);
		new AsyncTask<Void, Void, Bitmap>() {

			protected android.graphics.Bitmap doInBackground(Void... params) {
				File file = null;
				try {
					// An empty or null name yields null, which onPostExecute reports as an error.
					if (TextUtils.isEmpty(fileName)) {
						return null;
					}
					if (!TextUtils.isEmpty(fileName)) {
						String filePath;
						if (ebook) {
							filePath = Utils.IMAGE_EBOOK_PATH + fileName;
						} else {
							// Non-ebook files are stored under the last path segment:
							// upload/a/b.jpg is saved as IMAGE_PATH + b.jpg, while the URL keeps
							// the full name.
							String[] tempNames = fileName.split("/");
							filePath = Utils.IMAGE_PATH + tempNames[tempNames.length - 1];
						}
						file = new File(filePath);
						if (file.exists()) { // 判断文件是否存在
							if (file.length() > 0) { // 文件存在，并且文件不为空,则不需要从网络获取,直接解码本地文件
								return BitmapFactory.decodeFile(filePath);
                            } else {
                                // An empty file left by an earlier attempt is removed and
                                // downloaded again.
                                file.delete();
                            }
                        }
                        String pre;
						if (urlPre == null) {
							// A null prefix falls back to what URL.getHttpUrl gives for an empty
							// path, followed by a slash.
							pre = URL.getHttpUrl("") + "/";
						} else {
							pre = urlPre;
						}
						String urlStr = pre + fileName;
						KLog.i("urlStr = " + urlStr);
						java.net.URL url = new java.net.URL(urlStr);
						URLConnection connection = url.openConnection();
						InputStream stream = connection.getInputStream();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[10 * 1024];
						int count = 0;
						while ((count = stream.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
						stream.close();
						fos.close();
						return BitmapFactory.decodeFile(filePath);
					}
					listener.onImageDownloadErr(fileName);
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					// Removing a partly written file stops the next call from decoding it as a
					// cached copy.
					if (file != null && file.exists()) { // 文件下载失败,删除文件
						file.delete();
					}
					return null;
				}
			};

			// Runs on the main thread, so both the listener call and the list removal happen
			// there.
			protected void onPostExecute(android.graphics.Bitmap result) {
				if (result != null) {
					listener.onImageDownloadOk(fileName, result);
				} else {
					listener.onImageDownloadErr(fileName);
				}
				loadingFiles.remove(fileName);
			};

		}.execute();
	}

	/** * 下载多张本地图片或网络图片 */
	public void downLoadImageList(List<String> fileNames, OnImageDownloadListener listener) {
		for (String fileName : fileNames) {
			this.downLoadImage(fileName, listener, null, false);
		}
	}

	/** * 下载多张本地图片或网络图片 */
	public void downLoadImageList(List<String> fileNames, OnImageDownloadListener listener, String urlPre) {
		for (String fileName : fileNames) {
			this.downLoadImage(fileName, listener, urlPre, false);
		}
	}

	/** * 下载多张本地图片或网络图片 */
	public void downLoadImageList(List<String> fileNames, OnImageDownloadListener listener, String urlPre, boolean ebook) {
		for (String fileName : fileNames) {
			this.downLoadImage(fileName, listener, urlPre, ebook);
		}
	}

	public interface OnImageDownloadListener {
		public void onImageDownloadOk(String fileName, Bitmap bitmap);

		public void onImageDownloadErr(String fileName);
	}
}
