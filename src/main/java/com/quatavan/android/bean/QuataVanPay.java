/*
 * Holds one payment request as strings: order and product fields, plus every role and server field
 * inherited from QuataVanRole. The product setters and the overridden role setters all return this as
 * a QuataVanPay, so one chain can mix role fields and product fields in any order. Some fields start
 * with defaults: extInfo is empty, productCount is "1", productDesc is "无" and currencyName is
 * "金币". orderNum, extSign, productId, productName, productPrice and exchangeRate stay null until
 * they are set. QuataVanApi.onPay logs the object as JSON and then hands it to the core pay call.
 */
package com.quatavan.android.bean;

public class QuataVanPay extends QuataVanRole {
    /**
     * Has no default and is not printed by the inherited toString, so it appears only where a
     * caller reads getExtSign.
     */
    private String extSign;
    // 订单号
    private String orderNum;
    // 游戏自定义数据
    private String extInfo = "";
    // 商品 ID
    private String productId;
    // 商品名称
    private String productName;
    // 商品数量
    private String productCount = "1";
    // 商品描述
    private String productDesc = "无";
    // 商品价格
    private String productPrice;
    // 支付币名称
    private String currencyName = "金币";
    // 汇率
    private String exchangeRate;

    public String getExtSign() {
        return extSign;
    }

    /**
     * Returns void, unlike the product setters, so it has to be a separate statement and cannot
     * sit inside a setter chain.
     */
    public void setExtSign(String extSign) {
        this.extSign = extSign;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Also returns void, so the order number must be set outside any chain.
     */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * 游戏自定义数据
     *
     * @param extInfo 自定义数据
     */
    public QuataVanPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * 商品 ID
     *
     * @param productId 商品 ID
     */
    public QuataVanPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 商品名称
     *
     * @param productName 商品名称
     */
    public QuataVanPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 商品描述
     *
     * @param productDesc 商品描述
     */
    public QuataVanPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getProductCount() {
        return productCount;
    }

    /**
     * 商品数量
     *
     * @param productCount 商品数量
     */
    public QuataVanPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * 商品价格
     *
     * @param productPrice 商品价格
     */
    public QuataVanPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * 支付币名称
     *
     * @param currencyName 支付币名称
     */
    public QuataVanPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * 汇率
     *
     * @param exchangeRate 汇率
     */
    public QuataVanPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    @Override
    public QuataVanPay setRoleId(String roleId) {
        // The cast cannot fail because the parent setter returns this, and this object is a
        // QuataVanPay. The same holds for every override below.
        return (QuataVanPay) super.setRoleId(roleId);
    }

    @Override
    public QuataVanPay setRoleName(String roleName) {
        return (QuataVanPay) super.setRoleName(roleName);
    }

    @Override
    public QuataVanPay setRoleLevel(String roleLevel) {
        return (QuataVanPay) super.setRoleLevel(roleLevel);
    }

    @Override
    public QuataVanPay setServerId(String serverId) {
        return (QuataVanPay) super.setServerId(serverId);
    }

    @Override
    public QuataVanPay setServerName(String serverName) {
        return (QuataVanPay) super.setServerName(serverName);
    }

    @Override
    public QuataVanPay setBalance(String balance) {
        return (QuataVanPay) super.setBalance(balance);
    }

    @Override
    public QuataVanPay setCreateTime(String createTime) {
        return (QuataVanPay) super.setCreateTime(createTime);
    }

    @Override
    public QuataVanPay setPartyId(String partyId) {
        return (QuataVanPay) super.setPartyId(partyId);
    }

    @Override
    public QuataVanPay setPartyName(String partyName) {
        return (QuataVanPay) super.setPartyName(partyName);
    }

    @Override
    public QuataVanPay setVipLevel(String vipLevel) {
        return (QuataVanPay) super.setVipLevel(vipLevel);
    }

    @Override
    public QuataVanPay setRolePower(String rolePower) {
        return (QuataVanPay) super.setRolePower(rolePower);
    }

    @Override
    public QuataVanPay setRoleEvent(Event event) {
        // If this is never called, the event inherited from QuataVanRole stays levelUp.
        return (QuataVanPay) super.setRoleEvent(event);
    }

    @Override
    public QuataVanPay setReincarnation(String reincarnation) {
        return (QuataVanPay) super.setReincarnation(reincarnation);
    }

    @Override
    public QuataVanPay setProfession(String profession) {
        return (QuataVanPay) super.setProfession(profession);
    }

    @Override
    public QuataVanPay setGender(Gender gender) {
        return (QuataVanPay) super.setGender(gender);
    }
}
