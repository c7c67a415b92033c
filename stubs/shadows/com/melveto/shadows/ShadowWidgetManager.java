// Stands in for the system's AppWidgetService behind AppWidgetManager.notifyAppWidgetViewDataChanged:
// tells the widget's list (ShadowWidgetListAdapter, the home screen's side) that its data changed.
// Everything else is Robolectric's ShadowAppWidgetManager.
package com.melveto.shadows;

import android.appwidget.AppWidgetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {
  @Implementation
  protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
    ShadowWidgetListAdapter.dataChanged(appWidgetIds);
  }
}
