package com.melveto.pdfreader

import com.radaee.comm.RDStream

//스트림 처리
class PDFStream(// 핸들
        private var handle: Long) : RDStream {
    //크기 얻기
    override fun get_size(): Int {
        // A handle of 0 means closed, so every method then returns 0 or does nothing instead of
        // calling native code.
        return if (handle == 0L) 0 else getSize(handle)
    }

    //스트림 대상으로부터 데이터 읽기 처리
    override fun read(data: ByteArray): Int {
        return if (handle == 0L) 0 else read(handle, data)
    }

    /**
     * Read-only stream: writes are ignored and report zero bytes.
     */
    override fun write(data: ByteArray): Int {
        return 0
    }

    //현재 위치 설정 위치(오프셋) 지정
    override fun seek(pos: Int) {
        if (handle == 0L) return
        seek(handle, pos)
    }

    //현재 위치 얻기
    override fun tell(): Int {
        return if (handle == 0L) 0 else tell(handle)
    }

    //쓰기 가능 여부
    override fun writeable(): Boolean {
        return false
    }

    fun close() {
        if (handle == 0L) return
        close(handle)
        // Zeroing the handle turns a second close, and any later call, into a no-op.
        handle = 0
    }

    //스트림 읽기 처리
    private external fun read(handle: Long, data: ByteArray): Int

    //스트림 내 현재 위치 변경(오프셋 설정)
    private external fun seek(handle: Long, pos: Int): Boolean

    //현재 오프셋 얻기 처리
    private external fun tell(handle: Long): Int

    //스트림 크기
    private external fun getSize(handle: Long): Int
    private external fun close(handle: Long)

    /**
     * Runs once, on first use of the class, before any external method can be called.
     */
    companion object {
        // 네이티브 라이브러리 로드
        init {
            System.loadLibrary("c++_shared")
            System.loadLibrary("FrameWork2")
            System.loadLibrary("Drm2")
        }
    }
}
