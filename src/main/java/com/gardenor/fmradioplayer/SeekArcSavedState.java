/*
 * Parcelable state for CWSeekArc. The superState constructor is used when saving; CREATOR uses the
 * private Parcel constructor when restoring. ControlsTest round-trips it through a Parcel, and a
 * restore puts back progress 99 after setProgress(10).
 */
package com.gardenor.fmradioplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * CWSeekArc's saved progress and secondary progress.
 */
class SeekArcSavedState extends View.BaseSavedState {

	int progress;
	int secondaryProgress;

	SeekArcSavedState (Parcelable superState)
	{
		super(superState);
	}

	/**
	 * Reads must follow writeToParcel's order: super state, then progress, then secondary
	 * progress.
	 */
	private SeekArcSavedState (Parcel in)
	{
		super(in);
		progress = in.readInt();
		secondaryProgress = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The super state goes first so the View base class can read its own part back before
		// these two ints.
		super.writeToParcel(out, flags);
		out.writeInt(progress);
		out.writeInt(secondaryProgress);
	}

	public static final Parcelable.Creator<SeekArcSavedState> CREATOR = new Parcelable.Creator<SeekArcSavedState>() {
		public SeekArcSavedState createFromParcel(Parcel in) {
			return new SeekArcSavedState(in);
		}

		public SeekArcSavedState[] newArray(int size) {
			return new SeekArcSavedState[size];
		}
	};
}
