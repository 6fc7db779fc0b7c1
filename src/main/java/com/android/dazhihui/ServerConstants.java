/*
 * Adds three host:port quote-server strings to the constants inherited from MainConstants.
 */
package com.android.dazhihui;

public interface ServerConstants extends MainConstants{
	 String[] serverAddresses = {"quote.example:12346","203.0.113.15:12346","203.0.113.16:12346"};
}
