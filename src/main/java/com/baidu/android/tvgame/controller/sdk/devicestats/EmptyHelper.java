/*
 * Empty package-private class that declares no fields or methods.
 */
package com.baidu.android.tvgame.controller.sdk.devicestats;

class EmptyHelper {
}
