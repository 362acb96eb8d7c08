// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import com.garletor.backend.Backend.Req;
import com.garletor.backend.Store.Account;
import com.garletor.backend.Store.Article;
import com.garletor.backend.Store.Review;
import com.garletor.backend.Store.Row;
import com.garletor.backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.garletor.backend.Backend.fail;
import static com.garletor.backend.Backend.obj;
import static com.garletor.backend.Backend.ok;
import static com.garletor.backend.Backend.page;

/**
 * Backend stand-in (test only): study and news. Channels per user, article lists, detail with
 * related articles, comments, likes, collections, and subscription accounts (tags, lists, home,
 * subscribe). Articles are served as HTML by Pages.
 */
class Study {

	static void routes(Backend b) {
		b.route("Art/get_initialize", Study::channels);
		b.route("Art/channel_save", r -> {
			String type = type(r);
			List<String> ids = new ArrayList<>();
			for (Row c : r.store.channels)
				if (c.parent.equals(type) && !c.extra.startsWith("0"))
					ids.add(c.id);
			for (String id : Accounts.split(r.p("ids")))
				if (!ids.contains(id) && channel(r.store, type, id) != null)
					ids.add(id);
			r.me.channels.put(type, ids);
			return ok("msg", "保存成功");
		});
		b.route("Art/listing", Study::listing);
		b.route("Art/detail", Study::detail);
		b.route("Art/review", r -> {
			List<Review> list = Store.reviewsOf(r.store.comments, article(r).id);
			Collections.reverse(list);
			return ok("arrReview", page(r, list, v -> r.store.review(r, v)));
		});
		b.route("Art/review_add", r -> {
			Store.addReview(r, r.store.comments, article(r).id);
			return ok("msg", "评论成功");
		});
		b.route("Art/review_del", r -> {
			Review v = r.store.comments.get(Feed.num(r.p("id")));
			if (v == null || !v.uid.equals(r.me.id))
				throw fail("只能删除自己的评论");
			r.store.comments.remove(v.id);
			return ok("msg", "删除成功");
		});
		b.route("Art/favorite_add", r -> {
			int id = article(r).id;
			r.me.favorites.remove(id);
			if ("1".equals(r.p("act")))
				r.me.favorites.add(id);
			return ok("msg", "1".equals(r.p("act")) ? "收藏成功" : "已取消收藏");
		});
		b.route("Art/agree_art", r -> {
			Article a = article(r);
			if ("1".equals(r.p("act")))
				a.agrees.add(r.me.id);
			else
				a.agrees.remove(r.me.id);
			return ok("msg", "操作成功");
		});
		b.route("Art/subscription_attention", r -> {
			Account a = account(r);
			if ("1".equals(r.p("act")))
				r.me.accounts.add(a.id);
			else
				r.me.accounts.remove(a.id);
			return ok("msg", "1".equals(r.p("act")) ? "订阅成功" : "已取消订阅");
		});
		b.route("Art/subscription_initialize", r -> {
			List<Object> tags = new ArrayList<>(), hospitals = new ArrayList<>();
			for (Row t : r.store.tags)
				if (t.extra.equals(type(r)))
					tags.add(obj("id", t.id, "name", t.name));
			for (Row h : r.store.hospitals)
				if (!accounts(r.store, a -> a.hospital.equals(h.id)).isEmpty())
					hospitals.add(obj("id", h.id, "name", h.name));
			return ok("arrSubscriptionTag", tags, "arrHospitalTag", hospitals);
		});
		b.route("Art/subscription_list", r -> {
			boolean hospital = "1".equals(r.p("type"));
			List<Account> list = accounts(r.store, a -> (hospital ? a.hospital : a.tag).equals(r.p("id")));
			return ok("arrSubscription", page(r, list, a -> r.store.account(r, a)));
		});
		b.route("Art/subscription_home", r -> {
			Account a = account(r);
			Map<String, Object> info = r.store.account(r, a);
			info.put("shareUrl", r.url("/?s=Share/subscription&id=")); // the app appends the id
			info.put("shareIcon", info.get("icon"));
			info.put("shareIntro", a.intro);
			info.put("shareSubject", a.name);
			List<Article> list = articles(r.store, x -> x.account == a.id);
			return ok("subscriptionInfo", info, "arrArticleInfo", page(r, list, x -> r.store.article(r, x)));
		});
		b.route("Art/favorite_list", r -> {
			String type = type(r);
			List<Article> list = new ArrayList<>();
			for (int id : r.me.favorites)
				if (r.store.articles.containsKey(id) && r.store.articles.get(id).type.equals(type))
					list.add(0, r.store.articles.get(id));
			return ok("study".equals(type) ? "arrStudy" : "arrNews", page(r, list, x -> r.store.article(r, x)));
		});
		b.route("favorite/get_mine", r -> {
			List<Object> list = new ArrayList<>();
			for (int id : r.me.favorites) {
				Article a = r.store.articles.get(id);
				List<String> imgs = r.store.articleImgs(r, a);
				list.add(obj("article_id", a.id, "title", a.subject, "img", imgs.isEmpty() ? "" : imgs.get(0), "url", pageUrl(r, a)));
			}
			return ok("list", list);
		});
	}

	/** "study" or "news" ("0"/"1" accepted too); study by default. */
	private static String type(Req r) {
		return "news".equals(r.p("type")) || "1".equals(r.p("type")) ? "news" : "study";
	}

	static Row channel(Store s, String type, String id) {
		for (Row c : s.channels)
			if (c.parent.equals(type) && c.id.equals(id))
				return c;
		return null;
	}

	private static Article article(Req r) {
		Article a = r.store.articles.get(Feed.num(r.p("id")));
		if (a == null)
			throw fail("文章不存在");
		return a;
	}

	private static Account account(Req r) {
		Account a = r.store.accounts.get(Feed.num(r.p("id")));
		if (a == null)
			throw fail("订阅号不存在");
		return a;
	}

	static String pageUrl(Req r, Article a) {
		return r.url("/?s=Art/page&id=" + a.id);
	}

	/** Articles that pass the test, newest first. */
	private static List<Article> articles(Store s, Predicate<Article> test) {
		List<Article> list = new ArrayList<>();
		for (Article a : s.articles.values())
			if (test.test(a))
				list.add(a);
		list.sort((a, b) -> Long.compare(b.created, a.created));
		return list;
	}

	private static List<Account> accounts(Store s, Predicate<Account> test) {
		List<Account> list = new ArrayList<>();
		for (Account a : s.accounts.values())
			if (test.test(a))
				list.add(a);
		return list;
	}

	/** The user's channels: saved ones subscribed in their order, then the rest. */
	private static Map<String, Object> channels(Req r) {
		String type = type(r);
		List<String> mine = r.me.channels.get(type);
		if (mine == null) {
			mine = new ArrayList<>();
			for (Row c : r.store.channels)
				if (c.parent.equals(type) && c.extra.endsWith("*"))
					mine.add(c.id);
		}
		List<Row> rows = new ArrayList<>();
		for (String id : mine)
			rows.add(channel(r.store, type, id));
		for (Row c : r.store.channels)
			if (c.parent.equals(type) && !mine.contains(c.id))
				rows.add(c);
		List<Object> tabs = new ArrayList<>();
		for (Row c : rows)
			tabs.add(obj("id", c.id, "name", c.name, "locked", !c.extra.startsWith("0"), "type", c.extra.substring(0, 1),
					"subscribed", mine.contains(c.id), "order", tabs.size() + 1));
		return ok("arrTab", tabs);
	}

	/** id: a channel, "recommend" (all), "inHospital" (my hospital's accounts) or "subscriptions" (my accounts). */
	private static Map<String, Object> listing(Req r) {
		String type = type(r), id = r.p("id");
		User me = r.me;
		if ("subscriptions".equals(id)) {
			List<Account> list = accounts(r.store, a -> a.type.equals(type) && me.accounts.contains(a.id));
			return ok("arrSubscription", page(r, list, a -> r.store.account(r, a)));
		}
		if (channel(r.store, type, id) == null)
			throw fail("频道不存在");
		List<Article> list = articles(r.store, a -> a.type.equals(type) && ("recommend".equals(id) || a.channel.equals(id)
				|| "inHospital".equals(id) && r.store.accounts.get(a.account).hospital.equals(me.hospital)));
		return ok("arrArticleInfo", page(r, list, a -> r.store.article(r, a)));
	}

	private static Map<String, Object> detail(Req r) {
		Article a = article(r);
		Account acc = r.store.accounts.get(a.account);
		List<String> imgs = r.store.articleImgs(r, a);
		Map<String, Object> article = obj("id", a.id, "subject", a.subject, "created", a.created, "url", pageUrl(r, a),
				"agreeCount", a.agrees.size(), "reviewCount", Store.reviewsOf(r.store.comments, a.id).size(),
				"favorited", r.me.favorites.contains(a.id), "iAgree", a.agrees.contains(r.me.id), "shareUrl", pageUrl(r, a),
				"shareIcon", imgs.isEmpty() ? r.url("/img/sub" + acc.id + ".png") : imgs.get(0),
				"shareIntro", a.body.length() > 40 ? a.body.substring(0, 40) : a.body, "shareSubject", a.subject);
		List<Object> relate = new ArrayList<>();
		for (Article x : articles(r.store, x -> x.id != a.id && x.type.equals(a.type) && (x.channel.equals(a.channel) || x.account == a.account)))
			if (relate.size() < 3)
				relate.add(obj("id", x.id, "subject", x.subject));
		return ok("article", article, "subscription", obj("id", acc.id, "name", acc.name, "attentioned", r.me.accounts.contains(acc.id)),
				"relate", relate);
	}
}
