/*
 * Runs the payment screen for a single book order passed in through the intent. onCreate reads the
 * order's price and balances, wires the controls, and starts a background fetch of the member's
 * coupons. Picking a coupon changes amount, sometimes after a network request for the discount.
 * checkPayMethod then enables only the payment radios whose balance covers amount. The pay button
 * runs local checks, sets isPending, and starts PayTasker. PayTasker verifies the password if one
 * is needed, posts the order, adds the purchased items to the library, and returns the order to
 * the caller. While isPending is true, every listener undoes the user's change and shows a
 * "processing" toast.
 */
package com.melveto.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityOrderBinding
import com.melveto.hyoyeon.job.B2COrder
import com.melveto.hyoyeon.job.B2COrder.Coupon
import com.melveto.hyoyeon.job.B2COrder.Error
import com.melveto.hyoyeon.job.B2COrder.Order
import com.melveto.hyoyeon.job.BookImgDownload
import com.melveto.mylibrary.MyLibraryManager
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.mylibrary.dto.SerialSplitDTO
import com.melveto.widget.SafeAlertDialog

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.NumberFormat
import java.util.Locale

/**
 * Also listens to the coupon spinner; CouponListTasker sets it as the listener only after a
 * non-empty coupon list has been bound.
 */
class OrderActivity : AppCompatActivity(), OnItemSelectedListener {
    private lateinit var binding: ActivityOrderBinding
    private lateinit var myLibraryManager: MyLibraryManager
    private lateinit var postHandler: Handler

    private lateinit var pre: Preference

    /**
     * Nullable only until onCreate checks it; onCreate finishes when it is null, so the later !!
     * uses depend on that early return.
     */
    private var order: Order? = null
    /**
     * Read from the "flag" extra with default 1; initLayout only tells 0 apart from any other
     * value.
     */
    private var flag = 0

    /**
     * True from payFinish until PayTasker.onPostExecute. While set, back, close, cancel, radio,
     * checkbox and spinner changes are refused or undone.
     */
    var isPending = false
    /**
     * Once true, dispatchTouchEvent swallows every touch, so nothing can be tapped between
     * finish() and the window going away.
     */
    private var isFinished = false

    /**
     * Last accepted spinner position; onItemSelected returns the spinner to it when a selection is
     * refused during payment.
     */
    var mPosition = 0

    private lateinit var adapter: CouponAdapter
    /**
     * Null until CouponListTasker returns. When not empty, index 0 holds an inserted placeholder,
     * so spinner positions map one-to-one onto this list.
     */
    private var couponList: ArrayList<Coupon>? = null

    /**
     * The three balances and price are parsed from the order's strings in onCreate. discount is
     * the current coupon's value, and amount is always set to price - discount.
     */
    var bookcash: Long = 0
    var savemoney: Long = 0
    var gift: Long = 0
    var price: Long = 0
    var discount: Long = 0

    /**
     * The sum actually charged. checkPayMethod compares it with each balance, and payProcess sends
     * it when a coupon is chosen.
     */
    var amount: Long = 0
    /**
     * True when a password must be entered whatever the checkbox shows. payFinish then requires
     * text, PayTasker checks it on the server, and payProcess sends password_input_yn=Y.
     */
    private var isPasswordCheck: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOrderBinding.inflate(layoutInflater)

        setContentView(binding.root)

        myLibraryManager = BookPlayer.getInstance().myLibraryManager!!
        pre = BookPlayer.getInstance().preference!!

        isPending = false

        mPosition = 0

        postHandler = Handler()

        // Chained assignment zeroes all six money fields before the order is read.
        bookcash = 0
        savemoney = bookcash
        gift = savemoney
        price = gift
        discount = price
        amount = discount

        order = intent.getParcelableExtra<Parcelable>("order") as Order?
        flag = intent.getIntExtra("flag", 1)

        // Missing order: leave at once with result code 8, the same code every cancel path uses.
        if (order == null) {
            setResult(8)
            finish()

            return
        }

        // A missing (null) or non-numeric field throws here. errorStop then shows the stack trace
        // and finishes the activity, so the screen never renders with bad numbers.
        try {
            price = order!!.price!!.toLong()
            bookcash = order!!.bookcash!!.toLong()
            savemoney = order!!.savemoney!!.toLong()
            gift = order!!.gift_card!!.toLong()

            amount = price
        } catch (e: Throwable) {
            errorStop(e)
            return
        }

        // Listeners are attached before initLayout. The isChecked assignments in initLayout and
        // checkPayMethod therefore run through changePayOption and changeConfirmCheck whenever
        // they actually change a button's state.
        findControl()

        isFinished = false

        initLayout()

        // Coupon views stay hidden until this task's onPostExecute decides whether there are any
        // coupons.
        CouponListTasker().execute()
    }

    /**
     * Returning true without calling super consumes the event, so no view receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (isFinished) {
            true
        } else super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Back leaves only when no payment is in flight; otherwise the user stays on the screen
        // and sees the processing toast.
        if (!isPending) {
            setResult(8)
            isFinished = true
            finish()

            return
        }

        toastPayProcessing()
    }

    /**
     * The close and cancel buttons behave like onBackPressed. The three payment radios share one
     * listener pattern, the password checkbox routes to changeConfirmCheck, and the pay button
     * starts payFinish. All of them are gated on isPending.
     */
    private fun findControl() {
        val activity = this

        binding.orderTop.closeBtn.setOnClickListener(
            object : OnClickListener {

                override fun onClick(view: View) {
                    if (!activity.isPending) {
                        activity.setResult(8)
                        activity.isFinished = true
                        activity.finish()

                        return
                    }

                    activity.toastPayProcessing()
                }
            }
        )

        binding.orderPayCancel.cancelBtn.setOnClickListener(
            object : OnClickListener {

                override fun onClick(view: View) {
                    if (!activity.isPending) {
                        activity.setResult(8)
                        activity.isFinished = true
                        activity.finish()

                        return
                    }

                    activity.toastPayProcessing()
                }
            }
        )

        binding.orderBook.detailBtn.setOnClickListener(
            object : OnClickListener {

                override fun onClick(view: View) {
                    activity.openDetail()
                }
            }
        )

        binding.orderBookcash.bookcashRadio.setOnCheckedChangeListener(
            object :
                CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                    if (!activity.isPending) {
                        activity.changePayOption(compoundButton!!)
                        return
                    }

                    // Undoes the user's toggle during payment. CompoundButton does not notify
                    // again while it is still inside its own listener, so this assignment does not
                    // loop back here.
                    compoundButton!!.isChecked = !isChecked

                    activity.toastPayProcessing()
                }
            }
        )

        binding.orderMileage.mileageRadio.setOnCheckedChangeListener(
            object :
                CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                    if (!activity.isPending) {
                        activity.changePayOption(compoundButton!!)
                        return
                    }

                    compoundButton!!.isChecked = !isChecked

                    activity.toastPayProcessing()
                }
            }
        )

        binding.orderGift.giftRadio.setOnCheckedChangeListener(
            object :
                CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                    if (!activity.isPending) {
                        activity.changePayOption(compoundButton!!)
                        return
                    }

                    compoundButton!!.isChecked = !isChecked

                    activity.toastPayProcessing()
                }
            }
        )

        binding.orderCheckPasswd.confirmPasswdCheckBox.setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                    if (!activity.isPending) {
                        activity.changeConfirmCheck()
                        return
                    }

                    compoundButton!!.isChecked = !isChecked

                    activity.toastPayProcessing()
                }
            }
        )

        // Hides the keyboard when the password field loses focus; gaining focus does nothing.
        binding .orderPasswd.passwdText.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    activity.hideSoftKeyboard()
                }
            }

        binding.orderPayCancel.payBtn.setOnClickListener(object : OnClickListener {

            override fun onClick(view: View) {
                if (!activity.isPending) {
                    activity.payFinish()
                    return
                }

                activity.toastPayProcessing()
            }
        })
    }

    /**
     * Fills the static parts of the form from order. It then runs checkPayMethod for the starting
     * amount (the full price) and picks one of three password modes.
     */
    private fun initLayout() {

        binding.orderId.userIdTv.text = order!!.id

        // flag 0 shows one label; any other value, including the default 1, shows the other.
        if (flag == 0) {
            binding.orderPrevNextBuy.prevNextTv.text = "이전 권을 "
        } else {
            binding.orderPrevNextBuy.prevNextTv.text = "다음 권을 "
        }

        // A sell_type other than these three leaves serviceTypeTv with its layout text.
        if ("buy" == order!!.sell_type){
            binding.orderPrevNextBuy.serviceTypeTv.text = getString(R.string.buy)
        } else if("rental" == order!!.sell_type){
            binding.orderPrevNextBuy.serviceTypeTv.text = getString(R.string.rental)
        }else if("rental_10" == order!!.sell_type){
            binding.orderPrevNextBuy.serviceTypeTv.text = getString(R.string.rental_10)
        }

        // Orders that carry a serial_num show name; the others show title.
        if (!order!!.serial_num.isNullOrEmpty()) {
            binding.orderBook.titleNameTv.text = order!!.name
        } else {
            binding.orderBook.titleNameTv.text = order!!.title
        }
        // Coupon views start hidden; CouponListTasker.onPostExecute shows them only if at least
        // one coupon comes back.
        binding.orderCoupon.couponLayout1.visibility = View.GONE
        binding.couponSpinner.visibility = View.GONE
        binding.coupontView2.visibility = View.GONE

        // parseNumberFormat returns an empty string for a null or non-numeric balance, so the
        // label then shows just the prefix and the currency unit.
        binding.orderBookcash.bookcashTv.text =
            getString(R.string.available_bookcash) + " " + parseNumberFormat(order!!.bookcash) + getString(
                R.string.won
            )

        binding.orderMileage.mileageTv.text =
            getString(R.string.available_mileage) + " " + parseNumberFormat(order!!.savemoney) + getString(
                R.string.won
            )

        binding.orderGift.giftTv.text =
            getString(R.string.available_gift) + " " + parseNumberFormat(order!!.gift_card) + getString(
                R.string.won
            )

        // Shows the raw price string without digit grouping, unlike the balance labels.
        binding.orderTotalAmount.amountTv.text = order!!.price + getString(R.string.won)

        checkPayMethod()

        // Password modes. "N" in password_view_yn hides the whole section and needs no password.
        // "Y" in password_input_yn, or an order device key that does not match this device, makes
        // the password required and checks the box. Otherwise the password is optional, and the
        // field stays hidden until the box is checked.
        if ("N" == order!!.password_view_yn) {
            isPasswordCheck = false
            binding.passwdLayout.visibility = View.GONE

        } else if ("Y" == order!!.password_input_yn || !bypassDeviceKey(order!!.devicekey)) {
            isPasswordCheck = true
            binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked = true

        } else {
            isPasswordCheck = false
            binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked = false
            binding.orderPasswd.passwdText.visibility = View.GONE
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; for example, 10 dp
     * at density 2.625 gives 26.25, which becomes 26.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

    /**
     * Can be called from worker threads, as the tasks do. The dialog is posted through
     * postHandler, which onCreate creates on the main thread.
     */
    private fun errorStop(throwable: Throwable) {
        BookPlayer.getInstance().closeOpenedBook()

        // The stack trace is captured into memory so it can be shown as the dialog message.
        val outputStream = ByteArrayOutputStream(200)
        throwable.printStackTrace(PrintStream(outputStream))

        val activity = this

        postHandler.post {
            val safeAlertDialog = SafeAlertDialog(activity)
            safeAlertDialog.setTitle(R.string.app_error_raise)

            // If utf-8 decoding throws, the dialog is shown with a title only.
            try {
                val message = outputStream.toString("utf-8")
                safeAlertDialog.setMessage(message)

            } catch (e: UnsupportedEncodingException) {
            }

            // The dialog cannot be dismissed without confirming; confirming always ends the
            // activity with result code 8.
            safeAlertDialog.setCancelable(false)
            safeAlertDialog.setPositiveButton(
                activity.getString(com.radaee.viewlib.R.string.confirm)
            ) { dialogInterface, which ->
                activity.setResult(8)
                activity.isFinished = true
                activity.finish()
            }

            safeAlertDialog.show()
        }
    }

    private fun toastPayProcessing() {
        BookPlayer.showToast(this, getString(R.string.processing_pay), 0)
    }

    /**
     * Returns true when the order's device key is empty or matches this device. An empty key skips
     * the check, so initLayout does not force a password.
     */
    private fun bypassDeviceKey(deviceKey: String?): Boolean {
        if (deviceKey.isNullOrEmpty()) return true

        // Removes '-', '{' and '}' and lowercases; for example, "{1A2B-3C}" becomes "1a2b3c".
        val replace = deviceKey.replace("[-\\{\\}]".toRegex(), "")
            .lowercase(Locale.getDefault())

        // The stored key only has its dashes removed and is not lowercased, so it matches only if
        // it is already stored in lowercase.
        val device_key = pre.device_key!!

        return replace == device_key.replace("-".toRegex(), "")
    }

    /**
     * Groups digits by the default locale; for example, "12000" becomes "12,000" in an English
     * locale. null, blank or non-numeric input becomes "".
     */
    private fun parseNumberFormat(str: String?): String {
        val numberFormat = NumberFormat.getInstance()

        return try {
            numberFormat.format(str!!.toLong())
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Recomputes discount and amount for the chosen coupon. If the coupon's discount has not been
     * fetched yet, a CouponDiscountTask fetches it first.
     */
    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long) {
        // The spinner cannot be changed during payment; it returns to the last accepted position.
        if (isPending) {
            binding.couponSpinner.setSelection(mPosition)
            toastPayProcessing()
            return
        }

        mPosition = position

        // Position 0 is the placeholder, so it always means no discount and the full price.
        if (position == 0) {
            discount = 0
            amount = price

            binding.orderTotalAmount.amountTv.text = amount.toString() + getString(R.string.won)

            checkPayMethod()
            return
        }

        val coupon = couponList!![position]

        // A null discount_amount means the server has not been asked yet. CouponDiscountTask
        // stores the answer on this same Coupon object, so choosing it again takes the else branch
        // without a request.
        if (coupon.discount_amount == null) {
            if (!BookPlayer.getInstance().isConnectedNetwork()) {
                // With no network the selection falls back to the placeholder, so the total never
                // shows a coupon whose value is unknown.
                mPosition = 0
                binding.couponSpinner.setSelection(0)
                BookPlayer.showToast(this, getString(R.string.network_is_disconnected), 0)
                return
            }

            // Pay stays disabled until CouponDiscountTask.onPostExecute re-enables it, so an order
            // cannot be sent with a stale amount.
            binding.progressBar1.visibility = View.VISIBLE
            binding.orderPayCancel.payBtn.isEnabled = false

            CouponDiscountTask().execute(coupon)

        } else {
            discount = coupon.discount_amount!!.toLong()
            // Example: price 3000 with a 500 discount gives amount 2500, shown as "2500" plus the
            // currency unit, followed by the discount in parentheses.
            amount = price - discount

            binding.orderTotalAmount.amountTv.text =
                amount.toString() + getString(R.string.won) + "(할인 " + discount + getString(R.string.won) + ")"

            checkPayMethod()
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    /**
     * Opens the product page in an external viewer. series_num takes precedence over serial_num;
     * when both are empty, nothing happens.
     */
    private fun openDetail() {
        if (!order!!.series_num.isNullOrEmpty()) {
            var url =
                "https://www.melveto.com/mRoute.asp?site=melveto&page_type=detail&login=N&series_num=" + order!!.series_num
            // MelvetoURLUtil appends the member number before the page is opened.
            url = MelvetoURLUtil.appendMemberNum(url)

            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))

        } else if (!order!!.serial_num.isNullOrEmpty()) {
            var url =
                "https://www.melveto.com/mRoute.asp?site=storycube&page_type=detail&login=N&serial_num=" + order!!.serial_num

            url = MelvetoURLUtil.appendMemberNum(url)

            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))

            startActivity(intent)
        }
    }

    /**
     * Enables each radio only if its balance covers amount, and checks the first one that does, in
     * the order bookcash, mileage, gift card. Example: amount 2500 with bookcash 1000, savemoney
     * 3000 and gift 5000 disables bookcash, checks mileage and leaves gift enabled but unchecked.
     */
    private fun checkPayMethod() {
        var checkedAny = false

        if (amount <= bookcash) {
            // Checking bookcash here goes through changePayOption, which unchecks the other two,
            // so they need no explicit reset in this branch.
            binding.orderBookcash.bookcashRadio.isChecked = true
            checkedAny = true

            binding.orderBookcash.bookcashRadio.isEnabled = true

        } else {
            binding.orderBookcash.bookcashRadio.isEnabled = false
            binding.orderBookcash.bookcashRadio.isChecked = false
        }

        if (amount <= savemoney) {
            if (!checkedAny) {
                binding.orderMileage.mileageRadio.isChecked = true
                checkedAny = true
            }

            binding.orderMileage.mileageRadio.isEnabled = true
        } else {
            binding.orderMileage.mileageRadio.isEnabled = false
            binding.orderMileage.mileageRadio.isChecked = false
        }

        if (amount <= gift) {
            if (!checkedAny) {
                binding.orderGift.giftRadio.isChecked = true
            }

            binding.orderGift.giftRadio.isEnabled = true
        } else {
            binding.orderGift.giftRadio.isEnabled = false
            binding.orderGift.giftRadio.isChecked = false
        }
    }

    /**
     * Keeps at most one of the three radios checked. Only a change to checked acts; unchecking a
     * radio leaves the other two as they are, so all three can end up unchecked.
     */
    private fun changePayOption(compoundButton: CompoundButton) {
        if (compoundButton == binding.orderBookcash.bookcashRadio && compoundButton.isChecked) {
            binding.orderMileage.mileageRadio.isChecked = false
            binding.orderGift.giftRadio.isChecked = false

        } else if (compoundButton == binding.orderMileage.mileageRadio && compoundButton.isChecked) {
            binding.orderBookcash.bookcashRadio.isChecked = false
            binding.orderGift.giftRadio.isChecked = false

        } else if (compoundButton == binding.orderGift.giftRadio && compoundButton.isChecked) {
            binding.orderBookcash.bookcashRadio.isChecked = false
            binding.orderMileage.mileageRadio.isChecked = false
        }
    }

    /**
     * Runs the local checks in order: password text, the selected balance against amount, that a
     * method is chosen, and network. Only then does it lock the screen and start PayTasker.
     */
    private fun payFinish() {
        if (isPasswordCheck || binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked) {
            if (binding.orderPasswd.passwdText.text.toString().isEmpty()) {
                BookPlayer.showToast(this, getString(R.string.need_passwd), 0)
                return
            }
        }
        // A radio can still be checked with too small a balance; checkPayMethod unchecks it only
        // when it runs.
        if (binding.orderBookcash.bookcashRadio.isChecked && amount > bookcash) {
            BookPlayer.showToast(
                this, getString(R.string.bookcash_amount_lessthen_pay_amount), 0
            )
            return
        }

        if (binding.orderMileage.mileageRadio.isChecked && amount > savemoney) {
            BookPlayer.showToast(
                this, getString(R.string.mileage_amount_lessthen_pay_amount), 0
            )
            return
        }

        if (binding.orderGift.giftRadio.isChecked && amount > gift) {
            BookPlayer.showToast(
                this, getString(R.string.gift_amount_lessthen_pay_amount), 0
            )
            return
        }
        if (!(binding.orderBookcash.bookcashRadio.isChecked ||
                    binding.orderMileage.mileageRadio.isChecked ||
                    binding.orderGift.giftRadio.isChecked)) {
            BookPlayer.showToast(this, getString(R.string.bookcash), 0)
            return
        }

        if (!BookPlayer.getInstance().isConnectedNetwork()) {
            BookPlayer.showToast(this, getString(R.string.network_is_disconnected), 0)
            return
        }

        binding.progressBar1.visibility = View.VISIBLE

        isPending = true

        // The checkbox state and password text are read here and passed into PayTasker, which does
        // its work off the main thread.
        val isChecked = binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked
        val passwdText = binding.orderPasswd.passwdText.text.toString()

        PayTasker(isChecked, passwdText).execute(null as Void?)
    }

    /**
     * Asks the server whether password matches for this member and device. Callers treat error_num
     * "Y" as a match. nextCheck becomes password_input_yn: true from PayTasker, false from the
     * password dialog.
     */
    private fun checkPassword(password: String, nextCheck: Boolean): Error? {

        val b2cOrder = B2COrder()
        val url: String =
            "https://www.melveto.com/xml/validate_password.asp?member_num=" +
                MelvetoURLUtil.memberNumUtf8(order!!.user_num!!)

        val device_key = pre.device_key!!

        val replace: String =
            url + "&devicekey=" + device_key.replace("-".toRegex(), "")
        // URL-encodes the password so reserved characters cannot break the query; for example, "a
        // b&" becomes "a+b%26".
        val encodedPassword = URLEncoder.encode(password, "utf-8")

        return b2cOrder.validatePassword(
            "$replace&password=$encodedPassword&password_input_yn=${if (nextCheck) "Y" else "N"}"
        )
    }

    /**
     * Builds the order query from the chosen method, password mode, book identity, sell type,
     * optional coupon, price and file type. It then returns what B2COrder.payProcess parses,
     * usually a list of Order.
     */
    private fun payProcess(): ArrayList<Order>? {
        //결제 방식
        val payMethod = if (binding.orderBookcash.bookcashRadio.isChecked) {
            "bookcash"
        } else if (binding.orderMileage.mileageRadio.isChecked) {
            "savemoney"
        } else if (binding.orderGift.giftRadio.isChecked) {
            "gift_card"
        } else
            null


        val baseUrl = "https://www.melveto.com/xml/b2c_order_process.asp?os=android&member_num=" +
                MelvetoURLUtil.memberNumUtf8(order!!.user_num!!)

        val deviceKey = pre.device_key!!
        val replace: String =
            baseUrl + "&devicekey=" + deviceKey.replace("-".toRegex(), "")

        val bookNumParam: String
        // password_input_yn is Y whenever a password is required; otherwise it copies the
        // checkbox.
        val password_input_yn =
            if (!this.isPasswordCheck) {
                val obj: String = if (binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked) {
                    "Y"
                } else {
                    "N"
                }
                replace + "&password_input_yn=" + obj

            } else {
                replace + "&password_input_yn=" + "Y"
            }

        val password_input_yn2 = password_input_yn + "&paymethod=" + payMethod

        // Serial items are identified by serial_num and split_num, and other books by book_num and
        // series_num.
        if (!order!!.serial_num.isNullOrEmpty()) {
            bookNumParam = "&serial_num=" + order!!.serial_num + "&split_num=" + order!!.split_num

        } else {
            bookNumParam = "&book_num=" + order!!.book_num + "&series_num=" + order!!.series_num
        }

        val password_input_yn3 = password_input_yn2 + bookNumParam

        val service_type = password_input_yn3 +
                "&service_type=" + order!!.sell_type

        // With a real coupon selected, the discounted amount is sent along with the coupon number;
        // otherwise the order's own price string is sent.
        if (couponList != null && binding.couponSpinner.selectedItemPosition > 0) {
            val coupon = couponList!![binding.couponSpinner.selectedItemPosition]

            val member_coupon_num = service_type + "&member_coupon_num=" + coupon.member_coupon_num

            val price = member_coupon_num + "&price=" + amount

            val file_type = price + "&file_type=" + order!!.file_type

            return B2COrder().payProcess(file_type)
        }

        val price = service_type + "&price=" + order!!.price

        val file_type = price + "&file_type=" + order!!.file_type

        return B2COrder().payProcess(file_type)

    }

    /**
     * Converts each paid order into library records. Serial items are stored one at a time with
     * their single split, and book_num is replaced by serial_num. All other items are stored
     * together in one batch, and cover images are downloaded only for what that batch call
     * returns.
     */
    private fun addMyLibrary(orderList: ArrayList<Order>) {
        val downList = ArrayList<DownloadDTO>()

        for (item in orderList) {
            val convertDownload = B2COrder.convertDownload(item)
            convertDownload.user_num = item.user_num

            if (item.serial_num.isNullOrEmpty()) {
                downList.add(convertDownload)

            } else {
                convertDownload.book_num = item.serial_num

                val convertSerial = B2COrder.convertSerial(item)
                val serialList = ArrayList<SerialSplitDTO>()
                serialList.add(convertSerial)
                myLibraryManager.putMyLibrarySerial(convertDownload, serialList)
            }
        }

        val addedList = myLibraryManager.putMyLibraryBook(downList, null)

        if (!(addedList.isNullOrEmpty())) {
            BookImgDownload(addedList).doProcess(null)
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Decides what a checkbox change means. If a password is required and the box is unchecked,
     * the password dialog must confirm it. Checking the box shows the field. Unchecking it while
     * no password is required hides and clears the field.
     */
    private fun changeConfirmCheck() {
        val isChecked = binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked
        if (isPasswordCheck && !isChecked) {
            // The box stays unchecked while the dialog is open; either PasswordCheckTasker or the
            // cancel button sets its final state.
            passwordDialog()
        } else if (isChecked) {
            binding.orderPasswd.passwdText.visibility = View.VISIBLE
        } else {
            binding.orderPasswd.passwdText.visibility = View.GONE
            binding.orderPasswd.passwdText.setText("")
            hideSoftKeyboard()
        }
    }

    /**
     * Collects the account password; a non-empty entry is checked by PasswordCheckTasker in the
     * background.
     */
    private fun passwordDialog() {
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.order_password_dialog, null as ViewGroup?)

        val activity = this

        val safeAlertDialog: SafeAlertDialog = SafeAlertDialog(this)
            .setTitle(getString(R.string.passwd_input_))
            .setMessage(getString(R.string.you_need_passwd_))
            .setView(inflate)
            .setCancelable(false)
            .setPositiveButton(
                getString(com.radaee.viewlib.R.string.confirm)
            ) { dialogInterface, which ->
                val editText = (dialogInterface as AlertDialog).findViewById<View>(R.id.editText1)
                        as EditText

                val editable = editText.text.toString()

                if (editable.isNotEmpty()) {
                    activity.PasswordCheckTasker().execute(editable)
                } else {
                    // An empty entry only shows a toast; isPasswordCheck stays true, so payFinish
                    // still asks for a password.
                    BookPlayer.showToast(
                        activity, activity.getString(R.string.need_passwd), 0
                    )
                }
            }
            .setNeutralButton(
                getString(R.string.cancel)
            ) { dialogInterface, which ->
                activity.isPasswordCheck = true
                // Cancelling makes the password required again. Checking the box runs
                // changeConfirmCheck, which shows the password field.
                activity.binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked = true
            }
            .create()

        safeAlertDialog.show()
    }

    /**
     * Shows coupon names in the spinner, reading couponList by position. couponList is the same
     * list passed to the superclass, so positions agree with the spinner's items.
     */
    private inner class CouponAdapter(context: Context, private val resource: Int,
                                      private val dropDownResource: Int,
                                      objects: ArrayList<Coupon>?) : ArrayAdapter<Coupon>(context,
        resource, objects!!) {

        private val inflater: LayoutInflater = context
            .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Reuses convertView when the spinner offers one, and otherwise inflates dropDownResource
         * as a CheckedTextView.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val checkedTextView: CheckedTextView =
                if (convertView == null) {
                    inflater.inflate(dropDownResource, null) as CheckedTextView
                } else {
                    convertView as CheckedTextView
                }

            checkedTextView.text = couponList!![position].name
            return checkedTextView
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val textView: TextView = if (convertView == null) {
                inflater.inflate(resource, null) as TextView

            } else {
                convertView as TextView
            }

            textView.text = couponList!![position].name
            return textView
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CouponListTasker : AsyncTask<Void?, Void?, ArrayList<Coupon>?>() {
        override fun doInBackground(vararg params: Void?): ArrayList<Coupon>? {
            try {
                var url = "https://www.melveto.com/xml/member_coupon_list.asp?os=android&member_num=" +
                        MelvetoURLUtil.memberNumUtf8(order!!.user_num!!)

                // Serial items are looked up by serial_num and split_num, and other books by
                // book_num.
                url = if (order!!.hasSerial_num()) {
                    val serial_num = url + "&serial_num=" + order!!.serial_num

                    val split_num = serial_num + "&split_num=" + order!!.split_num
                    split_num

                } else {
                    url + "&book_num=" + order!!.book_num
                }

                val requestUrl = url + "&service_type=" + order!!.sell_type

                val b2cOrder = B2COrder()
                val orderResult = b2cOrder.getOrder(requestUrl)

                if (orderResult != null)
                    return orderResult.couponList

            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Runs on the main thread, where the views are updated.
         */
        override fun onPostExecute(result: ArrayList<Coupon>?) {
            couponList = result

            if(!couponList.isNullOrEmpty()) {
                // "no coupon" entry at index 0
                val coupon = Coupon()
                coupon.discount_amount = "0"
                coupon.member_coupon_num = "0"
                coupon.name = "선택하지 않음"
                // Inserting at index 0 shifts the server's coupons to positions 1 and up, which
                // onItemSelected and payProcess depend on.
                couponList!!.add(0, coupon)

                adapter = CouponAdapter(
                    this@OrderActivity,
                    android.R.layout.simple_spinner_item,
                    android.R.layout.simple_spinner_dropdown_item, couponList!!
                )


                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                binding.couponSpinner.adapter = adapter

                binding .couponSpinner.onItemSelectedListener = this@OrderActivity

                binding .orderCoupon.couponLayout1.visibility =  View.VISIBLE
                binding .couponSpinner.visibility = View.VISIBLE
                binding .coupontView2.visibility = View.VISIBLE

            } else {
                // Empty or failed result: the section stays hidden and the spinner never gets this
                // activity as its listener.
                binding .orderCoupon.couponLayout1.visibility = View.GONE
                binding .couponSpinner.visibility = View.GONE
                binding .coupontView2.visibility = View.GONE
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CouponDiscountTask : AsyncTask<Coupon, Void?, Coupon>() {
        override fun doInBackground(vararg params: Coupon): Coupon? {
            var url: String = "https://www.melveto.com/xml/coupon_discount.asp?os=android&member_num=" +
                    MelvetoURLUtil.memberNumUtf8(order!!.user_num!!)

            // Serial items add serial_num and price to the query; other books send only service
            // type and coupon number.
            if (!order!!.serial_num.isNullOrEmpty()) {
                url = url + "&serial_num=" + order!!.serial_num
                url = url + "&price=" + order!!.price
            }

            val sb = url + "&service_type=" + order!!.sell_type
            val coupon = params[0]
            val b2cOrder = B2COrder()
            val requestUrl = sb + "&member_coupon_num=" + coupon.member_coupon_num

            try {
                coupon.discount_amount = b2cOrder.getCouponDiscountAmount(requestUrl)

            } catch (e: Throwable) {
                // errorStop posts its dialog through the handler. The coupon is still returned,
                // with discount_amount left null.
                errorStop(e)
            }

            return coupon
        }

        override fun onPostExecute(coupon: Coupon) {
            binding .progressBar1.visibility = View.INVISIBLE
            binding .orderPayCancel.payBtn.isEnabled = true

            // Without a discount the amount and total stay as they were; only the pay button and
            // progress bar are restored.
            if (coupon.discount_amount == null) {
                return
            }

            discount = coupon.discount_amount!!.toLong()
            amount = price - discount


            binding.orderTotalAmount.amountTv.text =
                amount.toString() + getString(R.string.won) + "(할인 " + discount + getString(R.string.won) + ")"

            checkPayMethod()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class PasswordCheckTasker : AsyncTask<String, Void?, Error?>() {

        override fun doInBackground(vararg strings: String): Error? {
            try {
                return checkPassword(strings[0], false)

            } catch (e: Throwable) {
                errorStop(e)
                return null
            }
        }

        override fun onPostExecute(error: Error?) {
            try {
                // No answer from the server: a failure toast, and the password stays required.
                if (error == null) {
                    BookPlayer.showToast(
                        this@OrderActivity,
                        getString(R.string.system_fail_report_cs),
                        0
                    )

                    isPasswordCheck = true

                    // Checking the box runs changeConfirmCheck, which makes the password field
                    // visible.
                    binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked = isPasswordCheck

                } else if ("Y" != error.error_num) {
                    BookPlayer.showToast(
                        this@OrderActivity,
                        getString(R.string.mismatched_passwd), 0
                    )

                    isPasswordCheck = true

                    binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked = isPasswordCheck

                } else {
                    isPasswordCheck = false

                    binding.orderCheckPasswd.confirmPasswdCheckBox.isChecked = isPasswordCheck

                    // The box is already unchecked, so setting it false fires no change callback;
                    // the field is hidden and cleared here directly.
                    binding.orderPasswd.passwdText.visibility = View.GONE
                    binding.orderPasswd.passwdText.setText("")

                    hideSoftKeyboard()
                }
            } catch (e: Throwable) {
                errorStop(e)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class PayTasker(confirmPasswdChecked: Boolean, passwd: String) :
        AsyncTask<Void?, Void?, Order?>() {

        private var confirmPasswdChecked: Boolean = false
        private var passwd: String? = null

        init {
            this.confirmPasswdChecked = confirmPasswdChecked
            this.passwd = passwd
        }

        override fun doInBackground(vararg params: Void?): Order? {
            var result: Order? = null

            if (isPasswordCheck || confirmPasswdChecked) {
                try {
                    // passwd comes from payFinish and is never null.
                    val checkPassword = checkPassword(passwd as String, true)

                    // No answer from the server is returned as null, which onPostExecute reports
                    // as a system failure.
                    if (checkPassword == null) {
                        return null
                    }

                    if ("Y" != checkPassword.error_num) {
                        // A mismatch becomes a synthetic Order carrying an error, so onPostExecute
                        // shows its message through the same error path as a server error.
                        val error = Error()
                        error.error_num = "N"
                        error.error_message = getString(R.string.mismatched_passwd)

                        val order = Order()
                        order.error = error

                        return order
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()

                    return null
                }
            }

            try {
                val payProcess = payProcess()

                if (payProcess.isNullOrEmpty()) {
                    return null
                }

                // Only the first item's error is checked; when it has one, nothing is added to the
                // library.
                if (payProcess[0].hasError()) {
                    result = payProcess[0]

                    return result

                } else {
                    // The default result is the first item. The loop then replaces it with the
                    // last item whose isView() is true.
                    result = payProcess[0]

                    // If addMyLibrary throws, the catch below still returns payProcess[0], so the
                    // caller sees a successful order.
                    addMyLibrary(payProcess)

                    for (item in payProcess) {
                        if (item.isView()) {
                            result = item
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return result
        }

        override fun onPostExecute(order: Order?) {
            // Cleared first, so the controls respond again on every outcome.
            isPending = false

            if (order != null) {

                if (order.hasError()) {
                    binding .progressBar1.visibility = View.INVISIBLE
                    BookPlayer.showToast(
                        this@OrderActivity, order.error!!.error_message, 0
                    )
                } else {
                    try {
                        val intent = Intent()
                        intent.putExtra("order", order as Parcelable?)
                        // Result code 7 carries the paid order back to the caller. The progress
                        // bar is left showing because the activity finishes right after.
                        setResult(7, intent)

                    } catch (e: Throwable) {
                        e.printStackTrace()
                        errorStop(e)
                    }
                    isFinished = true

                    finish()
                }
            } else {
                // null covers a failed password request, an empty order response and exceptions
                // thrown before a result was set.
                binding .progressBar1.visibility = View.INVISIBLE

                BookPlayer.showToast(
                    this@OrderActivity, getString(R.string.system_fail_report_cs), 0
                )
            }
        }
    }
}
