/*
 * Holds one notification: who sent it, the article it points to, a date, and a read state and
 * message type coded as strings.
 */
package com.garletor.entity;

public class MessageInfo extends BaseInfo{
	public int id;
	public String title;
	public String fromUid;
	public String fromNickname;
	public String fromHeadphoto;
	public String toArticleId;
	public String toArticleUrl;
	public String toArticleContent;
	public String date;
	/**状态 0 未读，1已读*/
	public String state;
	/**消息类型  0 系统消息  1评论消息  2赞 3回复*/
	public String msgType;
	
	@Override
	public String toString() {
		// The fields are listed by hand, so a new field appears here only if it is added to this
		// string.
		return "MessageInfo [id=" + id + ", title=" + title + ", fromUid=" + fromUid + ", fromNickname=" + fromNickname + ", fromHeadphoto=" + fromHeadphoto + ", toArticleId=" + toArticleId + ", toArticleUrl=" + toArticleUrl
				+ ", toArticleContent=" + toArticleContent + ", date=" + date + ", state=" + state + ", msgType=" + msgType + "]";
	}
	
}
