/*
 * Carries one role report as plain fields: the data type code, server and role identity, level,
 * sociaty and creation time. Each field has a setter, and most have a getter. toString joins the
 * server and role fields into one readable line and leaves dataType out.
 */
package com.sydevo.android.prism.open.parameters;

/**
 * Role data a game reports; dataType 2 create, 3 login, 4 level up, 5 logout.
 */
public class PrismExtraParameters {
    /**
     * Any int is accepted. Nothing here checks that the value is one of the listed codes.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleSociaty;
    private long roleCreateTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        // Concatenation turns an unset field into the text null. For example, roleID "7" with no
        // roleName gives "role 7 null". roleCreateTime prints as its raw long.
        return "server " + serverID + " " + serverName + ", role " + roleID + " " + roleName
                + " level " + roleLevel + " sociaty " + roleSociaty + " created " + roleCreateTime;
    }
}
