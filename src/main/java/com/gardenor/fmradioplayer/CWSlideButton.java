/*
 * A two-position slide switch drawn as an image whose thumb is moved by a translation matrix:
 * checked puts the thumb at x thumbWidth, unchecked at 0. Touches are consumed but ignored while
 * an animation runs or while the hosting player shows progress or is scanning. A tap on the side
 * away from the thumb flips checked at once and posts animTask to mHandler. A touch on the thumb
 * starts a drag that follows the finger; once the drag passes the half-thumb mark, it flips
 * checked and hands over to animTask. lastX, direction and animStep are set before each post.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CWSlideButton extends ImageView
{
	/**
	 * onArea spans x from 0 to thumbWidth and offArea spans x from thumbWidth to twice that; both
	 * are as tall as the thumb plus 30 (see init).
	 */
	private RectArea offArea;
	private RectArea onArea;
	CWFMRadioPlayer player;
	private boolean checked = true;
	float thumbWidth = 0;
	private float halfThumbWidth = 0;
	boolean animating = false;
	private float grabOffset = 0.0f;
	private boolean dragging = false;
	private Matrix mMatrix = new Matrix();
	float lastX = 0.0f;
	/**
	 * Move direction: 1 for right, 2 for left, 0 for none.
	 */
	int direction = 0;
	float animStep = 30.0f;
	Handler mHandler = new Handler();
	private final Runnable animTask = new SlideAnimationTask(this);

	public CWSlideButton(Context context)
	{
		super(context);
		// The context must be a CWFMRadioPlayer, or this cast throws ClassCastException; touch
		// handling queries it.
		player = (CWFMRadioPlayer) context;
		init(context);
	}

	public CWSlideButton(Context context, AttributeSet attr)
	{
		super(context, attr);
		player = (CWFMRadioPlayer) context;
		init(context);
	}

	private void translateMatrix(float x, Matrix matrix)
	{
		matrix.reset();
		matrix.postTranslate(x, 0.0F);
	}

	final void setThumbPosition(float x, boolean animate)
	{
		translateMatrix(x, mMatrix);
		setImageMatrix(mMatrix);
	}

	private void init(Context context)
	{
		Drawable thumb = context.getResources().getDrawable(R.drawable.slide_btn_handle);
		setScaleType(ImageView.ScaleType.MATRIX);
		offArea = new RectArea();
		onArea = new RectArea();

		thumbWidth = thumb.getIntrinsicWidth();
		halfThumbWidth = thumbWidth / 2;
		int height = thumb.getIntrinsicHeight() + 30;

		onArea.setBounds(0, 0, thumbWidth, height);
		offArea.setBounds(thumbWidth, 0, thumbWidth, height);
	}

	public void setChecked(boolean checked)
	{
		translateMatrix(checked ? thumbWidth : 0.0F, mMatrix);
		setImageMatrix(mMatrix);
		this.checked = checked;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		// Coordinates are truncated to whole pixels before the area tests.
		float x = (int) event.getX();
		float y = (int) event.getY();
		if (animating || player.isProgressShowing() || player.isScanning()) {
			return true;
		}
		
        switch (action)
        	{
        	case MotionEvent.ACTION_DOWN:
        		// When checked, the thumb sits over offArea, so a touch there grabs it and a touch
        		// in onArea animates it away.
        		if ( checked ) {
        			if ( onArea.contains(x, y) ) {
        				mHandler.removeCallbacks(animTask);
				        dragging = false;
				        direction = 2;
				        animStep = 30.0f;
				        lastX = 0.0f;
				        animating = true;
				        mHandler.post(animTask);
				        checked = false;
        			}
        			else if ( offArea.contains(x, y) ) {
        				animStep = 0.0f;
        				direction = 0;
        				mHandler.removeCallbacks(animTask);
				        animStep = 30.0f;
				        dragging = true;
				        // grabOffset keeps the finger's place on the thumb: with thumbWidth 100, a
				        // touch at x 150 gives an offset of 50, so the thumb is drawn at x minus
				        // 50 while it is dragged left.
				        grabOffset = x - thumbWidth;
				        lastX =  grabOffset + thumbWidth;
        			}
        		}
        		else {
        			if ( offArea.contains(x, y) ) {
        				mHandler.removeCallbacks(animTask);
				        dragging = false;
				        direction = 1;
			        	animStep = 30.0f;
			        	lastX = thumbWidth;
			        	animating = true;
			        	mHandler.post(animTask);
			        	checked = true;
        			} else if ( onArea.contains(x, y) ) {
        				animStep = 0.0f;
        				direction = 0;
        				mHandler.removeCallbacks(animTask);
				        animStep = 30.0f;
				        dragging = true;
				        lastX = x;
        			}
        		}
                break;
		    
        	case MotionEvent.ACTION_MOVE:
        		if ( dragging ) {
        			float newX;
        			if ( x > lastX ) { /* right */
        				direction = 1;
        				// Passing half the thumb width (50 for a width of 100) finishes the move
        				// as an animation to checked; the break skips the lastX update below.
        				if ( x > (thumbWidth - halfThumbWidth) ) {
					        animating = true;
					        checked = true;
					        dragging = false;
					        lastX = x;
					        mHandler.removeCallbacks(animTask);
					        mHandler.post(animTask);
					        break;
        				} else {
        					newX = x;
        					setThumbPosition(newX, false);
        				}
        			} else if ( x < lastX ) { /* left */
        				direction = 2;
        				// Once the finger is left of thumbWidth the grab offset is dropped, so the
        				// thumb follows x directly.
        				if ( x < thumbWidth )
					        grabOffset = 0.0f;
				        newX = x - grabOffset;
        				if (newX < (thumbWidth - halfThumbWidth) ) {
        					animating = true;
                            checked = false;
                            dragging = false;
                            lastX = newX;
					        mHandler.removeCallbacks(animTask);
					        mHandler.post(animTask);
					        break;
        				} else {
        					setThumbPosition(newX, false);
        				}
        			} else {
        				// An unchanged x, such as a vertical jitter, keeps the thumb where it is.
        				float[] values = new float[9];
        				mMatrix.getValues(values);
        				newX = values[Matrix.MTRANS_X];
        				setThumbPosition(newX, false);
        			}
        		}
	               lastX = x;
        		break;
        	
        	case MotionEvent.ACTION_UP:
        		// Releasing mid-drag snaps the thumb to an end picked by the last direction,
        		// without changing checked.
        		if ( dragging ) {
        			if ( direction == 1 )
        				setThumbPosition(0.0f, false);
                    else if ( direction == 2 )
                  	  setThumbPosition(thumbWidth, false);
        			direction = 0;
        		}
        		break;
        }
        return true;
	}
}
