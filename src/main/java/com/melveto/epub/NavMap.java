package com.melveto.epub;

import java.util.ArrayList;

/**
 * The navigation map of a publication (NCX navMap or EPUB 3 nav): its entries in document order,
 * each a nav point with its nesting depth. Built by the EPUB engine and handed to
 * EpubDocument.onFinishedReadingContainer.
 */
public class NavMap {
    private final ArrayList<NavMapItem> datas = new ArrayList<>();

    public ArrayList<NavMapItem> getDatas() {
        return datas;
    }

    public void addNavMapItem(NavMapItem item) {
        datas.add(item);
    }
}
