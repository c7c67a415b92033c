package com.radaee.comm;

// Stand-in for Radaee PDF's com.radaee.comm.Global: only the right-to-left page order switch the
// project reads.
public class Global {
    /** Pages run right to left (comics); off unless set. */
    public static boolean rtol = false;
}
