/*
 * Final stage that hands each event to the registered IInputEventListener and publishes whether it
 * was consumed as the chain's data. Key events go to the key callback, pointer-class motion goes
 * to the touch callback, and other motion goes to the generic callback.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.intercept.IInputEventListener;

public class ListenerSink extends EventNode {
    private IInputEventListener listener;

    private boolean dispatchToListener(InputEvent event) {
        if (listener == null) {
            // With no listener, false is published, meaning not consumed.
            return false;
        }

        boolean consumed = false;

        if (event instanceof KeyEvent) {
            KeyEvent key = (KeyEvent) event;
            consumed = listener.onSDKKeyEvent(key);
        } else if (event instanceof MotionEvent) {
            MotionEvent motion = (MotionEvent) event;
            int source = motion.getSource();
            if ((source & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                consumed = listener.onSDKTouchEvent(motion);
            } else {
                consumed = listener.onSDKGenericMotionEvent(motion);
            }
        }

        return consumed;
    }

    public InputEvent filter(InputEvent event) {
        if (event != null) {
            publish(dispatchToListener(event));
        }
        
        // Returning null ends the chain here, so no later node runs and this node's callback is
        // skipped.
        return null;
    }

    public void setListener(IInputEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Object transform(Object obj) {
        return filter((InputEvent) obj);
    }

}
