package com.melveto.ui.control;

import java.io.IOException;

/**
 * Callback to request more data and append to source data.
 * <br><br>
 * 为以平滑方式处理滚动，自动追加数据回调
 * <br>
 * 主要被Scrollable调用，以加载更多数据（例如图片）
 * 
 *
 */
public interface CallbackScrollAppend {
	/**
	 * Check if has more data for appending
	 * 
	 * @param direction appending direction, X or Y
	 * @param offset offset of appending direction
	 */
	public boolean hasMore(Scrollable.Direction direction, int offset);
	/**
	 * Append more data
	 * 
	 * @param scrollable the scrollable unit to append
	 * @param direction direction to append
	 * @param offset offset to append
	 * 
	 * @throws IOException The reading may be failed while appending
	 */
	public void append(Scrollable scrollable, Scrollable.Direction direction, int offset) throws IOException;
}
