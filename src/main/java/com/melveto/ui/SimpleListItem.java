package com.melveto.ui;

/**
 * One row of the bookshelf drawer list: its order in the list, the shown text, the row flags
 * given by the drawer, and the shelf it stands for (null for the default shelf).
 */
public class SimpleListItem {
	private int order;
	private String text;
	private boolean selected;
	private Object itemObject;
	private boolean current;
	private boolean header;
	private boolean editable;

	public SimpleListItem(int order, String text, boolean selected, Object itemObject, boolean current, boolean header, boolean editable) {
		this.order = order;
		this.text = text;
		this.selected = selected;
		this.itemObject = itemObject;
		this.current = current;
		this.header = header;
		this.editable = editable;
	}

	public int getOrder() {
		return order;
	}

	public String getText() {
		return text;
	}

	public Object getItemObject() {
		return itemObject;
	}

	public void setItemObject(Object itemObject) {
		this.itemObject = itemObject;
	}
}
