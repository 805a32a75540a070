/*
 * Mutable role record that the game fills and EvtelixPlaySdk passes whole to the channel's create,
 * login and upgrade reports. userId, roleId and balance have setters only, while the name, level,
 * server and vip fields can be read back. Every field starts null, so a getter returns null for
 * anything left unset. Defaults for missing values come from the code that fills the record: the
 * submit test gets "" and "0" this way.
 */
package cn.evtelix.gamesdk.base.entity;

/** The player's role, as the game last submitted it. */
public class GameRoleInfo {

    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String balance;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
