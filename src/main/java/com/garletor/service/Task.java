/*
 * Describes one backend request as data: an integer request code paired with a raw parameter map.
 * The constants name the codes for login and registration, profile edits, messages and friends,
 * review submissions, version checks, feed and topic actions, discovery, sign-in status and
 * hospital lookups.
 */
package com.garletor.service;

import java.util.Map;

public class Task {

	/**
	 * The codes 0 through 56 are each used exactly once, but not in declaration order: 22 sits
	 * among the registration codes and the hospital codes 9 to 12 are declared last. A new code
	 * should take 57, and the whole list must be checked before any value is reused.
	 */
	public static final int GET_INIT_DATA = 0; // 坏境初始化

	public static final int USER_LOGIN = 1; // 用户登录
	public static final int USER_REGISTER = 2; // 用户注册
	public static final int USER_GET_CODE = 3; // 用户注册,获取验证码
	public static final int USER_GET_CODE2 = 4; // 重新获取验证码
	public static final int USER_CHECK_CODE = 5; // 验证验证码
	public static final int USER_SET_PASSWORD = 6; // 修改用户密码
	public static final int USER_SUBMIT_INFO = 7; // 用户注册,提交用户信息
	public static final int USER_UPLOAD_PIC = 8; // 用户注册,上传用户头像
	/**
	 * USER_UPLOAD_PIC2 uses code 22 even though it is declared next to code 8.
	 */
	public static final int USER_UPLOAD_PIC2 = 22; // 上传用户头像
	public static final int USER_UPDATE_INFO = 13; // 用户更新自己的资料
	public static final int USER_UPDATE_SEX = 15; // 用户更新自己的性别
	public static final int USER_UPDATE_NAME = 14; // 用户更新自己的名字
	public static final int USER_UPDATE_CITY = 16; // 用户更新自己的地址
	public static final int USER_UPDATE_HOSPITAL = 17; // 用户更新自己的医院
	public static final int USER_UPDATE_OFFICE = 18; // 用户更新自己的科室
	public static final int USER_UPDATE_LEVEL = 19; // 用户更新自己的职称
	public static final int USER_UPDATE_ADV = 20; // 用户更新自己的擅长
	public static final int USER_UPDATE_INTRO = 21; // 用户更新自己的简介
	public static final int USER_GET_INFO = 23; // 获取资料
	public static final int USER_UPDATE_SWITCH_PIC = 24; // 设置图文服务
	public static final int USER_UPDATE_SWITCH_PIC_PRICE = 25; // 设置图文服务价格
	public static final int USER_UPDATE_REAL_NAME = 35; // 确认用户真实姓名

	public static final int GET_MESSAGE_LIST = 26; // 获取消息列表

	public static final int GET_COLLECTION_LIST = 27; // 获取收藏列表
	public static final int GET_FRIEND_BY_ID = 28; // 通过用户账号搜索用户
	public static final int ADD_FRIEND_INPUT = 29; // 添加好友输入框
	public static final int GET_FRIENDID_BY_QR = 30; // 根据二维码获取用户的信息
	public static final int GET_FRIEND_BY_QRCODE = 31; // 从二维码添加好友
	public static final int CHECK_UPLOAD_PIC = 32; // 提交上传的管理员审核图片
	public static final int CHECK_COMMIT_INFO = 33; // 提交需要审核的信息
	public static final int CHECK_GET_INFO = 34; // 获取审核结果

	public static final int GET_VERSION = 36; // 获取android更新版本
	public static final int GET_VERSION2 = 37; // 获取android更新版本
	public static final int SEND_PUSH_USERID = 38; // 发送推送消息的UserID到服务器
	public static final int SEND_FEED_BACK = 39; // 发送反馈信息

	public static final int GET_LESSON_LIST = 40; // 获取课堂列表

	public static final int GET_DYNAMIC = 41; // 获取动态列表
	public static final int GET_DYNAMIC_DETAIL = 42; // 获取动态详情

	public static final int GET_DYNAMIC_ZAN = 43; // 动态点赞
	public static final int GET_DYNAMIC_ZAN_MESSAGE = 44; // 获取赞消息列表

	public static final int GET_DYNAMIC_COMMENTAEY = 45; // 动态评论或者留言

	public static final int GET_DYNAMIC_USERINFOL = 46; // 获取个人信息

	public static final int GET_DYNAMIC_SPEAK = 47; // 发送动态

	public static final int GET_DYNAMIC_ATTENTION_ADD = 48; // 关注动态用户

	public static final int GET_DYNAMIC_GET_PERSON = 49; // 获取个人动态的信息

	public static final int GET_DYNAMIC_ZAN_PerSONDYNAMIC = 50; // 获取个人动态赞信息

	public static final int GET_DISCOVER = 51; // 获取发现分类及列表

	public static final int GET_TOPIC_DETAIL_LIST = 52; // 获取话题动态 详情

	public static final int GET_TOPIC_ZAN = 53; // 获取话题动态 点赞

	public static final int GET_FRIEND_LIST = 54; // 获取用户好友列表

	public static final int GET_QIANDAO_STATUS = 55; // 获取签到信息

	public static final int CHECK_UPLOAD_PIC_SPEAK = 56; // 提交如取消的管理员审核图片


	/**
	 * These four lookup codes fill the gap 9 to 12 left between the registration and
	 * profile-update codes.
	 */
	public static final int HOSPITAL_GET_AREA = 9; // 获取城市列表
	public static final int HOSPITAL_GET_LIST = 10; // 获取医院列表
	public static final int HOSPITAL_GET_OFFICE = 11; // 获取科室列表
	public static final int HOSPITAL_GET_WORKTITLE = 12; // 获取职称列表

	/**
	 * Holds one of the codes above; neither the constructor nor the setter checks that it is one
	 * of them.
	 */
	private int taskID;

	/**
	 * Raw Map with no key or value types. The constructor and setter store the caller's own map
	 * reference, so later changes the caller makes to that map show through getTaskParam.
	 */
	@SuppressWarnings("rawtypes")
	private Map taskParam;

	@SuppressWarnings("rawtypes")
	public Task(int taskID, Map taskParam) {
		super();
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public Map getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map taskParam) {
		this.taskParam = taskParam;
	}

}
