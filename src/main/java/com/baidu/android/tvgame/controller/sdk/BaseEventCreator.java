/*
 * Rebuilds BaseEvent instances from a parcel for BaseEvent.CREATOR; the untyped Creator methods
 * delegate to typed helpers that read only the base fields.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

class BaseEventCreator implements Parcelable.Creator{

	public BaseEvent createBaseEvent(Parcel in) {
		return new BaseEvent(in);
	}

	public BaseEvent[] newBaseEventArray(int size) {
		return new BaseEvent[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createBaseEvent(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newBaseEventArray(size);
	}

}
