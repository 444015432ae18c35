/*
 * Plain-text handler that adds only a public constructor around ResultHandler's package-private
 * one, so its display contents stay the raw decoded text.
 */
package com.norlavio.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a code as plain text.
 */
public final class TextResultHandler extends ResultHandler {

	public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}
}
