// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import com.garletor.backend.Backend.Req;
import com.garletor.backend.Store.Card;
import com.garletor.backend.Store.Notice;
import com.garletor.backend.Store.Row;
import com.garletor.backend.Store.Trans;
import com.garletor.backend.Store.User;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.garletor.backend.Backend.fail;
import static com.garletor.backend.Backend.obj;
import static com.garletor.backend.Backend.ok;

/**
 * Backend stand-in (test only): the wallet (monthly bill, bank card, banks, transactions), the
 * invitations, feedback and the user's messages. Transactions come from rewards for invitees who
 * pass verification, or from Backend.addTransaction (consultation income the app itself never
 * creates).
 */
class Wallet {
	/** What an inviter earns when an invitee passes verification. */
	static final String INVITE_REWARD = "20.00";

	static void routes(Backend b) {
		b.route("Bill/mine", Wallet::bill);
		b.route("Bill/card_list", r -> {
			Card c = r.store.cards.get(r.me.id);
			Row bank = c == null ? null : Store.find(r.store.banks, c.bankId);
			return ok("arrCard", obj("bank_name", bank == null ? "" : bank.name, "card_num", c == null ? "" : c.cardNum,
					"card_type", c == null ? "" : "0", "icon", bank == null ? "" : r.url("/img/bank" + bank.id + ".png"),
					"id_card", c == null ? "" : c.idCard, "open_bank", c == null ? "" : c.openBank,
					"owner", c == null ? "" : c.owner, "bank_id", c == null ? "" : c.bankId));
		});
		b.route("Bill/bank_list", r -> {
			List<Object> list = new ArrayList<>();
			for (Row bank : r.store.banks)
				list.add(obj("bank_id", bank.id, "bank_name", bank.name, "icon", r.url("/img/bank" + bank.id + ".png")));
			return ok("arrBank", list);
		});
		b.route("Bill/add_card", r -> {
			if (r.p("owner").isEmpty())
				throw fail("请输入持卡人姓名");
			if (!r.p("card_num").matches("\\d{16}|\\d{19}"))
				throw fail("请输入正确的银行卡号");
			if (Store.find(r.store.banks, r.p("bank_id")) == null)
				throw fail("请选择银行");
			if (r.p("open_bank").isEmpty())
				throw fail("请输入开户行");
			if (!r.p("id_card").matches("\\d{15}|\\d{17}[\\dXx]"))
				throw fail("请输入正确的身份证号");
			Card c = new Card();
			c.owner = r.p("owner");
			c.cardNum = r.p("card_num");
			c.bankId = r.p("bank_id");
			c.openBank = r.p("open_bank");
			c.idCard = r.p("id_card");
			r.store.cards.put(r.me.id, c);
			return ok("msg", "银行卡已保存", "errcode", "", "errmsg", "");
		});
		b.route("Bill/trans_list", Wallet::transList);
		b.route("Invite/mine", Wallet::invites);
		b.route("other/feedback", r -> {
			if (r.p("data").isEmpty())
				throw fail("请输入反馈内容");
			r.store.feedback.add(new String[] { r.me.id, r.p("data"), String.valueOf(Store.now()) });
			return ok("msg", "感谢您的反馈");
		});
		b.route("Msg/get_mine", r -> {
			List<Object> list = new ArrayList<>();
			for (Notice n : r.store.notices)
				if (n.uid.equals(r.me.id)) {
					list.add(0, obj("title", n.title, "created", n.created, "status", n.read));
					n.read = true;
				}
			return ok("list", list);
		});
	}

	static Trans addTrans(Store s, String uid, String kind, String title, String price, String type, long time) {
		Trans t = new Trans();
		t.id = s.id();
		t.uid = uid;
		t.kind = kind;
		t.title = title;
		t.price = price;
		t.type = type;
		t.time = time;
		s.trans.add(t);
		return t;
	}

	static String month(long seconds) {
		return DateTimeFormatter.ofPattern("yyyyMM").format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	/** My transactions, newest first. */
	private static List<Trans> mine(Req r) {
		List<Trans> list = new ArrayList<>();
		for (Trans t : r.store.trans)
			if (t.uid.equals(r.me.id))
				list.add(t);
		list.sort((a, b) -> Long.compare(b.time, a.time));
		return list;
	}

	/** The month of "timestamp" (seconds; empty = now): counts and sums per kind, refunds, balance. */
	private static Map<String, Object> bill(Req r) {
		long now = Store.now();
		if (!r.p("timestamp").matches("\\d*"))
			throw fail("时间参数错误");
		String month = month(r.p("timestamp").isEmpty() ? now : Long.parseLong(r.p("timestamp")));
		Map<String, double[]> sums = new LinkedHashMap<>();
		for (String k : new String[] { "text", "face", "phone", "reward", "back" })
			sums.put(k, new double[2]);
		double rest = 0;
		for (Trans t : mine(r)) {
			double price = Double.parseDouble(t.price);
			rest += "0".equals(t.type) ? price : -price;
			if (!month(t.time).equals(month))
				continue;
			double[] s = sums.get("1".equals(t.type) ? "back" : "invite".equals(t.kind) ? "reward" : t.kind);
			if (s != null) {
				s[0]++;
				s[1] += price;
			}
		}
		return ok("errcode", "", "errmsg", "", "arrMyBill", obj("rest", money(rest), "text_num", (int) sums.get("text")[0],
				"text_total", money(sums.get("text")[1]), "face", (int) sums.get("face")[0], "face_total", money(sums.get("face")[1]),
				"phone_num", (int) sums.get("phone")[0], "phone_total", money(sums.get("phone")[1]),
				"reward_num", (int) sums.get("reward")[0], "reward_total", money(sums.get("reward")[1]),
				"back_total", money(sums.get("back")[1]), "now_time", now, "reg_time", r.me.created));
	}

	/** Totals, the net sum per month and all the transactions. */
	private static Map<String, Object> transList(Req r) {
		double income = 0, pay = 0;
		Map<String, Double> months = new LinkedHashMap<>();
		List<Trans> list = mine(r);
		for (Trans t : list) {
			double price = Double.parseDouble(t.price) * ("0".equals(t.type) ? 1 : -1);
			if (price > 0)
				income += price;
			else
				pay -= price;
			months.merge(month(t.time), price, Double::sum);
		}
		List<Object> arrMonth = new ArrayList<>();
		for (Map.Entry<String, Double> e : months.entrySet())
			arrMonth.add(obj("month", e.getKey(), "money", money(e.getValue())));
		List<Object> arrTrans = new ArrayList<>();
		for (Trans t : list)
			arrTrans.add(obj("month", month(t.time), "order_id", t.id, "price", t.price, "title", t.title, "type", t.type,
					"income_time", t.time));
		return ok("arrCount", obj("income", money(income), "pay", money(pay), "total", money(income - pay)),
				"arrMonth", arrMonth, "arrTrans", arrTrans);
	}

	private static Map<String, Object> invites(Req r) {
		int checked = 0;
		double money = 0;
		List<Object> list = new ArrayList<>();
		for (User u : r.store.users.values())
			if (u.inviter.equals(r.me.id)) {
				boolean ok = "3".equals(u.checkStatus);
				checked += ok ? 1 : 0;
				list.add(0, obj("mobile", u.mobile.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"), "is_checked", ok, "created", u.created));
			}
		for (Trans t : mine(r))
			if ("invite".equals(t.kind))
				money += Double.parseDouble(t.price);
		return ok("invite", obj("invite_num", list.size(), "checked_num", checked, "money", money(money)), "arrInvite", list);
	}
}
