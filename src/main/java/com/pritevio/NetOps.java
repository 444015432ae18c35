/*
 * Downloads an image over HTTP with the Apache client and decodes it.
 */
package com.pritevio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetOps {

	// the picture at url, or null
	public static Bitmap httpGetBitmap(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			// Any status but 200 gives null without the body being read.
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			// The whole body is held in memory first. decodeByteArray gives null when the bytes
			// are not a picture.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
