package com.radaee.util;

import com.radaee.comm.RDStream;

// Stand-in for Radaee PDF's com.radaee.util.RDMemStream: a writable in-memory stream over a byte
// array that a document can be opened from. Writes land at the current position and grow the
// buffer when they pass its end.
public class RDMemStream implements RDStream {
    private byte[] m_data;
    private int m_size;
    private int m_pos;

    public RDMemStream(byte[] data) {
        m_data = data;
        m_size = data.length;
        m_pos = 0;
    }

    @Override
    public boolean writeable() {
        return true;
    }

    @Override
    public int get_size() {
        return m_size;
    }

    @Override
    public int read(byte[] data) {
        int len = Math.min(data.length, m_size - m_pos);
        if (len <= 0) return 0;
        System.arraycopy(m_data, m_pos, data, 0, len);
        m_pos += len;
        return len;
    }

    @Override
    public int write(byte[] data) {
        int end = m_pos + data.length;
        if (end > m_data.length) {
            byte[] grown = new byte[Math.max(end, m_data.length * 2)];
            System.arraycopy(m_data, 0, grown, 0, m_size);
            m_data = grown;
        }
        System.arraycopy(data, 0, m_data, m_pos, data.length);
        m_pos = end;
        if (end > m_size) m_size = end;
        return data.length;
    }

    @Override
    public void seek(int pos) {
        if (pos < 0) pos = 0;
        if (pos > m_size) pos = m_size;
        m_pos = pos;
    }

    @Override
    public int tell() {
        return m_pos;
    }
}
