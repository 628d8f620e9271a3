/*
 * Stores order fields unchecked; only the order id can be read back.
 */
package com.bstsdk.usrcck.model;

/** Stand-in for the channel's sign-in and billing SDK: an order to be paid. */
public class OrderInfo {

    private String cpOrderID, goodsID, goodsName, goodsDesc, extrasParams;
    private double amount;
    private int count;

    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }

    public String getCpOrderID() { return cpOrderID; }

    public void setAmount(double amount) { this.amount = amount; }

    public void setCount(int count) { this.count = count; }

    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }

    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }

    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }

    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
}
