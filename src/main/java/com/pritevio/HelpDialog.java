/*
 * AlertDialog that shows the help_dialog layout under the instructions title, with a close button
 * whose null listener just dismisses it.
 */
package com.pritevio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class HelpDialog extends AlertDialog {

	public HelpDialog(Context context) {
		super(context);

		
			View view = getLayoutInflater().inflate(R.layout.help_dialog, null);

			setButton("close", (DialogInterface.OnClickListener) null);
			setTitle(R.string.instructions);
			setView(view);
		
		
		
		
	}

	
}
