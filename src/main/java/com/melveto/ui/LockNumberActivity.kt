/*
 * Runs a four-digit number pad that sets, changes or checks the lock password kept in Preference,
 * choosing its flow from the "callerActivity" intent extra. Every digit tap goes through one
 * dispatcher to a per-flow handler. The handlers fill passBox1 (first or current-password entry)
 * and passBox2 (confirmation), mirror digits into four text slots, and move InputPasswordMode
 * between stages. Entries are compared either with each other (checkValidPassword) or with the
 * saved password (checkValidInitPassword). A mismatch shows a non-cancelable dialog whose button
 * clears the affected list so typing can restart, and success stores or reports a result and
 * finishes.
 */
package com.melveto.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melveto.bookplayer.BookPlayer
import com.melveto.bookplayer.Preference
import com.melveto.bookplayer.R
import com.melveto.bookplayer.databinding.ActivityLockNumberBinding
import com.melveto.widget.SafeAlertDialog

class LockNumberActivity : AppCompatActivity() {
    private lateinit var pref: Preference
    private lateinit var binding: ActivityLockNumberBinding

    private val PASSWORD_INPUT_1: Int = 0
    private val PASSWORD_INPUT_2: Int = 1
    private val PASSWORD_MOD_CHECK: Int = 3

    /**
     * Current entry stage; it picks the branch each handler takes and which list the delete key
     * edits.
     */
    private var InputPasswordMode: Int = 0
    private var callerAction: Int = 0

    /**
     * Each list holds at most four one-digit strings, since inputPass/inputPass2 and every handler
     * stop adding at size 4.
     */
    private lateinit var passBox1: MutableList<String>
    private lateinit var passBox2: MutableList<String>
    /**
     * Built only by checkValidPassword, so it is empty until a confirmation comparison runs.
     */
    private var finishPassword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pref = BookPlayer.getInstance().preference!!

        // The theme is set before the layout is inflated so the views pick it up; any other value
        // keeps the default theme.
        if (pref.bookshelfTheme == 1) {
            setTheme(R.style.AppTheme_Bookshelf1)
        } else if (pref.bookshelfTheme == 2) {
            setTheme(R.style.AppTheme_Bookshelf2)
        }

        binding = ActivityLockNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        passBox1 = mutableListOf()
        passBox2 = mutableListOf()
        // A missing extra yields 0.
        callerAction = intent.getIntExtra("callerActivity", 0)

        initLayout()
    }

    override fun onBackPressed() {
        // In the init flow, backing out reports RESULT_CLOSE_APP to the caller; the other flows
        // finish without setting a result here.
        if (callerAction == BookPlayer.ACTIVITY_REQUEST_INIT_PASS_ACTION) {
            setResult(BookPlayer.RESULT_CLOSE_APP)
        }
        finish()
    }


    private fun initLayout() {
        when (callerAction) {
            BookPlayer.ACTIVITY_REQUEST_INIT_PASS_ACTION -> {
                InputPasswordMode = PASSWORD_INPUT_1
                // The cancel key is hidden, so the only ways out are the right password or back.
                binding.numberPadCancel.visibility = View.INVISIBLE
            }
            BookPlayer.ACTIVITY_REQUEST_UPDATE_PASS_ACTION -> {
                // The update flow starts by verifying the current password before any new one is
                // taken.
                InputPasswordMode = PASSWORD_MOD_CHECK
                binding.lockNumSubTitle.text = "현재 암호를 입력해주세요."
                binding.numberPadCancel.visibility = View.VISIBLE
            }
            else -> {
                InputPasswordMode = PASSWORD_INPUT_1
                binding.numberPadCancel.visibility = View.VISIBLE
            }
        }

        // Routes each digit to the handler for the mode the caller requested
        val passwordAction: (String) -> Unit = { input ->
            when (callerAction) {
                BookPlayer.ACTIVITY_REQUEST_INIT_PASS_ACTION -> initPasswordInputAction(input)
                BookPlayer.ACTIVITY_REQUEST_UPDATE_PASS_ACTION -> updatePasswordInputAction(input)
                BookPlayer.ACTIVITY_REQUEST_RELEASE_PASS_ACTION -> releasePasswordInputAction(input)
                else -> passwordInputAction(input)
            }
        }

        binding.numberPad1.setOnClickListener { passwordAction("1") }
        binding.numberPad2.setOnClickListener { passwordAction("2") }
        binding.numberPad3.setOnClickListener { passwordAction("3") }
        binding.numberPad4.setOnClickListener { passwordAction("4") }
        binding.numberPad5.setOnClickListener { passwordAction("5") }
        binding.numberPad6.setOnClickListener { passwordAction("6") }
        binding.numberPad7.setOnClickListener { passwordAction("7") }
        binding.numberPad8.setOnClickListener { passwordAction("8") }
        binding.numberPad9.setOnClickListener { passwordAction("9") }
        binding.numberPad0.setOnClickListener { passwordAction("0") }

        binding.numberPadCancel.setOnClickListener {
            setResult(4)
            finish()
        }

        // Delete edits passBox2 only during confirmation; in PASSWORD_MOD_CHECK and
        // PASSWORD_INPUT_1 it edits passBox1.
        binding.numberPadDel.setOnClickListener {
            if (InputPasswordMode == PASSWORD_INPUT_2) {
                deletePass(passBox2)
            } else {
                deletePass(passBox1)
            }
        }
    }

    /**
     * The slot comes from the current size: with two digits stored, the new digit goes into
     * passTxt3 and the size becomes 3. A fifth digit is ignored.
     */
    private fun inputPass(pass: String) {
        var index = passBox1.size
        if (index <= 3) {
            when (index) {
                0 -> binding.passTxt1.text = pass
                1 -> binding.passTxt2.text = pass
                2 -> binding.passTxt3.text = pass
                3 -> binding.passTxt4.text = pass
            }
            passBox1.add(pass)
        }
    }

    /**
     * Reuses the same four slots, which reInputPassword blanks before the second entry.
     */
    private fun inputPass2(pass: String) {
        var index = passBox2.size
        if (index <= 3) {
            when (index) {
                0 -> binding.passTxt1.text = pass
                1 -> binding.passTxt2.text = pass
                2 -> binding.passTxt3.text = pass
                3 -> binding.passTxt4.text = pass
            }
            passBox2.add(pass)
        }
    }

    @Synchronized
    private fun deletePass(list: MutableList<String>) {
        if (list.isNotEmpty()) {
            when (list.size) {
                1 -> binding.passTxt1.text = ""
                2 -> binding.passTxt2.text = ""
                3 -> binding.passTxt3.text = ""
                4 -> binding.passTxt4.text = ""
            }
            list.removeAt(list.size - 1)
        }
    }

    private fun passwordTextReset() {
        binding.passTxt1.text = ""
        binding.passTxt2.text = ""
        binding.passTxt3.text = ""
        binding.passTxt4.text = ""
    }

    /**
     * Runs once the current password matches; passBox1 is emptied so it can take the new password.
     */
    private fun updateReInputPassword() {
        binding.lockNumSubTitle.text = "등록하려는 암호를 입력하세요."
        passwordTextReset()
        finishPassword = ""
        passBox1 = mutableListOf()
        InputPasswordMode = PASSWORD_INPUT_1
    }

    /**
     * Keeps passBox1 for the comparison and clears only the shown digits.
     */
    private fun reInputPassword() {
        binding.lockNumSubTitle.text = "암호를 한 번 더 입력해주세요."
        passwordTextReset()
        finishPassword = ""
        InputPasswordMode = PASSWORD_INPUT_2
    }

    /**
     * Needs both lists at size 4. Digits are compared in order; for example, 1234 against 1243
     * fails at i = 2. The dialog's button then clears only passBox2 and the mode stays
     * PASSWORD_INPUT_2, so only the confirmation is retyped.
     */
    private fun checkValidPassword(): Boolean {
        finishPassword = ""
        for (i in 0 until 4) {
            val p1 = passBox1[i]
            if (p1 != passBox2[i]) {
                binding.lockNumSubTitle.text = "암호가 일치하지 않습니다. 다시 입력해주세요."
                val alertDialog: Dialog = SafeAlertDialog(this)
                    .setTitle("주의")
                    .setMessage("암호가 일치하지 않습니다.")
                    .setPositiveButton("확인") { dialog, which ->
                        passwordTextReset()
                        passBox2 = mutableListOf()
                    }
                    .create()
                    .alertDialog!!
                alertDialog.setCancelable(false)
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
                return false
            }
            finishPassword += p1
        }
        return true
    }

    /**
     * Default flow: a first entry, then a confirmation; on a match it turns the lock on, saves the
     * password and finishes with result 4.
     */
    private fun passwordInputAction(input: String) {
        if (InputPasswordMode == PASSWORD_INPUT_1) {
            if (passBox1.size < 4) {
                inputPass(input)
                if (passBox1.size == 4) {
                    reInputPassword()
                }
            }
        } else {
            // While the mismatch dialog is open, passBox2 is still full, so digit taps do nothing
            // until its button is pressed.
            if (passBox2.size < 4) {
                inputPass2(input)
                if (passBox2.size == 4) {
                    if (checkValidPassword()) {
                        // After a match, finishPassword holds the four single-digit strings, so
                        // its length is 4.
                        if (finishPassword.length == 4) {
                            binding.lockNumSubTitle.text = "암호 등록 완료!"
                            pref.lockBookshelfApp = true
                            pref.lockPassword = finishPassword
                            pref.save()
                            setResult(4)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Init flow: one entry checked against the stored password. On a mismatch the mode stays
     * PASSWORD_INPUT_1 and the dialog empties passBox1 for a retry.
     */
    private fun initPasswordInputAction(input: String) {
        if (InputPasswordMode == PASSWORD_INPUT_1) {
            if (passBox1.size < 4) {
                inputPass(input)
                if (passBox1.size == 4) {
                    if (checkValidInitPassword()) {
                        setResult(BookPlayer.RESULT_LOCK_PASS_SUCCESS)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Update flow stages: PASSWORD_MOD_CHECK verifies the old password, PASSWORD_INPUT_1 takes the
     * new one, and PASSWORD_INPUT_2 confirms it and saves.
     */
    private fun updatePasswordInputAction(input: String) {
        if (InputPasswordMode == PASSWORD_MOD_CHECK) {
            if (passBox1.size < 4) {
                inputPass(input)
                if (passBox1.size == 4) {
                    if (checkValidInitPassword()) {
                        updateReInputPassword()
                    }
                }
            }
        } else if (InputPasswordMode == PASSWORD_INPUT_1) {
            if (passBox1.size < 4) {
                inputPass(input)
                if (passBox1.size == 4) {
                    reInputPassword()
                }
            }
        } else if (InputPasswordMode == PASSWORD_INPUT_2) {
            if (passBox2.size < 4) {
                inputPass2(input)
                if (passBox2.size == 4) {
                    if (checkValidPassword()) {
                        if (finishPassword.length == 4) {
                            binding.lockNumSubTitle.text = "암호 등록 완료!"
                            pref.lockBookshelfApp = true
                            pref.lockPassword = finishPassword
                            pref.save()
                            setResult(4)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same check as the init flow, but success reports RESULT_LOCK_PASS_RELEASE_SUCCESS.
     */
    private fun releasePasswordInputAction(input: String) {
        if (InputPasswordMode == PASSWORD_INPUT_1) {
            if (passBox1.size < 4) {
                inputPass(input)
                if (passBox1.size == 4) {
                    if (checkValidInitPassword()) {
                        setResult(BookPlayer.RESULT_LOCK_PASS_RELEASE_SUCCESS)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Joins the four digits into a string and compares it with pref.lockPassword; taps 0, 4, 1, 9
     * give "0419", so a leading zero is kept. On a mismatch passBox1 stays full until the dialog
     * button is pressed, which blocks further taps through the size < 4 checks.
     */
    private fun checkValidInitPassword(): Boolean {
        val currentPassword = pref.lockPassword
        var tmpPassword = ""
        for (i in 0 until 4) {
            tmpPassword += passBox1[i]
        }
        return if (currentPassword != tmpPassword) {
            val alertDialog: Dialog = SafeAlertDialog(this)
                .setTitle("주의")
                .setMessage("암호가 일치하지 않습니다.")
                .setPositiveButton("확인") { dialog, which ->
                    passwordTextReset()
                    passBox1 = mutableListOf()
                }
                .create()
                .alertDialog!!
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
            false
        } else {
            true
        }
    }

}
