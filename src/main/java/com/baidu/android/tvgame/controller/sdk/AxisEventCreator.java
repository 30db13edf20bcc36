/*
 * Rebuilds AxisEvent objects from a Parcel through AxisEvent's Parcel constructor and allocates
 * AxisEvent arrays; the untyped Creator methods delegate to these typed helpers.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

class AxisEventCreator implements Parcelable.Creator {
	public AxisEvent createItem(Parcel parcel) {
		return new AxisEvent(parcel);
	}

	public AxisEvent[] newItemArray(int size) {
		return new AxisEvent[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}
}
