package com.beldelix.app.util;

import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 根据图片尺寸（inJustDecodeBounds读出）计算inSampleSize：采样后短边不小于minSideLength、
	 * 像素数不超过maxNumOfPixels；-1表示不限制。结果不大于8时取2的幂，否则取8的倍数
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int initialSize = lowerBound;
		if (minSideLength != -1) {
			int upperBound = (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
			if (upperBound >= lowerBound) {
				initialSize = upperBound;
			}
		}
		if (initialSize <= 8) {
			int roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			return roundedSize;
		}
		return (initialSize + 7) / 8 * 8;
	}
}
