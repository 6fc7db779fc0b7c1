/*
 * Holds a name and an integer code; both are private and only the name has a getter.
 */
package com.android.dazhihui.model2;

public class Item
{
  private String name;
  private int code;

  public Item(String name, int code)
  {
    this.name = name;
    this.code = code;
  }

  public String getName()
  {
    return this.name;
  }
}
