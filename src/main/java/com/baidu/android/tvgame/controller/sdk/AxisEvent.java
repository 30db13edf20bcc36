/*
 * Carries one controller sample of axis readings as two int-keyed maps, a primary set and a
 * secondary set, built from parallel key and value arrays and sent across processes as a
 * Parcelable. The parcel layout puts the BaseEvent fields first, then each map as a count followed
 * by that many key/float pairs. The Parcel constructor reads them back in that same order, so the
 * writer and the reader must change together.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class AxisEvent extends BaseEvent implements Parcelable{

	/**
	 * Maps an axis key to a boxed Float; a key missing from the map reads as 0 through the
	 * getters.
	 */
	final SparseArray primaryAxes;
	final SparseArray secondaryAxes;
	
	/**
	 * Each value array must be at least as long as its key array or the loop throws. A repeated
	 * key keeps the later value: keys {0,0} with values {0.2,0.7} store 0.7 under key 0.
	 */
	public AxisEvent(long eventTime, int controllerId, int[] primaryKey,
			float[] primaryValue, int[] secondaryKey, float[] secondaryValue) {
		super(eventTime, controllerId);
		
		// first
		int len = primaryKey.length;
		primaryAxes = new SparseArray(len);
		for(int i = 0 ; i < len ; i++){
			primaryAxes.put(primaryKey[i], primaryValue[i]);
		}
		
		// second
		len = secondaryKey.length;
		secondaryAxes = new SparseArray(len);
		for(int i = 0 ; i < len ; i++){
			secondaryAxes.put(secondaryKey[i], secondaryValue[i]);
		}
	}

	public final float getPrimaryFirst() {
		return this.getAxisValue(0, 0);
	}

	public final float getAxisValue(int axis, int set) {
		// only set 0 is looked up; any other set reads as 0
		if(set == 0){
			return (Float) primaryAxes.get(axis, 0f);
		}else{
			return 0f;
		}
	}

	public final float getSecondaryFirst() {
		return (Float) secondaryAxes.get(0, 0f);
	}

	public final float getPrimarySecond() {
		return this.getAxisValue(1, 0);
	}

	public final float getSecondarySecond() {
		return (Float) secondaryAxes.get(1, 0f);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		// Pairs are written in the map's key order, and the count written first matches the number
		// of pairs that follow.
		int len = primaryAxes.size();
		dest.writeInt(len);
		int key , i;
		for(i = 0 ; i < len ; i++){
			key = primaryAxes.keyAt(i);
			dest.writeInt(key);
			dest.writeFloat((Float)primaryAxes.valueAt(i));
		}
		
		len = secondaryAxes.size();
		dest.writeInt(len);
		for(i = 0 ; i < len ; i++){
			key = secondaryAxes.keyAt(i);
			dest.writeInt(key);
			dest.writeFloat((Float)secondaryAxes.valueAt(i));
		}
	}
	
	AxisEvent(Parcel in){
		super(in);
		int len = in.readInt();
		primaryAxes = new SparseArray(len);
		int i , key;
		for(i = 0 ; i < len ; i++){
			key = in.readInt();
			primaryAxes.put(key, in.readFloat());
		}
		len = in.readInt();
		secondaryAxes = new SparseArray(len);
		for(i = 0 ; i < len ; i++){
			key = in.readInt();
			secondaryAxes.put(key, in.readFloat());
		}
	}
	
	public static final Parcelable.Creator CREATOR = new AxisEventCreator();
}
