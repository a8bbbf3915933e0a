/*
 * A circle given by center and radius that can test whether a point lies strictly inside it.
 */
package com.gardenor.fmradioplayer;

public class CircleArea
{
  private float centerX = 0.0f;
  private float centerY = 0.0f;
  private float mRadius = 0.0f;
  
  CircleArea()
  {
  }
  
  public void setCircle(float cx, float cy, float r)
  {
    centerX = cx;
    centerY = cy;
    mRadius = r;
  }
  
  public float getRadius()
  {
    return mRadius;
  }
  
  public float getCenterX()
  {
    return centerX;
  }
  
  public float getCenterY()
  {
    return centerY;
  }
  
  /**
   * Compares squared distances, so no square root is taken; the edge is excluded. For example,
   * with center (0,0) and radius 5, the point (3,4) gives 25, which is not below 25, so the result
   * is false.
   */
  public boolean contains(float x, float y)
  {
    float figureX;
    if (centerX > x) {
      figureX = centerX - x;
    } else {
      figureX = x - centerX;
    }
    float figureY;
    if (centerY > y) {
      figureY = centerY - y;
    } else {
      figureY = y - centerY;
    }
    return mRadius * mRadius > figureX * figureX + figureY * figureY;
  }
  
  public String toString()
  {
    return "*mCenterX=" + centerX + ", mCenterY=" + centerY + ", mRadius=" + mRadius;
  }
}
