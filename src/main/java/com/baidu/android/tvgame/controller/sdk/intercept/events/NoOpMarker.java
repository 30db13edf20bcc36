/*
 * Empty class with no fields or methods.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

class NoOpMarker {
}
