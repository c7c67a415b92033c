/*
 * Downloads cover images for each DownloadDTO in list. An entry whose service_type is 2 gets the
 * series image, an entry that BookPlayer.isIBook accepts uses expire_code, file_code and
 * image_url, and any other entry uses book_num and density. doProcess(receive) reports progress
 * and lets the receiver choose whether to go on after an IOException, while doProcess() throws the
 * first IOException. The instance passes itself as the progress callback to every download call.
 */
package com.melveto.hyoyeon.job

import com.melveto.bookplayer.BookPlayer
import com.melveto.mylibrary.dto.DownloadDTO
import com.melveto.ui.ProgressReceive
import com.melveto.util.CallbackIndicator
import java.io.IOException

//표지 이미지 다운로드.....
class BookImgDownload(private var list: java.util.ArrayList<DownloadDTO>?) : CallbackIndicator {
    val name: String = "BookImgDownload"
    private var title: String? = null           //다운로드 받은 책의 제목..
    private var errorMessage: String? = null

    private var receive: ProgressReceive? = null

    /**
     * Built at construction, so a null appEnvironment or image path throws NullPointerException
     * from the constructor.
     */
    private var bookimgDownloader: BookImgDownloader = let{
        BookImgDownloader(
            BookPlayer.instance.appEnvironment!!.defaultBookImgPath!!,
            BookPlayer.instance.appEnvironment!!.defaultBookImgPathI!!
        )
    }
    /**
     * This is equal only to itself or to the String BookImgDownload, because another instance is
     * not a String. hashCode matches that string's hash.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || this.name == other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    fun doProcess(receive: ProgressReceive?) {
        this.receive = receive
        receive?.notifyStart()
        val density = BookPlayer.getDensity()
        var i = 0
        while (i < (list?.size?:0)) {
            val downloadDto = list!![i]
            receive?.notifyBegin(downloadDto.title)
            try {
                //get serial 2, normal 1
                if (downloadDto.service_type == 2) {
                    bookimgDownloader.downloadSerialImg(downloadDto.book_num!!, density, this)
                } else {
                    if (BookPlayer.isIBook(downloadDto)) {
                        bookimgDownloader.downloadBookImgI(downloadDto.expire_code, downloadDto.file_code!!, downloadDto.image_url, this)
                    } else {
                        bookimgDownloader.downloadBookImg(downloadDto.book_num, density, this)
                    }
                }
                receive?.notifyEnd()
            } catch (ex: IOException) {
                // Stop unless the receiver chooses to skip this item and go on
                if (receive?.raiseException(ex) != true) {
                    break
                }
            }
            i++
        }
        // This is also reached after a break, so notifyStop follows every notifyStart unless a
        // non-IO exception escapes, such as the one from a null book_num.
        receive?.notifyStop()
    }

    @Throws(IOException::class)
    fun doProcess() {
        var i = 0
        val density = BookPlayer.getDensity()
        while (i < (list?.size?:0)) {
            val downloadDTO = list!![i]
            //get serial 2, normal 1
            if (downloadDTO.service_type == 2) {
                bookimgDownloader.downloadSerialImg(downloadDTO.book_num!!, density, this)
            } else {
                if (BookPlayer.isIBook(downloadDTO)) {
                    bookimgDownloader.downloadBookImgI(downloadDTO.expire_code, downloadDTO.file_code!!, downloadDTO.image_url, this)
                } else {
                    bookimgDownloader.downloadBookImg(downloadDTO.book_num, density, this)
                }
            }
            i++
        }
    }

    /**
     * receive is null until doProcess(receive) runs, so progress from doProcess() goes to the last
     * stored receiver or nowhere. It returns true in every case.
     */
    override fun setIndicator(max: Long, curr: Long): Boolean {
        receive?.progress(max, curr)
        return true
    }

}
