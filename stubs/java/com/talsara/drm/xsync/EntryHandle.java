package com.talsara.drm.xsync;

// Stand-in for the XSync DRM module's EntryHandle (an entry handle inside a DRM zip file): only the native-pointer plumbing the
// SWIG wrappers in the tree use.
public class EntryHandle {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected EntryHandle(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(EntryHandle obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
}
