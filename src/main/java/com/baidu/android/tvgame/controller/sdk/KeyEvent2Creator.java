/*
 * Rebuilds KeyEvent2 objects from a Parcel through KeyEvent2's Parcel constructor and allocates
 * KeyEvent2 arrays; the untyped Creator methods delegate to these typed helpers.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

class KeyEvent2Creator implements Parcelable.Creator {
	public KeyEvent2 createItem(Parcel parcel) {
		return new KeyEvent2(parcel);
	}

	public KeyEvent2[] newItemArray(int size) {
		return new KeyEvent2[size];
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
