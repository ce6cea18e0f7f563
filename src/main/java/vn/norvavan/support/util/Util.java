package vn.norvavan.support.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class Util {

	/**
	 * @param input The input string
	 * @return empty if input is null or ""
	 */
	public static String encodeMD5(String input) {
		String baseStr = "";
		if (input == null || "".equals(input)) return baseStr;

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, so the digest for non-ASCII input depends on that
			// charset.
			byte[] digest = messageDigest.digest(input.getBytes());
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Or-ing in 0x100 forces three hex digits, so taking the last two keeps the
				// leading zero, giving "0a" for 10.
				builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
			}

			baseStr = builder.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return baseStr;
	}

	/**
	 * Linear search for the first item equal to key
	 *
	 * @param list An input list
	 * @param key  key to search for
	 * @return -1 if key is null or list is empty or list doesn't contain key
	 */
	public static int findItem(List<? extends Object> list, Object key) {
		int index = -1;

		if (key == null || !isListValid(list)) return index;

		index = 0;
		for (Object item : list) {
			// Equality is checked through key.equals, so null items in the list are skipped rather
			// than failing.
			if (!key.equals(item)) {
				index++;
			} else {
				return index;
			}
		}

		return -1;
	}

	/**
	 * @param list
	 * @return true if list is valid (!=null && size >0)
	 */
	public static boolean isListValid(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * @param id
	 * @return the parsed value, or 0 if id is invalid
	 */
	public static int parseInt(String id) {
		int data = 0;

		try {
			data = Integer.parseInt(id);
		} catch (NumberFormatException ex) {
		}

		return data;
	}

	/**
	 * @param videoPath The path of the video from which the frame will be extracted
	 * @return a Bitmap containing a frame from the video, or null if the extraction fails.
	 */
	public static Bitmap retrieveVideoFrameFromVideo(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = null;
		try {
			retriever = new MediaMetadataRetriever();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				// From ICE_CREAM_SANDWICH onward the overload with a header map is used, here with
				// an empty map.
				retriever.setDataSource(videoPath, new HashMap<String, String>());
			} else {
				retriever.setDataSource(videoPath);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (retriever != null) {
				// The retriever is released in every case, including when extraction throws.
				try {
					retriever.release();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
