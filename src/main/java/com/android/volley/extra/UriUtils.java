package com.android.volley.extra;

import android.net.Uri;

import java.io.File;

public class UriUtils {
	/**
	 * 返回指定的url是否是一个本地uri
	 */
	public static boolean isLocalUri(String uri) {
		// A leading slash counts as a local path; the other checks match scheme prefixes only.
		return uri.startsWith("/") || uri.startsWith("content") || uri.startsWith("file") || uri.startsWith("android.resource") || uri.startsWith("package");
	}

	/**
	 * 获取正确的Uri
	 */
	public static Uri parseUri(String uriString) {
		// Null gives Uri.EMPTY and a leading slash gives a file Uri; anything else is parsed as
		// is.
		if (uriString == null) {
			return Uri.EMPTY;
		} else if (uriString.startsWith("/")) {
			return Uri.fromFile(new File(uriString));
		} else {
			return Uri.parse(uriString);
		}
	}
	/**
	 * 将文件路径转化为file://形式的uri
	 */
	public static String toFileUri(String filePath){
		return "file://"+filePath;
	}
}
