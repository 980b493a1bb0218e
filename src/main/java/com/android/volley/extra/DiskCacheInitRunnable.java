/*
 * Runnable that runs initialize on the loader's disk cache, so the directory scan can happen on
 * whichever thread runs it.
 */
package com.android.volley.extra;

/**
 * 用于初始化ImageLoader磁盘缓存的Runnable
 */
class DiskCacheInitRunnable implements Runnable {
	final ImageLoader imageLoader;

	DiskCacheInitRunnable(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void run() {
		imageLoader.diskCache.initialize();
	}
}
