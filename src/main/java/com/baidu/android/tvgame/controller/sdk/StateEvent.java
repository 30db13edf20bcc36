/*
 * Immutable controller event that adds a state code and a value to the time and controller id held
 * by BaseEvent. It implements Parcelable so it can cross process boundaries.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateEvent extends BaseEvent implements Parcelable {

	final int state;
	final int value;

	public StateEvent(long eventTime, int controllerId, int state, int value) {
		super(eventTime, controllerId);
		this.state = state;
		this.value = value;
	}

	public final int getState() {
		return state;
	}

	public final int getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor: base fields first, then state, then
		// value.
		super.writeToParcel(dest, flags);
		dest.writeInt(state);
		dest.writeInt(value);
	}

	StateEvent(Parcel in) {
		super(in);
		state = in.readInt();
		value = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new StateEventCreator();
}
