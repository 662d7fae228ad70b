/*
 * Shrinks bitmaps so that the longer side is at most 480 or 800 pixels, keeping the aspect ratio.
 * It also encodes a bitmap to bytes, lowering JPEG quality step by step to stay under a size
 * limit.
 */
package com.peldatro.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/**
	 * 裁剪后照片的最大边长
	 */
	private static final int COMPRESS_SIZE = 480;

	/**
	 * 相册、相机图片显示时的最大边长
	 */
	private static final int SCALE_SIZE = 800;

	public static Bitmap compressBitmap(Bitmap bitmap) {
		return scaleDown(bitmap, COMPRESS_SIZE);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap) {
		return scaleDown(bitmap, SCALE_SIZE);
	}

	/**
	 * 编码为图片数据，JPEG 逐步降低质量直到不超过 maxKB（PNG 不降质）
	 */
	public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int maxKB) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(format, quality, out);
		// Quality drops by 10 on each pass and stops at 10, so there are at most 9 re-encodes, and
		// the result can still exceed maxKB. PNG is encoded once.
		while (format != Bitmap.CompressFormat.PNG && out.size() > maxKB * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(format, quality, out);
		}
		return out.toByteArray();
	}

	private static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// An image already within the limit is returned as the same object.
		if (width <= maxSize && height <= maxSize) {
			return bitmap;
		}
		// Example: a 1600x1200 image with a limit of 800 gives scale 0.5 and 800x600. Math.max(1,
		// ...) stops a very thin side from rounding down to 0.
		float scale = (float) maxSize / Math.max(width, height);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
