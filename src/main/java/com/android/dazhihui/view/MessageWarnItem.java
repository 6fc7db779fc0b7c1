package com.android.dazhihui.view;

//DEFINIMOS LA CLASE MessageWarnItem para guardar las advertencias.
//La data con las advertencias se encuentra en una ArrayList de MessageWarnItem en la clase MessageWarnScreen
class MessageWarnItem {
	int id;
	/**
	 * Only type 1 opens url when tapped, and title is the text shown in the list.
	 */
	int type;
	String url;
	String title;
	final MessageWarnScreen screen;
	MessageWarnItem(MessageWarnScreen screen){
		this.screen = screen;
	}
}
