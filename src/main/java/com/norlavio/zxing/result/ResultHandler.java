/*
 * Keeps the decoded zxing Result for the scanner; CaptureActivity reads the decoded text through
 * getDisplayContents.
 */
package com.norlavio.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * What the scanner does with a decoded code.
 */
public abstract class ResultHandler {

	private final Result rawResult;

	ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this.rawResult = rawResult;
	}

	// the text the scanner hands back, as the code holds it
	public CharSequence getDisplayContents() {
		return rawResult.getText();
	}
}
