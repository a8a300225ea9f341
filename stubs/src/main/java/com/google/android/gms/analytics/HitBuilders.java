/*
 * Keys each hit by plain field names such as type, category and revenue, and build returns a
 * sorted copy. Google Analytics' builders instead key hits by Measurement Protocol parameters such
 * as &t and &ec.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Google Analytics' hit builders: build() gives the hit as a map of its fields. */
public class HitBuilders {
    static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> mHit = new TreeMap<String, String>();

        HitBuilder(String type) {
            mHit.put("type", type);
        }

        @SuppressWarnings("unchecked")
        T set(String field, Object value) {
            mHit.put(field, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new TreeMap<String, String>(mHit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", value);
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String id) {
            return set("transactionId", id);
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            return set("affiliation", affiliation);
        }

        public TransactionBuilder setRevenue(double revenue) {
            return set("revenue", revenue);
        }

        public TransactionBuilder setTax(double tax) {
            return set("tax", tax);
        }

        public TransactionBuilder setShipping(double shipping) {
            return set("shipping", shipping);
        }

        public TransactionBuilder setCurrencyCode(String currencyCode) {
            return set("currencyCode", currencyCode);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String id) {
            return set("transactionId", id);
        }

        public ItemBuilder setName(String name) {
            return set("name", name);
        }

        public ItemBuilder setSku(String sku) {
            return set("sku", sku);
        }

        public ItemBuilder setCategory(String category) {
            return set("category", category);
        }

        public ItemBuilder setPrice(double price) {
            return set("price", price);
        }

        public ItemBuilder setQuantity(long quantity) {
            return set("quantity", quantity);
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            return set("currencyCode", currencyCode);
        }
    }
}
