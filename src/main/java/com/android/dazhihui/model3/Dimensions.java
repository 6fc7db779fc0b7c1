/*
 * Holds a mutable width and height, with one default size of 8 shared by every instance.
 */
package com.android.dazhihui.model3;

class Dimensions {
  public int width;
  public int height;
  static public int DEFAULT_SIZE = 8;
}
