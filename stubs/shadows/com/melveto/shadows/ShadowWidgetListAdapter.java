// Stands in for the home screen's side of a collection widget (android.widget.RemoteViewsAdapter,
// whose binding to the app's RemoteViewsService runs in the launcher): binds the list's service
// here, and as the host does, calls the factory's onDataSetChanged once it is created and again
// when AppWidgetManager.notifyAppWidgetViewDataChanged names the widget; rows are applied as
// collection items, so their fill-in intents reach the list's pending-intent template.
package com.melveto.shadows;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBaseAdapter;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = RemoteViewsAdapter.class, isInAndroidSdk = false)
public class ShadowWidgetListAdapter extends ShadowBaseAdapter {
  private static final List<ShadowWidgetListAdapter> bound = new ArrayList<>();

  @RealObject private RemoteViewsAdapter real;
  private RemoteViewsService.RemoteViewsFactory factory;

  @Resetter
  public static void reset() {
    bound.clear();
  }

  /** What the host does for AppWidgetManager.notifyAppWidgetViewDataChanged. */
  static void dataChanged(int[] appWidgetIds) {
    for (ShadowWidgetListAdapter adapter : new ArrayList<>(bound)) {
      int id = adapter.intent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
      for (int changed : appWidgetIds) {
        if (changed == id) {
          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  private Intent intent() {
    return real.getRemoteViewsServiceIntent();
  }

  private RemoteViewsService.RemoteViewsFactory factory() {
    if (factory == null) {
      try {
        Class<? extends RemoteViewsService> type = Class.forName(intent().getComponent().getClassName())
            .asSubclass(RemoteViewsService.class);
        RemoteViewsService service = Robolectric.buildService(type, intent()).create().get();
        factory = service.onGetViewFactory(intent());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
      factory.onCreate();
      factory.onDataSetChanged();
      bound.add(this);
    }
    return factory;
  }

  @Implementation
  protected boolean isDataReady() {
    return true;
  }

  @Implementation
  protected int getCount() {
    return factory().getCount();
  }

  @Implementation
  protected Object getItem(int position) {
    return factory().getViewAt(position);
  }

  @Implementation
  protected long getItemId(int position) {
    return factory().getItemId(position);
  }

  @Implementation
  protected int getItemViewType(int position) {
    return 0;
  }

  @Implementation
  protected int getViewTypeCount() {
    return factory().getViewTypeCount();
  }

  @Implementation
  protected boolean hasStableIds() {
    return factory().hasStableIds();
  }

  @Implementation
  protected boolean isEmpty() {
    return getCount() == 0;
  }

  @Implementation
  protected void setVisibleRangeHint(int lowerBound, int upperBound) {}

  @Implementation
  protected View getView(int position, View convertView, ViewGroup parent) {
    RemoteViews row = factory().getViewAt(position);
    if (row == null) {
      row = factory().getLoadingView();
    }
    row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
    RemoteViews.InteractionHandler handler =
        ReflectionHelpers.getField(real, "mRemoteViewsInteractionHandler");
    return row.apply(parent.getContext(), parent, handler);
  }

  @Implementation
  protected void notifyDataSetChanged() {
    factory().onDataSetChanged();
    // BaseAdapter's own notifyDataSetChanged: the list views observing the adapter lay out again.
    ReflectionHelpers.<DataSetObservable>getField(real, "mDataSetObservable").notifyChanged();
  }
}
