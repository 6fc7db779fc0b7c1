/*
 * Constant host:port lists; TestConnectionManager starts one socket and one HTTP attempt per
 * serverList entry.
 */
package com.android.dazhihui.protocol;

public abstract interface ServerAddresses
{
  public static final String[] primaryHosts = { "203.0.113.1:12346" };
  public static final String[] serverList = { "203.0.113.1:12346", "203.0.113.2:12346", "203.0.113.3:12346", "203.0.113.4:12346" };

}
