/*
 * Plain holder for one preset cell's channel, frequency and label text views, plus a reference
 * back to its adapter.
 */
package com.gardenor.fmradioplayer;

import android.widget.TextView;

/**
 * The views of one preset cell that PresetGridAdapter fills.
 */
class PresetViewHolder {

	final PresetGridAdapter adapter;
	TextView channelView;
	TextView frequencyView;
	TextView labelView;

	PresetViewHolder (PresetGridAdapter adapter)
	{
		this.adapter = adapter;
	}
}
