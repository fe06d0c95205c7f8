/*
 * Holds one pay order as plain fields that are set and read through matching accessors, with no
 * checks or defaults beyond Java's own. Strings start as null, price starts at 0 and fixedPayments
 * starts at false. roleLevel and fixedPayments have setters but no getters, so code in this
 * document can write them but never read them back. Each field is independent, and setting one
 * never changes another.
 */
package com.sydevo.android.prism.open.parameters;

/**
 * One order for PrismSDK.pay; the price is in fen.
 */
public class PayParameters {
    private String cpOrderID;
    private String productID;
    private String productName;
    private String productDesc;
    /**
     * A long. Nothing here rejects a zero or negative price, so any range check has to happen
     * before the order is built.
     */
    private long price;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private boolean fixedPayments;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * The level is stored as text, so a value such as "12" is kept exactly as given.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }
}
