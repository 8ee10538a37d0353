package com.melnoren.ydyl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {
	private static final String[] PHOTO_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	/** Whether the path or URL names an image, by its ending. */
	public static boolean isPhoto(String path) {
		String lower = path.toLowerCase(Locale.US);
		for (String suffix : PHOTO_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/** The last segment of a path. */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static class GetPathFromUri4kitkat {
		/**
		 * The file behind a file:// URI, or a content:// one's DATA column; where a provider has
		 * no such column, its content is copied into the cache folder under its last segment.
		 */
		public static String getPath(Context context, Uri uri) {
			if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
				return uri.getPath();
			}
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null) {
						return path;
					}
				}
			} catch (RuntimeException e) {
				// no DATA column: copy the content below
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			try {
				File file = new File(context.getCacheDir(), getFileName(uri.getPath()));
				InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				return file.getPath();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
