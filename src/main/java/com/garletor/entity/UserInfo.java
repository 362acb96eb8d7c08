/*
 * Holds a user's profile, login, account and verification data in public string fields, plus two
 * photo lists and a record count. The constructor starts both lists empty so callers can add to
 * them without a null check. The class is Serializable without a declared serialVersionUID, so the
 * JVM derives one from the class shape.
 */
package com.garletor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo extends BaseInfo implements Serializable {
	public String uid, token, nickname, userPic, userSex;
	public String phoneNumber, userQrCode, province, city, area, userType;
	public String isValid, lastLoginDate, loginCount;
	public String lastSearch, loginIp, groupid, msgCount, versions, token_validity;
	public String issetFullInfo, hospitalId, officeId, officetel, levelId, hxName, hxPwd;
	public String realName, hospitalName, officeName, levelName, adv, intro, checkState, job, password;
	public List<String> ranksPhotoList;
	public List<String> identityPhotoList;
	public String address;
	public String age;
	public String inviteCode;
	public String isFriend;
	public String fansNum;
	public String attentionNum;
	public String switchPic;
	public String accountNum;
	public String isAttention;
	public String hasTodaySign;
	/**
	 * The only numeric field, defaulting to 0 when never set.
	 */
	public int allRecords;
	public String switchPicPrice;
	public String signDayNum;

	/**
	 * Both lists start empty, not null; every string field stays null until assigned.
	 */
	public UserInfo() {
		ranksPhotoList = new ArrayList<String>();
		identityPhotoList = new ArrayList<String>();
	}

	/**
	 * Prints the fields up to password; hxName and hxPwd appear under the labels etUserName and
	 * etUserPwd, and the two photo lists and every field declared after password are left out.
	 */
	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", token=" + token + ", nickname=" + nickname + ", userPic=" + userPic + ", userSex=" + userSex
				+ ", phoneNumber=" + phoneNumber + ", userQrCode=" + userQrCode + ", province=" + province + ", city=" + city + ", area="
				+ area + ", userType=" + userType + ", isValid=" + isValid + ", lastLoginDate=" + lastLoginDate + ", loginCount="
				+ loginCount + ", lastSearch=" + lastSearch + ", loginIp=" + loginIp + ", groupid=" + groupid + ", msgCount=" + msgCount
				+ ", versions=" + versions + ", token_validity=" + token_validity + ", issetFullInfo=" + issetFullInfo + ", hospitalId="
				+ hospitalId + ", officeId=" + officeId + ", officetel=" + officetel + ", levelId=" + levelId + ", etUserName=" + hxName
				+ ", etUserPwd=" + hxPwd + ", realName=" + realName + ", hospitalName=" + hospitalName + ", officeName=" + officeName
				+ ", levelName=" + levelName + ", adv=" + adv + ", intro=" + intro + ", checkState=" + checkState + ", job=" + job
				+ ", password=" + password + "]";
	}

	
}
