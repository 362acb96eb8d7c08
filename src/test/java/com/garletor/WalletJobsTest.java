/*
 * Walks the wallet screens reached from the Me tab: the monthly bill, the settlement card, adding
 * or editing it, and the transaction list, checking each against what the store holds. openBill
 * logs in a new doctor, keeps its uid in the field uid, backdates its registration, runs an
 * optional seed and opens the bill; addCard and storedCard then write and read that doctor's card
 * in the store under the store's lock. Results between screens are handed back by hand with
 * receiveResult, and month and monthBefore build the expected month headers.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.BillActivity;
import com.garletor.activity.BillAddBankCardActivity;
import com.garletor.activity.BillDetailActivity;
import com.garletor.activity.BillMethodActivity;
import com.garletor.activity.BillSelectBankActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.backend.Store;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet: the monthly bill, the settlement card, adding or editing it, and the transactions. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	@After
	public void settle() {
		Host.settle();
	}
	/**
	 * Seconds in a day, since Store.now and the stored times count seconds; 20 * DAY is 1,728,000
	 * seconds.
	 */
	private static final long DAY = 24 * 3600;

	/**
	 * Set by openBill, so addCard, storedCard and the seeds only work after it has run.
	 */
	private String uid;

	/** A new doctor, registered 20 days ago, logged in; opens the bill from the Me tab. */
	private BillActivity openBill(String name) {
		// An empty seed leaves the store as openBill prepares it.
		return openBill(name, () -> {
		});
	}

	/** Opens the bill of a new doctor without a card, then its settlement method's add-card screen. */
	private BillAddBankCardActivity openAddCard(String name) {
		// A new doctor has no card, so the method screen shows its description, and its bank card
		// row leads to the add screen.
		openBill(name).findViewById(R.id.tv_card).performClick();
		BillMethodActivity method = Host.next();
		Host.waitFor(() -> method.findViewById(R.id.tv_desc).isShown());
		method.findViewById(R.id.rl_bankcard).performClick();
		return Host.next();
	}

	/** As openBill(name), seeding the backend for the logged-in doctor before the bill opens. */
	private BillActivity openBill(String name, Runnable seed) {
		Activity main = Host.loginNewDoctor(name);
		uid = YXHApplication.getCurrentUser().uid;
		synchronized (Host.backend().store()) {
			// Registration is moved back so the doctor is not registered at this very second; a
			// seed runs afterwards and may set its own time.
			Host.backend().store().user(uid).created = Store.now() - 20 * DAY;
		}
		// Runs after uid is set and before the bill opens, so the first bill load already sees the
		// seeded data.
		seed.run();
		main.findViewById(R.id.btn_setting).performClick();
		Host.waitFor(() -> main.findViewById(R.id.me_layout5) != null);
		main.findViewById(R.id.me_layout5).performClick();
		BillActivity bill = Host.next();
		Host.waitFor(() -> bill.findViewById(R.id.tv_date).isShown());
		return bill;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String month(long seconds) {
		// Seconds are scaled to milliseconds for Date and formatted in the default time zone, as
		// the headers on screen are expected to be.
		return new SimpleDateFormat("yyyy年MM月").format(new Date(seconds * 1000));
	}

	/** The time one month before now, as the bill computes it. */
	private static long monthBefore() {
		// Calendar keeps the day of month and clamps it when the earlier month is shorter: day 31
		// after a 30-day month becomes day 30.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		return c.getTimeInMillis() / 1000;
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is a CommonDialog still showing, so waiting on this needs
		// a dialog that has not been dismissed.
		return d instanceof CommonDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.content)).getText().toString() : null;
	}

	private void addCard(String owner, String num) {
		Store.Card c = new Store.Card();
		c.owner = owner;
		c.cardNum = num;
		// Bank id "2" is shown under the bank name that settlementMethodShowsMyCard expects.
		c.bankId = "2";
		c.openBank = "北京分行";
		c.idCard = "110101199003071234";
		synchronized (Host.backend().store()) {
			// Cards are keyed by uid, so each doctor has at most one and a second put replaces the
			// first.
			Host.backend().store().cards.put(uid, c);
		}
	}

	private Store.Card storedCard() {
		synchronized (Host.backend().store()) {
			return Host.backend().store().cards.get(uid);
		}
	}

	/** Texts of the rows the transaction list shows. */
	private static List<String> rows(BillDetailActivity detail) {
		ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.lv)).getRefreshableView();
		// Makes the list create its row views so getChildCount covers the loaded rows.
		shadowOf(lv).populateItems();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++)
			collect(lv.getChildAt(i), texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Unlike texts in the study tests, only shown TextViews are collected, so hidden labels
		// inside rows are left out.
		if (v instanceof TextView && v.isShown())
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}

	@Test
	public void monthlyBillPagesMonthsAndOpensItsRules() {
		long now = Store.now();
		BillActivity bill = openBill("李医生", () -> {
			synchronized (Host.backend().store()) {
				// Registered one month back, so exactly one earlier month can be paged to.
				Host.backend().store().user(uid).created = monthBefore();
			}
			Host.backend().addTransaction(uid, "text", "图文咨询", "30.00", "0", now);
			Host.backend().addTransaction(uid, "face", "私人医生", "50.00", "0", monthBefore());
		});
		assertEquals(month(now), text(bill, R.id.tv_date));
		assertEquals("￥30.00", text(bill, R.id.tv_income_imgtxt));
		assertEquals("1", text(bill, R.id.tv_count_imgtxt));
		// The balance adds both months' income: 30.00 now and 50.00 last month make 80.00.
		assertEquals("80.00", text(bill, R.id.tv_balance));
		bill.findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> dialogText() != null);
		assertEquals("月份大于当前月份", dialogText());
		// Dismissed so that a later dialogText wait only sees a new dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		bill.findViewById(R.id.btn_pre).performClick();
		Host.waitFor(() -> month(monthBefore()).equals(text(bill, R.id.tv_date)));
		Host.waitFor(() -> "￥50.00".equals(text(bill, R.id.tv_income_privatedoc)));
		assertEquals("1", text(bill, R.id.tv_count_privatedoc));
		// Last month's totals replace this month's: the text income drops to 0.00 and the private
		// doctor income shows 50.00.
		assertEquals("￥0.00", text(bill, R.id.tv_income_imgtxt));

		bill.findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> "￥30.00".equals(text(bill, R.id.tv_income_imgtxt)));
		assertEquals(month(now), text(bill, R.id.tv_date));
		assertEquals("1", text(bill, R.id.tv_count_imgtxt));

		bill.findViewById(R.id.tv_manage_rule).performClick();
		WebViewActivity rule = Host.next();
		assertEquals("平台问答管理细则", text(rule, R.id.head_layout_tv));
		assertTrue(shadowOf((WebView) rule.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("apppage/p/wendaguanli"));
		bill.findViewById(R.id.tv_how_reward).performClick();
		WebViewActivity reward = Host.next();
		assertEquals("如何获得奖励", text(reward, R.id.head_layout_tv));
		assertTrue(shadowOf((WebView) reward.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("apppage/p/jiangli"));
	}

	@Test
	public void billDoesNotPageBeforeTheRegistrationMonth() {
		BillActivity bill = openBill("钱医生", () -> {
			synchronized (Host.backend().store()) {
				Host.backend().store().user(uid).created = monthBefore();
			}
		});
		bill.findViewById(R.id.btn_pre).performClick();
		Host.waitFor(() -> month(monthBefore()).equals(text(bill, R.id.tv_date)));
		bill.findViewById(R.id.btn_pre).performClick();
		Host.waitFor(() -> dialogText() != null);
		assertEquals("该月之前没有注册", dialogText());
		assertEquals(month(monthBefore()), text(bill, R.id.tv_date));
	}

	@Test
	public void billRegisteredThisMonthDoesNotPageBack() {
		BillActivity bill = openBill("韩医生", () -> {
			synchronized (Host.backend().store()) {
				// Registered a second ago, so even the first step back is refused.
				Host.backend().store().user(uid).created = Store.now() - 1;
			}
		});
		bill.findViewById(R.id.btn_pre).performClick();
		Host.waitFor(() -> dialogText() != null);
		assertEquals("该月之前没有注册", dialogText());
		assertEquals(month(Store.now()), text(bill, R.id.tv_date));
	}

	@Test
	public void settlementMethodShowsMyCard() {
		BillActivity bill = openBill("周医生");
		// Added after the bill opened but before the method screen, which loads the card when it
		// opens.
		addCard("周明", "6222020200112233445");
		bill.findViewById(R.id.tv_card).performClick();
		BillMethodActivity method = Host.next();
		Host.waitFor(() -> method.findViewById(R.id.tv_bank_name).isShown());
		assertEquals("中国建设银行", text(method, R.id.tv_bank_name));
		assertEquals("储蓄卡", text(method, R.id.tv_bank_type));
		// Only the last four digits are shown: 6222020200112233445 ends in 3445.
		assertEquals("*** **** **** 3445", text(method, R.id.tv_bank_num));
		assertEquals(View.INVISIBLE, method.findViewById(R.id.tv_addcard).getVisibility());
	}

	@Test
	public void addCardChoosingItsBank() {
		BillActivity bill = openBill("吴医生");
		// The card icon opens the same method screen as the card text.
		bill.findViewById(R.id.iv_card).performClick();
		BillMethodActivity method = Host.next();
		Host.waitFor(() -> method.findViewById(R.id.tv_desc).isShown());
		assertTrue(method.findViewById(R.id.tv_addcard).isShown());
		method.findViewById(R.id.rl_bankcard).performClick();
		BillAddBankCardActivity add = Host.next();
		assertEquals("添加银行卡", text(add, R.id.head_layout_tv));
		((EditText) add.findViewById(R.id.et_name)).setText("吴刚");
		((EditText) add.findViewById(R.id.et_banknum)).setText("6222020200112233445");
		((EditText) add.findViewById(R.id.et_openbank)).setText("上海分行");
		((EditText) add.findViewById(R.id.et_idcard)).setText("110101199003071234");

		add.findViewById(R.id.tv_bankname).performClick();
		BillSelectBankActivity select = Host.next();
		ListView lv = (ListView) select.findViewById(R.id.lv);
		Host.waitFor(() -> lv.getAdapter() != null);
		shadowOf(lv).populateItems();
		// The fifth row, at index 4, is the bank the test chooses.
		assertEquals("招商银行", ((TextView) lv.getChildAt(4).findViewById(R.id.tv_bank_name)).getText().toString());
		shadowOf(lv).performItemClick(4);
		assertTrue(select.isFinishing());
		// The selection screen finishes with its result, which the test hands back to the add
		// screen by hand.
		shadowOf(add).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("招商银行", text(add, R.id.tv_bankname));

		add.findViewById(R.id.btn_commit).performClick();
		Host.waitFor(add::isFinishing);
		Store.Card card = storedCard();
		assertEquals("吴刚", card.owner);
		assertEquals("6222020200112233445", card.cardNum);
		// The chosen row is saved as bank id "5".
		assertEquals("5", card.bankId);
		assertEquals("上海分行", card.openBank);

		// No data is passed back; the method screen reloads the card from the backend.
		shadowOf(method).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		Host.waitFor(() -> method.findViewById(R.id.tv_bank_name).isShown());
		assertEquals("招商银行", text(method, R.id.tv_bank_name));
		assertEquals("*** **** **** 3445", text(method, R.id.tv_bank_num));
	}

	@Test
	public void editedCardReplacesTheOldOne() {
		BillActivity bill = openBill("郑医生");
		addCard("郑和", "6222020200112233445");
		bill.findViewById(R.id.tv_card).performClick();
		BillMethodActivity method = Host.next();
		Host.waitFor(() -> method.findViewById(R.id.tv_edit).isShown());
		method.findViewById(R.id.tv_edit).performClick();
		BillAddBankCardActivity edit = Host.next();
		assertEquals("我的银行卡", text(edit, R.id.head_layout_tv));
		assertEquals("确认修改", text(edit, R.id.btn_commit));
		assertEquals("郑和", text(edit, R.id.et_name));
		// The editor shows the stored number in groups of four: 19 digits become 4+4+4+4+3.
		assertEquals("6222 0202 0011 2233 445", text(edit, R.id.et_banknum));
		assertEquals("中国建设银行", text(edit, R.id.tv_bankname));

		((EditText) edit.findViewById(R.id.et_banknum)).setText("6222020200119876");
		// Only the number was changed, so the owner and the bank id "2" must be kept.
		edit.findViewById(R.id.btn_commit).performClick();
		Host.waitFor(edit::isFinishing);
		Store.Card card = storedCard();
		assertEquals("6222020200119876", card.cardNum);
		assertEquals("郑和", card.owner);
		assertEquals("2", card.bankId);

		shadowOf(method).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		// The new 16-digit number 6222020200119876 is masked down to its last four digits, 9876.
		Host.waitFor(() -> "*** **** **** 9876".equals(text(method, R.id.tv_bank_num)));
	}

	@Test
	public void cardWithoutHolderOrValidNumberIsRefused() {
		BillAddBankCardActivity add = openAddCard("冯医生");
		EditText name = (EditText) add.findViewById(R.id.et_name);
		EditText num = (EditText) add.findViewById(R.id.et_banknum);
		((EditText) add.findViewById(R.id.et_openbank)).setText("上海分行");
		((EditText) add.findViewById(R.id.et_idcard)).setText("110101199003071234");

		num.setText("6222020200112233445");
		// With a valid number but no holder, the name is the first thing refused.
		add.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
		name.setText("冯唐");
		num.setText("");
		add.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
		// A 14-digit number is refused as invalid rather than as missing.
		num.setText("62220202001122");
		add.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		// ASCII letters are filtered out of the holder's name as they are typed
		name.setText("Tom");
		assertEquals("", name.getText().toString());

		assertTrue(!add.isFinishing());
		// None of the refused attempts stored a card or closed the screen.
		assertNull(storedCard());
	}

	@Test
	public void cardNumberKeepsPastedDigitsAndClearsWhole() {
		BillAddBankCardActivity add = openAddCard("蒋医生");
		EditText num = (EditText) add.findViewById(R.id.et_banknum);
		num.setText("1234");
		num.append("5678");
		// Appending after four digits puts a space between the groups.
		assertEquals("1234 5678", num.getText().toString());
		num.setText("1234 5");
		// Clearing a number with a partial group leaves the field empty, without a stray space.
		num.setText("");
		assertEquals("", num.getText().toString());
	}

	@Test
	public void transactionsByMonth() {
		BillActivity bill = openBill("陈医生");
		long now = Store.now();
		// Written after the bill opened; the detail screen loads them when it opens. State "1"
		// marks the phone entry as an outgoing amount.
		Host.backend().addTransaction(uid, "text", "图文咨询", "30.00", "0", now);
		Host.backend().addTransaction(uid, "phone", "电话咨询", "10.00", "1", now + 1);
		Host.backend().addTransaction(uid, "face", "私人医生", "50.00", "0", monthBefore());
		bill.findViewById(R.id.tv_billdetail).performClick();
		BillDetailActivity detail = Host.next();
		Host.waitFor(() -> detail.findViewById(R.id.tv_money) != null && detail.findViewById(R.id.tv_money).isShown());
		// Income 30.00 + 50.00 = 80.00, less the 10.00 going out, leaves 70.00.
		assertEquals("70.00", text(detail, R.id.tv_money));
		assertEquals("80.00", text(detail, R.id.tv_income));
		assertEquals("10.00", text(detail, R.id.tv_expend));
		List<String> rows = rows(detail);
		String thisMonth = month(now), lastMonth = month(monthBefore());
		// Each month starts with its header row; this month's must come before last month's.
		int a = rows.indexOf(thisMonth), b = rows.indexOf(lastMonth);
		assertTrue(rows.toString(), a >= 0 && b > a);
		// This month's income line nets the two entries: 30.00 − 10.00 = 20.00.
		assertEquals("收入： ￥20.00", rows.get(a + 1));
		// The phone entry, made a second later, is listed first within its month.
		assertEquals(List.of("电话咨询", "￥10.00"), rows.subList(a + 2, a + 4));
		assertTrue(rows.subList(a + 2, b).containsAll(List.of("已转入退款", "图文咨询", "￥30.00", "收入")));
		assertEquals(List.of("收入： ￥50.00", "私人医生", "￥50.00"), rows.subList(b + 1, b + 4));

		// pulling to refresh reloads the list with what came since
		Host.backend().addTransaction(uid, "reward", "邀请奖励", "20.00", "0", now + 2);
		((PullToRefreshListView) detail.findViewById(R.id.lv)).setRefreshing();
		// The new 20.00 raises the total from 70.00 to 90.00 once the refresh has reloaded.
		Host.waitFor(() -> "90.00".equals(text(detail, R.id.tv_money)));
		assertTrue(rows(detail).contains("邀请奖励"));
	}

	@Test
	public void noTransactionsShowTheEmptyState() {
		BillActivity bill = openBill("褚医生");
		bill.findViewById(R.id.tv_billdetail).performClick();
		BillDetailActivity detail = Host.next();
		// A doctor with no transactions gets the empty state, with its retry button kept hidden.
		Host.waitFor(() -> detail.findViewById(R.id.tv_empty_content).isShown());
		assertEquals("还没有任何交易记录", text(detail, R.id.tv_empty_content));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_empty_retry).getVisibility());
	}
}
