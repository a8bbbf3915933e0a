/*
 * Moves a slide button's thumb one step per run and posts itself to the button's handler until an
 * end is reached. Direction 1 moves right up to thumbWidth and turns the radio on; direction 2
 * moves left down to 0 and turns it off.
 */
package com.gardenor.fmradioplayer;

class SlideAnimationTask implements Runnable {
	final CWSlideButton mSlideBtn;

	SlideAnimationTask(CWSlideButton slideButton) {
		this.mSlideBtn = slideButton;
	}

	@Override
	public void run() {
		if (this.mSlideBtn.direction == 1) {
			this.mSlideBtn.lastX += this.mSlideBtn.animStep;
			if (this.mSlideBtn.lastX > this.mSlideBtn.thumbWidth) {
				this.mSlideBtn.lastX = this.mSlideBtn.thumbWidth;
				this.mSlideBtn.direction = 0;
				this.mSlideBtn.animating = false;
				this.mSlideBtn.setThumbPosition(this.mSlideBtn.lastX, true);
				this.mSlideBtn.player.setRadioPower(true, true);
				return;
			}
		} else if (this.mSlideBtn.direction == 2) {
			this.mSlideBtn.lastX -= this.mSlideBtn.animStep;
			if (this.mSlideBtn.lastX < 0.0F) {
				this.mSlideBtn.lastX = 0.0F;
				this.mSlideBtn.direction = 0;
				this.mSlideBtn.animating = false;
				this.mSlideBtn.setThumbPosition(this.mSlideBtn.lastX, true);
				this.mSlideBtn.player.setRadioPower(false, true);
				return;
			}
		}
		// The step shrinks by 2 each frame, never below 1, so the thumb slows as it goes: 9, 7, 5,
		// 3, 1, 1.
		this.mSlideBtn.animStep -= 2.0F;
		if (this.mSlideBtn.animStep < 1.0F) {
			this.mSlideBtn.animStep = 1;
		}
		this.mSlideBtn.setThumbPosition(this.mSlideBtn.lastX, true);
		this.mSlideBtn.mHandler.post(this);
	}
}
