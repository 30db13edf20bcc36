/*
 * Transforms an input event, returning it unchanged or a replacement.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.view.InputEvent;

public interface InputEventFilter {
	InputEvent filter(InputEvent input);

}
