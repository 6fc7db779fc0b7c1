/*
 * Declares NetworkListener, an interface with no methods of its own.
 */
package com.android.dazhihui.protocol;

public interface NetworkListener {
}
