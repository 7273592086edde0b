package com.calvonia.appwall;

import java.io.Serializable;
import java.util.List;

/** The promoted apps of the wall: item 0 is the background, the rest fill the grid. */
public class AppWallData implements Serializable {
    /**
     * Item 0 is the background; the grid starts at item 1.
     */
    private final List<AppItem> items;

    public AppWallData(List<AppItem> items) {
        this.items = items;
    }

    /**
     * A raw List, so callers cast each element to AppItem.
     */
    public List getItems() {
        return items;
    }

    public static class AppItem implements Serializable {
        private final String image;
        private final String packageName;

        /** image is a file path or URL, or null. */
        public AppItem(String image, String packageName) {
            this.image = image;
            this.packageName = packageName;
        }

        public String getImage() {
            return image;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
