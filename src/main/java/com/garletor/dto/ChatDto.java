/*
 * Holds one chat conversation entry between an owner and a target user. Each side is identified by
 * an hx id and a local id, and the entry also has an unread count, update time, content and type,
 * all stored as strings.
 */
package com.garletor.dto;

/**
 * @ClassName: ChatDto
 * @Description: 聊天模型
 */
public class ChatDto extends BaseDto{
	
	/**聊天人的hx_name*/
	public String ownerHxId;
	
	/**聊天人的本地id*/
	public String ownerLocalId;
	
	/**聊天人的环信用户名*/
	public String ownerNickname;
	
	/**聊天人的头像*/
	public String ownerUsericon;
	
	/**聊天对象的hx_name*/
	public String toHxId;
	
	/**聊天对象的本地id*/
	public String toLocalId;
	
	/**聊天对象的环信用户名*/
	public String toNickname;
	
	/**聊天对象的头像*/
	public String toUsericon;
	
	/**未读消息数量*/
	public String unread;
	
	/**更新时间*/
	public String updated;
	
	/**内容*/
	public String content;
	
	/**消息的类型*/
	public String chatType;
	
	
	
	public ChatDto() {
		super();
	}

	/**
	 * Fills only the target hx id and the unread count, so every other field stays null.
	 */
	public ChatDto(String toHxId, String unread) {
		super();
		this.toHxId = toHxId;
		this.unread = unread;
	}

	@Override
	public String toString() {
		// Prints every declared field, but not the inherited result, errcode or message.
		return "ChatDto [ownerHxId=" + ownerHxId + ", ownerLocalId=" + ownerLocalId + ", ownerNickname="
				+ ownerNickname + ", ownerUsericon=" + ownerUsericon + ", toHxId=" + toHxId + ", toLocalId="
				+ toLocalId + ", toNickname=" + toNickname + ", toUsericon=" + toUsericon + ", unread=" + unread
				+ ", updated=" + updated + ", content=" + content + ", chatType=" + chatType + "]";
	}
	
	
}
