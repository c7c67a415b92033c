/*
 * Looks up the next or previous volume of the book a subclass supplies and then stores, buys,
 * carts or subscribes to it through the server's order requests. Subclasses give the current
 * context through the three abstract getters, and checkNext turns whichever one is present into
 * the query that B2COrder.getOrder answers. checkBuy and subscription copy the user and sell type
 * onto that Order and then branch: they store it in the local library, run the free purchase
 * (cart, then process), add it to the cart, or send a free-ticket request. The companion functions
 * take the resulting Order and open the order screen, the order-type screen or
 * ViewNextBookActivity. checkNext, checkBuy, cart and subscription force-unwrap getBook, so it
 * must be non-null whenever they run.
 */
package com.melveto.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.hyoyeon.job.B2COrder
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.mylibrary.ServiceType
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.mylibrary.dto.SeriesDTO

/**
 * 설명 : 다음-이전권 확인하는 로직
 */
abstract class ContinuousOrderCheckHelper() {
    /**
     * checkNext and subscription test getSerial before getSeries, so a non-null serial wins even
     * when a series is also present.
     */
    protected abstract fun getSerial(): SerialSplitDTO?
    protected abstract fun getBook(): DownloadDTO?
    protected abstract fun getSeries(): SeriesDTO?

    fun checkNext(flag: Int): B2COrder.Order? {
        var url =
            "https://www.melveto.com/xml/b2c_order_next.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(
                this.getBook()!!.user_num!!
            )

        // Exactly one identity block is appended. A serial context uses the serial's split, file
        // type and service; a series context uses the series' numbers plus the book's series_num;
        // otherwise the book's own numbers are sent.
        if (this.getSerial() != null) {
            // In serial mode the serial_num parameter is taken from the book's book_num, not from
            // the serial object.
            url += "&serial_num=" + this.getBook()!!.book_num
            url += "&split_num=" + this.getSerial()!!.split_num
            url += "&file_type=" + this.getSerial()!!.file_type
            url += "&service_type=" + ServiceType.getServiceTypeName(this.getSerial()!!.service_type)
        } else if (this.getSeries() != null) {
            url += "&book_num=" + this.getSeries()!!.book_num
            url += "&split_num=" + this.getSeries()!!.split_num
            url += "&file_type=" + this.getSeries()!!.file_type
            url += "&service_type=" + ServiceType.getServiceTypeName(this.getSeries()!!.service_type)
            url += "&series_num=" + this.getBook()!!.series_num
        } else {
            url += "&book_num=" + this.getBook()!!.book_num
            url += "&split_num=" + this.getBook()!!.split_num
            url += "&file_type=" + this.getBook()!!.file_type
            url += "&service_type=" + ServiceType.getServiceTypeName(this.getBook()!!.service_type)
        }

        // Hyphens are removed from the stored device key, so "ab-12" is sent as "ab12". Both
        // preference and device_key are force-unwrapped.
        url += "&devicekey=" + BookPlayer
            .getInstance()
            .preference!!
            .device_key!!
            .replace("-".toRegex(), "")

        //다음-이전권 파라미터 붙이기
        url += if (flag == 1)
            "&flag=next"
        else
            "&flag=prev"

        val task = B2COrder()
        // A null from getOrder becomes a null return, and every caller treats that as a failed
        // lookup.
        val order = task.getOrder(url) ?: return null
        return order
    }

    /**
     * The branches are tested in order, so an order already bought is stored before buyability or
     * price is looked at. Only an order that passes every earlier test reaches the cart. Only the
     * zero-price branch returns a different object; every other path returns this same order,
     * perhaps with an error set.
     */
    fun checkBuy(flag: Int): B2COrder.Order? {
        val order = this.checkNext(flag) ?: return null
        // The user number is copied from the current book because addMylibrary checks it for
        // "free" and buyFreeBook builds its member number from it.
        order.user_num = this.getBook()!!.user_num

        // An empty sell type is filled from the series' service type when a series exists,
        // otherwise from the book's. A serial context falls into the book branch, and a sell type
        // sent by the server is kept.
        if (this.getSeries() != null) {
            if (order.isEmptySell_type) {
                order.setSell_type(ServiceType.getServiceTypeName(this.getSeries()!!.service_type))
            }
        } else {
            if (order.isEmptySell_type) {
                order.setSell_type(ServiceType.getServiceTypeName(this.getBook()!!.service_type))
            }
        }

        if (order.isBuyDone) {
            //구매가 완료 되었다면 -> 마일리버리에 추가
            addMylibrary(order)
        } else if (!order.isAnyTypeBuyable) {
            //아무것도 구매할 수 없다면
            //구매가능한 타입이 없기때문에 돌려보냄
        } else if (order.isBuyable && order.isZeroPrice) {
            //구매가능 한 타입이 있고, 그 타입 기간이 0원 이라면 -> 무료구매
            return this.buyFreeBook(order)
        } else if (order.id == null || order.id.isEmpty()) {
            //구매대상이 아닌 상태라면 그대로 돌려보냄
        } else if (order.isFreeTicketUseable || !order.sameServiceType() || order.orderTypeCount() > 1) {
            //무료이용권을 쓸 수 있거나 구매할 타입이 여러개라면 장바구니에 담지 않음
        } else {
            // If cart yields null, the whole call returns null and the order is dropped. An Error
            // without hasError leaves the order unchanged.
            val error = this.cart(order) ?: return null
            if (error.hasError())
                order.setError(error)
        }
        return order
    }

    /**
     * Plain-book orders are collected and written in one putMyLibraryBook call. Each serial order
     * is written at once with a one-element split list, after its book_num is replaced by
     * serial_num. A "free" user_num on any order returns immediately, so nothing after it,
     * including plain books already collected, is stored.
     */
    private fun addMylibrary(orderList: ArrayList<B2COrder.Order>) {
        val manager = BookPlayer.getInstance().myLibraryManager!!
        val bookList: ArrayList<DownloadDTO> = ArrayList()
        for (order in orderList) {
            if ("free" == order.user_num) {
                return
            }

            val book = B2COrder.convertDownload(order)
            book.user_num = order.user_num
            if (order.serial_num == null || "" == order.serial_num) {
                //단행본
                bookList.add(book)
            } else {
                //시리얼
                book.book_num = order.serial_num
                val serial = B2COrder.convertSerial(order)
                val serialList = ArrayList<SerialSplitDTO>()
                serialList.add(serial)

                manager.putMyLibrarySerial(book, serialList)
            }
        }
        // Cover images are fetched only for the non-empty list that putMyLibraryBook returns, not
        // for the list passed in.
        val list = manager.putMyLibraryBook(bookList, null)
        if (list != null && list.isNotEmpty()) {
            val imgDownloadTask = BookImgDownload(list)
            imgDownloadTask.doProcess(null)
        }
    }

    /**
     * This single-order form is used for orders already bought. Serial orders are stored with
     * book_num set to serial_num, which is the key openViewNextBookActivity later searches by.
     */
    private fun addMylibrary(order: B2COrder.Order) {
        if ("free" == order.user_num) {
            return
        }

        val manager = BookPlayer.getInstance().myLibraryManager!!
        val book = B2COrder.convertDownload(order)
        if (!order.hasSerial_num()) {
            //단행본
            val bookList: ArrayList<DownloadDTO> = ArrayList()
            bookList.add(book)
            val list = manager.putMyLibraryBook(bookList, null)
            if (list != null && list.isNotEmpty()) {
                val imgDownloadTask = BookImgDownload(list)
                imgDownloadTask.doProcess(null)
            }
        } else {
            //시리얼
            book.book_num = order.serial_num
            val serial = B2COrder.convertSerial(order)
            val serialList: ArrayList<SerialSplitDTO> = ArrayList()
            serialList.add(serial)
            manager.putMyLibrarySerial(book, serialList)
        }
    }

    /**
     * The steps run in order: the cart request must come back without an error before the process
     * request with price=0 is sent. A cart error is attached to the passed order, which is then
     * returned. A null from either request, or an empty process result, returns null.
     */
    fun buyFreeBook(order: B2COrder.Order): B2COrder.Order? {
        // order_cart 에서 주문번호를 가져온다.
        //주문완료후 주문정보를 가져온다.
        var url =
            "https://www.melveto.com/xml/b2c_order_cart.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(
                order.user_num!!
            )
        // Serial orders are identified by serial and split numbers; all others by book and series
        // numbers. cart makes the same choice.
        if (order.hasSerial_num()) {
            url += "&serial_num=" + order.serial_num
            url += "&split_num=" + order.split_num
        } else {
            url += "&book_num=" + order.book_num
            url += "&series_num=" + order.series_num
        }
        url += "&service_type=" + order.sell_type
        var task = B2COrder()
        var error = task.orderCart(url) ?: return null

        // error 가 없으면 한번 더 process 를 호출해준다.
        if (!error.hasError()) {
            //    order_process
            url =
                "https://www.melveto.com/xml/b2c_order_process.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(
                    order.user_num!!
                )
            url += "&price=0"
            if (order.hasSerial_num()) {
                url += "&serial_num=" + order.serial_num
                url += "&split_num=" + order.split_num
            } else {
                url += "&book_num=" + order.book_num
                url += "&series_num=" + order.series_num
            }
            url += "&service_type=" + order.sell_type

            val task_process = B2COrder()
            val orderList = task_process.payProcess(url) ?: return null
            if (!orderList.isEmpty()) {
                if (!orderList[0].hasError()) {
                    var index: B2COrder.Order? = null
                    // viewOrder starts as the first order, and the loop replaces it with each
                    // order whose isView is true, so the last one wins. For isView values false,
                    // true, true, the third order is chosen.
                    var viewOrder = orderList[0]

                    //마일리버리에 추가
                    addMylibrary(orderList)
                    //view_yn = y 인 도서가 이어듣기할 도서
                    for (i in orderList.indices) {
                        index = orderList[i]
                        if (index.isView) {
                            viewOrder = index
                        }
                    }
                    //구매후 view로   호출할 데이터
                    viewOrder.setView_yn("Y")
                    viewOrder.setSell_yn("Y") //구독일경우는 "". 구매일 경우 Y
                    return viewOrder
                } else { //에러가 있는경우
                    // When the first order carries an error, it is returned as is and nothing is
                    // stored locally.
                    return orderList[0]
                }
            } else {
                return null
            }
        } else {
            order.setError(error)
            return order
        }
    }

    /**
     * The member number comes from the current book, not from order.user_num. The result is
     * orderCart's Error, or null when that call gives none.
     */
    fun cart(order: B2COrder.Order): B2COrder.Error? {

        var url = "https://www.melveto.com/xml/b2c_order_cart.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(this.getBook()!!.user_num!!)
        if (order.hasSerial_num()) {
            url += "&serial_num=" + order.serial_num
            url += "&split_num=" + order.split_num
        } else {
            url += "&book_num=" + order.book_num
            url += "&series_num=" + order.series_num
        }
        url += "&service_type=" + order.sell_type

        val task = B2COrder()
        return task.orderCart(url)
    }

    /**
     * The lookup and sell-type filling match checkBuy. However, any buyable order that is not yet
     * bought goes straight to the free-ticket request, with no price, cart or ticket checks.
     * Bought orders are stored and returned, and non-buyable ones are returned unchanged.
     */
    fun subscription(flag: Int): B2COrder.Order? {
        val order = checkNext(flag) ?: return null
        order.user_num = getBook()!!.user_num

        if (this.getSeries() != null) {
            if (order.isEmptySell_type) {
                order.setSell_type(ServiceType.getServiceTypeName(this.getSeries()!!.service_type))
            }
        } else {
            if (order.isEmptySell_type) {
                order.setSell_type(ServiceType.getServiceTypeName(this.getBook()!!.service_type))
            }
        }

        if (order.isBuyDone) {
            //구매가 완료 되었다면 -> 마일리버리에 추가
            addMylibrary(order)
            return order
        } else if (!order.isBuyable) {
            return order
        }

        //구독일경우 바로 구독해줌
        var url =
            "https://www.melveto.com/xml/b2c_order_freeticket.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(
                this.getBook()!!.user_num!!
            )
        // The serial, series or book choice follows checkNext, but the values come from the
        // looked-up order instead of the local objects.
        if (this.getSerial() != null) {
            url += "&serial_num=" + order.book_num
            url += "&split_num=" + order.split_num
            url += "&file_type=" + order.file_type
        } else if (this.getSeries() != null) {
            url += "&book_num=" + order.book_num
            url += "&split_num=" + order.split_num
            url += "&file_type=" + order.file_type
            url += "&series_num=" + order.series_num
        } else {
            url += "&book_num=" + order.book_num
            url += "&split_num=" + order.split_num
            url += "&file_type=" + order.file_type
        }
        url += "&service_type=" + order.sell_type

        val task = B2COrder()

        // A null from freeticket returns null. A non-empty, error-free list is stored and then
        // narrowed to one order to open.
        val orderList = task.freeticket(url) ?: return null
        if (!orderList.isEmpty()) {
            if (!orderList[0].hasError()) {
                var freeBook: B2COrder.Order? = null
                var viewOrder = orderList[0]
                //마일리버리에 추가
                addMylibrary(orderList)
                // The same selection as buyFreeBook: the last order with isView, or the first
                // order if none has it.
                for (i in orderList.indices) {
                    freeBook = orderList[i]
                    if (freeBook.isView) {
                        viewOrder = freeBook
                    }
                }
                viewOrder.setView_yn("Y")
                viewOrder.setSell_yn("Y")
                return viewOrder
            } else {
                // An error on the first order returns that order and skips the library update.
                return orderList[0]
            }
        } else {
            return null
        }
    }

    companion object {
        /**
         * Both launchers put the order (which may be null) under "order" and the next/prev flag
         * under "flag". They start the screen for a result, with activityResult as the request
         * code.
         */
        fun openOrderTypeActivity(activity: AppCompatActivity, order: B2COrder.Order?, flagPrevOrNext: Int, activityResult: Int) {
            val intent = Intent(activity, OrderTypeActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("flag", flagPrevOrNext)

            activity.startActivityForResult(intent, activityResult)
        }

        fun openOrderActivity(activity: AppCompatActivity, order: B2COrder.Order?, flagPrevOrNext: Int, activityResult: Int) {
            val intent = Intent(activity, OrderActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("flag", flagPrevOrNext)

            activity.startActivityForResult(intent, activityResult)
        }

        /**
         * Looks the order up in the local library and opens ViewNextBookActivity with it. If the
         * book is not found, it returns without opening anything.
         */
        fun openViewNextBookActivity(activity: AppCompatActivity, order: B2COrder.Order) {
            val manager = BookPlayer.getInstance().myLibraryManager!!

            if (!order.hasSerial_num()) {
                //일반책, 시리즈
                var book: DownloadDTO? = null
                // A series order is found by series_num alone; a plain book needs book_num, split
                // and file type.
                if (order.hasSeries_num()) {
                    //시리즈인 경우
                    book = manager.findDownloadSeries(order.series_num)
                } else {
                    //일반책인경우
                    book = manager.findBook(order.book_num, order.split_num, order.file_type)
                }
                if (book == null) {
                    return
                }
                //이어들을 도서
                val series = manager.findSeries(
                    book.id,
                    order.book_num,
                    order.split_num,
                    order.file_type
                )
                val intent = Intent(activity, ViewNextBookActivity::class.java)
                intent.putExtra("book", book)
                // The "series" extra is added only when findSeries finds a match; the screen opens
                // either way.
                if (series != null) {
                    intent.putExtra("series", series)
                }

                activity.startActivity(intent)
            } else {
                //시리얼
                //시리얼의 경우 마일리버리에 추가할때 serialDownloadDTO.book_num == order.serial_num인 상태로 추가했기때문에 이걸로 select
                val book = manager.findBook(order.serial_num, null, null) ?: return
                //이어들을 도서
                val series =
                    manager.findSerial(book.id, order.split_num!!, order.file_type!!)
                // split_num and file_type are force-unwrapped here, so a serial order must carry
                // both.
                val intent = Intent(activity, ViewNextBookActivity::class.java)
                intent.putExtra("book", book)
                intent.putExtra("serial", series)

                activity.startActivity(intent)
            }
        }

        /**
         * 로그인이 필요 없을 경우 다음-이전권의 데이터를 가지고 이어듣기
         */
        fun noLoginOpenViewNextBookActivity(
            activity: AppCompatActivity,
            order: B2COrder.Order
        ) {

            // Builds the DTOs straight from the order without reading the library manager, using
            // the same serial, series or plain-book split as openViewNextBookActivity.
            if (!order.hasSerial_num()) {
                //일반책, 시리즈
                var book: DownloadDTO?

                if (order.hasSeries_num()) {
                    //시리즈인 경우
                    book = B2COrder.convertDownload(order)
                    // Fixed service type values are set on the built objects: 8 on the book and 1
                    // on the series.
                    book.service_type = 8
                    val series = B2COrder.convertSeries(order)
                    series.service_type = 1 //보유타입
                    val intent = Intent(activity, ViewNextBookActivity::class.java)
                    intent.putExtra("book", book)
                    intent.putExtra("series", series)
                    activity.startActivity(intent)
                } else {
                    //일반책인경우
                    book = B2COrder.convertDownload(order)
                    activity.startActivity(
                        Intent(
                            activity,
                            ViewNextBookActivity::class.java
                        ).putExtra("book", book)
                    )
                }

            } else {
                //시리얼
                val book = B2COrder.convertDownload(order)
                // book_num is replaced with serial_num, the same form used when serial orders are
                // stored in the library.
                book.book_num = order.serial_num
                val serialSplit = B2COrder.convertSerial(order)

                val intent = Intent(activity, ViewNextBookActivity::class.java)
                intent.putExtra("book", book)
                intent.putExtra("serial", serialSplit)

                activity.startActivity(intent)
            }
        }
    }
}
