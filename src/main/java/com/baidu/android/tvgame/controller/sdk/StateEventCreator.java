/*
 * Rebuilds StateEvent objects from a Parcel through StateEvent's Parcel constructor and allocates
 * StateEvent arrays; the untyped Creator methods delegate to these typed helpers.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

class StateEventCreator implements Parcelable.Creator {
	public StateEvent createItem(Parcel parcel) {
		return new StateEvent(parcel);
	}

	public StateEvent[] newItemArray(int size) {
		return new StateEvent[size];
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
