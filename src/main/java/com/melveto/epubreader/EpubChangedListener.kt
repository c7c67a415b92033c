package com.melveto.epubreader

/**
 * EpubReader要求更改状态的监听器的定义
 */
interface EpubChangedListener {
    /**
     * 重画书签
     */
    fun reDrawBookmark()

    /**
     * 需要Invlidate
     */
    fun needsInvalidate()

    /**
     * 设置为滚动时使用的分割点值
     * @param point 分割值
     */
    fun setScrollPoint(point: Int)

    /**
     * 目标位置的物体改变事件
     * @param location 目标位置id
     */
    fun changedPage(location: String?, page: Int, height: Int, leftOrRightFlag: Int)

    /**
     * 显示额外信息的TextView改变事件
     */
    fun changeAddInfoView(changeSetting: Boolean)

    /**
     * 总高度变更事件
     * @param height 总高度
     */
    fun changeTotalHeight(height: Int)

    /**
     * Hands a failure to the listener rather than throwing it to the caller; the throwable is
     * never null.
     */
    fun occurredException(throwable: Throwable)
}
