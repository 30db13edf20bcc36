/*
 * Receives events from the service over binder and hands them to the application's EventListener.
 * It posts them to the supplied Handler when there is one, or calls the listener directly on the
 * binder thread otherwise.
 */
package com.baidu.android.tvgame.controller.sdk;

class ControllerListenerForwarder extends ControllerListenerStub{

	final ControllerConnection controller;
	
	ControllerListenerForwarder(ControllerConnection controller){
		this.controller = controller;
	}
	
	/**
	 * Events are dropped when no EventListener was given, so no task is posted.
	 */
	private void dispatchEvent(final BaseEvent event){
		if(controller.eventListener != null){
			if(controller.handler != null){
				controller.handler.post(new EventDispatchTask(this, event));
			}else{
				// ignore thread
				deliverEvent(event);
			}
		}
	}
	
	/**
	 * Any event type other than the three checked here is ignored.
	 */
	final void deliverEvent(BaseEvent event){
		if(event instanceof KeyEvent2){
			controller.eventListener.onKeyEvent((KeyEvent2)event);
		}else if(event instanceof AxisEvent){
			controller.eventListener.onAxisEvent((AxisEvent)event);
		}else if(event instanceof StateEvent){
			controller.eventListener.onStateEvent((StateEvent)event);
		}
	}
	
	@Override
	public void onKeyEvent(KeyEvent2 event) {
		dispatchEvent(event);
	}

	@Override
	public void onAxisEvent(AxisEvent event) {
		dispatchEvent(event);
	}

	@Override
	public void onStateEvent(StateEvent event) {
		dispatchEvent(event);
	}

}
