/*
 * Holds mutable reader display settings: font, colour, alignment and layout mode, plus the reader
 * area size and a snapshot of the display metrics taken at construction. viewWidth derives the
 * width of one page from the area width, minus centerMargin and split in two in two-page mode. The
 * companion constants are the values that pageView and textAlign are compared against.
 */
package com.melveto.epubreader

import android.graphics.Color
import android.util.DisplayMetrics

class EpubSetting(displayMetrics: DisplayMetrics) {
    /**
     * 是否设定CSS中指定的字体
     */
    @JvmField
    var useCssFontFamily = false

    /**
     * 设置是否只使用设置中设置的字体颜色
     */
    @JvmField
    var useOnlyThisColor = false

    /**
     * 字体，字体大小，行间距
     */
    @JvmField
    var familyName: String
    @JvmField
    var fontSize: String
    @JvmField
    var lineHeight: String
    @JvmField
    var centerMargin = 0

    /**
     * 是否特别指定字体样式（字体名称、字体大小、行间距）
     */
    @JvmField
    var useCssFontStyle = true

    /**
     * 重叠显示模式：0：内容对齐 1：密集对齐
     */
    @JvmField
    var textAlign = 0

    /**
     * 滚动时使用的画面边缘线
     */
    @JvmField
    var scrollMargin = 0

    /**
     * 字体颜色代码
     */
    @JvmField
    var textColor: Int

    /**
     * 指示是以横向 双页 滚动哪个页面排列阅读器， 0: 横向单页视图 1: 横向双页视图 2：垂直滚动视图
     */
    @JvmField
    var pageView: Int

    /**
     * 阅读器区域的大小
     */
    @JvmField
    var width: Int
    @JvmField
    var height: Int

    /**
     * 显示指标的值
     */
    @JvmField
    var widthPixels: Int
    @JvmField
    var heightPixels: Int
    @JvmField
    var density: Float
    @JvmField
    var densityDpi: Int

    /**
     * Example: width 1000 and centerMargin 40 in two-page mode give (1000 - 40) / 2 = 480, and
     * integer division drops any odd pixel; the other modes return the full width and ignore
     * centerMargin.
     */
    fun viewWidth(): Int = if (isTwoPageView) (width - centerMargin) / 2 else width

    fun viewHeight(): Int = height

    val isScrollView: Boolean
        get() = pageView == EPV_SCROLL

    val isOnePageView: Boolean
        get() = pageView == EPV_1PAGE

    val isTwoPageView: Boolean
        get() = pageView == EPV_2PAGE

    companion object {
        const val ETA_CONTENT = 0
        const val ETA_JUSTIFY = 1
        const val EPV_1PAGE = 0
        const val EPV_2PAGE = 1
        const val EPV_SCROLL = 2
        const val SCRAP_COLOR = 0
        const val SCRAP_UNDERLINE = 1
    }

    /**
     * 构造函数
     * @param displayMetrics 显示指标
     */
    init {
        // Defaults start in scroll mode with a 300 by 300 area until the caller sets width and
        // height.
        familyName = "KoPubBatangMedium"
        fontSize = "1em"
        lineHeight = "1.2"
        textColor = Color.BLACK
        pageView = EPV_SCROLL
        width = 300
        height = 300
        widthPixels = displayMetrics.widthPixels
        heightPixels = displayMetrics.heightPixels
        density = displayMetrics.density
        densityDpi = displayMetrics.densityDpi
    }
}
