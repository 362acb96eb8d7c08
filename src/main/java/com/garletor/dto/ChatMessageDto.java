/*
 * Carries a message addressed to a user by hx id, with an int message type and string content,
 * plus the inherited result fields.
 */
package com.garletor.dto;

/**
 * @ClassName: ChatMessageDto
 * @Description: 链接管理服务器的消息
 */
public class ChatMessageDto extends BaseDto{
	/**目标对象环信id*/
	public String toHxId;
	
	/**消息类型GlobalVariable:MSG_TYPE_ADD_FRIENDS_SEND,MSG_TYPE_AGREE_FRIENDS*/
	public int msgType;
	
	/**消息内容*/
	public String msgContent;
	
	public ChatMessageDto() {
		super();
	}
	
	/**
	 * Sets all three declared fields, while the inherited result keeps its default "0".
	 */
	public ChatMessageDto(String toHxId, int msgType, String msgContent) {
		super();
		this.toHxId = toHxId;
		this.msgType = msgType;
		this.msgContent = msgContent;
	}

	@Override
	public String toString() {
		return "ChatMessageDto [toHxId=" + toHxId + ", msgType=" + msgType + ", msgContent=" + msgContent + "]";
	}
}
