/*
 * Carries one feed post as the feed request returns it, plus a few flags kept only on the device.
 * Server values, counts and flags included, stay strings, so callers compare or parse them
 * themselves. The feed fragment overwrites agreeCount, reviewCount and iAgree with what the detail
 * screen returns for the same row, and sets showAll and maxLines on every row of each page it
 * loads. A post may carry a ForwardInfo for a reposted original and a ShareInfo for a shared
 * article or link.
 */
package com.garletor.entity;

/**
 * 动态
 */
public class DynamicInfo {

	private String id;
	private String type;
	private String userId;
	private String userNickname;
	private String userIcon;
	private String userType;
	private String checked;
	private String sex;
	private String area;
	private String created;
	private String content;
	private String anonymity;
	/**
	 * A string, not a number; the detail screen's "zancount" extra replaces it when that screen
	 * returns.
	 */
	private String agreeCount;
	/**
	 * A string; replaced from the detail screen's "pingluncount" extra.
	 */
	private String reviewCount;
	/**
	 * Like state as a string, replaced from the detail screen's "iAgree" extra; its accessors are
	 * getIAgree and setIAgree.
	 */
	private String iAgree;
	private String[] img;
	private String[] imgPreview;
	/**
	 * The reposted original post, with its own id, text and pictures.
	 */
	private ForwardInfo forward;
	/**
	 * The shared article or link, with title, picture and url.
	 */
	private ShareInfo share;
	// 以下为本地状态，不来自服务器
	private boolean iszanclick;
	/**
	 * The feed list sets this to true on every row it loads.
	 */
	private boolean showAll;
	/**
	 * Line limit for the row's text; the feed sets 5 on every loaded row, and the class offers
	 * only a setter for it.
	 */
	private int maxLines;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnonymity() {
		return anonymity;
	}

	public void setAnonymity(String anonymity) {
		this.anonymity = anonymity;
	}

	public String getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getIAgree() {
		return iAgree;
	}

	public void setIAgree(String iAgree) {
		this.iAgree = iAgree;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String[] getImgPreview() {
		return imgPreview;
	}

	public void setImgPreview(String[] imgPreview) {
		this.imgPreview = imgPreview;
	}

	public ForwardInfo getForward() {
		return forward;
	}

	public void setForward(ForwardInfo forward) {
		this.forward = forward;
	}

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

	public boolean isIszanclick() {
		return iszanclick;
	}

	public void setIszanclick(boolean iszanclick) {
		this.iszanclick = iszanclick;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}
}
