package com.fensatia.center.beans;

/**
 * The role the game submits, converted from the proxy GameRoleInfo by its field names.
 */
public class GameRoleInfoCenter {
    private int submitType;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int serverId;
    private String serverName;

    public int getSubmitType() {
        return submitType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
