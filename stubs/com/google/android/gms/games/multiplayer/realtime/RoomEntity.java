// Stand-in for Google Play games services (a sign-in service, not served by any registry):
// an empty room, handed back in the waiting room's result.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomEntity implements Room, Parcelable {

	public static final Parcelable.Creator<RoomEntity> CREATOR = new Parcelable.Creator<RoomEntity>() {
		@Override
		public RoomEntity createFromParcel(Parcel in) {
			return new RoomEntity();
		}

		@Override
		public RoomEntity[] newArray(int size) {
			return new RoomEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
