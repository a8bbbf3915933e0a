/*
 * Runnable that calls doRepeat(false) on a repeating button and posts itself again after
 * repeatInterval while the button stays pressed.
 */
package com.gardenor.fmradioplayer;

class RepeatClickTask implements Runnable {
	final CWRepeatingImageButton mRepeatImgButton;

	RepeatClickTask(CWRepeatingImageButton button) {
		this.mRepeatImgButton = button;
	}

	@Override
	public void run() {
		this.mRepeatImgButton.doRepeat(false);
		if (this.mRepeatImgButton.isPressed())
			this.mRepeatImgButton.postDelayed(this,
					this.mRepeatImgButton.repeatInterval);
	}
}
