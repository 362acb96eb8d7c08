// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import com.garletor.backend.Backend.Req;
import com.garletor.backend.Store.ChatMsg;
import com.garletor.backend.Store.Conv;
import com.garletor.backend.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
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
 * Backend stand-in (test only): contacts and chat. Find a user by id or phone, by QR code, or by
 * area / hospital / sex; follow toggle; add friend; and the server-side mirror of the chats
 * (conversation lists with unread counts, read counts, contacts, sent messages).
 */
class Chat {

	static void routes(Backend b) {
		b.route("Contact/find_friend", r -> {
			String key = r.p("worker_id");
			User u = r.store.user(key) != null ? r.store.user(key) : key.isEmpty() ? null : r.store.byMobile(key);
			if (u == null)
				return ok("msg", "没有找到该用户");
			return ok("list", obj("id", u.id, "nickname", u.nickname, "realname", u.realname, "job", Store.job(u), "sex", u.sex,
					"intro", u.intro, "city", r.store.areaText(u), "fans", r.store.fans(u), "headphoto", r.url(u.headphoto),
					"age", "", "attention", u.follows.size(), "type", Store.userType(u), "isFriend", r.me.friends.contains(u.id),
					"chatId", u.hxId));
		});
		b.route("Contact/add_friend", r -> {
			User u = other(r, r.p("worker_id"));
			if (r.me.friends.add(u.id)) {
				u.friends.add(r.me.id);
				r.store.notice(u.id, r.me.nickname + "添加你为好友");
			}
			return ok("chat_id", u.hxId, "msg", "已添加为好友");
		});
		b.route("Contact/attention_add", r -> {
			User u = other(r, r.p("uid"));
			if (r.me.follows.remove(u.id))
				return ok("msg", "已取消关注");
			r.me.follows.add(u.id);
			r.store.notice(u.id, r.me.nickname + "关注了你");
			return ok("msg", "关注成功");
		});
		b.route("Contact/find_friend_list", Chat::findList);
		b.route("main/get_2dcode", Chat::qrcode);
		b.route("Chat/get_list", Chat::list);
		b.route("Chat/readCountDiff", r -> {
			Object diff = Json.read(r.p("diffData"));
			if (!r.p("diffData").isEmpty() && !(diff instanceof List))
				throw fail("diffData 格式错误");
			if (diff != null)
				for (Object o : (List<?>) diff) {
					Map<?, ?> m = (Map<?, ?>) o;
					User peer = r.store.byHx(String.valueOf(m.get("to_hx_id")));
					if (peer != null)
						r.store.conv(r.me.id, peer.id).unread = Math.max(0, Feed.num(String.valueOf(m.get("count"))));
				}
			return ok("msg", "同步成功");
		});
		b.route("Chat/get_friend", r -> {
			Set<String> ids = new LinkedHashSet<>(r.me.friends);
			for (Conv c : r.store.convs)
				if (c.owner.equals(r.me.id))
					ids.add(c.peer);
			List<Object> list = new ArrayList<>();
			for (String id : ids) {
				User u = r.store.user(id);
				list.add(obj("hxId", u.hxId, "nickname", u.nickname, "userIcon", r.url(u.headphoto)));
			}
			return ok("list", list);
		});
		b.route("Chat/send_msg", Chat::send);
	}

	/** Another existing user (not oneself). */
	private static User other(Req r, String id) {
		User u = r.store.user(id);
		if (u == null)
			throw fail("用户不存在");
		if (u == r.me)
			throw fail("不能对自己进行此操作");
		return u;
	}

	/** area: a region id of the user's province, city or area; province; sex 1 male / 0 female / 3 all; hospital "self" = mine. */
	private static Map<String, Object> findList(Req r) {
		User me = r.me;
		String area = r.p("area"), province = r.p("province"), sex = r.p("sex");
		List<User> hits = new ArrayList<>();
		for (User u : r.store.users.values()) {
			if (u == me || u.patient || !"1".equals(u.issetFullInfo))
				continue;
			if (!province.isEmpty() && !province.equals(u.province))
				continue;
			if (!area.isEmpty() && !List.of(u.province, u.city, u.area).contains(area))
				continue;
			if ("1".equals(sex) && !"male".equals(u.sex) || "0".equals(sex) && !"female".equals(u.sex))
				continue;
			if ("self".equals(r.p("hospital")) && !(me.hospital.equals(u.hospital) && me.hospitalName.equals(u.hospitalName)))
				continue;
			hits.add(u);
		}
		return ok("list", page(r, hits, u -> r.store.friend(r, u)));
	}

	/** "code": the scanned text of a user's QR code, the user's Share/user link. */
	private static Map<String, Object> qrcode(Req r) {
		Matcher m = Pattern.compile("Share/user&id=(\\d+)").matcher(r.p("code"));
		User u = m.find() ? r.store.user(m.group(1)) : null;
		if (u == null)
			throw fail("无法识别的二维码");
		return ok("type", Store.userType(u), "id", u.id, "errmsg", "");
	}

	/** My conversations, newest first: patients in accountChatList, colleagues in workerChatList. */
	private static Map<String, Object> list(Req r) {
		List<Conv> mine = new ArrayList<>();
		for (Conv c : r.store.convs)
			if (c.owner.equals(r.me.id))
				mine.add(c);
		mine.sort((a, b) -> Long.compare(b.updated, a.updated));
		List<Object> patients = new ArrayList<>(), workers = new ArrayList<>();
		for (Conv c : mine) {
			User peer = r.store.user(c.peer);
			(peer.patient ? patients : workers).add(obj("owner_hx_id", r.me.hxId, "owner_local_id", r.me.id,
					"owner_nickname", r.me.nickname, "owner_usericon", r.url(r.me.headphoto), "to_hx_id", peer.hxId,
					"to_local_id", peer.id, "to_nickname", peer.nickname, "to_usericon", r.url(peer.headphoto),
					"unread", c.unread, "updated", c.updated, "content", c.content));
		}
		return ok("accountChatList", patients, "workerChatList", workers);
	}

	/** to_hx_id with text, or a file part image / voice; mirrored into both conversations. */
	private static Map<String, Object> send(Req r) {
		User peer = r.store.byHx(r.p("to_hx_id"));
		if (peer == null)
			throw fail("对方不存在");
		ChatMsg m = new ChatMsg();
		m.to = peer.id;
		m.time = Store.now();
		String content;
		Backend.Upload f = r.files.containsKey("image") ? r.files.get("image") : r.files.get("voice");
		if (f != null) {
			m.file = r.store.save(f.filename, f.data);
			content = r.files.containsKey("image") ? "[图片消息]" : "[语音消息]";
		} else if (!r.p("text").isEmpty()) {
			m.text = content = r.p("text");
		} else {
			throw fail("消息内容为空");
		}
		r.store.messages.add(m);
		Conv out = r.store.conv(r.me.id, peer.id), in = r.store.conv(peer.id, r.me.id);
		out.content = in.content = content;
		out.updated = in.updated = m.time;
		in.unread++;
		return ok("url", m.file == null ? "" : r.url(m.file), "errmsg", "");
	}
}
