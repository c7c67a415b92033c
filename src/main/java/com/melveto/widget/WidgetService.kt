package com.melveto.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Serves the home-screen widget's book list; each widget's intent gets its own WidgetFactory.
 */
class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetFactory(applicationContext, intent)
    }
}
