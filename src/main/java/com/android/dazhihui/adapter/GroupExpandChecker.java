/*
 * Callback that GroupedListAdapter.indexAt asks whether the group at an index is expandable.
 */
package com.android.dazhihui.adapter;

public abstract interface GroupExpandChecker {

	public abstract boolean isGroupExpandable(int i);

}
