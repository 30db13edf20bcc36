/*
 * Holds the one DriverManager, created when this class first initializes.
 */
package com.baidu.android.tvgame.controller.service;

class InstanceHolder {
    static DriverManager manager = new DriverManager();
}
