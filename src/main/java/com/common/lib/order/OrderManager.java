/*
 * Keeps the orders of this session in one lazily created singleton list. Every method is
 * synchronized on the instance, so lookups and changes from different threads do not interleave.
 * Orders are keyed by order id when added or updated. Verification marks orders by purchase token,
 * and a failure marks every order not yet verified.
 */
package com.common.lib.order;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of the orders of this session.
 */
public class OrderManager {

    /**
     * Created on first getInstance. The synchronized getter keeps two threads from creating two
     * instances.
     */
    private static OrderManager instance;

    /**
     * Holds the stored OrderInfo objects themselves, so changes made through a reference returned
     * by a find method show up here.
     */
    private final List<OrderInfo> orders = new ArrayList<>();
    private int serverLogin;

    private OrderManager() {
    }

    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public synchronized OrderInfo findByOrderId(String orderId) {
        for (OrderInfo order : orders) {
            // An order with a null id never matches, so findByOrderId(null) returns null.
            if (order.getOrderId() != null && order.getOrderId().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    public synchronized OrderInfo findBySignature(String signature) {
        for (OrderInfo order : orders) {
            if (order.getSignature() != null && order.getSignature().equals(signature)) {
                return order;
            }
        }
        return null;
    }

    // Replaces an order with the same order id
    public synchronized void add(OrderInfo info) {
        // Because a null id never matches, orders with a null id are always appended.
        OrderInfo old = findByOrderId(info.getOrderId());
        if (old != null) {
            // The old entry is removed and the new one is appended, so a replaced order moves to
            // the end of the list.
            orders.remove(old);
        }
        orders.add(info);
    }

    // Replaces the stored order with the same order id; unknown orders are left out
    public synchronized void update(OrderInfo info) {
        OrderInfo old = findByOrderId(info.getOrderId());
        if (old != null) {
            // set keeps the order's position, unlike add.
            orders.set(orders.indexOf(old), info);
        }
    }

    public synchronized void remove(OrderInfo info) {
        if (info != null) {
            // List.remove uses equals, and OrderInfo does not override it, so only this exact
            // object is removed.
            orders.remove(info);
        }
    }

    // The server verified the purchase with this token
    public synchronized void updateStatus(String purchaseToken) {
        for (OrderInfo order : orders) {
            // Every order with this token is marked, not just the first.
            if (order.getPurchaseToken() != null && order.getPurchaseToken().equals(purchaseToken)) {
                order.setStatus("1");
            }
        }
    }

    // Marks every order not yet verified with the given status
    public synchronized void markFailed(String status) {
        for (OrderInfo order : orders) {
            // For example, with statuses {"1", null, "0"}, markFailed("2") gives {"1", "2", "2"}.
            if (!"1".equals(order.getStatus())) {
                order.setStatus(status);
            }
        }
    }

    public synchronized void markServerLogin(int flag) {
        serverLogin = flag;
    }

    public synchronized List<OrderInfo> getOrders() {
        // A copy of the list, so callers can iterate without the lock. The OrderInfo objects
        // inside are still shared.
        return new ArrayList<>(orders);
    }
}
