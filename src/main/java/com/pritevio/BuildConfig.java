package com.pritevio;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
