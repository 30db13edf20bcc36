/*
 * A controller key event that adds a key code and an action to the base time and controller id.
 * Its parcel form is the BaseEvent fields followed by keyCode then action, and the Parcel
 * constructor reads them in that same order.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyEvent2 extends BaseEvent implements Parcelable {

	final int keyCode;
	final int action;
	
	public KeyEvent2(long eventTime, int controllerId, int keyCode, int action) {
		super(eventTime, controllerId);
		this.keyCode = keyCode;
		this.action = action;
	}

	public final int getAction() {
		return action;
	}

	public final int getKeyCode() {
		return keyCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(keyCode);
		dest.writeInt(action);
	}
	
	KeyEvent2(Parcel in){
		super(in);
		keyCode = in.readInt();
		action = in.readInt();
	}
	
	public static final Parcelable.Creator CREATOR = new KeyEvent2Creator();
}
