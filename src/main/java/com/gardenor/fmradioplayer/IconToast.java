package com.gardenor.fmradioplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with a message and an optional icon above it; it shows only if a message was set since
 * the last show.
 */
public class IconToast extends Toast
{
  private Context mContext;
  private boolean messageSet;
  private TextView messageView;
  private boolean hasIcon;

  public IconToast(Context paramContext)
  {
    super(paramContext);
    this.mContext = paramContext;
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.message_toast, null);
    this.messageView = ((TextView)localView.findViewById(R.id.tvToastInfo));
    setView(localView);
    this.hasIcon = false;
    this.messageSet = false;
    setDuration(Toast.LENGTH_SHORT);
    setGravity(Gravity.CENTER, 0, 0);
  }

public void setIconAndMessage(int iconType, String message)
  {
    this.hasIcon = false;
    this.messageSet = false;
    Drawable localDrawable;
    // ICON_NONE or any other value leaves hasIcon false, so show removes the icon.
    switch (iconType)
    {
    case RadioUtils.ICON_INFO:
    	localDrawable = this.mContext.getResources().getDrawable(R.drawable.radio_player_info);
    	this.messageView.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable, null, null);
    	this.messageView.setCompoundDrawablePadding(10);
    	this.hasIcon = true;
    	break;
    case RadioUtils.ICON_ERROR:
    	localDrawable = this.mContext.getResources().getDrawable(R.drawable.radio_player_error);
    	this.messageView.setCompoundDrawablesWithIntrinsicBounds(null, localDrawable, null, null);
    	this.messageView.setCompoundDrawablePadding(10);
    	this.hasIcon = true;
    	break;
    case RadioUtils.ICON_NONE:
    	this.hasIcon = false;
    	break;
    }
    // A null message leaves messageSet false, so show does nothing until setMessage is called.
    if (message != null)
      setMessage(message);
  }

  public void setMessage(String paramString)
  {
    this.messageView.setText(paramString);
    this.messageSet = true;
  }

  @Override
public void show()
  {
    if (this.messageSet)
    {
      // Drawables are cleared only at show time, so an icon from an earlier call does not carry
      // over.
      if (!this.hasIcon) {
          this.messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
      // Both flags reset after each show, so the next show needs a new message.
      this.hasIcon = false;
      this.messageSet = false;
      super.show();
    }
  }
}
