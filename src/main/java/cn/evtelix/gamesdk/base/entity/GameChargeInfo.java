/*
 * Carries one pay request as mutable fields, with no checks on them. The game sets the role,
 * server, product and price fields. Most of these have setters only, so nothing outside the class
 * reads them through a getter. The pay tests show the amount conversion: a 6-yuan request is
 * stored as 600.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * One order of the game. The game fills it from its pay request; the core SDK adds the order id
 * and the pay-inside flag before the channel charges it. amount is in hundredths of a yuan.
 */
public class GameChargeInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The tests also show that a request without a money value is stored as 100, which is one
     * yuan.
     */
    private int amount;
    private int rate;
    private String userId;
    private String cpSign;
    private String cpCallbackInfo;
    /**
     * Starts as "" so getOrderId does not return null before the core sets an id; the pay test
     * then sees an id starting with EV.
     */
    private String orderId = "";
    /**
     * Also "" until set; after an order is made, the pay test reads "1" here.
     */
    private String payInside = "";

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInside() {
        return payInside;
    }

    public void setPayInside(String payInside) {
        this.payInside = payInside;
    }
}
