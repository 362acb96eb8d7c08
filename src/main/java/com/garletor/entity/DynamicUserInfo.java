/*
 * Carries the data for a user's home page: identity and avatar, professional details such as
 * hospital, office, level, area and be_good_at, the fans and attention values, and relation
 * fields. Everything beyond what BaseInfo adds is a string with a plain getter and setter, counts
 * and flags included, so callers compare or parse them themselves. The pictures come nested as a
 * DynamicIntroInfo rather than as a bare array.
 */
package com.garletor.entity;

/**
 * 医生主页信息
 */
public class DynamicUserInfo extends BaseInfo {

	private String userId;
	private String userIcon;
	private String userNickname;
	private String userType;
	private String checked;
	private String sex;
	/**
	 * Kept as a string; a caller needing a number has to parse it.
	 */
	private String fans;
	private String attention;
	private String sign;
	private String realname;
	private String hospital;
	private String office;
	private String level;
	private String area;
	/**
	 * The underscore name carries into getBe_good_at and setBe_good_at, so renaming the field and
	 * its accessors changes the property name that accessor-based mappers see.
	 */
	private String be_good_at;
	/**
	 * A string flag; StudyArtInfo.Subscription holds a field of the same name.
	 */
	private String attentioned;
	private String isFriend;
	/**
	 * Separate from userId; PatientHomePageInfo carries a chatId as well.
	 */
	private String chatId;
	/**
	 * Nested object, so the pictures arrive under arrDynamicIntro.arrImgUrl rather than directly
	 * on this object.
	 */
	private DynamicIntroInfo arrDynamicIntro;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBe_good_at() {
		return be_good_at;
	}

	public void setBe_good_at(String be_good_at) {
		this.be_good_at = be_good_at;
	}

	public String getAttentioned() {
		return attentioned;
	}

	public void setAttentioned(String attentioned) {
		this.attentioned = attentioned;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public DynamicIntroInfo getArrDynamicIntro() {
		return arrDynamicIntro;
	}

	public void setArrDynamicIntro(DynamicIntroInfo arrDynamicIntro) {
		this.arrDynamicIntro = arrDynamicIntro;
	}
}
