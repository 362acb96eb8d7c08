/*
 * Pairs a numeric task code with a parameter map and defines the int codes for user account,
 * hospital lookup, dynamic feed, topic, bill, study and RSS requests. The holder is mutable: code
 * and map can both be replaced after construction, and nothing checks that the code is one of the
 * constants.
 */
package com.garletor.entity;

import java.util.Map;

public class TaskInfo {
	/**
	 * Codes are compared as plain ints, so each value must stay unique; 1–23, 27–35, 39 and 41–80
	 * are taken, while 24–26, 36–38 and 40 are free.
	 */
	public final static int USER_LOGIN = 1;
	public final static int USER_REGISTER = 2;
	public final static int USER_GET_CODE = 3;
	public final static int USER_GET_CODE2 = 4;
	public final static int USER_CHECK_CODE = 5;
	public final static int USER_SET_PASSWORD = 6;
	public final static int USER_SUBMIT_INFO = 7;
	public final static int USER_UPLOAD_PIC = 8;
	public final static int HOSPITAL_GET_AREA = 9;
	public final static int HOSPITAL_GET_LIST = 10;
	public final static int HOSPITAL_GET_OFFICE = 11;
	public final static int HOSPITAL_GET_WORKTITLE = 12;

	public final static int USER_UPDATE_INFO = 13;
	public final static int USER_UPDATE_NAME = 14;
	public final static int USER_UPDATE_SEX = 15;
	public final static int USER_UPDATE_CITY = 16;
	public final static int USER_UPDATE_HOSPITAL = 17;
	public final static int USER_UPDATE_OFFICE = 18;
	public final static int USER_UPDATE_LEVEL = 19;
	public final static int USER_UPDATE_ADV = 20;
	public final static int USER_UPDATE_INTRO = 21;
	public final static int USER_UPLOAD_PIC2 = 22;
	public final static int USER_GET_INFO = 23;

	/**
	 * Numbering jumps from 23 to 27 here; the skipped values belong to no constant.
	 */
	public final static int GET_COLLECTION_LIST = 27;
	public final static int GET_FRIEND_BY_ID = 28;
	public final static int ADD_FRIEND_INPUT = 29;
	public final static int GET_FRIENDID_BY_QR = 30;
	public final static int GET_FRIEND_BY_QRCODE = 31;
	public final static int CHECK_UPLOAD_PIC = 32;

	public final static int CHECK_COMMIT_INFO = 33;
	public final static int CHECK_GET_INFO = 34;
	public final static int USER_UPDATE_REAL_NAME = 35;


	/**
	 * 36–38 above and 40 below are not assigned.
	 */
	public final static int SEND_FEED_BACK = 39;//意见反馈

	public final static int GET_DYNAMIC = 41;
	public final static int GET_DYNAMIC_DETAIL = 42;
	public final static int GET_DYNAMIC_ZAN = 43;
	public final static int GET_DYNAMIC_ZAN_MESSAGE = 44;
	public final static int GET_DYNAMIC_COMMENTAEY = 45;
	public final static int GET_DYNAMIC_USERINFOL = 46;
	public final static int GET_DYNAMIC_SPEAK = 47;
	public final static int GET_DYNAMIC_ATTENTION_ADD = 48;
	public final static int GET_DYNAMIC_GET_PERSON = 49;
	public final static int GET_DYNAMIC_ZAN_PerSONDYNAMIC = 50;
	public final static int GET_DISCOVER = 51;

	public final static int GET_DYNAMIC_SPEAK_FORWORD = 60;
	public final static int DELETE_MEDYNAMIC = 61;
	public final static int DELETE_MEDYNAMIC_REVIEW = 62;
	public final static int GET_BILL_MINE = 63;
	public final static int GET_BILL_CARD_LIST = 64;
	public final static int BILL_ADD_CARD = 65;
	public final static int GET_BILL_BANK_LIST = 66;
	public final static int GET_BILL_TRANS_LIST = 67;
	public final static int USER_UPDATE_PASSWORD = 68;
	public final static int INVITE_MINE = 69;
	public final static int GET_ART_LISTING = 70;
	public final static int LEARN_ARTICLE_DETAIL = 71;
	public final static int LEARN_COMMENT_LIST = 72;

	/**
	 * Listed out of numeric order: 52–59 fill the range between 51 and 60 but are declared after
	 * 72, so scan the whole list before picking a new value.
	 */
	public final static int CHECK_UPLOAD_PIC_SPEAK = 56;
	public final static int GET_FRIEND_LIST = 54;

	public final static int GET_TOPIC_DETAIL_LIST = 52;
	public final static int GET_TOPIC_ZAN = 53;
	public final static int GET_CASE_SPEAK = 57;
	public final static int CHECK_UPLOAD_PIC_SPEAK_CASE = 58;

	public final static int GET_QIANDAO_STATUS = 55;
	public final static int GET_HOMEPAGE_PATIENT = 59;
	
	/**
	 * 80, at the end of this block, is the highest code in use.
	 */
	public final static int RSS_DETAIL_INFO = 73;
	public final static int RSS_GET_TYPE_LIST =74;
	public final static int RSS_GET_LISTS_BY_TYPE=75;
	public final static int GET_COLLECTION_STUDYNEWS=76;
	public final static int GET_FAVORITEADD = 77;
	public final static int RSS_GET_TYPE_LIST2 =78;	
	public final static int RSS_GET_LISTS_BY_TYPE2 =79;
	public final static int EDIT_STUDY=80;
	/**
	 * Meant to hold one of the constants above, though the constructor and setter accept any int.
	 */
	private int taskID;
	/**
	 * Raw Map, so key and value types go unchecked; the reference is stored as given, so later
	 * changes made by the caller show through getTaskParam.
	 */
	private Map taskParam;

	/**
	 * Stores both arguments directly; a null map is accepted and later returned as null.
	 */
	public TaskInfo(int taskID, Map taskParam) {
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
