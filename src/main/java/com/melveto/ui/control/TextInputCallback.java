/*
 * Receives text through its single method, setInputText.
 */
package com.melveto.ui.control;

public interface TextInputCallback {
	public void setInputText(String text);
}
