/*
 * Combines ListItem with Android Parcelable so list entries can be parceled.
 */
package com.melveto.ui.control;

import android.os.Parcelable;

public interface ListItemParcelable extends ListItem, Parcelable {

}
