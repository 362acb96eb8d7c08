// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import com.garletor.backend.Backend.Req;
import com.garletor.backend.Store.Account;
import com.garletor.backend.Store.Article;
import com.garletor.backend.Store.Post;
import com.garletor.backend.Store.Topic;
import com.garletor.backend.Store.User;

/**
 * Backend stand-in (test only): the HTML pages the app opens in its WebView or shares as links:
 * articles, shared posts and topics, invite cards, subscription accounts, and the user agreement
 * (index/apppage/p/yonghuxieyi).
 */
class Pages {
	/** The page for a GET, or null when the action is no page. */
	static String page(Req r) {
		Store s = r.store;
		String a = r.action;
		int id = Feed.num(r.p("id"));
		if (a.equals("index/apppage/p/yonghuxieyi"))
			return html("用户协议", "<p>注册即表示您同意遵守平台规则，保护患者隐私，对发布的内容负责。</p>");
		if (a.equals("art/page") && s.articles.containsKey(id)) {
			Article x = s.articles.get(id);
			StringBuilder b = new StringBuilder("<p>" + esc(s.accounts.get(x.account).name) + "</p><p>" + esc(x.body) + "</p>");
			for (String img : s.articleImgs(r, x))
				b.append("<img src=\"").append(img).append("\" width=\"100%\">");
			return html(esc(x.subject), b.toString());
		}
		if (a.equals("dynamic/share") && s.posts.containsKey(id)) {
			Post p = s.posts.get(id);
			StringBuilder b = new StringBuilder("<p>" + esc(p.content) + "</p>");
			for (String img : p.imgs)
				b.append("<img src=\"").append(r.url(img)).append("\" width=\"100%\">");
			return html("1".equals(p.anonymity) ? "匿名用户的动态" : esc(s.user(p.uid).nickname) + "的动态", b.toString());
		}
		if (a.equals("dynamic/find") && s.topics.containsKey(id)) {
			Topic t = s.topics.get(id);
			StringBuilder b = new StringBuilder("<p>" + esc(t.intro) + "</p>");
			for (Post p : Feed.topicPosts(s, t))
				b.append("<p>").append(esc(p.content)).append("</p>");
			return html("#" + esc(t.keyword) + "#", b.toString());
		}
		User u = s.user(r.p("id"));
		if (a.equals("share/invite") && u != null)
			return html(esc(u.nickname) + "邀请您加入", "<p>注册时填写邀请码：<b>" + esc(u.invite) + "</b></p>");
		if (a.equals("share/subscription") && s.accounts.containsKey(id)) {
			Account x = s.accounts.get(id);
			StringBuilder b = new StringBuilder("<p>" + esc(x.intro) + "</p>");
			for (Article art : s.articles.values())
				if (art.account == x.id)
					b.append("<p><a href=\"").append(Study.pageUrl(r, art)).append("\">").append(esc(art.subject)).append("</a></p>");
			return html(esc(x.name), b.toString());
		}
		boolean isPage = a.equals("art/page") || a.equals("dynamic/share") || a.startsWith("share/")
				|| a.equals("dynamic/find") && r.params.containsKey("id");
		return isPage ? html("内容不存在", "") : null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
