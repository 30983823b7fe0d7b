/*
 * Stand-in for the Play Billing v3 helper's Purchase (com.renrorix.inapp.v3, the app maker's
 * billing library, not available here): a purchase as the server verifies it (RPC PlayV3Purchase,
 * SavePurchaseTask). The billing stand-in never makes one; only a test does.
 */
package com.renrorix.inapp.v3;

public class Purchase {

    private final String orderId;
    private final String sku;
    private final String token;

    public Purchase(String orderId, String sku, String token) {
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
    }

    /** The store's order id. */
    public String getOrderId() {
        return orderId;
    }

    /** The product id of the item bought. */
    public String getSku() {
        return sku;
    }

    /** The purchase token the server checks with the store. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", sku=" + sku + "}";
    }
}
