/*
 * Holds an outgoing chat message: the target id, an integer message type and the text content.
 */
package com.garletor.entity;

public class ChatMessageInfo {
	/**用户id*/
	public String toHxId;
	/**消息类型*/
	public int msgType;
	/**内容*/
	public String msgContent;
	
	public ChatMessageInfo() {
		super();
	}
	public ChatMessageInfo(String toHxId, int msgType, String msgContent) {
		super();
		this.toHxId = toHxId;
		this.msgType = msgType;
		this.msgContent = msgContent;
	}
	@Override
	public String toString() {
		// Prints the three fields by name, in declaration order.
		return "ChatMessageInfo [toHxId=" + toHxId + ", msgType=" + msgType + ", msgContent=" + msgContent + "]";
	}
	
}
