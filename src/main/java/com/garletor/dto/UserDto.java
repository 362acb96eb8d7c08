/*
 * Serializable user profile holding identity, login token, contact, workplace, rank, sign-in,
 * follow and verification state, and chat account credentials. Nearly every value, flags and
 * counts included, is a public String, so checks on userSex, hasTodaySign or checkState compare
 * text such as "1" rather than numbers. The two photo lists start as empty ArrayLists rather than
 * null, and toString builds a one-line dump of most fields.
 */
package com.garletor.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: UserDto
 * @Description: 用户信息
 */
public class UserDto extends BaseDto implements Serializable{
	/**
	 * Kept fixed so that serialized users stay readable while fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**用户id*/
	public String uid;
	/**令牌*/
	public String token;
	/**用户昵称*/
	public String nickname;
	/**用户头像*/
	public String userPic;
	/**是否设置用户完整信息*/
	public String issetFullInfo;
	/**用户性别 1为男0为女*/
	public String userSex;
	/**用户手机*/
	public String phoneNumber;
	/**角色：1门诊接待人员；2客服咨询医生、3客服后台专家医生；4零售导购；5零售推广员；6客服后台；7vip用户；8普通用户；9电商导购*/
	public String userType;
	/**头衔图片地址*/
	public String levelId;
	/**头衔名*/
	public String levelName;
	/**用户积分*/
	public String accountNum;
	/**门诊名*/
	public String hospitalName;
	/**科室名*/
	public String officeName;
	/**省份*/
	public String province;
	/**城市*/
	public String city;
	/**国家*/
	public String area;
	/**地址*/
	public String address;
	/**环信用户名*/
	public String hxName;
	/**环信用户密码*/
	public String hxPwd;
	/**真实姓名*/
	public String realName;
	/**用户简介描述*/
	public String intro;
	/**用户广告*/
	public String adv;
	/**医院id*/
	public String hospitalId;
	/**科室id*/
	public String officeId;
	/**用户密码*/
	public String password;
	/**用户验证码过期时间*/
	public String token_validity;
	/**点赞、评论、私信、未读信息*/
	public String msgCount;
	/**用户id*/
	public String groupid;
	/**今日是否签到：已签到：1，未签到：0*/
	public String hasTodaySign;
	/**连续签到天数*/
	public String signDayNum;
	/**版本号*/
	public String versions;
	/**身份证人身照片*/
	public List<String> identityPhotoList = new ArrayList<String>();
	/**荣誉证书照片*/
	public List<String> ranksPhotoList = new ArrayList<String>();
	/**办公电话*/
	public String officetel;
	/**是否是心里关注用户:1关注0未关注*/
	public String isAttention;
	/**是否是好友：1其他没关系*/
	public String isFriend;
	/**用户认证信息状态：-1:需要重新认证，0：未认证，1：认证中，2：认证通过*/
	public String checkState;
	/**用户二维码*/
	public String userQrCode;
	/**关注数量*/
	public String attentionNum;
	/**粉丝数量*/
	public String fansNum;
	/**每日签到后广告付费开关：1：开；0：关*/
	public String switchPic;
	/**刷屏广告付费价格*/
	public String switchPicPrice;
	/**后台可以给用户开启或关闭：1可以删除0不可删除*/
	public String isValid;
	/**用户最后登录时间*/
	public String lastLoginDate;
	/**用户登录次数*/
	public String loginCount;
	/**用户最后搜索*/
	public String lastSearch;
	/**用户最后登录ip*/
	public String loginIp;
	/**职务*/
	public String job;
	
	/**
	 * Replaces Object's identity string with field values, and null fields print as "null".
	 */
	@Override
	public String toString() {
		// Leaves out accountNum, address, both photo lists, and the sign-in, follow, friend, fan
		// and ad-switch fields, as well as the inherited result fields. hxName and hxPwd appear
		// under the labels etUserName and etUserPwd.
		return "UserDto [uid=" + uid + ", token=" + token + ", nickname="
				+ nickname + ", userPic=" + userPic + ", userSex=" + userSex
				+ ", phoneNumber=" + phoneNumber + ", userQrCode="
				+ userQrCode + ", province=" + province + ", city=" + city
				+ ", area=" + area + ", userType=" + userType
				+ ", isValid=" + isValid + ", lastLoginDate=" + lastLoginDate
				+ ", loginCount=" + loginCount + ", lastSearch=" + lastSearch
				+ ", loginIp=" + loginIp + ", groupid=" + groupid
				+ ", msgCount=" + msgCount + ", versions=" + versions
				+ ", token_validity=" + token_validity 
				+ ", issetFullInfo=" + issetFullInfo + ", hospitalId="
				+ hospitalId + ", officeId=" + officeId + ", officetel="
				+ officetel + ", levelId=" + levelId + ", etUserName="
				+ hxName + ", etUserPwd=" + hxPwd + ", realName=" + realName
				+ ", hospitalName=" + hospitalName + ", officeName="
				+ officeName + ", levelName=" + levelName + ", adv=" + adv
				+ ", intro=" + intro + ", checkState=" + checkState + ", job=" + job
				+ ", password=" + password + "]";
	}

}
