package com.garletor.common.easemob.domain;

/**
 * A new-friend notice. groupId carries the sender's user id and groupName its kind: "workers"
 * for a doctor, anything else for a patient.
 */
public class InviteMessage {
	private String from;
	private String reason;
	private String groupId;
	private String groupName;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
