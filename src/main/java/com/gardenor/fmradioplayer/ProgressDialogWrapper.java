/*
 * Wraps an AlertDialog that has a title, a layout with a message line and a progress bar, and a
 * single negative button. The constructor builds the dialog without showing it. show sets the
 * bar's maximum, resets progress to zero and displays the dialog, after which setMessage and
 * setProgress update it until dismiss closes it.
 */
package com.gardenor.fmradioplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogWrapper {
	private AlertDialog dialog;
	private TextView messageView;
	private ProgressBar progressBar;
	
	/**
	 * titleId is the title resource and buttonTextId the negative button label; the listener runs
	 * when that button is pressed.
	 */
	public ProgressDialogWrapper(Context context, int titleId, int buttonTextId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		builder.setView(view);
		this.messageView = view.findViewById(R.id.tvScanning1);
		this.progressBar = view.findViewById(R.id.progressbar);
		builder.setNegativeButton(buttonTextId, listener);
		this.dialog = builder.create();
	}
	
	public void setTitleResource(int titleId) {
		this.dialog.setTitle(titleId);
	}
	
	/**
	 * msgid is a string resource id.
	 */
	public void setMessageId(int msgid) {
		this.messageView.setText(msgid);
		
	}
	
	/**
	 * The listener runs when the dialog is cancelled rather than dismissed, for example with the
	 * back key.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.dialog.setOnCancelListener(listener);
		
	}
	
	public void dismiss() {
		this.dialog.dismiss();
	}
	
	/**
	 * A message of exactly 0.0 MHz is dropped and the previous text stays; freq must not be null.
	 */
	public void setMessage(String freq) {
		if (freq.equals("0.0 MHz"))
			return;
		this.messageView.setText(freq);
	}
	
	public void setProgress(int value) {
		this.progressBar.setProgress(value);
	}
	
	/**
	 * value becomes the bar's maximum: show(100) followed by setProgress(50) fills half the bar.
	 */
	public void show(int value) {
		this.progressBar.setMax(value);
		this.progressBar.setProgress(0);
		this.dialog.show();
	}
}
