/*
 * Runnable that carries one event to the Handler's thread and there passes it to the forwarder's
 * deliverEvent.
 */
package com.baidu.android.tvgame.controller.sdk;

class EventDispatchTask implements Runnable {
	
	final ControllerListenerForwarder owner;
	final BaseEvent event;
	
	EventDispatchTask(ControllerListenerForwarder owner, BaseEvent event){
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		owner.deliverEvent(event);
	}

}
