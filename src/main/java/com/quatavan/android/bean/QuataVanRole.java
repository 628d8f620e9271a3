/*
 * Describes a game character and its server for reporting to the SDK. Every field starts with a
 * placeholder instead of null: "0" for ids, levels and counts, "无" for names, Gender.unknown, and
 * Event.levelUp. An object with nothing set therefore prints and serializes without nulls, unless
 * a setter is passed null. Setters return this for chaining, and QuataVanPay overrides them only to
 * narrow the return type. The two nested enums attach an integer code to each constant, read
 * through value().
 */
package com.quatavan.android.bean;

public class QuataVanRole {
    // 玩家角色 Id
    private String roleId = "0";
    // 玩家角色名
    private String roleName = "无";
    // 角色等级
    private String roleLevel = "0";
    // 玩家VIP等级
    private String vipLevel = "0";
    // 所在服务器Id
    private String serverId = "0";
    // 所在服务器名称
    private String serverName = "无";
    // 用户当前虚拟币余额
    private String balance = "0";
    // 战力
    private String rolePower = "0";
    // 所在帮派Id，没有则传“0”
    private String partyId = "0";
    // 所在帮派名称，没有则传“无”
    private String partyName = "无";
    // 如果游戏有转生，为第几次转
    private String reincarnation = "0";
    // 角色职业
    private String profession = "无";
    // 角色性别
    private Gender gender = Gender.unknown;
    // 角色创建时间
    private String createTime = "0";
    // 角色事件类型
    private Event roleEvent = Event.levelUp;

    public String getRoleId() {
        return roleId;
    }

    /**
     * Like every setter here, this stores the argument as given, with no validation or trimming.
     */
    public QuataVanRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public QuataVanRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public QuataVanRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public QuataVanRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public QuataVanRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public QuataVanRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public QuataVanRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    /**
     * 所在帮派Id，没有则传“0”
     *
     * @param partyId 帮派 Id
     */
    public QuataVanRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    /**
     * 所在帮派名称，没有则传“无”
     *
     * @param partyName 帮派名称
     */
    public QuataVanRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public QuataVanRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public String getRolePower() {
        return rolePower;
    }

    public QuataVanRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    /**
     * Left unset, the event stays levelUp, so a caller reporting some other moment must set it
     * explicitly.
     */
    public QuataVanRole setRoleEvent(Event event) {
        this.roleEvent = event;
        return this;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public QuataVanRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public QuataVanRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public Gender getGender() {
        return gender;
    }

    public QuataVanRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    /**
     * QuataVanPay does not override this method, so printing a payment shows the "QuataVanRole{" prefix
     * and none of the order or product fields. Gender is printed inside quotes, while roleEvent is
     * printed without them.
     */
    @Override
    public String toString() {
        return "QuataVanRole{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", balance='" + balance + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", reincarnation='" + reincarnation + '\'' +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", createTime='" + createTime + '\'' +
                ", roleEvent=" + roleEvent +
                '}';
    }

    /**
     * Codes run from 1 for unknown to 7 for other. Here unknown is 1, whereas Gender.unknown is 0,
     * so code that compares raw numbers must not treat the two enums alike.
     */
    public enum Event {
        unknown(1),
        //在线
        online(2),
        //创建角色
        create(3),
        //角色升级
        levelUp(4),
        //进入帮派
        toParty(5),
        //退出
        offline(6),
        //其他
        other(7);

        int value;

        Event(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed integer given to the constant, for example levelUp returns 4.
         */
        public int value() {
            return value;
        }
    }

    /**
     * Codes run from 0 for unknown, through 1 for male, to 2 for female.
     */
    public enum  Gender {
        unknown(0),
        male(1),
        female(2);

        int value;

        Gender(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
