/*
 * Binder interface that adds no methods beyond IInterface.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.IInterface;

public interface IControllerMonitor extends IInterface{
}
