/*
 * A selectable list entry with an id, a name, a checked flag and an attached object.
 */
package com.melveto.ui.control;

public interface ListItem {
	public long getId();
	public boolean isChecked();
	public void setChecked(boolean checked);
	public String getName();
	public Object getObject();
}
