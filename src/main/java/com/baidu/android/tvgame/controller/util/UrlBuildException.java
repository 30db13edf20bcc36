package com.baidu.android.tvgame.controller.util;

/**
 * Checked exception; getUrl throws it without declaring it.
 */
public class UrlBuildException extends Exception {

    /** Throw when build connection url error */
	public UrlBuildException() {
	}

	public UrlBuildException(String detailMessage) {
		super(detailMessage);
	}

}
