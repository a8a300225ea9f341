package com.adjust.sdk;

/** Stand-in for the Adjust SDK's event: its token and, for a purchase, the revenue. */
public class AdjustEvent {
    private final String mToken;
    private String mRevenue = "";

    public AdjustEvent(String eventToken) {
        mToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        mRevenue = " " + revenue + " " + currency;
    }

    @Override
    public String toString() {
        return mToken + mRevenue;
    }
}
