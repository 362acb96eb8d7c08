/*
 * Drives the study, news and sign-in tools of the workbench end to end under Robolectric, checking
 * both what the screens show and what the store behind Host.backend() records. Each test logs in a
 * new doctor through openTool, or through openArticle which calls it, and the main screen is kept
 * in the static field main for later navigation. Views are located by their visible text through
 * texts, shows, find and tap, drags are faked by pull, and Host.waitFor blocks until asynchronous
 * loads have reached the views. Test writes to the store are made while holding the store's
 * monitor.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.AboutMeCollectionActivity;
import com.garletor.activity.DynamicMainItemCommentaryActivity;
import com.garletor.activity.StudyChannelActivity;
import com.garletor.activity.StudyDetailActivity;
import com.garletor.activity.StudyDoRssActivity;
import com.garletor.activity.StudyRssDetailActivity;
import com.garletor.activity.StudyRssListActivity;
import com.garletor.activity.StudySignActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.activity.WorkStudyIndexActivity;
import com.garletor.backend.Store;
import com.garletor.service.DbService;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.fragment.WorkStudyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Study jobs from the workbench tab: articles, channels, comments, collections, subscriptions, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

	@After
	public void settle() {
		Host.settle();
	}

	/**
	 * Main screen of the doctor logged in by the last openTool call; tests reuse it to reach the
	 * Me tab or to reopen a tool, so it only holds the current test's doctor after openTool has
	 * run.
	 */
	private static Activity main;

	/** Opens workbench row i (0 study, 1 news, 2 sign-in) from the main screen of a new doctor. */
	private static <T extends Activity> T openTool(String name, int i) {
		// A fresh doctor per call keeps each test's likes, favorites, subscriptions and sign-ins
		// apart from the others'.
		main = Host.loginNewDoctor(name);
		main.findViewById(R.id.btn_address_list).performClick();
		// Rows carry Integer tags, and findViewWithTag compares with equals, so the autoboxed i
		// matches row 0, 1 or 2.
		main.findViewById(R.id.tab_container).findViewWithTag(i).performClick();
		return Host.next();
	}

	/** The texts of the TextViews under v. */
	private static List<String> texts(View v) {
		// Depth-first in child order, so the list follows the on-screen order of the tree;
		// addRemoveAndOrderChannels relies on this when it compares the tab labels as an ordered
		// list.
		List<String> out = new ArrayList<>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/**
	 * Substring match on any TextView under v, unlike find, which needs the whole text.
	 */
	private static boolean shows(View v, String text) {
		for (String t : texts(v))
			if (t.contains(text))
				return true;
		return false;
	}

	/** The first view under v showing exactly the text, or null. */
	private static View find(View v, String text) {
		// The first exact match in depth-first child order wins; null when none matches, which tap
		// and the row-climbing loops do not guard against.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Drags the pull-to-refresh list down (refresh) or, scrolled to its end, up (load more) and lets go. */
	private static void pull(PullToRefreshListView list, boolean up) {
		ListView lv = list.getRefreshableView();
		if (up) {
			// Selecting the last row and then re-running measure and layout at the current size
			// applies the scroll at once, so the list is already at its end when the drag begins.
			lv.setSelection(lv.getCount() - 1);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		}
		// All events share down time t and advance 10 ms each. With a list 800 px high, y0 is 400;
		// pulling up sets dy to -400, so the moves go to 350 and then 0 and the finger lifts at 0,
		// while pulling down moves to 450 and then 800.
		long t = SystemClock.uptimeMillis();
		float y0 = list.getHeight() / 2f, dy = up ? -400 : 400;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y0 + dy / 8, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y0 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y0 + dy, 0));
	}

	/** The article list of one channel tab once it shows the text. */
	private static PullToRefreshListView tab(WorkStudyIndexActivity screen, String channel, String text) {
		// The channel's fragment may not exist yet and its view may still be null, so both are
		// checked before its text is searched.
		Host.waitFor(() -> screen.fragments.get(channel) != null && screen.fragments.get(channel).getView() != null
				&& shows(screen.fragments.get(channel).getView(), text));
		// Channels are keyed by ids such as recommend or cardio, not by the tab labels.
		return (PullToRefreshListView) screen.fragments.get(channel).getView().findViewById(R.id.listView);
	}

	/** Taps the row (or button) that shows the text: the nearest clickable view around it. */
	private static void tap(View root, String text) {
		// If the text is missing, find returns null and the loop fails on it; if no ancestor has a
		// click listener, the climb leaves the view tree and the cast fails.
		View v = find(root, text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** Opens the study article with that title from the recommend tab and waits for its page, related articles and comments. */
	private static StudyDetailActivity openArticle(String doctor, String title) {
		WorkStudyIndexActivity study = openTool(doctor, 0);
		tab(study, "recommend", title);
		tap(study.fragments.get("recommend").getView(), title);
		StudyDetailActivity detail = Host.next();
		ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.lv)).getRefreshableView();
		// Two headers mean the article has loaded; the second, at adapter position 1, is the
		// WebView holding its page.
		Host.waitFor(() -> lv.getHeaderViewsCount() == 2);
		WebView web = (WebView) lv.getAdapter().getView(1, null, lv);
		// Robolectric has no web engine: the host tells the page's client that the page has loaded
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// The subscribe button showing is taken as the sign that the detail screen has finished
		// reacting to the page load.
		Host.waitFor(() -> detail.findViewById(R.id.btn_do_rss) != null && detail.findViewById(R.id.btn_do_rss).isShown());
		return detail;
	}

	private static int articleId(String subject) {
		// Linear search of the store by subject; the first match wins, so titles are expected to
		// be unique, and an unknown title fails the test with an error naming it.
		for (Store.Article a : Host.backend().store().articles.values())
			if (a.subject.equals(subject))
				return a.id;
		throw new AssertionError(subject);
	}

	/** The texts of the comment rows under the list's headers. */
	private static List<String> comments(ListView lv) {
		List<String> out = new ArrayList<>();
		// Starts after the headers so only comment rows are read; getView with a null convertView
		// builds a fresh row for each position instead of reading the rows on screen.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		return out;
	}

	/** The user taps into the comment field; Robolectric's activity reports focus only when told. */
	private static void focus(Activity write) {
		View input = write.findViewById(R.id.inputpinglun);
		input.requestFocus();
		// Without this, getCurrentFocus on the comment screen would not return the field even
		// after requestFocus.
		shadowOf(write).setCurrentFocus(input);
	}

	/** The logged-in doctor as the backend stores them. */
	private static Store.User me() {
		// Returns the live store object, so tests re-read its fields inside waitFor to see changes
		// the app makes.
		return Host.backend().store().users.get(YXHApplication.getCurrentUser().uid);
	}

	@Test
	public void browseArticlesByChannel() {
		WorkStudyIndexActivity study = openTool("学医生", 0);
		assertEquals("学习", ((TextView) study.findViewById(R.id.head_layout_tv)).getText().toString());
		PullToRefreshListView list = tab(study, "recommend", "继续医学教育学分说明");
		// Emptying the loaded list before refreshing shows that the refresh fills it again from
		// the first page, to exactly four articles rather than eight.
		study.fragmentArticles.get("recommend").clear();
		list.setRefreshing();
		Host.waitFor(() -> study.fragmentArticles.get("recommend").size() == 4);
		// A pull up at the end asks for the next page; the toast marks that none exists, and the
		// size staying at four shows nothing was appended.
		pull(list, true);
		Host.waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, study.fragmentArticles.get("recommend").size());
		// the channels fetched on the first visit are the tabs of the next
		study.finish();
		// Reopening with the same intent must offer a cardio tab, which only exists if the
		// channels fetched on the first visit were kept.
		WorkStudyIndexActivity again = Host.start(study.getIntent());
		find(again.findViewById(R.id.id_indicator), "心血管").performClick();
		tab(again, "cardio", "高血压诊疗指南要点解读");
		assertEquals(1, again.fragmentArticles.get("cardio").size());

		// The type extra "1" opens the same screen as the news tool, which lists its own articles.
		WorkStudyIndexActivity news = Host.start(new Intent(study, WorkStudyIndexActivity.class).putExtra("type", "1"));
		tab(news, "recommend", "新门诊楼正式启用");
	}

	@Test
	public void retryAfterAFailedPullUpShowsTheFirstPageOnce() {
		WorkStudyIndexActivity study = openTool("重试医生", 0);
		PullToRefreshListView list = tab(study, "recommend", "继续医学教育学分说明");
		Host.waitFor(() -> study.fragmentArticles.get("recommend").size() == 4);
		// the next page fails: the server cannot be reached
		String server = System.getProperty("garletor.server");
		// Only the next page request should fail, so the property is switched after the first page
		// has loaded.
		System.setProperty("garletor.server", "http://127.0.0.1:1");
		try {
			pull(list, true);
			// fragmentsStatus holds -1 for a tab in the error state and 0 once its list has
			// loaded, as these two waits expect.
			Host.waitFor(() -> Integer.valueOf(-1).equals(study.fragmentsStatus.get("recommend")));
		} finally {
			// Restored in finally so later requests reach the server again even if the wait above
			// fails.
			System.setProperty("garletor.server", server);
		}
		study.fragments.get("recommend").getView().findViewById(R.id.btn_error_retry).performClick();
		Host.waitFor(() -> Integer.valueOf(0).equals(study.fragmentsStatus.get("recommend")));
		// Still four after the retry: reloading from the error state replaces the first page
		// instead of adding it a second time.
		assertEquals(4, study.fragmentArticles.get("recommend").size());
	}

	@Test
	public void addRemoveAndOrderChannels() {
		WorkStudyIndexActivity study = openTool("频道医生", 0);
		// Waits until the local database holds the four channels for type "0" so the editor's
		// grids are filled when it opens.
		Host.waitFor(() -> DbService.getInstance().selectUserChannel("0").size() == 4);
		study.findViewById(R.id.addtab_image).performClick();
		// The add button starts the editor for a result; Robolectric only records that start, so
		// the test launches the recorded intent itself.
		Intent request = shadowOf(study).getNextStartedActivityForResult().intent;
		StudyChannelActivity channels = Host.start(request);
		GridView mine = channels.findViewById(R.id.userGridView), more = channels.findViewById(R.id.otherGridView);
		mine.performItemClick(mine.getChildAt(0), 0, 0); // 推荐 is locked: it stays
		mine.performItemClick(mine.getChildAt(2), 2, 2); // 心血管 out
		more.performItemClick(more.getChildAt(0), 0, 0); // 肿瘤 in
		more.performItemClick(more.getChildAt(1), 1, 1); // 心血管 back, now last
		Host.waitFor(() -> Arrays.asList("推荐", "订阅", "神经", "肿瘤", "心血管").equals(texts(mine)));
		channels.findViewById(R.id.head_layout_back).performClick();
		// Leaving the editor saves the new order to the backend, in the user's channels under the
		// key study.
		Host.waitFor(() -> Arrays.asList("recommend", "subscriptions", "neuro", "onco", "cardio").equals(me().channels.get("study")));
		// The result is handed back by hand because the editor was not started through the study
		// screen, and the study screen must then rebuild its tabs in the saved order.
		shadowOf(study).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("推荐", "订阅", "神经", "肿瘤", "心血管"), texts(study.findViewById(R.id.id_indicator)));
	}

	@Test
	public void readArticleWithRelatedAndHotComments() {
		Store store = Host.backend().store();
		String other = Host.newDoctor("评论医生").id;
		// The comment is seeded before the article opens so it arrives with the first comment
		// load.
		synchronized (store) {
			Store.Review v = new Store.Review();
			v.id = store.id();
			v.target = articleId("肿瘤免疫治疗的新进展");
			v.uid = other;
			v.replyTo = "";
			v.content = "指南解读很实用";
			v.created = Store.now();
			store.comments.put(v.id, v);
		}
		StudyDetailActivity detail = openArticle("读者医生", "肿瘤免疫治疗的新进展");
		View root = detail.getWindow().getDecorView();
		// The related article is found because it comes from the same account as the opened one.
		assertTrue(shows(root, "继续医学教育学分说明")); // related: same account
		ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.lv)).getRefreshableView();
		Host.waitFor(() -> comments(lv).contains("指南解读很实用"));
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
	}

	@Test
	public void likeAndCollectThenDeleteFromMyCollections() {
		StudyDetailActivity detail = openArticle("收藏医生", "肿瘤免疫治疗的新进展");
		int id = articleId("肿瘤免疫治疗的新进展");
		detail.findViewById(R.id.ll_zan).performClick();
		// agrees holds the ids of the users who liked the article.
		Host.waitFor(() -> Host.backend().store().articles.get(id).agrees.contains(me().id));
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_zan)).getText().toString());
		detail.findViewById(R.id.iv_edit_collect).performClick();
		Host.waitFor(() -> me().favorites.contains(id));

		// main is the screen left behind by openArticle's openTool call; the collection list is
		// reached from its Me tab.
		main.findViewById(R.id.btn_setting).performClick();
		Host.waitFor(() -> main.findViewById(R.id.me_layout4) != null);
		main.findViewById(R.id.me_layout4).performClick();
		AboutMeCollectionActivity mine = Host.next();
		Host.waitFor(() -> mine.fragments.get("study") != null && mine.fragments.get("study").getView() != null
				&& shows(mine.fragments.get("study").getView(), "肿瘤免疫治疗的新进展"));
		assertEquals(1, mine.fragmentArticles.get("study").size());
		View row = find(mine.fragments.get("study").getView(), "肿瘤免疫治疗的新进展");
		// The title sits in a child view; the long-click listener is on the row, so the loop
		// climbs to the first ancestor with a click listener.
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Confirming the dialog must empty both the stored favorites and the list on screen.
		Host.waitFor(() -> me().favorites.isEmpty() && mine.fragmentArticles.get("study").isEmpty());
	}

	@Test
	public void commentReplyAndDeleteOwnComment() {
		Store store = Host.backend().store();
		int id = articleId("继续医学教育学分说明");
		String other = Host.newDoctor("提问医生").id;
		StudyDetailActivity detail = openArticle("回复医生", "继续医学教育学分说明");
		ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.lv)).getRefreshableView();
		// Scrolling to the first position after the headers makes the empty-list placeholder row
		// exist before it is searched for.
		lv.setSelection(lv.getHeaderViewsCount());
		Host.waitFor(() -> find(lv, "暂无评论，点击抢占沙发") != null);
		// The other doctor's comment is written after the placeholder is showing, so it only
		// appears once the list reloads after a comment is posted.
		synchronized (store) {
			Store.Review v = new Store.Review();
			v.id = store.id();
			v.target = id;
			v.uid = other;
			v.content = "学分怎么查";
			v.created = Store.now();
			store.comments.put(v.id, v);
		}
		// comment from the empty list's placeholder
		find(lv, "暂无评论，点击抢占沙发").performClick();
		// The placeholder starts the writing screen for a result; the test starts it and later
		// returns its result to the detail screen by hand.
		Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
		DynamicMainItemCommentaryActivity write = Host.start(request);
		focus(write);
		((EditText) write.findViewById(R.id.inputpinglun)).setText("已读谢谢");
		write.findViewById(R.id.send).performClick();
		Host.waitFor(write::isFinishing);
		shadowOf(detail).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		Host.waitFor(() -> comments(lv).contains("已读谢谢") && comments(lv).contains("学分怎么查"));
		// reply to the other doctor's comment: tap it, then 回复 in the popup
		int theirs = lv.getHeaderViewsCount() + 1, mine = lv.getHeaderViewsCount();
		lv.getAdapter().getView(theirs, null, lv).performClick();
		// The popup's single button is labelled for the row it was opened on: reply on someone
		// else's comment, delete on one's own.
		Button act = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete);
		assertEquals("回复", act.getText().toString());
		act.performClick();
		request = shadowOf(detail).getNextStartedActivityForResult().intent;
		write = Host.start(request);
		focus(write);
		((EditText) write.findViewById(R.id.inputpinglun)).setText("在学习平台查");
		write.findViewById(R.id.send).performClick();
		Host.waitFor(write::isFinishing);
		shadowOf(detail).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		Host.waitFor(() -> comments(lv).stream().anyMatch(t -> t.startsWith("回复@提问医生") && t.endsWith("在学习平台查")));
		// the count is the article's at opening (none) with the comments written here
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
		// delete my first comment (now the second row)
		lv.getAdapter().getView(mine + 1, null, lv).performClick();
		act = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete);
		assertEquals("删除", act.getText().toString());
		act.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Host.waitFor(() -> !comments(lv).contains("已读谢谢"));
		// The store keeps the seeded comment and the reply once the first comment is deleted.
		assertEquals(2, Store.reviewsOf(store.comments, id).size());
		// One comment was deleted from the two written in this test, so the count drops from 2 to
		// 1.
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
	}

	@Test
	public void shareArticle() {
		StudyDetailActivity detail = openArticle("分享医生", "继续医学教育学分说明");
		// Cleared so only the share started by this tap is counted.
		ShareAction.shared.clear();
		detail.findViewById(R.id.iv_wx).performClick();
		assertEquals(1, ShareAction.shared.size());
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).getPlatform());
		assertEquals("继续医学教育学分说明", ShareAction.shared.get(0).getShareContent().mTitle);
		// The shared link must point at this article's page, ending in its store id.
		assertTrue(ShareAction.shared.get(0).getShareContent().mTargetUrl.endsWith("Art/page&id=" + articleId("继续医学教育学分说明")));
	}

	private static int accountId(String name) {
		// Same lookup as articleId, over the store's accounts by name.
		for (Store.Account a : Host.backend().store().accounts.values())
			if (a.name.equals(name))
				return a.id;
		throw new AssertionError(name);
	}

	@Test
	public void subscribeAccountAndOpenItsHome() {
		StudyDetailActivity detail = openArticle("订阅医生", "脑卒中早期识别的五个信号");
		int acc = accountId("中华医学杂志");
		detail.findViewById(R.id.btn_do_rss).performClick();
		Host.waitFor(() -> me().accounts.contains(acc));
		assertEquals("已订阅", ((Button) detail.findViewById(R.id.btn_do_rss)).getText().toString());
		detail.findViewById(R.id.tv_title_type).performClick();
		// Tapping the account name starts its home screen for a result, which the test starts from
		// the recorded intent.
		StudyRssDetailActivity home = Host.start(shadowOf(detail).getNextStartedActivityForResult().intent);
		Button rss = home.findViewById(R.id.head_right_btn1);
		// The home screen loads the subscription state on its own, so its button is waited on
		// rather than read at once.
		Host.waitFor(() -> "已订阅".equals(rss.getText().toString()));
		assertEquals("中华医学杂志", ((TextView) home.findViewById(R.id.tv_rss_name)).getText().toString());
		ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv)).getRefreshableView();
		// Rows after the headers are the account's articles, two in the seeded store.
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		ShareAction.shared.clear();
		home.findViewById(R.id.head_right_img2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
		// The popup's share goes out with a link to the account's subscription page, ending in its
		// id.
		assertTrue(ShareAction.shared.get(0).getShareContent().mTargetUrl.endsWith("Share/subscription&id=" + acc));
	}

	@Test
	public void unsubscribedAccountLeavesTheSubscriptionsList() {
		WorkStudyIndexActivity study = openTool("退订医生", 0);
		int acc = accountId("中华医学会");
		synchronized (Host.backend().store()) {
			// Subscribing directly in the store, before the tab is opened, makes the account
			// appear on the first load of the subscriptions tab.
			me().accounts.add(acc);
		}
		find(study.findViewById(R.id.id_indicator), "订阅").performClick();
		PullToRefreshListView list = tab(study, "subscriptions", "中华医学会");
		tap(study.fragments.get("subscriptions").getView(), "中华医学会");
		Intent request = shadowOf(study).getNextStartedActivityForResult().intent;
		StudyRssDetailActivity home = Host.start(request);
		Button rss = home.findViewById(R.id.head_right_btn1);
		Host.waitFor(() -> "已订阅".equals(rss.getText().toString()));
		rss.performClick();
		// Tapping the button on a subscribed account unsubscribes it; the store and the label must
		// both change.
		Host.waitFor(() -> !me().accounts.contains(acc) && "订阅".equals(rss.getText().toString()));
		home.onBackPressed();
		list.setRefreshing();
		// After a refresh, the tab must no longer list the account the doctor left.
		Host.waitFor(() -> study.fragmentArticles.get("subscriptions").isEmpty());
		assertTrue(!shows(study.fragments.get("subscriptions").getView(), "中华医学会"));
	}

	@Test
	public void browseAndSubscribeStudyAccounts() {
		WorkStudyIndexActivity study = openTool("订阅号医生", 0);
		find(study.findViewById(R.id.id_indicator), "订阅").performClick();
		tap(tab(study, "subscriptions", "添加订阅"), "添加订阅");
		StudyDoRssActivity accounts = Host.start(shadowOf(study).getNextStartedActivityForResult().intent);
		View root = accounts.getWindow().getDecorView();
		Host.waitFor(() -> shows(root, "中华医学杂志"));
		// The first account type is selected by default and lists only its own accounts, so the
		// account of the second type is not shown yet.
		assertTrue(shows(root, "医学期刊") && shows(root, "学会协会") && !shows(root, "中华医学会"));
		ListView types = accounts.findViewById(R.id.lv_type);
		// Choosing the second type loads that type's accounts.
		types.performItemClick(types.getChildAt(1), 1, 1);
		Host.waitFor(() -> shows(root, "中华医学会"));
		View row = find(root, "中华医学会");
		// Climbs until the ancestor contains a subscribe button, which is the account's row.
		while (row.findViewById(R.id.btn_do_rss) == null)
			row = (View) row.getParent();
		row.findViewById(R.id.btn_do_rss).performClick();
		Host.waitFor(() -> me().accounts.contains(accountId("中华医学会")));
		assertEquals("已订阅", ((Button) row.findViewById(R.id.btn_do_rss)).getText().toString());
	}

	@Test
	public void browseAndSubscribeNewsAndHospitalAccounts() {
		WorkStudyIndexActivity news = openTool("资讯订阅医生", 1);
		find(news.findViewById(R.id.id_indicator), "订阅").performClick();
		tap(tab(news, "subscriptions", "添加订阅"), "添加订阅");
		StudyRssListActivity accounts = Host.start(shadowOf(news).getNextStartedActivityForResult().intent);
		View root = accounts.getWindow().getDecorView();
		Host.waitFor(() -> shows(root, "健康报"));
		assertTrue(shows(root, "健康媒体") && shows(root, "卫生政策"));
		// head_layout_tv2 switches to the second page, whose fragment is the second in the
		// manager's list.
		accounts.findViewById(R.id.head_layout_tv2).performClick();
		View hospitals = accounts.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_lists);
		Host.waitFor(() -> shows(hospitals, "北京协和医院")); // the hospital's own account
		View row = find(hospitals, "北京协和医院");
		while (row.findViewById(R.id.btn_do_rss) == null)
			row = (View) row.getParent();
		row.findViewById(R.id.btn_do_rss).performClick();
		Host.waitFor(() -> me().accounts.contains(accountId("北京协和医院")));
		assertEquals("已订阅", ((Button) row.findViewById(R.id.btn_do_rss)).getText().toString());
	}

	@Test
	public void hospitalsTappedBeforeTheTagsArriveLeaveTheSubscriptionTab() {
		WorkStudyIndexActivity news = openTool("早点医生", 1);
		find(news.findViewById(R.id.id_indicator), "订阅").performClick();
		tap(tab(news, "subscriptions", "添加订阅"), "添加订阅");
		Intent request = shadowOf(news).getNextStartedActivityForResult().intent;
		StudyRssListActivity accounts;
		// While the test holds the store's monitor the tags' reply cannot be sent, so the switch
		// to the hospitals page happens before the tags arrive.
		synchronized (Host.backend().store()) { // the tags' reply waits
			accounts = Host.start(request);
			accounts.findViewById(R.id.head_layout_tv2).performClick();
		}
		View root = accounts.getWindow().getDecorView();
		Host.waitFor(() -> shows(root, "健康报"));
		// Once the tags arrive, the first page's tab must be the selected one again.
		assertTrue(accounts.findViewById(R.id.head_layout_tv1).isSelected());
	}

	@Test
	public void dailySignInAndItsRules() {
		StudySignActivity sign = openTool("签到医生", 2);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign).getVisibility());
		sign.findViewById(R.id.sign).performClick();
		// Signing in asks for confirmation first; the dialog's ok button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Host.waitFor(() -> sign.findViewById(R.id.signed).getVisibility() == View.VISIBLE);
		// One sign-in on a new doctor's first day gives a count of one, in the store and on
		// screen.
		assertEquals(1, me().signDayNum);
		assertEquals("1", ((TextView) sign.findViewById(R.id.text)).getText().toString());
		sign.findViewById(R.id.head_layout_right_tv).performClick();
		WebViewActivity rules = Host.next();
		assertEquals("签到规则", ((TextView) rules.findViewById(R.id.head_layout_tv)).getText().toString());
	}

	@Test
	public void signingInTwiceADayCountsOnce() {
		StudySignActivity sign = openTool("重复签到医生", 2);
		sign.findViewById(R.id.sign).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Host.waitFor(() -> sign.findViewById(R.id.signed).getVisibility() == View.VISIBLE);
		sign.finish();
		// Reopens the sign-in row from the main screen kept by openTool.
		main.findViewById(R.id.tab_container).findViewWithTag(2).performClick();
		StudySignActivity again = Host.next();
		// The sign button is hidden once today is signed, and tapping the signed view only shows
		// the toast.
		assertEquals(View.GONE, again.findViewById(R.id.sign).getVisibility());
		again.findViewById(R.id.signed).performClick();
		assertEquals("今天已经签到，请勿重复签到", ShadowToast.getTextOfLatestToast());
		// The count stays at one, so the second visit did not sign in again.
		assertEquals("1", ((TextView) again.findViewById(R.id.text)).getText().toString());
	}
}
