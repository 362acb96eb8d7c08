// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import com.garletor.backend.Backend.Req;
import com.garletor.backend.Store.Article;
import com.garletor.backend.Store.Post;
import com.garletor.backend.Store.Review;
import com.garletor.backend.Store.Topic;
import com.garletor.backend.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.garletor.backend.Backend.fail;
import static com.garletor.backend.Backend.obj;
import static com.garletor.backend.Backend.ok;
import static com.garletor.backend.Backend.page;

/**
 * Backend stand-in (test only): dynamics (posts). Feed tabs, a person's posts, detail with
 * likers and comments, like toggle, comments, posting (with images, anonymity, cases, questions,
 * forwards and shares), topics from #keyword#, the discover page and the daily sign-in.
 */
class Feed {
	/** The app's topic pattern #(\w+?)#, with \w over Unicode as on Android. */
	static final Pattern TOPIC = Pattern.compile("#(\\w+?)#", Pattern.UNICODE_CHARACTER_CLASS);

	static void routes(Backend b) {
		b.route("Dynamic/get_list", Feed::list);
		b.route("Dynamic/get_person", r -> {
			List<Post> hits = new ArrayList<>();
			for (Post p : newest(r.store))
				if (p.uid.equals(r.p("uid")) && (r.me.id.equals(p.uid) || "0".equals(p.anonymity)))
					hits.add(p);
			return ok("list", page(r, hits, p -> r.store.post(r, p)));
		});
		b.route("Dynamic/detail", Feed::detail);
		b.route("Dynamic/agreereview_add", r -> {
			Post p = post(r, r.p("id"));
			if (p.likes.remove(r.me.id))
				return ok("msg", "已取消赞");
			p.likes.add(r.me.id);
			tell(r, p.uid, "赞了你的动态");
			return ok("msg", "点赞成功");
		});
		b.route("Dynamic/review_add", r -> {
			Post p = post(r, r.p("id"));
			Store.addReview(r, r.store.reviews, p.id);
			tell(r, p.uid, "评论了你的动态");
			return ok("msg", "评论成功");
		});
		b.route("Dynamic/del_review", r -> {
			Review v = r.store.reviews.get(num(r.p("review_id")));
			if (v == null || !v.uid.equals(r.me.id))
				throw fail("只能删除自己的评论");
			r.store.reviews.remove(v.id);
			return ok("msg", "删除成功");
		});
		b.route("Dynamic/del_post", r -> {
			Post p = post(r, r.p("post_id"));
			if (!p.uid.equals(r.me.id))
				throw fail("只能删除自己的动态");
			r.store.posts.remove(p.id);
			r.store.reviews.values().removeIf(v -> v.target == p.id);
			return ok("msg", "删除成功");
		});
		b.route("Dynamic/post_add", Feed::add);
		b.route("Dynamic/topic_detail_list", Feed::topic);
		b.route("Dynamic/find", Feed::discover);
		b.route("Dynamic/sign", r -> {
			User u = r.me;
			if (today().equals(u.lastSign))
				throw fail("今天已经签到过了");
			u.signDayNum = LocalDate.now().minusDays(1).toString().equals(u.lastSign) ? u.signDayNum + 1 : 1;
			u.lastSign = today();
			return ok("msg", "签到成功，已连续签到" + u.signDayNum + "天");
		});
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Post post(Req r, String id) {
		Post p = r.store.posts.get(num(id));
		if (p == null)
			throw fail("该动态不存在或已被删除");
		return p;
	}

	/** A message to a post's author (not to oneself), read through Msg/get_mine. */
	private static void tell(Req r, String uid, String what) {
		if (!uid.equals(r.me.id))
			r.store.notice(uid, r.me.nickname + what);
	}

	static List<Post> newest(Store s) {
		List<Post> list = new ArrayList<>(s.posts.values());
		Collections.reverse(list);
		return list;
	}

	/** Tabs: 1 followed (and own), 2 same hospital, 3 latest, 5 cases, 6 questions. */
	private static Map<String, Object> list(Req r) {
		String tab = r.p("tab");
		if (!List.of("1", "2", "3", "5", "6").contains(tab))
			throw fail("未知的分类");
		User me = r.me;
		List<Post> hits = new ArrayList<>();
		for (Post p : newest(r.store)) {
			User a = r.store.user(p.uid);
			boolean mine = p.uid.equals(me.id), open = "0".equals(p.anonymity);
			if ("1".equals(tab) && !(mine || open && me.follows.contains(p.uid)))
				continue;
			if ("2".equals(tab) && !(!me.hospital.isEmpty() && me.hospital.equals(a.hospital) && me.hospitalName.equals(a.hospitalName)))
				continue;
			if ("5".equals(tab) && !"1".equals(p.isCase) || "6".equals(tab) && !"2".equals(p.isCase))
				continue;
			hits.add(p);
		}
		return ok("list", page(r, hits, p -> r.store.post(r, p)));
	}

	private static Map<String, Object> detail(Req r) {
		Post p = post(r, r.p("id"));
		List<Object> agrees = new ArrayList<>(), reviews = new ArrayList<>();
		for (String uid : p.likes) {
			User u = r.store.user(uid);
			agrees.add(obj("userId", u.id, "userIcon", r.url(u.headphoto), "userNickname", u.nickname));
		}
		for (Review v : Store.reviewsOf(r.store.reviews, p.id))
			reviews.add(r.store.review(r, v));
		return ok("list", obj("arrDynamic", r.store.post(r, p), "arrAgreeList", agrees, "arrReviewList", reviews));
	}

	/** type 0 a post (is_case 0 post / 1 case / 2 question), 1 a forward of post aim_id, 2 a shared link. */
	private static Map<String, Object> add(Req r) {
		Post p = new Post();
		p.type = r.p("type").isEmpty() ? "0" : r.p("type");
		p.content = r.p("content");
		p.imgs = Accounts.split(r.p("arrImgUrl"));
		p.anonymity = "1".equals(r.p("anonymity")) ? "1" : "0";
		p.isCase = r.p("is_case").isEmpty() ? "0" : r.p("is_case");
		if (!List.of("0", "1", "2").contains(p.type) || !List.of("0", "1", "2").contains(p.isCase))
			throw fail("参数错误");
		if ("0".equals(p.type) && p.content.isEmpty() && p.imgs.isEmpty())
			throw fail("内容不能为空");
		if ("1".equals(p.type)) {
			p.aim = post(r, r.p("aim_id")).id;
			p.imgs.clear();
		}
		if ("2".equals(p.type)) {
			if (r.p("url").isEmpty())
				throw fail("分享的链接为空");
			p.shareId = r.p("aim_id");
			p.shareTitle = r.p("title");
			p.shareImg = r.p("img");
			p.shareUrl = r.p("url");
		}
		p.id = r.store.id();
		p.uid = r.me.id;
		p.created = Store.now();
		r.store.posts.put(p.id, p);
		Matcher m = TOPIC.matcher(p.content);
		while (m.find())
			topic(r.store, m.group(1));
		return ok("msg", "发布成功");
	}

	/** The topic with this keyword, made on first use. */
	static Topic topic(Store s, String keyword) {
		for (Topic t : s.topics.values())
			if (t.keyword.equals(keyword))
				return t;
		Topic t = new Topic();
		t.id = s.id();
		t.keyword = keyword;
		s.topics.put(t.id, t);
		return t;
	}

	static List<Post> topicPosts(Store s, Topic t) {
		List<Post> list = new ArrayList<>();
		for (Post p : newest(s))
			if (p.content.contains("#" + t.keyword + "#"))
				list.add(p);
		return list;
	}

	/** Topic info with its counts; attentionCount = the people taking part. */
	static Map<String, Object> topicInfo(Req r, Topic t) {
		List<Post> posts = topicPosts(r.store, t);
		Set<String> people = new HashSet<>();
		for (Post p : posts)
			people.add(p.uid);
		return obj("id", t.id, "keyword", t.keyword, "intro", t.intro, "topicicon", r.url("/img/topic" + t.id + ".png"),
				"bgPhoto", r.url("/img/topicbg" + t.id + ".png"), "attentionCount", people.size(), "itemCount", posts.size(),
				"readcount", t.reads);
	}

	private static Map<String, Object> topic(Req r) {
		Topic t = r.store.topics.get(num(r.p("id")));
		if (t == null) {
			if (r.p("keyword").isEmpty())
				throw fail("话题不存在");
			t = topic(r.store, r.p("keyword"));
		}
		if (r.page() == 1)
			t.reads++;
		Map<String, Object> info = topicInfo(r, t);
		List<Object> list = page(r, topicPosts(r.store, t), p -> r.store.post(r, p));
		return ok("list", obj("info", info, "count", obj("attentionCount", info.get("attentionCount"),
				"itemCount", info.get("itemCount"), "readCount", t.reads), "arrDynamic", list));
	}

	/** Discover: banners from the newest articles with images, and the four most read topics. */
	private static Map<String, Object> discover(Req r) {
		List<Object> pomos = new ArrayList<>(), topics = new ArrayList<>();
		List<Article> arts = new ArrayList<>(r.store.articles.values());
		arts.sort((a, b) -> Long.compare(b.created, a.created));
		for (Article a : arts)
			if (a.imgs > 0 && pomos.size() < 3)
				pomos.add(obj("imgUrl", r.store.articleImgs(r, a).get(0), "linkUrl", Study.pageUrl(r, a)));
		List<Topic> hot = new ArrayList<>(r.store.topics.values());
		hot.sort((a, b) -> b.reads - a.reads);
		for (Topic t : hot.subList(0, Math.min(4, hot.size())))
			topics.add(topicInfo(r, t));
		return ok("list", obj("arrPomo", pomos, "arrTopic", topics));
	}
}
