/*
 * A seek bar drawn as an arc around a centre point. The progress drawable is clipped to a
 * pie-shaped path that starts left of the centre and sweeps by the angle that matches progress /
 * max, and a thumb is placed on a circle of thumbRadius. Touches on a ring between innerBounds and
 * outerBounds become an angle, then a fraction, then a progress value. Every progress change goes
 * through postProgressUpdate, which runs updateProgress on the creating thread. updateProgress
 * rebuilds the path, moves the thumb and tells the SeekArcListener. Most state-changing methods
 * are synchronized on the view.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class CWSeekArc extends View
{	
	private Drawable progressDrawable;
	private Drawable thumb;
	private int max;
	private int progress;
	private int secondaryProgress;
	/**
	 * mFromDegrees and mToDegrees map progress to angle: with the defaults 0 and 180, a fraction
	 * of 0.5 is 90 degrees.
	 */
	private float mFromDegrees = 0.0F;
	private float mToDegrees = 180.0F;
	private boolean suppressInvalidate;
	private Path progressPath;
	private RectF arcRect;
	private SeekArcListener listener;
	/**
	 * A task waiting to be reused by postProgressUpdate. It is taken and cleared before reuse, so
	 * it is never posted twice at once.
	 */
	SeekArcTask pendingUpdater;
	
	private int centerX;
	private int centerY;
	private int thumbRadius;
	private int thumbOffset;
	
	boolean mIsUserSeekable = true;
	private int keyIncrement = 1;
	private float disabledAlpha = 0.5F;
	
	/**
	 * The two circles bound the touch ring. A touch counts only if it is inside outerBounds and
	 * outside innerBounds.
	 */
	private CircleArea outerBounds = new CircleArea();
	private CircleArea innerBounds = new CircleArea();
	
	/**
     * The ID of the thread on which this SeekBar was created.
     */
    private long uiThreadId = Thread.currentThread().getId();

	public CWSeekArc(Context context)
	{
		this(context, null);
	}

	public CWSeekArc(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public CWSeekArc(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.progressPath = new Path();
		this.arcRect = new RectF();
		initDefaults();
		// Reads indices 3, 6 to 10, 0, 1, 4 and 5. setMax runs before setProgress because
		// setProgress drops any value above the current max.
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.attrIds, defStyle, 0);
		Drawable drawable = styledAttributes.getDrawable(3);
		
		if (drawable != null) {
			setProgressDrawable(drawable);
		}
		
		this.centerX = styledAttributes.getDimensionPixelSize(6, this.centerX);
		this.centerY = styledAttributes.getDimensionPixelSize(7, this.centerY);
		this.thumbRadius = styledAttributes.getDimensionPixelSize(8, this.thumbRadius);
		
		this.mFromDegrees = styledAttributes.getFloat(9, this.mFromDegrees);
		this.mToDegrees = styledAttributes.getFloat(10, this.mToDegrees);
		
		setMax(styledAttributes.getInt(0, this.max));
		setProgress(styledAttributes.getInt(1, this.progress));
		
		Drawable thumb = styledAttributes.getDrawable(4);
		setThumb(thumb);
		
		setThumbOffset(styledAttributes.getDimensionPixelOffset(5, getThumbOffset()));
		
		styledAttributes.recycle();
		// Runs again after the attributes are read, so the touch ring and arc use the final centre
		// and radius.
		updateArc();	
		
	}
		

	private void initDefaults()
	{
		this.max = 100;
		this.progress = 0;
		this.secondaryProgress = 0;
	}

	private void updateArc()
	{
		if (this.progressDrawable != null)
		{
			// The touch ring runs from radius-45 to radius+15 (55 to 115 px for radius 100),
			// around the final centre and radius.
			this.outerBounds.setCircle(centerX, centerY, thumbRadius + 15);
			this.innerBounds.setCircle(centerX, centerY, thumbRadius -11 - 34);
			// The arc's bounding square reaches the drawable's farthest corner, so the wedge
			// covers the whole image. A 200x100 drawable centred at (100,100) gives about 141.4, a
			// square from -41.4 to 241.4.
			float f1 = (float) maxDistance(this.progressDrawable.getIntrinsicWidth(), this.progressDrawable.getIntrinsicHeight(), this.centerX, this.centerY);
			
			this.arcRect.left = (this.centerX - f1);
			
			this.arcRect.right = (this.centerX + f1);
			
			this.arcRect.top = (this.centerY - f1);
			
			this.arcRect.bottom = (f1 + this.centerY);
			
			float fraction = 0;
			// A max of 0 leaves the fraction at 0 rather than dividing by zero.
			if (this.max > 0)
				fraction = (float) this.progress / this.max;
			
			buildArcPath(this.progressPath, fraction);
		}
	}

	private void disallowParentIntercept()
	{
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}

	private double angleToFraction(double degrees)
	{
		// Inverse of fractionToAngle: with the range 0 to 180, 45 degrees gives 0.25. Angles
		// outside the range give fractions below 0 or above 1.
		return (degrees - this.mFromDegrees) / (this.mToDegrees - this.mFromDegrees);
	}

	private double fractionToAngle(float fraction)
	{
		return (this.mToDegrees - this.mFromDegrees) * fraction + this.mFromDegrees;
	}

	/**
	 * Returns the largest distance from point (x, y) to the four corners of a width x height
	 * rectangle.
	 */
	private double maxDistance(int width, int height, int x, int y)
	{
		double distOrigin = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		double distAbsX = Math.sqrt(Math.pow(width - x, 2) + Math.pow(y, 2));
		double distAbsXY = Math.sqrt(Math.pow(width - x, 2) + Math.pow(height - y, 2));
		double distInvX = Math.sqrt(Math.pow(x, 2) + Math.pow(height - y, 2));
		return Math.max(distInvX, Math.max(distAbsXY, Math.max(distAbsX, Math.max(distOrigin, 0))));
	}

	synchronized void updateProgress(int id, int value, boolean fromUser)
	{
		// The fraction comes from the stored progress, so an update for either id redraws the arc
		// for the primary progress.
		float fraction = 0;
		if(this.max > 0){
			fraction = (float) this.progress / this.max;
		}
		buildArcPath(this.progressPath, fraction);
        invalidate();
        if (id == android.R.id.progress)
        {
            onProgressRefresh(fraction, fromUser);
        }
	}

	private void positionThumb(int radius, Drawable thumb, float fraction)
	{
		// Places the thumb at -cos and -sin of the angle. With radius 100, angle 0 gives (-100,
		// 0), left of centre, and 90 degrees gives (0, -100), straight above. onDraw then shifts
		// the thumb by the centre.
		double d2 = fractionToAngle(fraction);
		double d1 = Math.toRadians(d2);
		int i = -(int) (Math.cos(d1) * radius);
		int j = -(int) (Math.sin(d1) * radius);
		thumb.setBounds(i, j, i + thumb.getIntrinsicWidth(), j + thumb.getIntrinsicHeight());
	}

	private void buildArcPath(Path path, float fraction)
	{
		path.reset();
		path.moveTo(this.centerX, this.centerY);
		path.lineTo(this.arcRect.left, this.centerY);
		// The sweep is clockwise from the 180 degree mark (the left side), so a sweep of 90 ends
		// at the top, matching positionThumb.
		path.arcTo(this.arcRect, 180.0F, (float) fractionToAngle(fraction));
		path.close();
	}

	private void seekToTouch(MotionEvent motionEvent)
	{
		// Removing the padding puts the point in the same coordinates as centerX and centerY.
		int x = (int) motionEvent.getX() - getPaddingLeft();
		int y = (int) motionEvent.getY() - getPaddingTop();
		double angle = RadioUtils.computeAngle(x, y, this.centerX, this.centerY, 0, 90);
		int max = getMax();
		double fraction = angleToFraction(angle);
		// The value is truncated toward zero, and setProgress ignores any result outside 0 to max,
		// so touches beyond the arc's ends leave progress as it was.
		double val = fraction *  max;
		setProgress((int) val, true);
	}

	
	
	/**
     * Calls {@link #updateProgress} directly on the creating thread; other threads post
     * a SeekArcTask so that the work is done on that thread.
     * 
     * @param id ID of the View being updated (android.R.id.progress or android.R.id.secondaryProgress)
     * @param value The new progress or secondary progress value.
     * @param fromUser If updating the progress, whether the update is from the user. 
     */
    private synchronized void postProgressUpdate(int id, int value, boolean fromUser)
    {
        if (uiThreadId == Thread.currentThread().getId()) {
            updateProgress(id, value, fromUser);
        } else {
        	
        	SeekArcTask localTask;
            
            // Reuses the pending task if there is one, so updates from other threads need no new
            // allocation each time.
            if (pendingUpdater != null)
            {
                localTask = pendingUpdater;
                pendingUpdater = null;
                localTask.setup(id, value, fromUser);
            }
            else
            {
        		
            	localTask = new SeekArcTask(this, id, value, fromUser);
            }
            post(localTask);
        }
    }
	
	private boolean contains(float x, float y)
	{
		// The ring is in drawing coordinates, inside the padding.
		x -= getPaddingLeft();
		y -= getPaddingTop();
		// The point counts only inside the ring, not in its hole or beyond its edge.
		return (this.outerBounds.contains(x, y) && !this.innerBounds.contains(x, y));
	}

	public void setOnSeekArcChangeListener(SeekArcListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		
		if (progressDrawable != null && progressDrawable.isStateful())
		{
			// Sets alpha only when the progress drawable is stateful: 255 when enabled, or 127
			// when disabled (255 times 0.5, truncated).
			progressDrawable.setState(getDrawableState());
			int alpha;
			if(this.isEnabled()){
				alpha = 255;
			}else{
				alpha = (int) (255 * this.disabledAlpha);
			}
			
			progressDrawable.setAlpha(alpha);
		}
		
		if (this.thumb != null && this.thumb.isStateful())
		{
			int[] drawableState = getDrawableState();
			this.thumb.setState(drawableState);
		}
	}

	public synchronized int getMax()
	{
		return this.max;
	}

	public synchronized int getProgress()
	{
		return this.progress;
	}

	public int getThumbOffset()
	{
		return this.thumbOffset;
	}

	public void invalidateDrawable(Drawable drawable)
	{
		// While suppressInvalidate is set, invalidation requests from drawables are dropped.
		if(!suppressInvalidate)
		{
			if (verifyDrawable(drawable))
			{
				Rect bound = drawable.getBounds();
				
				int x= getScrollX() + this.getPaddingLeft();
				
				int y= getScrollY() + this.getPaddingTop();
				
				// Drawable bounds are in content coordinates, so scroll and padding are added to
				// get the dirty area in view coordinates.
				invalidate(x + bound.left, y + bound.top, x + bound.right, bound.bottom + y);
			}
			else
			{
				super.invalidateDrawable(drawable);
			}
		}
	}
	
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Drawable progressDrawable = this.progressDrawable;
		int translateX;
		int translateY;
		
		if (progressDrawable != null) {
			if (progressDrawable instanceof LayerDrawable) {
				LayerDrawable l_layer= (LayerDrawable) progressDrawable;
			
				int i = l_layer.getNumberOfLayers();
				
				canvas.save();
				
				canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
				
				// The clip is set at the first progress or secondary layer and stays in force
				// until restore. Layers before it draw in full, and every layer after it is
				// clipped to the wedge.
				for (int ii = 0; ii < i; ii++) {
					int id = l_layer.getId(ii);
					if (id == android.R.id.progress || id == android.R.id.secondaryProgress) {
						canvas.clipPath(this.progressPath);
					}
					Drawable drawable = l_layer.getDrawable(ii);
					drawable.draw(canvas);
				}
				
				canvas.restore();
			}
			else
			{
				canvas.save();
				
				canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
				
				canvas.clipPath(this.progressPath);
				
				progressDrawable.draw(canvas);
				
				canvas.restore();
			}
		}
		
		Drawable drawable = this.thumb;
		if (drawable != null) {
			canvas.save();
			// Centres the thumb's own box on the arc centre. positionThumb's bounds then move it
			// out to the arc.
			translateX = (this.centerX - drawable.getIntrinsicWidth() / 2);
			translateY = (this.centerY - drawable.getIntrinsicHeight() / 2);
			canvas.translate(this.getPaddingLeft() + translateX, this.getPaddingTop() + translateY);
			drawable.draw(canvas);
			canvas.restore();
		}
	}

	void onKeyChange()
	{
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		int j = this.getProgress();
		
		switch (keyCode)
		{
		default:
			return super.onKeyDown(keyCode, keyEvent);
		// A step that would leave 0..max is dropped by setProgress, but the key is still consumed.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// At 0, a left key is passed to the superclass instead of being consumed. A right key
			// at max is handled the same way.
			if (j > 0)
			{
				setProgress(j - keyIncrement, true);
				onKeyChange();
				return true;
			}
			return super.onKeyDown(keyCode, keyEvent);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (j < this.getMax())
			{
				setProgress(j + this.keyIncrement, true);
				onKeyChange();
				return true;
			}
			return super.onKeyDown(keyCode, keyEvent);
		}
	}

	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int i = 0;
		int j = 0;
		Drawable drawable = this.progressDrawable;
		if (drawable != null)
		{
			i = drawable.getIntrinsicWidth();
			j = drawable.getIntrinsicHeight();
		}
		// The preferred size is the progress drawable's intrinsic size plus padding, or only
		// padding when there is no drawable, resolved against the parent's spec.
		int k = i + (getPaddingLeft() + getPaddingRight());
		int l = j + (getPaddingTop() + getPaddingBottom());
		int m = resolveSize(k, widthMeasureSpec);
		int n = resolveSize(l, heightMeasureSpec);
		setMeasuredDimension(m, n);
	}

	void onProgressRefresh(float fraction, boolean fromUser)
	{
		Drawable drawable = this.thumb;
		if (drawable != null)
		{
			// Moves the thumb before notifying, so a listener that reads the view sees the thumb
			// in its new place.
			positionThumb(thumbRadius, drawable, fraction);
			invalidate();
		}
		
		if (listener != null)
		{
			listener.onProgressChanged(this, getProgress(), fromUser);
		}		
	}

	public void onRestoreInstanceState(Parcelable state)
	{
		SeekArcSavedState savedState = (SeekArcSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// setProgress drops a saved value above the current max, while secondary progress is
		// clamped into range.
		setProgress(savedState.progress);
		setSecondaryProgress(savedState.secondaryProgress);
	}

	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SeekArcSavedState savedState = new SeekArcSavedState(superState);
		savedState.progress = this.progress;
		savedState.secondaryProgress = this.secondaryProgress;
		return savedState;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		int contentWidth = w - getPaddingRight() - getPaddingLeft() ;
		int contentHeight = h - getPaddingBottom() - getPaddingTop() ;
		if (this.progressDrawable != null) {
			// Bounds start at 0,0 because onDraw translates the canvas by the padding before
			// drawing.
			this.progressDrawable.setBounds(0, 0, contentWidth, contentHeight);
		}
		if (this.thumb != null) {
			float percentage = 0;
			if(this.max >0){
				percentage = (float) this.progress / this.max ;
			}
			
			positionThumb(thumbRadius, this.thumb, percentage);
		}
	}

	void onStartTrackingTouch()
	{
		if (listener != null)
		{
			listener.onStartTrackingTouch(this);
		}
	}

	void onStopTrackingTouch()
	{
		if (listener != null)
		{
			listener.onStopTrackingTouch(this);
		}
	}

	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// A view the user cannot seek returns false, so touches go to views beneath it.
		if(!mIsUserSeekable)
		{
			return false;
		}
		
		boolean res = true;
		if(this.isEnabled())
		{
			int i = motionEvent.getAction();
			switch (i)
			{
			case MotionEvent.ACTION_DOWN:
				// A press outside the ring is not consumed, so the rest of that gesture is not
				// delivered here.
				if (!contains(motionEvent.getX(), motionEvent.getY()))
				{
					res = false;
				} else
				{
					setPressed(true);
					onStartTrackingTouch();
					seekToTouch(motionEvent);
				}
				break;
			case MotionEvent.ACTION_UP:
				// The release seeks even when it lands off the ring. A move off the ring only goes
				// unconsumed and does not end tracking.
				seekToTouch(motionEvent);
				onStopTrackingTouch();
				setPressed(false);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!contains(motionEvent.getX(), motionEvent.getY()))
				{
					res = false;
				} else
				{
					seekToTouch(motionEvent);
					// Keeps a scrolling parent from taking over the drag while the finger is on
					// the ring.
					disallowParentIntercept();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				onStopTrackingTouch();
				setPressed(false);
				invalidate();
				break;
			}
		}else{
			res= false;
		}
		return res;
	}

	public void setKeyProgressIncrement(int increment)
	{
		if (increment < 0)
			increment = -increment;
		this.keyIncrement = increment;
	}

	public synchronized void setMax(int max)
	{
		int i = 0;
		// A negative max becomes 0. Lowering max clamps progress down; any change of max reports
		// progress, so the arc and thumb show the new fraction.
		if (max >= 0)
			i = max;
		if (i != this.max)
		{
			this.max = i;
			postInvalidate();
			if (this.progress > i)
			{
				this.progress = i;
			}
			postProgressUpdate(android.R.id.progress, this.progress, false);
		}
		// Keeps about 20 key steps across the range: max 100 with step 1 gives 100/1 = 100, more
		// than 20, so the step becomes 5, while max 10 keeps a step of 1.
		if (this.keyIncrement == 0 || getMax() / this.keyIncrement > 20)
		{
			setKeyProgressIncrement(Math.max(1, Math.round(getMax() / 20.0F)));
		}
	}

	public synchronized void setProgress(int progress)
	{
		setProgress(progress, false);
	}

	synchronized void setProgress(int progress, boolean fromUser)
	{
		// Values outside 0 to max, or equal to the current one, are ignored without any callback.
		if ((progress >= 0) && (progress <= this.max) && (progress != this.progress))
		{
			this.progress = progress;			
			postProgressUpdate(android.R.id.progress, this.progress, fromUser);
		}
	}

	public void setProgressDrawable(Drawable drawable)
	{
		if (drawable != null) {
			// With the callback set, invalidateDrawable receives redraw requests from this
			// drawable and turns them into local invalidation.
			drawable.setCallback(this);
			// By default the centre sits at the middle of the drawable's bottom edge, with a
			// radius of half its width. A 200x100 drawable gives centre (100,100) and radius 100.
			// Layout attributes 6-8 are read after this and override it.
			this.centerX = (drawable.getIntrinsicWidth() / 2);
			this.centerY = drawable.getIntrinsicHeight();
			thumbRadius = this.centerX;
		}
		this.progressDrawable = drawable;
		updateArc();
		postInvalidate();
	}

	public synchronized void setSecondaryProgress(int secondaryProgress)
	{
		// Clamped into 0 to max rather than rejected like primary progress.
		if (secondaryProgress < 0)
			secondaryProgress = 0;
		if (secondaryProgress > this.max)
			secondaryProgress = this.max;
		if (secondaryProgress != this.secondaryProgress)
		{
			this.secondaryProgress = secondaryProgress;
			postProgressUpdate(android.R.id.secondaryProgress, this.secondaryProgress, false);
		}
	}

	public void setThumb(Drawable thumb)
	{
		if (thumb != null)
		{
			thumb.setCallback(this);
			// Defaults the offset to half the thumb's width. The constructor then replaces it with
			// attribute 5 if that is set.
			this.thumbOffset = thumb.getIntrinsicWidth() / 2;
		}
		this.thumb = thumb;
		invalidate();
	}

	public void setThumbOffset(int thumbOffset)
	{
		this.thumbOffset = thumbOffset;
		invalidate();
	}

	protected boolean verifyDrawable(Drawable drawable)
	{
		if ((drawable == this.thumb) || (drawable == this.progressDrawable) || (super.verifyDrawable(drawable)))
		{
			return true;
		}
		return false;
	}
}
