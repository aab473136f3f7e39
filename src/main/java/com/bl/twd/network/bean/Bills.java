/*
 * Holds bill beans as nested classes. HistoryBean is filled by Gson by field name and has no
 * setters, so any value is null when the reply lacks it.
 */
package com.bl.twd.network.bean;

public class Bills {

    /** One auto-renew subscription: status "1" while it renews. */
    public static class HistoryBean {
        private String id;
        private String title;
        private String price;
        private String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The price is kept as the server's text, not as a number.
         */
        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }
    }
}
