/*
 * A single shared instance gives the crop ratio choices. Each call builds a new fixed-size list,
 * so callers may read or replace entries but cannot add or remove any.
 */
package com.bl.twd.config;

import java.util.Arrays;
import java.util.List;

/** The app's fixed configuration. */
public class AppConfigManager {

    private static final AppConfigManager INSTANCE = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /** The picture crop ratios offered, the default first. */
    public List<CropRatioItem> getCropRatioItems() {
        // Each ratio is stored as a float: 3:4 is 0.75, 4:3 about 1.333, and 16:9 about 1.778.
        return Arrays.asList(new CropRatioItem("1:1", 1f), new CropRatioItem("3:4", 3f / 4), new CropRatioItem("4:3", 4f / 3),
                new CropRatioItem("9:16", 9f / 16), new CropRatioItem("16:9", 16f / 9));
    }

    public static class CropRatioItem {
        private final String name;
        private final float ratio;

        /**
         * Package-private, so items are created only within this package.
         */
        CropRatioItem(String name, float ratio) {
            this.name = name;
            this.ratio = ratio;
        }

        public String getName() {
            return name;
        }

        /** Width over height. */
        public float getRatio() {
            return ratio;
        }
    }
}
