/*
 * Static file helpers for the app: finding external storage, making and emptying folders, writing
 * a Bitmap as JPEG, loading scaled pictures and ordering files newest first. Each helper reports
 * failure through its return value (null or false) or a log line instead of throwing.
 */
package com.pritevio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;

/*
 * This class contains any collections of static functions to operate files
 */
public class FileSysOps {

	// external storage root, or null when it is not mounted
	public static String getSDRootPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean makeDir(String path) {
		File dir = new File(path);
		// True when the folder already exists or mkdirs creates it along with any missing parents.
		// False when a file holds the path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	// delete the files in a folder, the folder itself stays
	public static void delFiles(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles gives null when the path is no folder or can't be read, and then nothing is
		// deleted.
		if (files == null)
			return;
		for (File file : files) {
			// Sub-folders are skipped, not descended into.
			if (file.isFile() && !file.delete())
				Log.e("gyl", "can not delete " + file.getPath());
		}
	}

	public static boolean saveBitmapInJPG(String path, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG at quality 90 of 100. The result is compress's own success flag, and the stream
			// is closed in finally either way.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// the picture at path scaled to width x height, or null when it is no picture
	public static Bitmap getThumbnail(String path, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size decoded bitmap, so only
		// the scaled one is left for the caller.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	// newest file first
	public static class CompratorByLastModified implements Comparator<File> {
		public int compare(File f1, File f2) {
			// The arguments are swapped so the larger lastModified sorts first. For example, a
			// file at 2000 ms comes before one at 1000 ms. Long.compare avoids the overflow a
			// subtraction of longs could give.
			return Long.compare(f2.lastModified(), f1.lastModified());
		}
	}
}
