/*
 * Drives the list widget's frame and refreshes. onUpdate builds each instance's layout from its
 * stored theme and opacity, wires the home, settings and empty-list taps, and binds the list to
 * WidgetService, whose factory supplies the rows. refreshWidgetList sends a broadcast that
 * onReceive turns into a data-changed notice for every instance, so each factory reloads its list.
 * Per-widget settings are stored under keys suffixed with the widget id, and onDisabled wipes the
 * whole preference file when the last instance goes away.
 */
package com.melveto.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.RemoteViews
import com.melveto.bookplayer.AppEnvironment
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.R
import com.melveto.ui.BookShelfActivity
import com.melveto.ui.ExtraShortcutActivity
import com.melveto.ui.WidgetConfigActivity

class WidgetProvider : AppWidgetProvider() {
    public override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        val pref = context.getSharedPreferences(AppEnvironment.WIDGET_PREFERENCE_NAME, Context.MODE_PRIVATE)

        // 복수의 위젯이 생성됐다 가정하고 주어진 모든 id에 대하여 리스트 뷰 갱신을 수행한다.
        for (widgetId in appWidgetIds) {
            // For widget 12 these read "widgetTheme:12" and "widgetOpacity:12"; the defaults hold
            // until the config screen saves values.
            val widgetTheme = pref.getInt("widgetTheme:" + widgetId, AppEnvironment.DEFAULT_WIDGET_THEME)
            val widgetOpacity = pref.getInt("widgetOpacity:" + widgetId, AppEnvironment.DEFAULT_WIDGET_OPACITY)
            val remoteView =
                updateWidgetListView(context, widgetId, widgetTheme, widgetOpacity)

            appWidgetManager.updateAppWidget(widgetId, remoteView)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        // Only the custom refresh action is handled here; standard widget broadcasts are
        // dispatched by super.onReceive.
        if (action != null && action == REFRESH_WIDGET_LIST) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(
                ComponentName(
                    context,
                    WidgetProvider::class.java
                )
            )
            // This triggers each factory's onDataSetChanged to reload rows, but it does not
            // rebuild the frame, so theme or opacity changes still need updateWidgetListView.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list)
        }
    }

    /**
     * 화면의 위젯이 더 이상 존재하지 않는다면해당 위젯에 대하여 생성시에 생성한 값들을 제거한다.
     * (즉 화면에서 제거된 위젯에 대한 값 제거)
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val pref = context.getSharedPreferences(AppEnvironment.WIDGET_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val editPref = pref.edit()
        // Clears every key in the file, not just one widget's, because this runs only when no
        // instance remains.
        editPref.clear()
        editPref.apply()
    }

    companion object {
        const val REFRESH_WIDGET_LIST = "com.melveto.bookplayer.REFRESH_WIDGET_LIST"

        /**
         * 위젯 리스트 갱신 요청 브로드캐스트를 보낸다.
         */
        fun refreshWidgetList(context: Context) {
            val refreshIntent = Intent(context, WidgetProvider::class.java)
            refreshIntent.action = REFRESH_WIDGET_LIST
            // The intent names this class explicitly, so only this provider receives the refresh.
            context.sendBroadcast(refreshIntent)
        }

        /**
         * 위젯 레이아웃을 구성하고 리스트 데이터는 WidgetService를 통해 제공한다.
         */
        fun updateWidgetListView(
            context: Context,
            appWidgetId: Int,
            theme: Int,
            opacity: Int
        ): RemoteViews {
            // Theme 2 uses the white frame; theme 1 and any other value use the black one.
            val remoteView: RemoteViews = when (theme) {
                1 -> {
                    RemoteViews(context.packageName, R.layout.widget_black)
                }

                2 -> {
                    RemoteViews(context.packageName, R.layout.widget_white)
                }

                else -> {
                    RemoteViews(context.packageName, R.layout.widget_black)
                }
            }

            val colorCode: String = WidgetConfigActivity.getWidgetBackgroundColor(theme)
            // The opacity is merged into the theme colour. The result tints the background, and
            // its alpha is applied separately so the image also fades.
            val backgroundColor = BookPlayer.setColorAlpha(opacity, colorCode)

            remoteView.setInt(R.id.widget_background_image, "setColorFilter", backgroundColor)
            remoteView.setInt(R.id.widget_background_image, "setImageAlpha", Color.alpha(backgroundColor))

            // 책광장 버튼 설정
            val homeIntent = Intent(context, BookShelfActivity::class.java)
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Using the widget id as the request code gives each instance its own PendingIntent,
            // so with FLAG_UPDATE_CURRENT one widget's extras do not overwrite another's.
            val homePendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                homeIntent,
                BookPlayer.getPendingIntentFlag(
                    PendingIntent.FLAG_UPDATE_CURRENT,
                    false
                )
            )
            remoteView.setOnClickPendingIntent(R.id.widget_home, homePendingIntent)

            // 설정 버튼 설정
            val settingIntent = Intent(context, WidgetConfigActivity::class.java)
            settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val settingPendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                settingIntent,
                BookPlayer.getPendingIntentFlag(
                    PendingIntent.FLAG_UPDATE_CURRENT,
                    false
                )
            )
            remoteView.setOnClickPendingIntent(R.id.widget_setting, settingPendingIntent)

            // 리스트 설정
            val listViceIntent = Intent(context, WidgetService::class.java)
            listViceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            listViceIntent.putExtra("widgetTheme", theme)
            // Setting the data to the intent's own URI makes intents for different widget ids
            // differ under Intent.filterEquals, so the host binds a separate factory to each
            // widget instead of sharing one.
            listViceIntent.data = Uri.parse(listViceIntent.toUri(Intent.URI_INTENT_SCHEME))
            remoteView.setRemoteAdapter(R.id.widget_list, listViceIntent)
            remoteView.setEmptyView(R.id.widget_list, R.id.empty_widget_list)

            // 위젯이 비어있을때 띄울 화면에 대한 터치 리스너에 일반화면 시작버튼을 재사용 함.
            remoteView.setOnClickPendingIntent(R.id.empty_widget_list, homePendingIntent)

            // 리스트 항목 클릭 설정
            val shortcutClickIntent = Intent(context, ExtraShortcutActivity::class.java)
            shortcutClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // This is the template that each row's fill-in intent completes; it passes true to
            // getPendingIntentFlag, while the home and setting intents pass false.
            val shortcutPendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                shortcutClickIntent,
                BookPlayer.getPendingIntentFlag(
                    PendingIntent.FLAG_UPDATE_CURRENT,
                    true
                )
            )
            remoteView.setPendingIntentTemplate(R.id.widget_list, shortcutPendingIntent)
            return remoteView
        }
    }
}
