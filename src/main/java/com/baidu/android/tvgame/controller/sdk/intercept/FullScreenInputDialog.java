/*
 * A translucent, title-less, full-screen dialog that captures input and passes it to an
 * IInputEventDispatcher. Key, generic motion and touch events all go to the dispatcher, and its
 * result is returned; with no dispatcher, normal Dialog handling applies.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

class FullScreenInputDialog extends Dialog {

    private IInputEventDispatcher dispatcher;

    public FullScreenInputDialog(Context context, IInputEventDispatcher dispatcher) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.dispatcher = dispatcher;

    }

    /**
     * The window attributes change after show(). Dimming is turned on with an amount of 0, so
     * nothing behind darkens, and the window is anchored to the bottom.
     */
    public void showFullScreen() {
        show();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attr.dimAmount = 0;
        attr.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attr);
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void dismissIfShowing() {

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 设置了 dispatcher 时，输入事件交给它处理
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {

        return dispatcher != null ? dispatcher.dispatchGenericMotionEvent(ev) : super
                .dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return dispatcher != null ? dispatcher.dispatchKeyEvent(event) : super
                .dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return dispatcher != null ? dispatcher.dispatchTouchEvent(ev) : super
                .dispatchTouchEvent(ev);
    }
}
