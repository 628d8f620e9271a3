/*
 * Holds the role fields as plain strings with no checks; only the server id, role id and event
 * name can be read back.
 */
package com.bstsdk.usrcck.model;

/** Stand-in for the channel's sign-in and billing SDK: the game role it is told about. */
public class GameRoleData {

    private String serverId, serverName, roleId, roleName, roleLevel, roleBalance, partyRoleId, rolePower,
            vipLevel, roleGender, partyName, professionId, profession, friendList, eventName;

    public void setServerId(String serverId) { this.serverId = serverId; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public void setRoleBalance(String roleBalance) { this.roleBalance = roleBalance; }

    public void setPartyRoleId(String partyRoleId) { this.partyRoleId = partyRoleId; }

    public void setRolePower(String rolePower) { this.rolePower = rolePower; }

    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    public void setRoleGender(String roleGender) { this.roleGender = roleGender; }

    public void setPartyName(String partyName) { this.partyName = partyName; }

    public void setProfessionId(String professionId) { this.professionId = professionId; }

    public void setProfession(String profession) { this.profession = profession; }

    public void setFriendList(String friendList) { this.friendList = friendList; }

    public void setEventName(String eventName) { this.eventName = eventName; }

    public String getServerId() { return serverId; }

    public String getRoleId() { return roleId; }

    public String getEventName() { return eventName; }
}
