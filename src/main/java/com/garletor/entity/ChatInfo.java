/*
 * Holds one chat conversation's summary: ids, nicknames and icons for both sides, plus unread
 * count, update time, content and type, all as strings.
 */
package com.garletor.entity;

public class ChatInfo extends BaseInfo{
	/**自己环信id*/
	public String ownerHxId;
	/**自己本地id*/
	public String ownerLocalId;
	/**自己昵称*/
	public String ownerNickname;
	/**自己头像*/
	public String ownerUsericon;
	/**对方环信id*/
	public String toHxId;
	/**对方本地id*/
	public String toLocalId;
	/**对方昵称*/
	public String toNickname;
	/**对方头像*/
	public String toUsericon;
	/**未读数量*/
	public String unread;
	/**更新时间*/
	public String updated;
	/**内容*/
	public String content;
	/**会话类型*/
	public String chatType;
	
	public ChatInfo() {
		super();
	}
	/**
	 * Sets only the other side's id and the unread count; every other field stays null.
	 */
	public ChatInfo(String toHxId, String unread) {
		super();
		this.toHxId = toHxId;
		this.unread = unread;
	}
	
	@Override
	public String toString() {
		// The fields are listed by hand, so a new field shows up here only if it is added to this
		// string.
		return "ChatInfo [ownerHxId=" + ownerHxId + ", ownerLocalId=" + ownerLocalId + ", ownerNickname=" + ownerNickname + ", ownerUsericon=" + ownerUsericon + ", toHxId=" + toHxId + ", toLocalId=" + toLocalId + ", toNickname="
				+ toNickname + ", toUsericon=" + toUsericon + ", unread=" + unread + ", updated=" + updated + ", content=" + content + ", chatType=" + chatType + "]";
	}

}
