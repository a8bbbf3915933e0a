/*
 * Fills a two-column grid of preset cells, each showing a channel label and the formatted
 * frequency of a preset string. getView inflates the cell layout only when no view is passed in to
 * recycle, and keeps its three text views in a holder stored as the view's tag. One StringBuilder
 * and Formatter pair builds every channel label, so both are reused across calls.
 */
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

public class PresetGridAdapter extends ArrayAdapter
{
  /**
   * Buffer written by mFormatter; cleared before each label is formatted.
   */
  private StringBuilder mFormatBuilder = new StringBuilder();
  private Formatter mFormatter = new Formatter(this.mFormatBuilder, Locale.getDefault());

  private int layoutId;
  private LayoutInflater mInflater;
  final CWPresetGridList grid;

  public PresetGridAdapter(CWPresetGridList grid, Context context, int layoutId, ArrayList presets)
  {
    super(context, layoutId, presets);
    this.grid = grid;
    this.layoutId = layoutId;
    this.mInflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  @Override
  @SuppressWarnings("deprecation")
public View getView(int position, View convertView, ViewGroup parent)
  {
    PresetViewHolder holder;
    View view;
    // A null convertView means nothing to recycle, so a new cell and holder are made; a recycled
    // view already carries its holder as the tag.
    if (convertView == null)
    {
      view = this.mInflater.inflate(this.layoutId, parent, false);
      holder = new PresetViewHolder(this);
      holder.channelView = view.findViewById(R.id.preset_id);
      holder.frequencyView = view.findViewById(R.id.preset_freq);
      holder.labelView = view.findViewById(R.id.preset_label);
      view.setTag(holder);
    }
    else
    {
      view = convertView;
    }
    
    // Column count and the parent's minimum size are set again each time a cell is drawn.
    grid.gridView.setNumColumns(2);
    parent.setMinimumHeight(78);
    parent.setMinimumWidth(480);
    holder = (PresetViewHolder)view.getTag();
    
    holder.labelView.setVisibility(View.VISIBLE);
    // Channel labels are 1-based and padded to two digits: position 0 gives CH01 and position 11
    // gives CH12.
    // Cleared before each format; otherwise the formatter appends to the previous label.
    this.mFormatBuilder.setLength(0);
    holder.channelView.setText("CH" + this.mFormatter.format("%02d", position + 1).toString());
    // Each item is cast to String and formatted by RadioUtils.
    holder.frequencyView.setText(RadioUtils.formatFrequencyFromString((String)getItem(position)));
      
    return view;
  }
}
