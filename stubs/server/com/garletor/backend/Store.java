// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.garletor.backend.Backend.fail;
import static com.garletor.backend.Backend.obj;

/**
 * Backend stand-in (test only): the in-memory tables, the small seed data (regions, hospitals,
 * departments, titles, banks, article channels, subscription accounts and a few articles), and
 * the JSON views of users, posts, articles and accounts that several endpoints share.
 * Handlers run while holding this object's lock.
 */
public class Store {

	public static class User {
		public String id, mobile, pwd = "", token = "", hxId, hxPwd, invite, inviter = "";
		public String nickname = "", sex = "", headphoto = "", province = "", city = "", area = "";
		public String issetFullInfo = "0", hospital = "", hospitalName = "", office = "", officeName = "";
		public String level = "", levelName = "", titleType = "", realname = "", beGoodAt = "", intro = "";
		public String checkStatus = "0", isService = "0", fee = "", lastSign = "";
		public int signDayNum;
		public long created;
		/** A patient (a chat peer from the patients' side), not a doctor. */
		public boolean patient;
		public List<String> ranks = new ArrayList<>(), identity = new ArrayList<>();
		public Set<String> follows = new LinkedHashSet<>(), friends = new LinkedHashSet<>();
		/** Saved channel ids per type ("study"/"news"); null until the user saves. */
		public Map<String, List<String>> channels = new HashMap<>();
		public Set<Integer> accounts = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
	}

	public static class Post {
		public int id, aim;
		public String uid, content, type = "0", isCase = "0", anonymity = "0";
		public String shareId = "", shareTitle = "", shareImg = "", shareUrl = "";
		public List<String> imgs = new ArrayList<>();
		public Set<String> likes = new LinkedHashSet<>();
		public long created;
	}

	/** A comment on a post or an article. */
	public static class Review {
		public int id, target;
		public String uid, replyTo, content;
		public long created;
	}

	public static class Topic {
		public int id, reads;
		public String keyword, intro = "";
	}

	/** One side of a conversation: owner's view of the chat with peer. */
	public static class Conv {
		public String owner, peer, content = "";
		public long updated;
		public int unread;
	}

	public static class ChatMsg {
		public String to, text, file;
		public long time;
	}

	public static class Article {
		public int id, account, imgs;
		public String type, channel, subject, body;
		public long created;
		public Set<String> agrees = new LinkedHashSet<>();
	}

	/** A subscription account; tag is a subscription tag id, hospital a hospital id. */
	public static class Account {
		public int id;
		public String type, name, intro, tag = "", hospital = "";
	}

	public static class Card {
		public String owner, cardNum, bankId, openBank, idCard;
	}

	public static class Trans {
		public int id;
		public String uid, kind, title, price, type;
		public long time;
	}

	public static class Notice {
		public String uid, title;
		public long created;
		public boolean read;
	}

	/** A plain seed row: regions, hospitals, offices, titles, banks, tags, channels. */
	public static class Row {
		public final String id, parent, name, extra;

		Row(String id, String parent, String name, String extra) {
			this.id = id;
			this.parent = parent;
			this.name = name;
			this.extra = extra;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, String[]> captchas = new HashMap<>();
	public final Map<Integer, Post> posts = new LinkedHashMap<>();
	public final Map<Integer, Review> reviews = new LinkedHashMap<>();
	public final Map<Integer, Topic> topics = new LinkedHashMap<>();
	public final List<Conv> convs = new ArrayList<>();
	public final List<ChatMsg> messages = new ArrayList<>();
	public final Map<Integer, Article> articles = new LinkedHashMap<>();
	public final Map<Integer, Review> comments = new LinkedHashMap<>();
	public final Map<Integer, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Card> cards = new HashMap<>();
	public final List<Trans> trans = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<String[]> feedback = new ArrayList<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final List<Row> regions = new ArrayList<>(), hospitals = new ArrayList<>(), offices = new ArrayList<>();
	public final List<Row> titles = new ArrayList<>(), banks = new ArrayList<>(), tags = new ArrayList<>(), channels = new ArrayList<>();
	private int nextId = 1;
	private int nextUser = 10001;

	public Store() {
		seed();
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public int id() {
		return nextId++;
	}

	// ---- seed ----

	private void seed() {
		// region ids as in the app's bundled app_city table (src/main/sql/yxh.sql)
		row(regions, "2", "1", "北京", "");
		row(regions, "3", "1", "上海", "");
		row(regions, "4", "1", "广东", "");
		row(regions, "21", "2", "北京", "");
		row(regions, "31", "3", "上海", "");
		row(regions, "41", "4", "广州", "");
		row(regions, "42", "4", "深圳", "");
		row(hospitals, "1", "21", "北京协和医院", "");
		row(hospitals, "2", "21", "北京大学第一医院", "");
		row(hospitals, "3", "31", "复旦大学附属中山医院", "");
		row(hospitals, "4", "41", "中山大学附属第一医院", "");
		row(hospitals, "5", "42", "深圳市人民医院", "");
		row(offices, "1", "0", "内科", "");
		row(offices, "2", "0", "外科", "");
		row(offices, "3", "0", "儿科", "");
		row(offices, "4", "0", "妇产科", "");
		row(offices, "11", "1", "心血管内科", "");
		row(offices, "12", "1", "消化内科", "");
		row(offices, "13", "1", "呼吸内科", "");
		row(offices, "21", "2", "普外科", "");
		row(offices, "22", "2", "骨科", "");
		// titles: extra = type, "0" nurse, "1" doctor, "2" other; kept sorted by type
		row(titles, "5", "", "护士", "0");
		row(titles, "6", "", "护师", "0");
		row(titles, "7", "", "主管护师", "0");
		row(titles, "1", "", "住院医师", "1");
		row(titles, "2", "", "主治医师", "1");
		row(titles, "3", "", "副主任医师", "1");
		row(titles, "4", "", "主任医师", "1");
		row(titles, "8", "", "医学生", "2");
		row(banks, "1", "", "中国工商银行", "");
		row(banks, "2", "", "中国建设银行", "");
		row(banks, "3", "", "中国农业银行", "");
		row(banks, "4", "", "中国银行", "");
		row(banks, "5", "", "招商银行", "");
		// subscription tags: extra = type
		row(tags, "1", "", "医学期刊", "study");
		row(tags, "2", "", "学会协会", "study");
		row(tags, "3", "", "健康媒体", "news");
		row(tags, "4", "", "卫生政策", "news");
		// channels: parent = type, extra = channel type (1 recommend, 2 subscriptions, 3 in hospital,
		// 0 plain; a trailing "*" marks a channel subscribed by default)
		row(channels, "recommend", "study", "推荐", "1*");
		row(channels, "subscriptions", "study", "订阅", "2*");
		row(channels, "cardio", "study", "心血管", "0*");
		row(channels, "neuro", "study", "神经", "0*");
		row(channels, "onco", "study", "肿瘤", "0");
		row(channels, "guide", "study", "指南", "0");
		row(channels, "recommend", "news", "推荐", "1*");
		row(channels, "subscriptions", "news", "订阅", "2*");
		row(channels, "inHospital", "news", "本院", "3*");
		row(channels, "industry", "news", "行业", "0*");
		row(channels, "policy", "news", "政策", "0");
		account("study", "中华医学杂志", "医学期刊论文速递", "1", "");
		account("study", "中华医学会", "学会动态与继续教育", "2", "");
		account("news", "健康报", "卫生健康行业新闻", "3", "");
		account("news", "卫健委发布", "卫生政策与通知", "4", "");
		account("news", "北京协和医院", "协和医院院内资讯", "", "1");
		long day = 86400, t = now();
		article(1, "study", "cardio", "高血压诊疗指南要点解读", "新版指南把诊断阈值、危险分层和起始用药讲得更细。本文按章节整理要点。", 1, t - 5 * day);
		article(1, "study", "neuro", "脑卒中早期识别的五个信号", "面部、手臂、言语、时间与视力：早期识别决定溶栓窗口。", 0, t - 4 * day);
		article(2, "study", "onco", "肿瘤免疫治疗的新进展", "免疫检查点抑制剂的适应证不断扩大，不良反应管理同样重要。", 3, t - 3 * day);
		article(2, "study", "guide", "继续医学教育学分说明", "学分类别、获取方式与年度要求。", 0, t - 2 * day);
		article(3, "news", "industry", "基层医疗服务能力持续提升", "各地推进县域医共体建设，基层首诊比例上升。", 1, t - 2 * day);
		article(4, "news", "policy", "医师多点执业的新规定", "新规简化了备案流程，明确了责任划分。", 0, t - day);
		article(5, "news", "industry", "新门诊楼正式启用", "新楼集中了门诊、检查与取药，就诊动线更短。", 1, t - 3600);
	}

	private static void row(List<Row> list, String id, String parent, String name, String extra) {
		list.add(new Row(id, parent, name, extra));
	}

	private void account(String type, String name, String intro, String tag, String hospital) {
		Account a = new Account();
		a.id = id();
		a.type = type;
		a.name = name;
		a.intro = intro;
		a.tag = tag;
		a.hospital = hospital;
		accounts.put(a.id, a);
	}

	private void article(int account, String type, String channel, String subject, String body, int imgs, long created) {
		Article a = new Article();
		a.id = id();
		a.account = new ArrayList<>(accounts.keySet()).get(account - 1);
		a.type = type;
		a.channel = channel;
		a.subject = subject;
		a.body = body;
		a.imgs = imgs;
		a.created = created;
		articles.put(a.id, a);
	}

	// ---- lookups ----

	public User user(String id) {
		return id == null ? null : users.get(id);
	}

	public User byToken(String token) {
		if (token == null || token.isEmpty())
			return null;
		for (User u : users.values())
			if (token.equals(u.token))
				return u;
		return null;
	}

	public User byMobile(String mobile) {
		for (User u : users.values())
			if (mobile.equals(u.mobile))
				return u;
		return null;
	}

	public User byHx(String hxId) {
		for (User u : users.values())
			if (u.hxId.equals(hxId))
				return u;
		return null;
	}

	public static Row find(List<Row> rows, String id) {
		for (Row r : rows)
			if (r.id.equals(id))
				return r;
		return null;
	}

	/** Creates a user with a new id, an Easemob account and an own invite code. */
	public User newUser(String mobile, String pwd) {
		User u = new User();
		u.id = String.valueOf(nextUser++);
		u.mobile = mobile;
		u.pwd = pwd;
		u.hxId = "yxh" + u.id;
		u.hxPwd = UUID.randomUUID().toString().substring(0, 8);
		u.invite = Integer.toString(Integer.parseInt(u.id) * 7 + 100000, 36).toUpperCase();
		u.created = now();
		users.put(u.id, u);
		return u;
	}

	public void notice(String uid, String title) {
		Notice n = new Notice();
		n.uid = uid;
		n.title = title;
		n.created = now();
		notices.add(n);
	}

	public Conv conv(String owner, String peer) {
		for (Conv c : convs)
			if (c.owner.equals(owner) && c.peer.equals(peer))
				return c;
		Conv c = new Conv();
		c.owner = owner;
		c.peer = peer;
		convs.add(c);
		return c;
	}

	// ---- files: uploads, generated images and QR codes ----

	/** Stores an upload; returns its server path. */
	public String save(String filename, byte[] data) {
		String ext = filename.matches(".*\\.[A-Za-z0-9]{1,5}$") ? filename.substring(filename.lastIndexOf('.')) : "";
		String name = "f" + id() + ext;
		files.put(name, data);
		return "/files/" + name;
	}

	/**
	 * An upload, a plain generated image for /img/NAME.png, or the QR code of user ID for
	 * /qrcode/ID.png (it encodes the user's Share/user link, which main/get_2dcode resolves).
	 */
	public byte[] file(String base, String path) {
		String name = path.substring(path.indexOf('/', 1) + 1);
		if (path.startsWith("/files/"))
			return files.get(name);
		try {
			if (path.startsWith("/qrcode/")) {
				User u = user(name.replace(".png", ""));
				return u == null ? null : Qr.png(base + "/?s=Share/user&id=" + u.id);
			}
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 120; x++)
					img.setRGB(x, y, c.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	// ---- shared views ----

	/** Names of the user's region ids that the region table knows, e.g. "广东 深圳". */
	public String areaText(User u) {
		StringBuilder sb = new StringBuilder();
		for (String id : new String[] { u.province, u.city, u.area }) {
			Row r = find(regions, id);
			if (r != null && sb.indexOf(r.name) < 0)
				sb.append(sb.length() > 0 ? " " : "").append(r.name);
		}
		return sb.toString();
	}

	/** D/F userType: "1" student, "2" nurse, "3" doctor, from the title's type. */
	public static String userType(User u) {
		return "0".equals(u.titleType) ? "2" : "2".equals(u.titleType) ? "1" : "3";
	}

	/** U.job: "doctor", "nurse" or "other", from the title's type. */
	public static String job(User u) {
		return "0".equals(u.titleType) ? "nurse" : "1".equals(u.titleType) ? "doctor" : "other";
	}

	public static String sex01(User u) {
		return "male".equals(u.sex) ? "1" : "0";
	}

	public int fans(User u) {
		int n = 0;
		for (User o : users.values())
			if (o.follows.contains(u.id))
				n++;
		return n;
	}

	/** U = arrUserinfo: the full user row the app stores. */
	public Map<String, Object> userInfo(Backend.Req r, User u) {
		return obj("id", u.id, "token", u.token, "nickname", u.nickname, "sex", u.sex, "mobile", u.mobile,
				"headphoto", r.url(u.headphoto), "province", u.province, "city", u.city, "area", u.area,
				"user2dcode", r.url("/qrcode/" + u.id + ".png"), "issetFullInfo", u.issetFullInfo, "token_validity", "",
				"hospital", u.hospital, "office", u.office, "level", u.level, "officetel", "",
				"hxId", u.hxId, "hxPwd", u.hxPwd, "realname", u.realname, "hospitalName", u.hospitalName,
				"officeName", u.officeName, "levelName", u.levelName, "beGoodAt", u.beGoodAt, "intro", u.intro,
				"check_status", u.checkStatus, "job", job(u),
				"password", "", "is_service", u.isService, "fee", u.fee, "age", "", "fansNum", fans(u),
				"attentionNum", u.follows.size(), "signDayNum", u.signDayNum,
				"hasTodaySign", Feed.today().equals(u.lastSign), "accountNum", u.accounts.size(), "invite", u.invite);
	}

	/** D = a post as the viewer sees it. Anonymous posts hide the author from others. */
	public Map<String, Object> post(Backend.Req r, Post p) {
		User a = user(p.uid);
		boolean hide = "1".equals(p.anonymity) && !p.uid.equals(r.me.id);
		List<String> imgs = new ArrayList<>();
		for (String s : p.imgs)
			imgs.add(r.url(s));
		Map<String, Object> d = obj("id", p.id, "type", p.type, "userId", hide ? "0" : p.uid,
				"userNickname", hide ? "匿名用户" : a.nickname, "userIcon", hide ? "" : r.url(a.headphoto),
				"userType", userType(a), "checked", "3".equals(a.checkStatus), "sex", sex01(a), "area", hide ? "" : areaText(a),
				"created", p.created, "content", p.content, "imgPreview", imgs, "img", imgs, "agreeCount", p.likes.size(),
				"reviewCount", reviewsOf(reviews, p.id).size(), "iAgree", p.likes.contains(r.me.id), "anonymity", p.anonymity);
		if ("1".equals(p.type)) {
			Post f = posts.get(p.aim);
			List<String> fi = new ArrayList<>();
			if (f != null)
				for (String s : f.imgs)
					fi.add(r.url(s));
			d.put("forward", obj("post_id", p.aim, "content", f == null ? "该动态已被删除" : f.content, "imgPreview", fi, "img", fi));
		}
		if ("2".equals(p.type))
			d.put("share", obj("article_id", p.shareId, "title", p.shareTitle, "img", r.url(p.shareImg), "url", p.shareUrl));
		return d;
	}

	/** The reviews of a post (table reviews) or an article (table comments), oldest first. */
	public static List<Review> reviewsOf(Map<Integer, Review> table, int target) {
		List<Review> list = new ArrayList<>();
		for (Review v : table.values())
			if (v.target == target)
				list.add(v);
		return list;
	}

	/** Adds the user's "content" (replying to "review_id") to a post's reviews or an article's comments. */
	public static void addReview(Backend.Req r, Map<Integer, Review> table, int target) {
		if (r.p("content").isEmpty())
			throw fail("评论内容不能为空");
		Review v = new Review();
		v.id = r.store.id();
		v.target = target;
		v.uid = r.me.id;
		v.replyTo = r.p("review_id");
		v.content = r.p("content");
		v.created = now();
		table.put(v.id, v);
	}

	/** R = a review row (posts and articles). */
	public Map<String, Object> review(Backend.Req r, Review v) {
		User a = user(v.uid);
		return obj("id", v.id, "userId", v.uid, "userNickname", a.nickname, "userIcon", r.url(a.headphoto),
				"userType", userType(a), "created", v.created, "content", v.content);
	}

	/** F = a user row in friend finding. */
	public Map<String, Object> friend(Backend.Req r, User u) {
		return obj("userId", u.id, "userNickname", u.nickname, "userIcon", r.url(u.headphoto), "userType", userType(u),
				"checked", "3".equals(u.checkStatus), "sex", sex01(u), "hospital", u.hospitalName, "level", u.levelName);
	}

	public List<String> articleImgs(Backend.Req r, Article a) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < a.imgs; i++)
			list.add(r.url("/img/art" + a.id + "-" + i + ".png"));
		return list;
	}

	/** A = an article row. */
	public Map<String, Object> article(Backend.Req r, Article a) {
		return obj("id", a.id, "subject", a.subject, "subscription", accounts.get(a.account).name, "subscription_id", a.account,
				"reviewCount", reviewsOf(comments, a.id).size(), "created", a.created, "arrImg", articleImgs(r, a));
	}

	/** S = a subscription account as the viewer sees it. */
	public Map<String, Object> account(Backend.Req r, Account a) {
		long updated = 0;
		for (Article x : articles.values())
			if (x.account == a.id)
				updated = Math.max(updated, x.created);
		return obj("id", a.id, "icon", r.url("/img/sub" + a.id + ".png"), "subject", a.name, "intro", a.intro,
				"updated", updated, "attentioned", r.me.accounts.contains(a.id));
	}
}
