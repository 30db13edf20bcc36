/*
 * List of AxisState objects, one per registered axis, kept for each device.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import java.util.ArrayList;

class StateList extends ArrayList<AxisState> {
    
}
