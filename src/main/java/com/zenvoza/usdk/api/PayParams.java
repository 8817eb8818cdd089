/*
 * A serializable set of payment fields. The game fills price, order id, role and server, and
 * PayHelper.startPay later writes the server's pay data and flag into the same object before the
 * plugin's pay sees it. Every string starts as "" rather than null, so a field never set reads as
 * empty.
 */
package com.zenvoza.usdk.api;

import java.io.Serializable;

/**
 * 支付参数. The server's pay data and flag are filled per order.
 */
public class PayParams implements Serializable {
    /**
     * An int, so no fraction of the unit can be held; it stays 0 unless setPrice is called.
     */
    private int price;
    private String orderId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    /**
     * PayHelper passes ext1 and ext2 unchanged into the order request.
     */
    private String ext1 = "";
    private String ext2 = "";
    /**
     * Empty until PayHelper copies the order reply's pay data here.
     */
    private String serverPayData = "";
    private String flagMsg = "";

    /**
     * @return 价格(元)
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return 游戏的订单号
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }
}
