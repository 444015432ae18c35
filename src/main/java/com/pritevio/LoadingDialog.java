/*
 * A cancelable dialog showing the loading layout in the app's dialog theme; dialogShow only calls
 * show.
 */
package com.pritevio;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.loding_dialog);
		setCancelable(true);
	}

	public void dialogShow() {
		show();
	}
}
