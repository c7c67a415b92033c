package com.melveto.epubreader;

import com.melveto.epub.ManifestItem;

/**
 * One content document in reading order, with what layout found for it: its page count and
 * scroll height under the current settings, and whether it has been loaded since they last
 * changed.
 */
public class SpineItem {
    private String href;
    private int pageCount;
    private int height;
    private boolean loaded;

    public SpineItem() {
    }

    public SpineItem(SpineItem item) {
        this.href = item.href;
        this.pageCount = item.pageCount;
        this.height = item.height;
        this.loaded = item.loaded;
    }

    public SpineItem(ManifestItem item) {
        this.href = item.getHref();
    }

    public String getHref() {
        return href;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
