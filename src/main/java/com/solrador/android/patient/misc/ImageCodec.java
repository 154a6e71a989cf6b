/*
 * Converts bitmaps to and from Base64 strings: decoding runs Android Base64 and then
 * BitmapFactory, and encoding compresses to JPEG at quality 100 before Base64 encoding.
 */
package com.solrador.android.patient.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageCodec {

	public static Bitmap decodeBase64Bitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	public static String encodeBase64Bitmap(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparency is not kept through a round trip.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); 
		byte[] byteArray = outputStream.toByteArray();
		String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
		return base64;
	}
}
