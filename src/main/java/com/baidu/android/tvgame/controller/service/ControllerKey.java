package com.baidu.android.tvgame.controller.service;

/**
 * Ordinals index driver key-state arrays and keyCodes, so the order must match both. Buttons hold
 * 0 or 1, with 1 meaning pressed. Axes run 0..255. COUNT (25) is the array length.
 */
public enum ControllerKey {
    BUTTON_A,          // A button
    BUTTON_B,          // B button
    BUTTON_C,          // C button
    BUTTON_X,          // X button
    BUTTON_Y,          // Y button
    BUTTON_Z,          // Z button
    BUTTON_L1,         // L button
    BUTTON_R1,         // R button
    BUTTON_L2,
    BUTTON_R2,
    BUTTON_L_THUMB,    // left thumb
    BUTTON_R_THUMB,    // right thumb
    BUTTON_START,      // start button
    BUTTON_SELECT,     // select button
    BUTTON_MODE,       // mode button
    DPAD_UP,           // UP key
    DPAD_DOWN,         // Down key
    DPAD_LEFT,         // LEFT key
    DPAD_RIGHT,        // RIGHT key
    /**
     * First axis; every ordinal before this is handled as a button.
     */
    AXIS_X,            // left joystick horizontal
    AXIS_Y,            // left joystick vertical
    AXIS_Z,            // right joystick horizontal
    AXIS_RZ,           // right joystick vertical
    AXIS_LTRIGGER,     // left trigger
    AXIS_RTRIGGER,      // right trigger
    COUNT,
}
