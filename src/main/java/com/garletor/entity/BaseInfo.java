package com.garletor.entity;

/**
 * Common envelope of every reply: status "1" is success, errcode and errmsg describe a failure.
 */
public class BaseInfo {

	private String status;
	private String errmsg;
	private String errcode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getErrCode() {
		return errcode;
	}

	public void setErrCode(String errcode) {
		this.errcode = errcode;
	}
}
