package com.gardenor.fmradioplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * Shows the preset frequency strings in two columns, each labelled "CHnn".
 */
public class PresetGridAdapter extends ArrayAdapter
{
  private StringBuilder mFormatBuilder = new StringBuilder();
  private Formatter mFormatter = new Formatter(this.mFormatBuilder, Locale.getDefault());

  private int layoutId;
  private LayoutInflater mInflater;
  final CWPresetGridList grid;

  public PresetGridAdapter(CWPresetGridList paramCWPresetGridList, Context paramContext, int paramInt, ArrayList paramArrayList)
  {
    super(paramContext, paramInt, paramArrayList);
    this.grid = paramCWPresetGridList;
    this.layoutId = paramInt;
    this.mInflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  @Override
  @SuppressWarnings("deprecation")
public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    PresetViewHolder b;
    View localView;
    if (paramView == null)
    {
      localView = this.mInflater.inflate(this.layoutId, paramViewGroup, false);
      b = new PresetViewHolder(this);
      b.channelView = ((TextView)localView.findViewById(R.id.preset_id));
      b.frequencyView = ((TextView)localView.findViewById(R.id.preset_freq));
      b.labelView = ((TextView)localView.findViewById(R.id.preset_label));
      localView.setTag(b);
    }
    else
    {
      localView = paramView;
    }
    
    // Column count and parent minimum size are applied again on every getView call.
    grid.gridView.setNumColumns(2);
    paramViewGroup.setMinimumHeight(78);
    paramViewGroup.setMinimumWidth(480);
    // The holder is read from the tag for both new and recycled rows.
    b = (PresetViewHolder)localView.getTag();
    
    b.labelView.setVisibility(View.VISIBLE);
    // Channel labels are 1-based and padded to two digits: position 0 gives CH01 and position 11
    // gives CH12.
    Integer localInteger = Integer.valueOf(paramInt + 1);
    
    // Cleared before each format; otherwise the formatter appends to the previous label.
    this.mFormatBuilder.setLength(0);
    String str2 = "CH" + this.mFormatter.format("%02d", new Object[] { localInteger }).toString();
    b.channelView.setText(str2);
    String str1 = (String)getItem(paramInt);
    b.frequencyView.setText(RadioUtils.formatFrequencyFromString(str1));
      
    return localView;
  }
}
