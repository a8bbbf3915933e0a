/*
 * Toast that shows a centered text message from an inflated layout, with an optional info or error
 * icon drawn above the text. Callers set the icon and text through setIconAndMessage or setMessage
 * and then call show. show displays the toast only if a message was set since the last show,
 * removes the icon when none was chosen, and clears both flags, so every display needs a fresh
 * message.
 */
package com.gardenor.fmradioplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class IconToast extends Toast
{
  private Context mContext;
  /**
   * Set by setMessage; while false, show does nothing.
   */
  private boolean messageSet;
  private TextView messageView;
  /**
   * True only when the last setIconAndMessage picked the info or error icon.
   */
  private boolean hasIcon;

  public IconToast(Context context)
  {
    super(context);
    this.mContext = context;
    View view = LayoutInflater.from(context).inflate(R.layout.message_toast, null);
    this.messageView = view.findViewById(R.id.tvToastInfo);
    setView(view);
    this.hasIcon = false;
    this.messageSet = false;
    setDuration(Toast.LENGTH_SHORT);
    setGravity(Gravity.CENTER, 0, 0);
  }

public void setIconAndMessage(int iconType, String message)
  {
    // Both flags are cleared first, so a null message here cancels any text set earlier and a
    // following show does nothing.
    this.hasIcon = false;
    this.messageSet = false;
    Drawable icon;
    // ICON_NONE or any other value leaves hasIcon false, so show removes the icon.
    switch (iconType)
    {
    case RadioUtils.ICON_INFO:
    	icon = this.mContext.getResources().getDrawable(R.drawable.radio_player_info);
    	this.messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    	// Icon and text are drawn 10 pixels apart.
    	this.messageView.setCompoundDrawablePadding(10);
    	this.hasIcon = true;
    	break;
    case RadioUtils.ICON_ERROR:
    	icon = this.mContext.getResources().getDrawable(R.drawable.radio_player_error);
    	this.messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    	this.messageView.setCompoundDrawablePadding(10);
    	this.hasIcon = true;
    	break;
    case RadioUtils.ICON_NONE:
    	this.hasIcon = false;
    	break;
    }
    if (message != null)
      setMessage(message);
  }

  public void setMessage(String message)
  {
    this.messageView.setText(message);
    this.messageSet = true;
  }

  @Override
public void show()
  {
    if (this.messageSet)
    {
      if (!this.hasIcon) {
          this.messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
      // Cleared after each display, so showing again needs a new setMessage call.
      this.hasIcon = false;
      this.messageSet = false;
      super.show();
    }
  }
}
