package com.gardenor.fmradioplayer;

/**
 * Fixed table of 11 attribute resource ids. Anything indexing attrIds depends on this order.
 */
public final class StyleableIds
{
  public static final int[] attrIds = new int[11];
  
  static
  {
    attrIds[0] = 2130771968;
    attrIds[1] = 2130771969;
    attrIds[2] = 2130771970;
    attrIds[3] = 2130771971;
    attrIds[4] = 2130771972;
    attrIds[5] = 2130771973;
    attrIds[6] = 2130771974;
    attrIds[7] = 2130771975;
    attrIds[8] = 2130771976;
    attrIds[9] = 2130771977;
    attrIds[10] = 2130771978;
  }
}
