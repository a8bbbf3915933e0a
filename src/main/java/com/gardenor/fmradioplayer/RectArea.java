/*
 * An axis-aligned rectangle given by left, top, width and height that can test whether a point
 * lies strictly inside it.
 */
package com.gardenor.fmradioplayer;

public class RectArea
{
  private float left;
  private float top;
  private float width;
  private float height;
  
  RectArea()
  {
	left = 0.0f;
	top = 0.0f;
	width = 0.0f;
	height = 0.0f;
  }
  
  public void setBounds(float l, float t, float w, float h)
  {
    left = l;
    top = t;
    width = w;
    height = h;
  }
  
  /**
   * The edges are excluded. For bounds (100, 0, 100, h), x 100 and x 200 are outside and x 150 is
   * inside, so the x at thumbWidth falls in neither slide-button area.
   */
  public boolean contains(float x, float y)
  {
    boolean isWidth = (left < x) && (left + width > x);
    boolean isHeight = (top < y) && (top + height > y);
    return (isWidth) && (isHeight);
  }
  
  public String toString()
  {
    return "*mPositionX=" + left + ", mPositionY=" + top + ", mWidth=" + width;
  }
}
