package com.welnedor.guiacores;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
