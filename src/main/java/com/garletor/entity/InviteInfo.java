/*
 * Holds invite totals: the invited count, the verified count and the amount earned. All are kept
 * as strings without any parsing.
 */
package com.garletor.entity;

public class InviteInfo{
	/**
	 * 邀请人数
	 */
	private String invite_num;
	/**
	 * 通过认证
	 */
	private String checked_num;
	/**
	 * 已赚金额
	 */
	private String money;

	public String getInvite_num() {
		return invite_num;
	}
	public void setInvite_num(String invite_num) {
		this.invite_num = invite_num;
	}
	public String getChecked_num() {
		return checked_num;
	}
	public void setChecked_num(String checked_num) {
		this.checked_num = checked_num;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}	
}
