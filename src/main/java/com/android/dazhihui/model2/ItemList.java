/*
 * Keeps a name, an integer code and Item objects in insertion order in a raw ArrayList. getItem
 * casts each stored element back to Item, and any index outside 0 to getCount()-1 throws.
 */
package com.android.dazhihui.model2;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

	private String name;
	private int code;
	private List items;



	public ItemList(String name, int code){
		this.name = name;
		this.code = code;

		items = new ArrayList();
	}

	public Item getItem(int index){
		return (Item)items.get(index);
	}

	public String getName(){
		return name;
	}

	public void addItem(Item item){
		items.add(item);
	}



	public int getCount(){
		return (items==null)? 0 : items.size();
	}
}
