/*
 * Holds the event time and controller id that every event type shares, and writes them as a long
 * then an int. Subclasses call super.writeToParcel and super(in) first, so these fields lead each
 * subclass parcel and the reads line up.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEvent implements Parcelable {

	final long eventTime;
	final int controllerId;
	
	public BaseEvent(long eventTime, int controllerId) {
		super();
		this.eventTime = eventTime;
		this.controllerId = controllerId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final int getControllerId() {
		return controllerId;
	}

	public final long getEventTime() {
		return eventTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(eventTime);
		dest.writeInt(controllerId);
	}
	
	BaseEvent(Parcel in){
		eventTime = in.readLong();
		controllerId = in.readInt();
	}
	
	public static final Parcelable.Creator CREATOR = new BaseEventCreator();
}
