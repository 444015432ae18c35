/*
 * Answers true to isFocused whatever the real focus, and TextView checks isFocused before it
 * scrolls a marquee.
 */
package com.pritevio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// a TextView whose marquee keeps running without focus
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
