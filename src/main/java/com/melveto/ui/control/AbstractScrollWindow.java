/*
 * Scrolls a screen-sized window vertically over tall content drawn from scrollBitmap and plays
 * each movement back as frames. The touch calls record timed points, turn them into offsets of
 * scrollRect, and queue every intermediate window position as a snapshot. Flings are split into
 * steps, and overscroll is held within bounceBackLimit and then pulled back. The run loop posts
 * redraw requests while snapshots are pending, and drawNextBitmap draws one snapshot per call,
 * filling overscroll with bounceBackColor. setScrollRect creates the lists and setScrollBitmap
 * supplies the bitmap, and moves and drawing need both first.
 */
package com.melveto.ui.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melveto.thread.AbstractTaeyeon;
import com.melveto.ui.layout.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScrollWindow extends AbstractTaeyeon implements Scrollable {
	protected List<ListItem> listItems;
	protected Direction direction;
	
	/**
	 * Visible window in content coordinates; it is the same size as destRect and is moved
	 * vertically by drag and fling steps.
	 */
	protected Rect scrollRect;
	protected Rect destRect;
	
	protected Bitmap scrollBitmap;
	/**
	 * Content y at which row 0 of scrollBitmap sits; it is subtracted when the window is mapped to
	 * bitmap pixels.
	 */
	protected int scrollBitmapOffsetY;
	protected Bitmap bounceBackBitmap;
	
	protected CallbackDraw callbackDraw;

	protected int totalWidth;
	protected int totalHeight;
	
	/**
	 * Overscroll allowed past either end of the content, set by setScrollRect to 5% of the screen
	 * height, e.g. 40 for 800.
	 */
	protected int bounceBackLimit;
	protected int bounceBackColor;
	protected int accelerTimeMilles;
	protected int accelerOffset;
	
	/**
	 * Touch points of the current drag, guarded by their own monitor together with firstPoint and
	 * lastPoint.
	 */
	private List<ScrollPoint> queue;
	private int timeout = 6;
	private int[] smothOffsetY = new int[]{4, 13, 29};
	private Rect clickRect;
	private Size itemSize;
	private ListItem clickItem;
	private ScrollPoint firstPoint;
	private ScrollPoint lastPoint;
	
	/**
	 * Pending window positions, oldest first, added under this object's lock and consumed by
	 * drawNextBitmap.
	 */
	private List<Snapshot> snapshots;
	private boolean keepGoing = false;
	private boolean isDrawAllFrame = false;
	
	/**
	 * One frame to draw: a copy of scrollRect taken when it was queued, so later moves do not
	 * alter it.
	 */
	private class Snapshot {
		private long timeMills;
		private Rect rect;
		
		private Snapshot(long timeMills, Rect rect) {
			super();
			this.timeMills = timeMills;
			this.rect = rect;
		}
	}
	
	private class ScrollPoint {
		private int actionCode;
		private float x;
		private float y;
		private long timeMilles;
		
		private ScrollPoint(int actionCode, float x, float y) {
			this.timeMilles = System.currentTimeMillis();
			this.x = x;
			this.y = y;
		}
	}
	
	protected CallbackScrollAppend callbackScrollAppend;
	
	public AbstractScrollWindow(String threadName) {
		super(threadName);
		
		direction = Direction.VERTICAL;
		accelerTimeMilles = 100;
		accelerOffset = 140;
	}
	
	/**
	 * Called from setScrollRect: it reuses or creates the item, point and snapshot lists and
	 * forgets any gesture in progress, so items added before setScrollRect are dropped.
	 */
	private void initialize() {
		if (listItems == null) {
			listItems = new ArrayList<ListItem>();
		}
		else {
			listItems.clear();
		}
		
		if (queue == null) {
			queue = new ArrayList<ScrollPoint>(6 * 6);
		}
		else {
			queue.clear();
		}
		firstPoint = null;
		lastPoint = null;
		keepGoing = false;
		isDrawAllFrame = false;
		
		if (snapshots == null) {
			snapshots = new ArrayList<Snapshot>();
		}
		else{
			snapshots.clear();
		}
	}
	
	@Override
	public void setAcceleration(int accelerTimeMilles, int accelerOffset) {
		this.accelerTimeMilles = accelerTimeMilles;
		this.accelerOffset = accelerOffset;
	}
	
	@Override
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	@Override
	public Direction getDirection() {
		return direction;
	}
	
	@Override
	public void setScrollBitmap(Bitmap scrollBitmap, int scrollBitmapOffsetY) {
		this.scrollBitmap = scrollBitmap;
		this.scrollBitmapOffsetY = scrollBitmapOffsetY;
	}
	
	@Override
	public Bitmap getScrollBitmap() {
		return scrollBitmap;
	}
	
	@Override
	public int getScrollBitmapOffset() {
		return scrollBitmapOffsetY;
	}
	
	@Override
	public void setCallbackAppend(CallbackScrollAppend callbackScrollAppend) {
		this.callbackScrollAppend = callbackScrollAppend;
	}
	
	@Override
	public void setScrollRect(int totalWidth, int totalHeight, Rect destRect) {
		this.totalWidth = totalWidth;
		this.totalHeight = totalHeight;
		scrollRect = new Rect(0, 0, destRect.width(), destRect.height());
		this.destRect = destRect;
		
		bounceBackLimit = (int)(destRect.height() * 0.05F);
		
		initialize();
	}
	
	@Override
	public Rect getScrollRect() {
		return scrollRect;
	}
	
	@Override
	public void resetScrollRect() {
		if(scrollRect != null) {
			scrollRect.offset(-scrollRect.left, -scrollRect.top);
		}
	}
	
	@Override
	public void offsetScrollRect(int dx, int dy) {
		scrollRect.offset(dx, dy);
	}
	
	@Override
	public void setBounceBackColor(int color) {
		bounceBackColor = color;
	}
	
	@Override
	public int getBounceBackColor() {
		return bounceBackColor;
	}
	
	@Override
	public void setBounceBackBitmap(Bitmap bitmap) {
		bounceBackBitmap = bitmap;
	}	
	
	@Override
	public Bitmap getBounceBackBitmap() {
		return bounceBackBitmap;
	}
	
	@Override
	public void setCallbackMe(CallbackDraw callbackDraw) {
		this.callbackDraw = callbackDraw;
	}
	
	@Override
	public void setItemSize(Size itemSize) {
		this.itemSize = new Size(itemSize);
	}
	@Override
	public void clearItem(){
		listItems.clear();		
	}
	
	@Override
	public void addListItem(ListItem item) {
	    listItems.add(item);
	}
	
	@Override
	public void addListItem(List<ListItem> items) {
	    listItems.addAll(items);
	}
	
	/**
	 * Maps a screen point to the row under it. With destRect.top 100, y 250, scrollRect.top 300,
	 * no bitmap offset and row height 50, (150 + 300) / 50 gives index 9. Returns null when there
	 * is no row height, when the point is outside destRect, or when the index falls outside the
	 * list.
	 */
	private ListItem findListItem(int x, int y) {
		if (itemSize == null || itemSize.cy == 0) {
			return null;
		}
		
		if (destRect.contains(x, y)) {
			int i = (y - destRect.top + scrollRect.top - scrollBitmapOffsetY) / itemSize.cy;
			if (i >= listItems.size() || i < 0) {
				return null;
			}
			
			checkClickRect(x, y);
			return listItems.get(i);
		}
		
		return null;
	}
	
	/**
	 * A 20 by 20 square centred on the touch sets the tap tolerance, e.g. (90,190)-(110,210) for
	 * (100,200).
	 */
	private void checkClickRect(int x, int y) {
		clickRect = new Rect(0, 0, 20, 20);
		clickRect.offset(x - 10, y - 10);
	}
	
	/**
	 * A point counts as movement unless it stays inside the tap square within 500 ms of the press,
	 * which keeps jitter during a tap out of the queue.
	 */
	private boolean isMove(int x, int y) {
		if (clickRect == null || !clickRect.contains(x, y)) {
			return true;
		}
		
		if (System.currentTimeMillis() - firstPoint.timeMilles < 500L) {//避免点击误判触摸
			return false;
		}
		
		return true;
	}
	
	/**
	 * True only while the finger stays inside destRect and the tap square, within 500 ms of the
	 * press.
	 */
	private boolean isSameListItem(int x, int y) {
		if (destRect.contains(x, y)) {
			if (firstPoint != null && System.currentTimeMillis() - firstPoint.timeMilles < 500L) {
				if (clickRect != null) {
					return clickRect.contains(x, y);
				}
			}
		}
		
		return false;
	}
	
	@Override
	public ListItem actionDown(int x, int y) {
		// Each press starts a new gesture: inside destRect its point heads an emptied queue and
		// the row under it becomes the click candidate.
		clickRect = null;
		ScrollPoint startPoint = new ScrollPoint(0 , x, y);
		if (destRect.contains((int)startPoint.x, (int)startPoint.y)) {
			synchronized (queue) {
				firstPoint = startPoint;
				lastPoint = null;
				isDrawAllFrame = false;
				queue.clear();
				queue.add(startPoint);
			}
			clickItem = findListItem(x, y);
		} 
		else {
			firstPoint = null;
			lastPoint = null;
			queue.clear();
			clickItem = null;
		}
		
		return clickItem;
	}
	
	@Override
	public ListItem actionMove(int x, int y, boolean onUp) {
		ScrollPoint startPoint = new ScrollPoint(0 , x, y);
		if (destRect.contains((int)startPoint.x, (int)startPoint.y)) {
			synchronized (queue) {
				if (firstPoint != null && lastPoint == null) {
					if (isMove(x, y)) {
						queue.add(startPoint);
					}
				}
			}
			
			synchronized (this) {
				// Applies the drag so far at once. A post-invalidate is requested when the window
				// reaches past the loaded bitmap and an append callback exists; otherwise a direct
				// draw is requested.
				checkBounceAndAccelation(false);
				keepGoing = true;
				if (isAppendRect()) {
					callDarwCallBack(CallbackDraw.POST_INVALIDATE);
				}
				else {
					callDarwCallBack(CallbackDraw.DIRECT_DRAW);
				}
			}
			
			if (!isSameListItem(x, y)) {
				clickItem = null;
			}
			
			return clickItem;
		}
		else {
			// A finger that leaves destRect is clamped to its last inside pixel, since
			// Rect.contains excludes right and bottom, and is handled as a release; e.g. y 950
			// with bottom 900 becomes 899.
			if (x < destRect.left) {
				x = destRect.left;
			}
			if (x >= destRect.right) {
				x = destRect.right - 1;
			}
			if (y < destRect.top) {
				y = destRect.top;
			}
			if (y >= destRect.bottom) {
				y = destRect.bottom - 1;
			}
			
			clickItem = null;
			return actionUp(x, y, onUp);
		}
	}
	
	@Override
	public ListItem actionUp(int x, int y, boolean onUp) {
		ScrollPoint startPoint = new ScrollPoint(1 , x, y);
		if (!destRect.contains((int)startPoint.x, (int)startPoint.y)) {
			return clickItem;
		}
		
		synchronized(queue) {
			if (firstPoint != null) {
				// The release ends a drag only when it counts as movement; a quick tap leaves
				// lastPoint null.
				if (isMove(x, y)) {
					lastPoint = startPoint;
				}
			}
		}
		
		synchronized(this) {
			// Only a refreshing release computes fling and bounce-back; the notify wakes the
			// worker so it posts the frames.
			if (onUp) {
				checkBounceAndAccelation(true);
			}
			keepGoing = true;
			notifyAll();
		}
		
		return clickItem;
	}
	
	/**
	 * Rect, in content coordinates, of the row where the press started: with scrollRect.top 300,
	 * press y 250 and destRect.top 100, 450 is rounded down to a multiple of row height 50, giving
	 * 450..500.
	 */
	public Rect getClickListItemRect() {
		if (clickItem != null) {
			if (firstPoint != null) {
				if (itemSize != null) {
					Rect dest = new Rect(scrollRect);
					int y = (int)firstPoint.y;
					int oy = y - destRect.top;
					
					dest.top += oy;
					dest.top /= itemSize.cy;
					dest.top *= itemSize.cy;
					
					dest.bottom = dest.top + itemSize.cy;
					
					return dest;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Each call consumes at most the oldest snapshot, and draws nothing once the worker has been
	 * told to stop.
	 */
	@Override
	public void drawNextBitmap(Canvas canvas, Rect destRect) {
		Snapshot snapshot = null;
		synchronized(this) {
			if (isContinue) {
				if (isDrawAllFrame && !snapshots.isEmpty()) {
					Snapshot snapshot1 = snapshots.remove(0);
					drawSnapshot(snapshot1.rect, canvas, destRect);
					return;
				}

				if (!snapshots.isEmpty()) {
					snapshot = snapshots.remove(0);
				}
			}
		}
		
		if (snapshot != null) {
			drawSnapshot(snapshot.rect, canvas, destRect);
		}
	}
	
	@Override
	public synchronized boolean hasMoreBitmap() {
		if (isContinue) {
			return !snapshots.isEmpty();
		}
		return false;
	}
	
	@Override
	public void run() {
		isRunning = true;
		// While snapshots are pending, each pass asks the callback to post an invalidate so that
		// drawNextBitmap gets called. Otherwise it sleeps 6 ms and, unless keepGoing was set
		// meanwhile, waits for a notify. An interrupt ends the loop.
		while (isContinue) {
			boolean hasSnapshots;
			synchronized(this) {
				hasSnapshots = !snapshots.isEmpty();
				if (!hasSnapshots) {
					keepGoing = false;
				}
			}
			if (hasSnapshots) {
				callDarwCallBack(CallbackDraw.POST_INVALIDATE);
			}
			
			try {
				Thread.sleep(timeout);
				synchronized(this) {
					if (isContinue && !keepGoing) {
						wait();
					}
				}
			} 
			catch(InterruptedException ex) {
				isContinue = false;
			}
		}
		
		isRunning = false;
	}
	
	/**
	 * Turns the gesture into window moves. After a release, a press-to-release time under 300 ms
	 * with more than 30 px of travel is a fling: 90 px in 150 ms gives 1000 / 150 = 6, times 90 =
	 * 540 px, played as thirteen 40 px steps and one 20 px step. Otherwise the offset runs from
	 * the third-last queued point to the release. During a drag, the whole queued distance is
	 * applied at once.
	 */
	private boolean checkBounceAndAccelation(boolean onUp) {
		synchronized(queue) {
			if (lastPoint != null) {
				if (firstPoint != null && lastPoint.timeMilles - firstPoint.timeMilles < 300 && Math.abs(lastPoint.y - firstPoint.y) > 30.0F) {
					int i = (int)(firstPoint.y - lastPoint.y);
					int speedOffsetY = (int)(1000 / (lastPoint.timeMilles - firstPoint.timeMilles)) * i;
					int maxOffsetY = i >= 0 ? 40 : -40;
					
					createSnapshot(speedOffsetY, maxOffsetY);
				}
				else {
					int slowOffsetY = 0;
					int size = queue.size();
					if (size == 0) {
						
						if (onUp) return checkBounceBack();
						
						return false;
					}
					
					if (size == 1) {
						slowOffsetY = (int) ((queue.get(0).y - lastPoint.y));
						queue.clear();
					}
					else if (size == 2) {
						slowOffsetY = (int) ((queue.get(0).y - queue.get(1).y) + (queue.get(1).y - lastPoint.y));
					}
					else {
						float offsersetY = queue.get(size-3).y - queue.get(size-2).y + queue.get(size-2).y - queue.get(size-1).y + queue.get(size-1).y - lastPoint.y;
						queue.clear();
						slowOffsetY = (int)offsersetY;
					}
					
					int maxOffsetY = slowOffsetY >= 0 ? 40 : -40;
					createSnapshot(slowOffsetY, maxOffsetY);
				}
				
				if (onUp) checkBounceBack();

				lastPoint = null;
				isDrawAllFrame = true;
				return true;
			}

			int size = queue.size();
			if (size != 0 && size != 1) {
				float endOffset = queue.get(0).y - queue.get(queue.size() - 1).y;
				int finalOffsetY = (int)(Math.abs(endOffset) + 0.5);
				finalOffsetY = endOffset < 0 ? -finalOffsetY : finalOffsetY; 
				if (finalOffsetY != 0) {
					ScrollPoint endPoint = queue.get(queue.size() - 1);
					queue.clear();
					queue.add(endPoint);
				}
				
				// Clamps the move so the window stops bounceBackLimit past either end: with a
				// limit of 40 and a top of -30, a move of -20 becomes -10.
				if (finalOffsetY + scrollRect.top < -bounceBackLimit) {
					finalOffsetY = scrollRect.top == -bounceBackLimit ? 0 : -scrollRect.top - bounceBackLimit;
				}
				
				if (finalOffsetY + scrollRect.bottom > totalHeight + bounceBackLimit) {
					finalOffsetY = scrollRect.bottom == totalHeight + bounceBackLimit ? 0 : totalHeight - scrollRect.bottom + bounceBackLimit;
				}
				
				if (finalOffsetY != 0) {
					scrollRect.offset(0, finalOffsetY);
					snapshots.add(new Snapshot(System.currentTimeMillis(), new Rect(scrollRect)));
				} 
			}
		}

		return true;
	}
	
	/**
	 * Pulls an overscrolled window back to the content edge in steps of 16 px; a top of -40
	 * returns as 16, 16 and 8.
	 */
	private boolean checkBounceBack() {
		if (scrollRect.top < 0) {
			//顶部回弹
			createSnapshot(-(scrollRect.top), 16);
			return true;
		}
		
		if (scrollRect.bottom > totalHeight) {
			//底部回弹
			createSnapshot(-(scrollRect.bottom - totalHeight), -16);
			return true;
		}
		
		return false;
	}
	
	/**
	 * After the same overscroll clamp, a move no larger than maxOffers becomes one snapshot. A
	 * larger move is split into full steps plus a shorter last step, and each step is recorded as
	 * a snapshot.
	 */
	private void createSnapshot(int offersetY, int maxOffers) {
		if (scrollRect.top + offersetY < -bounceBackLimit) {
			offersetY = scrollRect.top == -bounceBackLimit ? 0 : -scrollRect.top - bounceBackLimit;
			maxOffers = maxOffers < -bounceBackLimit ? -bounceBackLimit : maxOffers;
		}
		if(scrollRect.bottom + offersetY > bounceBackLimit + totalHeight) {
			offersetY = scrollRect.bottom == bounceBackLimit + totalHeight ? 0 : totalHeight - scrollRect.bottom + bounceBackLimit;
			maxOffers = maxOffers > bounceBackLimit ? bounceBackLimit : maxOffers;
		}
		
		if (offersetY != 0) {
			if (Math.abs(offersetY) <= Math.abs(maxOffers)) {
				scrollRect.offset(0, offersetY);
				snapshots.add(new Snapshot(System.currentTimeMillis(), new Rect(scrollRect)));
			}
			else {
				int d = 1;
				if (offersetY < 0) {
					d = -1;
				}
				
				offersetY *= d;
				maxOffers = Math.abs(maxOffers) * d;
				
				// split the offset into steps of at most maxOffers, one snapshot per step
				while(offersetY > 0) {
					if (offersetY < maxOffers * d) {
						maxOffers = offersetY * d;
					}
					
					scrollRect.offset(0, maxOffers);
					snapshots.add(new Snapshot(System.currentTimeMillis(), new Rect(scrollRect)));
					
					offersetY -= (maxOffers * d);
				}
			}
		}
	}
	
	private void callDarwCallBack(int type) {
		if (callbackDraw != null) {
			callbackDraw.callDraw(this, destRect, type);
		}
	}
	
	/**
	 * True when an append callback exists and the window reaches above or below the area covered
	 * by the bitmap placed at scrollBitmapOffsetY.
	 */
	private boolean isAppendRect() {
		Rect rect = scrollRect;
		Rect realRect = new Rect(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight());
		realRect.offset(0, scrollBitmapOffsetY);
		
		if (callbackScrollAppend != null) {
			if (rect.top < realRect.top) {
				return true;
			}
			if (rect.bottom > realRect.bottom) {
				return true;
			}
		}
		
		return false;
	}
	
	private void drawSnapshot(Rect snapshotRect, Canvas canvas, Rect destRect) {
		Rect source = new Rect(snapshotRect);
		Rect dest = new Rect(destRect);
		
		Rect realRect = new Rect(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight());
		realRect.offset(0, scrollBitmapOffsetY);
		
		try {
			// Asks the append callback for data above (-1) or below (1) when the frame leaves the
			// loaded bitmap; a read failure is printed and drawing goes on.
			if (callbackScrollAppend != null) {
				if (source.top < realRect.top) {
					if (callbackScrollAppend.hasMore(Direction.VERTICAL, -1)) {
						callbackScrollAppend.append(this, Direction.VERTICAL, -1);
					}
				}
				else if (source.bottom > realRect.bottom) {
					if (callbackScrollAppend.hasMore(Direction.VERTICAL, 1)) {
						callbackScrollAppend.append(this, Direction.VERTICAL, 1);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Paint computedColor = null;
		// Top overscroll: with destRect 100..900 and a frame from -30 to 770, the strip 100..130
		// is filled and content rows 0..770 go to 130..900.
		if (snapshotRect.top < 0) {
			// fill the area above the content with the bounce-back colour
			computedColor = new Paint();
			computedColor.setColor(bounceBackColor);
			dest.bottom = dest.top - snapshotRect.top;
			canvas.drawRect(dest, computedColor);
			
			dest.top = dest.bottom;
			source.top = 0;
			dest.bottom = dest.top + source.height();
		}

		// Bottom overscroll: with totalHeight 2000, a frame 1230..2030 and destRect 100..900, the
		// strip 870..900 is filled and rows 1230..2000 go to 100..870.
		if (snapshotRect.bottom > totalHeight) {
			// fill the area below the content with the bounce-back colour
			if (computedColor == null) {
				computedColor = new Paint();
				computedColor.setColor(bounceBackColor);
			}
			int tmpTop = dest.top;
			dest.top += (totalHeight - source.top);
			if (dest.top < tmpTop) {
				dest.top = tmpTop;
			}
			canvas.drawRect(dest, computedColor);
			
			dest.bottom = dest.top;
			dest.top = tmpTop;
			source.bottom = source.top + dest.height();
		}
		
		source.offset(0, -scrollBitmapOffsetY);
		canvas.drawBitmap(scrollBitmap, source, dest, null);
	}
	
	private boolean preventOverTop(Rect rect) {
		if (rect.top < -rect.height() / 2) {
			rect.offset(0, -rect.top - rect.height() / 2);
			return true;
		}
		return false;
	}

	private void preventOverBottom(Rect rect, boolean first) {
		if (!first && rect.bottom > totalHeight + rect.height() / 2) {
			rect.offset(0, totalHeight + rect.height() / 2 - rect.bottom);
		}
	}
}
