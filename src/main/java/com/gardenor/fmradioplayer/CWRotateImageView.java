/*
 * Turns a drag on a round dial image into rotation and tuner steps. onTouchEvent starts tracking
 * on a press inside dialCircle and adds each move's angle to the running angle. It records in
 * direction whether that angle grew or shrank, then calls rotateTo, which redraws through the
 * image matrix and asks the hosting CWFMRadioPlayer to step once the angle has moved far enough
 * since the last step. A quick release posts flingRunnable on mHandler, and the next press inside
 * the dial removes it. Both constructors cast the context to CWFMRadioPlayer, so the view must be
 * created from one.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;

public class CWRotateImageView extends ImageView
{
	private CWFMRadioPlayer radioPlayer;
	
	private CircleArea dialCircle;
	
	private boolean tracking = false;
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * Created on the first touch event and fed every later event. Only a tracked release recycles
	 * it and sets it back to null.
	 */
	private VelocityTracker mVelocityTracker = null;
	private RotationAnimator flingRunnable;
	private Matrix mMatrix = new Matrix();
	
	/**
	 * Running dial angle in degrees. The remainder in onTouchEvent keeps it between -360 and 360,
	 * exclusive.
	 */
	float angle = 0;
	float prevAngle = 0;
	/**
	 * Set on each tracked move by comparing the new angle with prevAngle, before the remainder is
	 * taken.
	 */
	int direction = 0;
	
	float threshold = 18.0f;
	Handler mHandler = new Handler();
	/**
	 * Angle at the last tuner step. The next step waits until angle has moved more than the step
	 * size away from it.
	 */
	private float lastReportedAngle = 0.0f;
	/**
	 * While false, onTouchEvent consumes every event without rotating or stepping.
	 */
	private boolean touchEnabled = true;


	public CWRotateImageView(Context context)
	{
		super(context);
		this.radioPlayer = (CWFMRadioPlayer) context;
		init(context);
	}

	public CWRotateImageView(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
		this.radioPlayer = (CWFMRadioPlayer) context;
		init(context);
	}

	/**
	 * The pivot is (radius, radius), which init makes the drawable's centre, so a 200 px wide
	 * image turns about (100, 100).
	 */
	private void computeRotationMatrix(float radius, float angle, Matrix matrix)
	{
		matrix.reset();
		matrix.postRotate(angle, radius, radius);
	}

	/**
	 * Rotates the image by degrees about the dial centre. A tuner step fires once absDifference
	 * of the field angle (not degrees) and the last stepping angle exceeds 45, or 15 in fast mode.
	 * Direction 1 steps forward, 2 backward, and 0 only moves the mark.
	 */
	final void rotateTo(float degrees, boolean fastMode)
	{
		computeRotationMatrix((int)(dialCircle.getRadius()), degrees, mMatrix);
		setImageMatrix(mMatrix);
		
		int stepAngle = 45;
		if (fastMode)
		{
			stepAngle = 15;
		}
		if (RadioUtils.absDifference(angle, lastReportedAngle) > stepAngle)
		{
			if (direction == 2)
			{
				radioPlayer.stepBackward(true);
			}
			else if (direction == 1)
			{
				radioPlayer.stepForward(true);
			}
			lastReportedAngle = angle;
		}
	}

	private void init(Context context)
	{
		Resources resources = context.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.rotate_image);
		// The MATRIX scale type makes the view draw through the matrix that rotateTo sets.
		setScaleType(android.widget.ImageView.ScaleType.MATRIX);
		dialCircle = new CircleArea();
		flingRunnable = new RotationAnimator(this);
		int halfWidth = drawable.getIntrinsicWidth() / 2;
		dialCircle.setCircle(halfWidth, halfWidth, halfWidth);
	}

	public void destroy()
	{
	}

	
	
	public void setTouchEnabled(boolean touchEnabled)
	{
		this.touchEnabled = touchEnabled;
		Log.d("CWRotateImageView", "*setTouchEnabled=mbTouchEnabled=>"+this.touchEnabled );
		
	}
	
	
	/**
	 * Rotates the dial while it is dragged and steps the tuner in the drag direction;
	 * a fast release starts the fling animation.
	 */
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		 	
		if(!touchEnabled){
			return true;
		}
		
		
		int action = motionevent.getAction();
		int x = (int) motionevent.getX();
		int y = (int) motionevent.getY();
		
		if (mVelocityTracker == null) {
	        mVelocityTracker = VelocityTracker.obtain();
	    }
	    mVelocityTracker.addMovement(motionevent);

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			
			lastX = x;
	        lastY = y;
			
			// Only a press inside the dial starts tracking. It also cancels a pending fling, so
			// the dial stops under the finger.
			if (dialCircle.contains(x, y))
			{
				tracking = true;
				threshold = 0.0f;
				direction = 0;
				mHandler.removeCallbacks(flingRunnable);
				threshold = 18.0f;
			}
			else
			{
				tracking = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			
			if (tracking)
			{
				final VelocityTracker velocityTracker = mVelocityTracker;
	            // Gives velocity in pixels per second. A release at 600 px/s on either axis, in
	            // either sign, passes the 500 limit and starts the fling.
	            velocityTracker.computeCurrentVelocity(1000);
	            int initialXVelocity = (int) velocityTracker.getXVelocity();
	            int initialYVelocity = (int) velocityTracker.getYVelocity();			
	            
	            
	            tracking = false;
	            int minFlingVelocity = 500;
	    		if ((initialXVelocity > minFlingVelocity)||(initialXVelocity<-minFlingVelocity)
	    			||(initialYVelocity > minFlingVelocity)||(initialYVelocity<-minFlingVelocity))
	    		{
	    			mHandler.post(flingRunnable);
	    		}
				
				if (mVelocityTracker != null)
		        {
		            mVelocityTracker.recycle();
		            mVelocityTracker = null;
		        }
			}
			else
			{
				direction = 0;
			}
			
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking)
			{
				double dif = angle;
				angle = (float) (dif + RadioUtils.computeAngle(x, y,
						(int) dialCircle.getCenterX(),
						(int) dialCircle.getCenterY(), (int) prevAngle, 0));
				if ((angle > prevAngle) )
				{
					direction = 1;
				}
				else if (prevAngle > angle)
				{
					direction = 2;
				} 
				else
				{
					direction = 0;
				}
				

				
				// Java's remainder keeps the sign, so 370 becomes 10 and -370 becomes -10.
				angle %= 360.0f;
				rotateTo(angle, false);
				prevAngle = angle;
			}
			
			lastX = x;
	        lastY = y;
			break;
		}

		// An event counts as handled only when it lands inside the dial, releases included, so
		// touches elsewhere fall through to other views.
		if (dialCircle.contains(x, y))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
