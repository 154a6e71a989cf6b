/*
 * Reads a display file name and a MIME type for a content URI through the ContentResolver, each
 * with its own fallback.
 */
package com.solrador.android.patient.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class UriHelper {

	public static String getFileName(Context context, Uri uri) {
		try {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(uri, null, null, null, null);
			try {
				int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				cursor.moveToFirst();
				String name = cursor.getString(displayNameIndex);
				return name;
			} finally {
				cursor.close();
			}
		} catch(Exception e) {
			return uri.getPath();
		}
	}

	public static String getMimeType(Context context, Uri uri) {
		ContentResolver cR = context.getContentResolver();
		String type = cR.getType(uri);
		// A null or empty type defaults to image/jpeg, so content with no known type is labelled
		// as JPEG.
		if(com.google.api.client.util.Strings.isNullOrEmpty(type)) {
			type = "image/jpeg";
		}
		return type;
	}
}
