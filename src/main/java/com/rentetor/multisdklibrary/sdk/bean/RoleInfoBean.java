/*
 * Plain holder for one role's data, filled through setters that store values unchanged. Unlike
 * PayParams, the IDs, levels, power, balance and party numbers are ints here, while names,
 * professionId and gender are strings. An unset int reads 0 and an unset string reads null, so a
 * missing value cannot be told apart from 0.
 */
package com.rentetor.multisdklibrary.sdk.bean;

/**
 * 角色信息，由游戏传入的角色JSON填充(事件4只填extra string)
 */
public class RoleInfoBean {
	/**
	 * serverId and roleId are ints here but strings in PayParams, so passing them between the two
	 * needs a conversion.
	 */
	private int serverId;
	private String serverName;
	private int roleId;
	private String roleName;
	private int roleLevel;
	private String professionId;
	private String professionName;
	private String gender;
	private int power;
	private int vipLevel;
	private int balanceId;
	private String balanceName;
	private int balanceNum;
	private int partyId;
	private String partyName;
	private int partyRoleId;
	private String partyRoleName;
	/**
	 * When only this field is filled, every other getter returns 0 or null.
	 */
	private String excString;

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	/**
	 * professionName is reached through getPorfessionName and setPorfessionName, so a search for
	 * getProfessionName finds no callers.
	 */
	public String getPorfessionName() {
		return professionName;
	}

	public void setPorfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getBalanceId() {
		return balanceId;
	}

	public void setBalanceId(int balanceId) {
		this.balanceId = balanceId;
	}

	public String getBalanceName() {
		return balanceName;
	}

	public void setBalanceName(String balanceName) {
		this.balanceName = balanceName;
	}

	public int getBalanceNum() {
		return balanceNum;
	}

	public void setBalanceNum(int balanceNum) {
		this.balanceNum = balanceNum;
	}

	public int getPartyId() {
		return partyId;
	}

	public void setPartyId(int partyId) {
		this.partyId = partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public int getPartyRoleId() {
		return partyRoleId;
	}

	public void setPartyRoleId(int partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public String getExcString() {
		return excString;
	}

	public void setExcString(String excString) {
		this.excString = excString;
	}
}
