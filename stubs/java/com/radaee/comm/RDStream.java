package com.radaee.comm;

// Stand-in for Radaee PDF's com.radaee.comm.RDStream: the stream interface a PDF document can be
// opened from (PDFStream in the project implements it).
public interface RDStream {
    boolean writeable();

    int get_size();

    int read(byte[] data);

    int write(byte[] data);

    void seek(int pos);

    int tell();
}
