/*
 * Exposes the fully qualified name of the controller service class as a shared constant.
 */
package com.baidu.android.tvgame.controller;

import com.baidu.android.tvgame.controller.service.ControllerService;

public class ServiceNames {

    public static final String SERVICE_CLASS_NAME = ControllerService.class.getName();
}
