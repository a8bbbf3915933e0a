/*
 * Holds the ids of 11 arc attributes in a fixed order. A reader of a styled attribute array built
 * from these ids must use the same positions, such as index 8 for arcRadius.
 */
package com.gardenor.fmradioplayer;

public final class StyleableIds
{
  public static final int[] attrIds = new int[11];
  
  static
  {
    attrIds[0] = R.attr.arcMax;
    attrIds[1] = R.attr.arcProgress;
    attrIds[2] = R.attr.arcSecondaryProgress;
    attrIds[3] = R.attr.arcProgressDrawable;
    attrIds[4] = R.attr.arcThumb;
    attrIds[5] = R.attr.arcThumbOffset;
    attrIds[6] = R.attr.arcCenterX;
    attrIds[7] = R.attr.arcCenterY;
    attrIds[8] = R.attr.arcRadius;
    attrIds[9] = R.attr.arcStartDegrees;
    attrIds[10] = R.attr.arcEndDegrees;
  }
}
