/*
 * Lets the user choose how to get the book order passed in the "order" extra: free ticket,
 * purchase, long rental or rental. It then submits that choice to the shop server. onCreate reads
 * the order and flag, findControl wires the listeners, and initLayout shows only the options the
 * order allows and preselects one; changeTypeOption keeps the four option buttons mutually
 * exclusive. Confirm calls typeFinish, which sets isPending and starts CartTasker. The background
 * step sends cart and pay-process requests built as query URLs, and onPostExecute returns result
 * code 7 or 9, opens the viewer, or shows a toast. While isPending is true, every close path and
 * option change is refused with a toast.
 */
package com.melveto.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityOrderTypeBinding
import com.melveto.hyoyeon.job.B2COrder
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.widget.SafeAlertDialog

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.io.UnsupportedEncodingException

class OrderTypeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOrderTypeBinding
    /**
     * True from typeFinish until CartTasker.onPostExecute. It gates back, close, cancel, confirm
     * and option changes so a second request cannot start while one is running.
     */
    private var isPending = false
    /**
     * Set just before result code 9 is stored, so that result is set at most once per activity
     * instance.
     */
    private var isOpenedOrderActivity = false
    /**
     * Taken from the intent in onCreate. typeFinish changes its service type and CartTasker may
     * attach a cart error to it, and the same object can come back as the task result.
     */
    private lateinit var order: B2COrder.Order
    /**
     * Read from the "flag" extra with a default of 1. A value of 0 picks the first label in
     * initLayout and any other value picks the second; it is also passed back with result code 9.
     */
    private var flag = 1
    private lateinit var myLibraryManager: MyLibraryManager
    private lateinit var postHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws at startup if the library manager is null, so every later library call can
        // assume it exists.
        myLibraryManager = BookPlayer.getInstance().myLibraryManager!!
        // A Handler built without a Looper uses the looper of the current thread, which is the
        // main thread here; errorStop posts its dialog through it.
        postHandler = Handler()

        isPending = false
        isOpenedOrderActivity = false
        val extra: B2COrder.Order? = intent.getParcelableExtra("order")
        flag = intent.getIntExtra("flag", 1)

        // With no order there is nothing to show, so the screen finishes with result code 8. The
        // return is required because the lateinit order is never assigned on this path.
        if (extra == null) {
            setResult(8)
            finish()
            return
        }
        order = extra

        // Listeners are attached before initLayout runs, so the preselection in initLayout already
        // passes through changeTypeOption.
        findControl()
        initLayout()
    }

    /**
     * Same rule as the close and cancel buttons: leaving is only allowed when no request is
     * pending.
     */
    override fun onBackPressed() {
        if (!isPending) {
            setResult(8)
            finish()
        } else {
            toastPayProcessing()
        }
    }

    private fun findControl() {
        binding.orderTypeTop.closeBtn.setOnClickListener {
            if (!isPending) {
                setResult(8)
                finish()
            } else toastPayProcessing()
        }
        binding.orderBook.detailBtn.setOnClickListener {
            openDetail()
        }
        binding.confirmCancel.cancelBtn.setOnClickListener {
            if (!isPending) {
                setResult(8)
                finish()
            } else toastPayProcessing()
        }
        // While pending, the listener sets the button back to its previous state so the selection
        // cannot move mid-request. The same pattern repeats for the other three options.
        binding.orderTypeFreeticket.freeTicketRadio.setOnCheckedChangeListener { v, isChecked ->
            if (!isPending) {
                changeTypeOption(v)
            } else {
                v.isChecked = !isChecked
                toastPayProcessing()
            }
        }
        binding.orderTypeBuy.buyRadio.setOnCheckedChangeListener { v, isChecked ->
            if (!isPending) {
                changeTypeOption(v)
            } else {
                v.isChecked = !isChecked
                toastPayProcessing()
            }
        }
        binding.orderTypeRental10.rental10Radio.setOnCheckedChangeListener { v, isChecked ->
            if (!isPending) {
                changeTypeOption(v)
            } else {
                v.isChecked = !isChecked
                toastPayProcessing()
            }
        }
        binding.orderTypeRental.rentalRadio.setOnCheckedChangeListener { v, isChecked ->
            if (!isPending) {
                changeTypeOption(v)
            } else {
                v.isChecked = !isChecked
                toastPayProcessing()
            }
        }
        binding.confirmCancel.confirmBtn.setOnClickListener {
            if (!isPending) {
                typeFinish()
            } else toastPayProcessing()
        }
    }

    /**
     * Hides each option the order does not permit, together with its divider. A usable free ticket
     * wins the preselection; otherwise the option named by order.sell_type is checked. For
     * example, with free tickets unusable, long rental usable and sell_type "rental_10",
     * rental10Radio starts checked. If sell_type names a hidden option, nothing starts checked and
     * typeFinish asks the user to choose.
     */
    private fun initLayout() {
        binding.orderId.userIdTv.text = order.id
        if (flag == 0) {
            binding.orderTypeSelect.prevNextTv.text = "이전 권을 "
        } else binding.orderTypeSelect.prevNextTv.text = "다음 권을 "
        // Orders with a serial_num show their name field, and all others show title.
        if (!order.serial_num.isNullOrEmpty()) {
            binding.orderBook.titleNameTv.text = order.name
        } else {
            binding.orderBook.titleNameTv.text = order.title
        }

        if (!order.isFreeTicketUseable()) {
            binding.orderTypeFreeticket.typeFreeticket.visibility = View.GONE
            binding.devider1.visibility = View.GONE
        } else {
            // The later branches only check their own option when free tickets are unusable, so at
            // most one option starts checked.
            binding.orderTypeFreeticket.freeTicketRadio.isChecked = true
            binding.orderTypeFreeticket.freeTicketTv.text =
                getString(R.string.freeticket_available, order.use_able_free_ticket_count)
            binding.orderTypeFreeticket.freeTicketRental.text =
                getString(R.string.term_rental, order.free_ticket_rental_term)
        }

        if (!order.isOwnUseable()) {
            binding.orderTypeBuy.typeBuy.visibility = View.GONE
            binding.devider2.visibility = View.GONE
        } else {
            if (!order.isFreeTicketUseable()) {
                if ("buy" == order.sell_type) binding.orderTypeBuy.buyRadio.isChecked = true
            }
            binding.orderTypeBuy.buyTv.text = getString(R.string.sell_price, order.own_price)
        }

        if (!order.isLongRentalUseable()) {
            binding.orderTypeRental10.typeRental10.visibility = View.GONE
            binding.devider3.visibility = View.GONE
        } else {
            if (!order.isFreeTicketUseable()) {
                if ("rental_10" == order.sell_type) binding.orderTypeRental10.rental10Radio.isChecked =
                    true
            }
            binding.orderTypeRental10.rental10Tv.text =
                getString(R.string.sell_price, order.long_term_rental_price)
        }

        if (!order.isRentalUseable()) {
            // The rental row is the last row and has no divider to hide.
            binding.orderTypeRental.typeRental.visibility = View.GONE
        } else {
            if (!order.isFreeTicketUseable()) {
                if ("rental" == order.sell_type) binding.orderTypeRental.rentalRadio.isChecked = true
            }
            binding.orderTypeRental.rentalTv.text = getString(R.string.sell_price, order.rental_price)
            binding.orderTypeRental.rentalTerm.text =
                getString(R.string.term_rental, order.rental_term)
        }

        // Each unable message gets its own TextView in the message frame, which is only made
        // visible when the list is non-empty.
        if (null != order.unable_message && order.unable_message!!.size > 0) {
            binding.orderTypeMessageFrame.visibility = View.VISIBLE
            addMessageTextView(order.unable_message)
        }
    }

    private fun addMessageTextView(message: ArrayList<String>?) {
        // The !! relies on the caller having already checked the list for null.
        for (i in message!!.indices) {
            val tv = TextView(this)
            tv.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tv.text = message[i]
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            tv.setTextColor(Color.parseColor("#666666"))
            // Padding is 10dp horizontally and 4dp vertically, converted to pixels for the current
            // screen density.
            tv.setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4))
            binding.orderTypeMessage.addView(tv)
        }
    }

    /**
     * Scales by display density and truncates toward zero. For example, at density 2.75, 10dp
     * becomes 27.5, which is returned as 27.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * Closes the opened book and writes the stack trace into an in-memory buffer. It then posts a
     * non-cancelable dialog that shows the trace, and its confirm button finishes the screen with
     * result code 8.
     */
    private fun errorStop(e: Throwable) {
        BookPlayer.getInstance().closeOpenedBook()
        val bao = ByteArrayOutputStream(200)
        val ps = PrintStream(bao)
        e.printStackTrace(ps)
        // Posting through postHandler puts the dialog on the main thread queue, whichever thread
        // reached errorStop.
        postHandler.post {
            val dialog = SafeAlertDialog(this)
            dialog.setTitle(R.string.app_error_raise)
            try {
                dialog.setMessage(bao.toString("utf-8"))
            } catch (e1: UnsupportedEncodingException) {
            }
            dialog.setCancelable(false)
            dialog.setPositiveButton(getString(com.radaee.viewlib.R.string.confirm)) { dialog, which ->
                setResult(8)
                finish()
            }
            dialog.show()
        }
    }

    private fun toastPayProcessing() {
        BookPlayer.showToast(this, getString(R.string.processing_pay), Toast.LENGTH_SHORT)
    }

    /**
     * series_num takes precedence over serial_num. The chosen number is appended to the
     * detail-page query, the member number is added by appendMemberNum, and the page opens through
     * ACTION_VIEW. If neither number is set, nothing happens.
     */
    private fun openDetail() {
        if (!order.series_num.isNullOrEmpty()) {
            val address: String =
                "https://www.shop.example/mRoute.asp?site=melveto&page_type=detail&login=N&series_num=" + order.series_num
            val detailIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(MelvetoURLUtil.appendMemberNum(address)))
            startActivity(detailIntent)
        } else if (!order.serial_num.isNullOrEmpty()) {
            val address: String =
                "https://www.shop.example/mRoute.asp?site=storycube&page_type=detail&login=N&serial_num=" + order.serial_num
            val detailIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(MelvetoURLUtil.appendMemberNum(address)))
            startActivity(detailIntent)
        }
    }

    /**
     * Enforces single selection by hand. It returns early on an uncheck, so the unchecks it
     * performs on the other buttons do not cascade back into it. Unchecking the only checked
     * button leaves nothing selected, and typeFinish catches that case.
     */
    private fun changeTypeOption(v: CompoundButton) {
        if (!v.isChecked) return
        if (v === binding.orderTypeFreeticket.freeTicketRadio) {
            binding.orderTypeBuy.buyRadio.isChecked = false
            binding.orderTypeRental10.rental10Radio.isChecked = false
            binding.orderTypeRental.rentalRadio.isChecked = false
        } else if (v === binding.orderTypeBuy.buyRadio) {
            binding.orderTypeFreeticket.freeTicketRadio.isChecked = false
            binding.orderTypeRental10.rental10Radio.isChecked = false
            binding.orderTypeRental.rentalRadio.isChecked = false
        } else if (v === binding.orderTypeRental10.rental10Radio) {
            binding.orderTypeFreeticket.freeTicketRadio.isChecked = false
            binding.orderTypeBuy.buyRadio.isChecked = false
            binding.orderTypeRental.rentalRadio.isChecked = false
        } else if (v === binding.orderTypeRental.rentalRadio) {
            binding.orderTypeFreeticket.freeTicketRadio.isChecked = false
            binding.orderTypeBuy.buyRadio.isChecked = false
            binding.orderTypeRental10.rental10Radio.isChecked = false
        }
    }

    private fun typeFinish() {
        // Guards against a repeat call even though every caller already checks isPending.
        if (isPending) return
        if (!binding.orderTypeFreeticket.freeTicketRadio.isChecked &&
            !binding.orderTypeBuy.buyRadio.isChecked &&
            !binding.orderTypeRental10.rental10Radio.isChecked &&
            !binding.orderTypeRental.rentalRadio.isChecked
        ) {
            BookPlayer.showToast(
                this,
                getString(R.string.select_service_type),
                Toast.LENGTH_SHORT
            )
            return
        }
        // The progress bar and isPending are set before the task starts, so any confirm or close
        // in the meantime only shows the processing toast.
        binding.progressBar1.visibility = View.VISIBLE
        isPending = true
        val isFreeTicket: Boolean
        // The free-ticket path leaves the order's service type untouched; the ticket request
        // chooses its own type through getMostUseableServiceType.
        if (binding.orderTypeFreeticket.freeTicketRadio.isChecked) {
            isFreeTicket = true
        } else {
            isFreeTicket = false
            if (binding.orderTypeBuy.buyRadio.isChecked) {
                order.changeServiceType("buy")
            } else if (binding.orderTypeRental10.rental10Radio.isChecked) {
                order.changeServiceType("rental_10")
            } else if (binding.orderTypeRental.rentalRadio.isChecked) {
                order.changeServiceType("rental")
            }
        }
        // The Void parameter is ignored by doInBackground, and all inputs come from the activity's
        // order and the isFreeTicket flag.
        val tasker = CartTasker(isFreeTicket)
        tasker.execute(null as Void?)
    }

    // service type으로 장바구니 등록
    @Throws(IOException::class)
    private fun cart(order: B2COrder.Order, serviceType: String?): B2COrder.Error? {
        // Query order: member number, then either serial_num with split_num or book_num with
        // series_num, then service_type. The orderCart result is returned as-is and may be null.
        var address =
            "https://www.shop.example/xml/b2c_order_cart.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(
                order.user_num!!
            )
        if (order.hasSerial_num()) {
            address += "&serial_num=" + order.serial_num
            address += "&split_num=" + order.split_num
        } else {
            address += "&book_num=" + order.book_num
            address += "&series_num=" + order.series_num
        }
        address += "&service_type=" + serviceType
        val b2cOrder = B2COrder()
        return b2cOrder.orderCart(address)
    }

    // 무료권으로 구매
    @Throws(IOException::class)
    private fun freeTicketPayProcess(order: B2COrder.Order): B2COrder.Order? {
        // Asks the server to pay with a free ticket (free_ticket_yn=Y) using the most usable
        // service type. It returns null when the response is null or empty, and returns the first
        // entry unchanged when that entry carries an error.
        var address = ("https://www.shop.example/xml/"
                + "b2c_order_process.asp?os=android" + "&member_num="
                + MelvetoURLUtil.memberNumUtf8(order.user_num!!))
        if (order.hasSerial_num()) {
            address += "&serial_num=" + order.serial_num
            address += "&split_num=" + order.split_num
        } else {
            address += "&book_num=" + order.book_num
            address += "&series_num=" + order.series_num
        }
        address += "&service_type=" + order.getMostUseableServiceType()
        address += "&free_ticket_yn=Y"
        var resultOrder: B2COrder.Order? = null
        val b2cOrder = B2COrder()
        val list = b2cOrder.payProcess(address) ?: return null
        if (!list.isEmpty()) {
            if (!list[0].hasError()) {
                resultOrder = list[0]
                // Only a successful first entry causes the whole returned list to be added to the
                // local library.
                addMyLibrary(list)
                // The last entry with isView true wins; if none has it, the first entry stays
                // selected. The chosen order is then marked viewable and sold.
                for (tempOrder in list) {
                    if (tempOrder.isView()) {
                        resultOrder = tempOrder
                    }
                }
                resultOrder!!.view_yn = "Y"
                resultOrder.sell_yn = "Y"
                return resultOrder
            }
            return list[0]
        }
        return null
    }

    @Throws(IOException::class)
    private fun addMyLibrary(orderList: ArrayList<B2COrder.Order>) {
        // Serial orders are stored one at a time through putMyLibrarySerial as they are met. Other
        // orders are collected and stored together in one call at the end.
        var bookList: ArrayList<DownloadDTO>? = ArrayList<DownloadDTO>()
        for (order in orderList) {
            // An order whose user_num is "free" ends the method at once. Serial entries stored
            // before it remain, and collected non-serial books are not stored.
            if ("free" == order.user_num) {
                return
            }
            val download = B2COrder.convertDownload(order)
            download.user_num = order.user_num
            if (order.serial_num.isNullOrEmpty()) {
                bookList!!.add(download)
            } else {
                // The serial_num is stored as book_num, which is why openViewNextBookActivity
                // looks serial books up by serial_num.
                download.book_num = order.serial_num
                val download_serial_split = B2COrder.convertSerial(order)
                val splitList = ArrayList<SerialSplitDTO>()
                splitList.add(download_serial_split)
                myLibraryManager.putMyLibrarySerial(download, splitList)
            }
        }
        // Cover images are downloaded only for the list that putMyLibraryBook returns, not for
        // serial orders.
        bookList = myLibraryManager.putMyLibraryBook(bookList!!, null)
        // 이미지 다운로드
        if (null != bookList && !bookList.isEmpty()) {
            BookImgDownload(bookList).doProcess(null)
        }
    }

    // 무료로 판매하는 도서 구매하기
    @Throws(IOException::class)
    private fun buyFreeBook(order: B2COrder.Order): B2COrder.Order? {
        // cart
        var address =
            "https://www.shop.example/xml/b2c_order_cart.asp?os=android&member_num=" + MelvetoURLUtil.memberNumUtf8(
                order.user_num!!
            )

        // First step adds the order to the cart using its own sell_type. A null cart response
        // returns null, and a cart error is attached to the order and the order is returned, so
        // the process request is never sent.
        if (order.hasSerial_num()) {
            address += "&serial_num=" + order.serial_num
            address += "&split_num=" + order.split_num
        } else {
            address += "&book_num=" + order.book_num
            address += "&series_num=" + order.series_num
        }
        address += "&service_type=" + order.sell_type
        val b2cOrder = B2COrder()
        val orderError = b2cOrder.orderCart(address)
            ?: return null
        if (orderError.hasError()) {
            order.error = orderError
            return order
        }
        // process
        address = ("https://www.shop.example/xml/"
                + "b2c_order_process.asp?os=android" + "&member_num="
                + MelvetoURLUtil.memberNumUtf8(order.user_num!!) + "&price=" + 0)

        if (order.hasSerial_num()) {
            address += "&serial_num=" + order.serial_num
            address += "&split_num=" + order.split_num
        } else {
            address += "&book_num=" + order.book_num
            address += "&series_num=" + order.series_num
        }
        address += "&service_type=" + order.sell_type
        var resultOrder: B2COrder.Order? = null
        // The result handling matches freeTicketPayProcess: null or empty returns null, an error
        // on the first entry returns that entry, and otherwise the last viewable entry is marked
        // and returned.
        val list = b2cOrder.payProcess(address) ?: return null
        if (!list.isEmpty()) {
            if (!list[0].hasError()) {
                resultOrder = list[0]
                addMyLibrary(list)
                for (tempOrder in list) {
                    if (tempOrder.isView()) {
                        resultOrder = tempOrder
                    }
                }
                resultOrder!!.view_yn = "Y"
                resultOrder.sell_yn = "Y"
                return resultOrder
            }
            return list[0]
        }
        return null
    }

    /**
     * Finds the just-bought book in the local library and opens ViewNextBookActivity with it. If
     * the lookup finds nothing, it returns silently.
     */
    private fun openViewNextBookActivity(buyOrder: B2COrder.Order) {
        if (!buyOrder.hasSerial_num()) {
            val download: DownloadDTO?
            if (buyOrder.hasSeries_num()) {
                // Series orders are looked up by series_num; other orders by book number, split
                // number and file type.
                download = myLibraryManager.findDownloadSeries(buyOrder.series_num)
            } else download = myLibraryManager
                .findBook(buyOrder.book_num, buyOrder.split_num, buyOrder.file_type)
            if (null == download) return
            val series = myLibraryManager.findSeries(
                download.id, buyOrder.book_num,
                buyOrder.split_num, buyOrder.file_type
            )
            val viewNextBookActivityIntent =
                Intent(this, ViewNextBookActivity::class.java)
            viewNextBookActivityIntent.putExtra("book", download)
            // The "series" extra is only added when the series lookup succeeds.
            if (null != series) viewNextBookActivityIntent.putExtra("series", series)
            startActivity(viewNextBookActivityIntent)
        } else {
            // Serial books are found by serial_num because addMyLibrary stores them with that
            // value as book_num. split_num and file_type must be non-null here.
            val download = myLibraryManager
                .findBook(buyOrder.serial_num, null, null)
            if (null == download) return
            val serial = myLibraryManager.findSerial(
                download.id, buyOrder.split_num!!,
                buyOrder.file_type!!
            )
            val viewNextBookActivityIntent =
                Intent(this, ViewNextBookActivity::class.java)
            viewNextBookActivityIntent.putExtra("book", download)
            viewNextBookActivityIntent.putExtra("serial", serial)
            startActivity(viewNextBookActivityIntent)
        }
    }

    /**
     * isFreeTicket is fixed when typeFinish creates the task and picks both the request path and
     * how onPostExecute reports success.
     */
    private inner class CartTasker(var isFreeTicket: Boolean) :
        AsyncTask<Void?, Void?, B2COrder.Order?>() {
        protected override fun doInBackground(vararg params: Void?): B2COrder.Order? {
            var result: B2COrder.Order? = null
            // Any throwable leaves result null. onPostExecute then clears the pending state and
            // shows a failure toast, and the screen stays open.
            try {
                // Free-ticket path: cart with the most usable service type, then the free-ticket
                // pay request. A cart error is returned on the order without paying.
                if (isFreeTicket) {
                    val b2cError: B2COrder.Error =
                        cart(
                            order,
                            order.getMostUseableServiceType()
                        ) ?: return null
                    if (b2cError.hasError()) {
                        order.error = b2cError
                        return order
                    }
                    result = freeTicketPayProcess(order)
                } else {
                    // Zero-price orders are bought outright through buyFreeBook: cart plus a
                    // price-0 process request.
                    if (order.isZeroPrice()) return buyFreeBook(order)
                    val b2cError: B2COrder.Error = cart(order, order.sell_type) ?: return null
                    // Here a cart error is attached but the order is still returned, so
                    // onPostExecute shows the error message and the screen stays open.
                    if (b2cError.hasError()) {
                        order.error = b2cError
                    }
                    // A priced order stops after the cart step. onPostExecute opens the viewer if
                    // the order reports isBuyDone, and otherwise hands it back with result code 9.
                    result = order
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return result
        }

        protected override fun onPostExecute(result: B2COrder.Order?) {
            // isPending is cleared first on every outcome, so the user can retry after an error
            // toast or a null result.
            isPending = false
            binding.progressBar1.visibility = View.INVISIBLE
            if (result != null) {
                if (result.hasError()) {
                    BookPlayer.showToast(
                        this@OrderTypeActivity, (result.error)!!.error_message,
                        Toast.LENGTH_SHORT
                    )
                } else {
                    // A successful free-ticket order returns result code 7 with the resulting
                    // order. If building that result throws, errorStop shows the trace instead.
                    if (isFreeTicket) {
                        try {
                            val data = Intent()
                            data.putExtra("order", result)
                            setResult(7, data)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                            errorStop(t)
                        }
                    } else {
                        // Orders that report isBuyDone open the viewer at once and do not set a
                        // result code in this branch.
                        if (result.isBuyDone()) { // 구매 완료시 바로 보기
                            openViewNextBookActivity(result)
                        } else {
                            if (!isOpenedOrderActivity) {
                                isOpenedOrderActivity = true
                                val data = Intent()
                                data.putExtra("order", result)
                                data.putExtra("flag", flag)
                                setResult(9, data)
                            }
                        }
                    }
                    // Every non-error result closes the screen. Error and null results leave it
                    // open with a toast.
                    finish()
                }
            } else {
                // A null result covers a null server response, an empty list and any throwable
                // caught in doInBackground.
                BookPlayer.showToast(
                    this@OrderTypeActivity, getString(R.string.system_fail_report_cs),
                    Toast.LENGTH_SHORT
                )
            }
        }
    }
}
