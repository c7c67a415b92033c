/*
 * Dialog callback that opens MyDeviceManageActivity, passing a device-management URL built from
 * the shop address, member number and stored device key.
 */
package com.melveto.ui

import android.content.DialogInterface
import android.content.Intent
import com.melveto.bookplayer.MelvetoURLUtil
import com.melveto.bookplayer.Preference

internal class MoveMyDeviceManageConfirm(
    private val activity: BookShelfActivity,
) : Function1<DialogInterface, Unit> {
    override fun invoke(di: DialogInterface) {
        val intent = Intent(activity, MyDeviceManageActivity::class.java)
        var url = "https://www.ebookshop.example/mRoute.asp?page_type=device"
        url = MelvetoURLUtil.appendMemberNum(url)
        // device_key must be set or !! throws; hyphens are stripped first, so ab-12 is sent as
        // ab12.
        url = MelvetoURLUtil.appendParameter(
            url,
            "device_key",
            activity.pref.device_key!!.replace(Regex("-"), ""),
        )
        intent.putExtra("url", url)
        activity.startActivity(intent)
    }
}
