/*
 * Runnable that eases a CWRotateImageView to a stop by stepping its angle and reposting itself to
 * the view's handler.
 */
package com.gardenor.fmradioplayer;

class RotationAnimator implements Runnable {

	final CWRotateImageView view;
	private boolean isRunning;
	private boolean isPending;
	
	RotationAnimator (CWRotateImageView view)
	{
		this.view = view;
		this.isRunning = false;
		this.isPending = false;
	}
	
	public void run()
	{
		// Each step moves by threshold and then lowers it by 1, so a threshold of 3 turns the view
		// by 3, 2 and 1 (6 in all) and then stops reposting.
		if ( view.threshold != 0 ) {
			if ( view.direction == 1 )
				view.angle += view.threshold;
			else if ( view.direction == 2 )
						view.angle -= view.threshold;
           view.threshold -= 1;
           if ( view.threshold < 0 )
        	   view.threshold = 0;

        	view.rotateTo(view.angle, true);
        	view.prevAngle = view.angle;
        	view.mHandler.post(this);
    	}
	}
	
}
