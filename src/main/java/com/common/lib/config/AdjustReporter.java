/*
 * Wraps Adjust event tracking for install attribution and purchases. Each method builds an
 * AdjustEvent from the given event token, attaches values to it, and hands it to
 * Adjust.trackEvent.
 */
package com.common.lib.config;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.common.lib.util.LogUtil;

public class AdjustReporter {
    /**
     * Sends the three referrer values as callback parameters on the event named by the given
     * token.
     */
    public static void installReport(String adjusttoken, String referrerUrl, String referrerClickTime,String appInstallTime){
        AdjustEvent event = new AdjustEvent(adjusttoken);
        // The three referrer values are passed as given under these names, and null values are not
        // filtered out here.
        event.addCallbackParameter("referrerUrl",referrerUrl);
        event.addCallbackParameter("referrerClickTime",referrerClickTime);
        event.addCallbackParameter("appInstallTime",appInstallTime);
        Adjust.trackEvent(event);
    }

    /**
     * money must parse as a double, for example "4.99" gives revenue 4.99 in the given currency. A
     * null or non-numeric value throws at the second log line, before any event is built, so
     * nothing is tracked.
     */
    public static void payReport(String money,String currency,String adjusttoken, String orderId) {
        LogUtil.log("money  --->  " + money);
        LogUtil.log("Double  money  --->  " + Double.valueOf(money));
        LogUtil.log("adjustoken  --->  " + adjusttoken);
        LogUtil.log("orderId  --->  " + orderId);

        AdjustEvent event = new AdjustEvent(adjusttoken);
        // The order id is set both as the event's order id and as the order_sn callback parameter,
        // so it travels under two names.
        event.setOrderId(orderId);
        // money is parsed a second time for the revenue, and currency is passed through unchanged,
        // for example "USD".
        event.setRevenue(Double.valueOf(money), currency);
        event.addCallbackParameter("order_sn",orderId);
        Adjust.trackEvent(event);
    }
}
