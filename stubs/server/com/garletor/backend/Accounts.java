// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import com.garletor.backend.Backend.Req;
import com.garletor.backend.Store.Post;
import com.garletor.backend.Store.Row;
import com.garletor.backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static com.garletor.backend.Backend.fail;
import static com.garletor.backend.Backend.obj;
import static com.garletor.backend.Backend.ok;

/**
 * Backend stand-in (test only): accounts. SMS captcha, register, login (one current token per
 * user), find password, profile, avatar and image uploads, identity verification, homepages, and
 * the hospital / department / title lists.
 */
class Accounts {
	static final String OTHER_HOSPITAL = "999999";
	private static final Random RANDOM = new Random();

	static void routes(Backend b) {
		b.open("Main/get_sms_captcha", Accounts::captcha);
		b.open("Accounts/register", Accounts::register);
		b.open("Accounts/login", Accounts::login);
		b.open("Accounts/reset_password_captcha", r -> {
			checkCaptcha(r, false);
			return ok("msg", "验证成功");
		});
		b.open("Accounts/reset_password", Accounts::resetPassword);
		b.route("Accounts/up_password", Accounts::upPassword);
		b.route("Accounts/up_usericon", r -> {
			r.me.headphoto = upload(r);
			return ok("url", r.url(r.me.headphoto), "errmsg", "");
		});
		b.route("Upload/image", r -> ok("url", r.url(upload(r)), "errmsg", ""));
		b.route("Accounts/submit_more_info", Accounts::submitMoreInfo);
		b.route("Accounts/set_userinfo", Accounts::setUserInfo);
		b.route("Accounts/get_info", r -> ok("arrUserinfo", r.store.userInfo(r, r.me)));
		b.route("Main/get_initialize", r -> ok("versions", "", "arrUserinfo", r.store.userInfo(r, r.me)));
		b.route("Accounts/set_verify", Accounts::setVerify);
		b.route("Accounts/get_verify", r -> ok("list", obj("ranks_photo", r.me.ranks, "identity_photo", r.me.identity), "errmsg", ""));
		b.route("Accounts/homepage", Accounts::homepage);
		b.route("Accounts/homepage_patient", Accounts::patient);
		b.open("Hospitals/get_area", r -> {
			List<Object> list = new ArrayList<>();
			for (Row x : r.store.regions)
				if (x.parent.equals(r.p("fid")))
					list.add(obj("region_id", x.id, "region_name", x.name, "had_sub", hasChild(r.store.regions, x.id)));
			return ok("list", list);
		});
		b.open("Hospitals/get_list", r -> {
			List<Object> list = new ArrayList<>();
			for (Row h : r.store.hospitals)
				if (inRegion(r.store, h.parent, r.p("area_id")))
					list.add(obj("hospital_id", h.id, "name", h.name));
			return ok("list", list);
		});
		b.open("Hospitals/get_office_list", r -> {
			String fid = r.p("fid").isEmpty() ? "0" : r.p("fid");
			List<Object> list = new ArrayList<>();
			for (Row o : r.store.offices)
				if (o.parent.equals(fid))
					list.add(obj("id", o.id, "name", o.name, "had_sub", hasChild(r.store.offices, o.id)));
			return ok("list", list);
		});
		b.open("Hospitals/get_worktitle", r -> {
			List<Object> list = new ArrayList<>();
			for (Row t : r.store.titles)
				list.add(obj("id", t.id, "name", t.name, "type", t.extra));
			return ok("list", list);
		});
	}

	private static boolean hasChild(List<Row> rows, String id) {
		for (Row x : rows)
			if (x.parent.equals(id))
				return true;
		return false;
	}

	/** Whether region id lies in (or is) region area. */
	private static boolean inRegion(Store s, String id, String area) {
		for (Row x = Store.find(s.regions, id); x != null; x = Store.find(s.regions, x.parent))
			if (x.id.equals(area))
				return true;
		return id.equals(area);
	}

	// ---- captcha, register, login, password ----

	private static Map<String, Object> captcha(Req r) {
		String mobile = r.p("mobile_No");
		if (!mobile.matches("1\\d{10}"))
			throw fail("请输入正确的手机号");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.store.captchas.put(mobile, new String[] { code, String.valueOf(Store.now() + 600) });
		// The captcha is only printed to standard output, where a test or tester reads the
		// six-digit code, rather than texted to the phone as the route name and the "sent" reply
		// suggest.
		System.out.println("[backend stand-in] SMS captcha for " + mobile + ": " + code);
		return ok("msg", "验证码已发送");
	}

	/** Checks mobile_No + captcha; a used code is removed when consume is set. */
	private static void checkCaptcha(Req r, boolean consume) {
		String[] c = r.store.captchas.get(r.p("mobile_No"));
		if (c == null || !c[0].equals(r.p("captcha")) || Long.parseLong(c[1]) < Store.now())
			throw fail("验证码错误或已过期");
		if (consume)
			r.store.captchas.remove(r.p("mobile_No"));
	}

	private static Map<String, Object> register(Req r) {
		String mobile = r.p("mobile_No");
		if (r.store.byMobile(mobile) != null)
			throw new Backend.Fail(Backend.ERR_REGISTERED, "该手机号已注册");
		if (r.p("pwd").isEmpty())
			throw fail("请输入密码");
		User inviter = null;
		if (!r.p("invite").isEmpty()) {
			for (User u : r.store.users.values())
				if (u.invite.equalsIgnoreCase(r.p("invite")))
					inviter = u;
			if (inviter == null)
				throw fail("邀请码无效");
		}
		checkCaptcha(r, true);
		User u = r.store.newUser(mobile, r.p("pwd"));
		u.inviter = inviter == null ? "" : inviter.id;
		u.token = UUID.randomUUID().toString().replace("-", "");
		r.me = u;
		return ok("msg", "注册成功", "arrUserinfo", r.store.userInfo(r, u));
	}

	private static Map<String, Object> login(Req r) {
		User u = r.store.byMobile(r.p("mobile_No"));
		if (u == null || u.pwd.isEmpty() || !u.pwd.equals(r.p("pwd")))
			throw fail("手机号或密码错误");
		// a new login replaces the user's token; the old device then gets 20005
		u.token = UUID.randomUUID().toString().replace("-", "");
		r.me = u;
		return ok("msg", "登录成功", "arrUserinfo", r.store.userInfo(r, u));
	}

	private static Map<String, Object> resetPassword(Req r) {
		User u = r.store.byMobile(r.p("mobile_No"));
		if (u == null)
			throw fail("该手机号未注册");
		if (r.p("pwd").isEmpty())
			throw fail("请输入新密码");
		checkCaptcha(r, true);
		u.pwd = r.p("pwd");
		u.token = "";
		return ok("msg", "密码已重置");
	}

	private static Map<String, Object> upPassword(Req r) {
		User u = r.me;
		if (r.p("pwd").isEmpty())
			throw fail("请输入新密码");
		if (!r.p("old_pwd").equals(u.pwd))
			throw fail("原密码错误");
		u.pwd = r.p("pwd");
		return ok("msg", "密码修改成功");
	}

	// ---- uploads and profile ----

	/** Stores the file part "img"; returns its server path. */
	private static String upload(Req r) {
		Backend.Upload f = r.files.get("img");
		if (f == null || f.data.length == 0)
			throw fail("没有收到图片");
		return r.store.save(f.filename, f.data);
	}

	private static Map<String, Object> submitMoreInfo(Req r) {
		User u = r.me;
		if (r.p("name").isEmpty())
			throw fail("请输入姓名");
		setHospital(r, u, r.p("hospital_id"), r.p("hospital_name"));
		setOffice(r, u, r.p("office_id"));
		setLevel(r, u, r.p("worktitle_id"));
		u.realname = r.p("name");
		if (u.nickname.isEmpty())
			u.nickname = u.realname;
		u.issetFullInfo = "1";
		return ok("msg", "资料已提交", "arrUserinfo", r.store.userInfo(r, u), "errmsg", "");
	}

	private static void setHospital(Req r, User u, String id, String name) {
		if (OTHER_HOSPITAL.equals(id)) {
			// a hospital the user typed; set_userinfo sends no name, so the last one stays
			if (name.isEmpty() && u.hospitalName.isEmpty())
				throw fail("请输入医院名称");
			u.hospital = id;
			if (!name.isEmpty())
				u.hospitalName = name;
			return;
		}
		Row h = Store.find(r.store.hospitals, id);
		if (h == null)
			throw fail("请选择医院");
		u.hospital = id;
		u.hospitalName = h.name;
	}

	private static void setOffice(Req r, User u, String id) {
		Row o = Store.find(r.store.offices, id);
		if (o == null)
			throw fail("请选择科室");
		u.office = id;
		u.officeName = o.name;
	}

	private static void setLevel(Req r, User u, String id) {
		Row t = Store.find(r.store.titles, id);
		if (t == null)
			throw fail("请选择职称");
		u.level = id;
		u.levelName = t.name;
		u.titleType = t.extra;
	}

	/** Updates only the keys the request carries. */
	private static Map<String, Object> setUserInfo(Req r) {
		User u = r.me;
		Map<String, String> p = r.params;
		if (p.containsKey("sex")) {
			if (!Arrays.asList("male", "female").contains(r.p("sex")))
				throw fail("性别无效");
			u.sex = r.p("sex");
		}
		if (p.containsKey("nickname")) {
			if (r.p("nickname").isEmpty())
				throw fail("昵称不能为空");
			u.nickname = r.p("nickname");
		}
		if (p.containsKey("realname"))
			u.realname = r.p("realname");
		if (p.containsKey("be_good_at"))
			u.beGoodAt = r.p("be_good_at");
		if (p.containsKey("intro"))
			u.intro = r.p("intro");
		if (p.containsKey("is_service"))
			u.isService = r.p("is_service");
		if (p.containsKey("fee"))
			u.fee = r.p("fee");
		if (p.containsKey("province"))
			u.province = r.p("province");
		if (p.containsKey("city"))
			u.city = r.p("city");
		if (p.containsKey("area")) {
			String[] parts = r.p("area").split(",", -1);
			if (parts.length == 3) {
				u.province = parts[0];
				u.city = parts[1];
				u.area = parts[2];
			} else {
				u.area = r.p("area");
			}
		}
		if (p.containsKey("hospital"))
			setHospital(r, u, r.p("hospital"), r.p("hospital_name"));
		if (p.containsKey("office"))
			setOffice(r, u, r.p("office"));
		if (p.containsKey("level"))
			setLevel(r, u, r.p("level"));
		return ok("msg", "修改成功");
	}

	// ---- verification ----

	private static Map<String, Object> setVerify(Req r) {
		List<String> ranks = split(r.p("ranks_photo")), identity = split(r.p("identity_photo"));
		if (ranks.isEmpty() || identity.isEmpty())
			throw fail("请上传证件照片");
		r.me.ranks = ranks;
		r.me.identity = identity;
		r.me.checkStatus = "1";
		return ok("msg", "已提交审核");
	}

	static List<String> split(String csv) {
		List<String> list = new ArrayList<>();
		for (String s : csv.split(","))
			if (!s.trim().isEmpty())
				list.add(s.trim());
		return list;
	}

	/**
	 * The reviewer's step: sets check_status ("2" failed, "3" passed) and tells the user. A pass
	 * earns the inviter, if any, the invite reward.
	 */
	static void review(Store s, User u, String status) {
		u.checkStatus = status;
		s.notice(u.id, "3".equals(status) ? "您的身份认证已通过" : "2".equals(status) ? "您的身份认证未通过" : "您的身份认证状态已更新");
		User inviter = s.user(u.inviter);
		if ("3".equals(status) && inviter != null)
			Wallet.addTrans(s, inviter.id, "invite", "邀请奖励", Wallet.INVITE_REWARD, "0", Store.now());
	}

	// ---- homepages ----

	private static Map<String, Object> homepage(Req r) {
		User u = r.p("uid").isEmpty() ? r.me : r.store.user(r.p("uid"));
		if (u == null)
			throw fail("用户不存在");
		List<String> imgs = new ArrayList<>();
		List<Post> posts = new ArrayList<>(r.store.posts.values());
		for (int i = posts.size() - 1; i >= 0 && imgs.size() < 4; i--) {
			Post p = posts.get(i);
			if (p.uid.equals(u.id) && "0".equals(p.anonymity))
				for (String img : p.imgs)
					if (imgs.size() < 4)
						imgs.add(r.url(img));
		}
		Map<String, Object> info = obj("userId", u.id, "userIcon", r.url(u.headphoto), "userNickname", u.nickname,
				"userType", Store.userType(u), "checked", "3".equals(u.checkStatus), "sex", Store.sex01(u),
				"fans", r.store.fans(u), "attention", u.follows.size(), "sign", u.intro, "realname", u.realname,
				"hospital", u.hospitalName, "office", u.officeName, "level", u.levelName, "area", r.store.areaText(u),
				"be_good_at", u.beGoodAt, "attentioned", r.me.follows.contains(u.id), "isFriend", r.me.friends.contains(u.id),
				"chatId", u.hxId);
		return ok("list", obj("arrUserinfo", info, "arrDynamicIntro", obj("arrImgUrl", imgs)));
	}

	private static Map<String, Object> patient(Req r) {
		User u = r.store.user(r.p("patient_id"));
		if (u == null)
			throw fail("用户不存在");
		return ok("arrPatientInfo", obj("id", u.id, "chatId", u.hxId, "nickname", u.nickname, "usericon", r.url(u.headphoto),
				"sex", "male".equals(u.sex) ? "男" : "female".equals(u.sex) ? "女" : "", "userType", u.patient ? "0" : Store.userType(u),
				"isFriend", r.me.friends.contains(u.id)));
	}
}
