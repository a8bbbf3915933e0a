/*
 * A long press records the start time, zeroes the repeat count and posts the repeater; lifting the
 * finger or a cancelled touch removes any queued repeater, which ends the repeats. doRepeat hands
 * the listener the held time and a count that climbs from 0. In ControlsTest a press held for 400
 * ms plus 1 s at a 50 ms interval gives 15 to 25 steps.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * An image button that, held down past a long press, calls its repeat listener every
 * repeatInterval ms (RepeatClickTask) until it is released.
 */
public class CWRepeatingImageButton extends ImageButton {

	/**
	 * Default interval in milliseconds; setRepeatListener replaces it.
	 */
	long repeatInterval = 500;
	private ViewActionListener listener;
	private long startTime;
	private int repeatCount;
	private final Runnable repeater = new RepeatClickTask(this);

	public CWRepeatingImageButton(Context context)
	{
		super(context);
		setLongClickable(true);
	}

	public CWRepeatingImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setLongClickable(true);
	}

	public void setRepeatListener(ViewActionListener listener, long interval)
	{
		this.listener = listener;
		this.repeatInterval = interval;
	}

	@Override
	public boolean performLongClick()
	{
		startTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		post(repeater);
		// Returning true marks the long press as handled, so View does not also fire an ordinary
		// click on release.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The event still goes on to super so the pressed state and ordinary clicks keep
			// working.
			removeCallbacks(repeater);
		}
		return super.onTouchEvent(event);
	}

	/** Reports one repeat: the time held so far and the repeat number, or -1 for the last. */
	void doRepeat(boolean last)
	{
		if (listener != null) {
			// The count is reported and then incremented, so repeats are numbered 0, 1, 2 and so
			// on; the last call reports -1 and leaves the count alone.
			listener.onViewAction(this, SystemClock.elapsedRealtime() - startTime, last ? -1 : repeatCount++);
		}
	}
}
