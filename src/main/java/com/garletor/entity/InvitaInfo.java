/*
 * Bundles one invite summary with a list of invite entries, stored and returned as the same
 * references.
 */
package com.garletor.entity;

import java.util.List;

public class InvitaInfo extends BaseInfo{
	private InviteInfo invite;
	private List<ArrInviteInfo> arrInvite;
	public InviteInfo getInvite() {
		return invite;
	}
	public void setInvite(InviteInfo invite) {
		this.invite = invite;
	}
	public List<ArrInviteInfo> getArrInvite() {
		return arrInvite;
	}
	public void setArrInvite(List<ArrInviteInfo> arrInvite) {
		this.arrInvite = arrInvite;
	}
	
}
