/*
 * Carries the role details the game reports, set through setters only. GambleSDK.submitRoleInfo
 * sends the object through a JSON round trip into the center's role type, so each value arrives
 * only where a field of the same name exists there, and renaming a field here drops its value on
 * the way. Unset numbers arrive as 0.
 */
package com.fensatia.proxy.beans;

/**
 * The role the game submits. GambleSDK hands it to the center by its field names.
 */
public class GameRoleInfo {
    private int submitType;
    private int balance;
    private int partyId;
    private String partyName;
    private int roleCreateTime;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleLevelUpTime;
    private int serverId;
    private String serverName;
    /**
     * vip is an int here, while the order's vip field is a String.
     */
    private int vip;

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
