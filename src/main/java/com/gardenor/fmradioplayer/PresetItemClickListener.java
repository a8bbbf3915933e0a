/*
 * Handles a tap on a preset cell: for a non-null item it stores tune mode 0 and the tapped index
 * as preferences, applies the preset through the grid and closes the grid.
 */
package com.gardenor.fmradioplayer;

import android.view.View;
import android.widget.AdapterView;

class PresetItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CWPresetGridList grid;

  PresetItemClickListener(CWPresetGridList grid)
  {
    this.grid = grid;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Cleared before the null check, so a tap on an empty cell also clears it.
    this.grid.cancelled = false;
    if (this.grid.adapter.getItem(position) != null)
    {
      // Both preferences are written before applyPreset runs.
      RadioUtils.putIntPreference(this.grid.context, "com.gardenor.fmradio.tune_mode", 0);
      RadioUtils.putIntPreference(this.grid.context, "com.gardenor.fmradio.preset_cur_idx", position);
      this.grid.applyPreset();
      this.grid.finish();
    }
  }
}
