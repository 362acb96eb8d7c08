/*
 * Robolectric tests that drive the dynamics feed and the screens it opens against a backend
 * reached through Host. Each test logs in a new doctor and writes posts, reviews, likes or follows
 * straight into the backend Store under its lock. It then taps views and waits until both the
 * screen and the store show the expected state. Helpers turn row indexes into adapter positions
 * past the header views and scroll a row into view before reading it. They also build touch
 * gestures, tap popup entries and hand activity results back by hand through the shadows. Several
 * tests wait for MainService.allTask to empty and idle the main looper before a tap.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.MainActivity;
import com.garletor.backend.Store;
import com.garletor.activity.DynamicMainItemCommentaryActivity;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicMainItemSpeakActivity;
import com.garletor.activity.DynamicMainItemTopicActivity;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.DynamicInfo;
import android.widget.EditText;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import com.garletor.common.view.CommonDialog;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;
import com.garletor.fragment.DynamicItemFragment;
import com.garletor.service.MainService;
import org.robolectric.shadows.ShadowLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen and the dynamics feed, topics and doctors' homepages. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/**
	 * JUnit calls this after every test, whether it passed or failed.
	 */
	@After
	public void settle() {
		Host.settle();
	}

	/** A post stored on the backend as if its author had posted it. */
	private static Store.Post post(String uid, String content) {
		// Both the id and the map insert happen inside one block synchronized on the Store, so
		// other code that locks the same Store sees the post whole or not at all.
		Store s = Host.backend().store();
		synchronized (s) {
			Store.Post p = new Store.Post();
			p.id = s.id();
			p.uid = uid;
			p.content = content;
			// Feed_newest does not use this timestamp; it goes by the order in which the posts map
			// yields its values.
			p.created = Store.now();
			s.posts.put(p.id, p);
			return p;
		}
	}

	private static String uid(Activity main) {
		// The activity must be a MainActivity, or the cast throws ClassCastException.
		return ((MainActivity) main).getCurrentUser().uid;
	}

	/** Opens the feed tab; returns the list of its first page (关注) once it shows rows. */
	private static ListView feed(Activity main) {
		// The wait needs at least one row on the first page, so callers seed a post that this page
		// shows before calling.
		main.findViewById(R.id.btn_dynamic).performClick();
		Host.waitFor(() -> list(main) != null && list(main).getCount() > 0);
		return list(main);
	}

	private static ListView list(Activity main) {
		// Returns null while the first fragment or its view does not exist yet, so the waits that
		// poll this method do not throw before the page is built.
		DynamicItemFragment f = ((MainActivity) main).fragments.get(0);
		if (f == null || f.getView() == null)
			return null;
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
	}

	/** A pull on the list, down (start) or up (end), far enough to refresh. */
	private static void pull(ListView lv, boolean down) {
		// The events go to the list's parent, so the parent's onInterceptTouchEvent sees the drag
		// before the inner list does.
		View v = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		// Down: y goes 200, 230, 2200; up: 200, 170, -1800. All four events share one timestamp
		// and x = 50, and the release happens at the far point.
		float y0 = 200, y1 = down ? 200 + 30 : 200 - 30, y2 = down ? 200 + 2000 : 200 - 2000;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y2, 0));
	}

	private static int rows(ListView lv) {
		// The adapter count includes header and footer views. For example, 10 posts with one
		// header and one footer give 12 - 1 - 1 = 10.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static DynamicInfo item(ListView lv, int i) {
		// Row i sits after the headers, so with one header, row 0 is adapter position 1.
		return (DynamicInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	/** The row view of item i, laid out by the list. */
	private static View row(ListView lv, int i) {
		// The list only creates child views for visible rows, so the row is scrolled in and the
		// wait holds until its position lies between the first and last visible positions.
		lv.setSelection(lv.getHeaderViewsCount() + i);
		Host.waitFor(() -> lv.getFirstVisiblePosition() <= lv.getHeaderViewsCount() + i
				&& lv.getLastVisiblePosition() >= lv.getHeaderViewsCount() + i);
		// Child indexes count from the first visible position. For example, with one header, i = 3
		// and first visible position 2, the child index is 1 + 3 - 2 = 2.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void browseFeedRefreshAndLoadMore() {
		// Twelve posts, with the first page holding 10 rows. A pull down brings the thirteenth
		// post to the top, and a pull up from the end loads the rest, for 13 rows.
		Activity main = Host.loginNewDoctor("浏览医生");
		String me = uid(main);
		for (int i = 1; i <= 12; i++)
			post(me, "第" + i + "条");
		ListView lv = feed(main);
		assertEquals(10, rows(lv));
		post(me, "新的一条");
		pull(lv, true);
		Host.waitFor(() -> "新的一条".equals(item(lv, 0).getContent()));
		// The up pull counts only from the end of the list, so the last position is selected and
		// the wait holds until it is visible.
		lv.setSelection(lv.getCount() - 1);
		Host.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		pull(lv, false);
		Host.waitFor(() -> rows(lv) == 13);
	}

	@Test
	public void likeTogglesAndItsCountFollows() {
		Activity main = Host.loginNewDoctor("点赞医生");
		Store.Post p = post(uid(main), "请点赞");
		ListView lv = feed(main);
		View r = row(lv, 0);
		// The count and the selected state are read after the store shows the like; the row is
		// looked up again each time instead of reusing r.
		r.findViewById(R.id.zan).performClick();
		Host.waitFor(() -> p.likes.contains(uid(main)));
		assertEquals("1", text(row(lv, 0), R.id.zancount));
		assertTrue(row(lv, 0).findViewById(R.id.zanimage).isSelected());
		row(lv, 0).findViewById(R.id.zan).performClick();
		Host.waitFor(() -> p.likes.isEmpty());
		// With no likes, the count view shows the label 赞 in place of the number 0.
		assertEquals("赞", text(row(lv, 0), R.id.zancount));
	}

	@Test
	public void detailShowsLikersAndComments() {
		Activity main = Host.loginNewDoctor("详情医生");
		// The other doctor both likes the post and comments on it, so the detail opens with one
		// liker and one comment.
		String other = otherDoctor("评论医生");
		Store.Post p = post(uid(main), "看详情");
		p.likes.add(other);
		review(p, other, "写得好");
		DynamicMainItemMessageActivity detail = detail(main, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_zans).getVisibility());
		assertEquals("1", ((TextView) detail.findViewById(R.id.zancount)).getText().toString());
		assertEquals("写得好", text(row(detailList(detail), 0), R.id.message));
		// like then unlike: the strip holds the other liker alone again
		Host.waitFor(() -> MainService.allTask.isEmpty());
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.zan).performClick();
		// The second tap waits for both the stored like and an empty task queue, so the unlike
		// starts from the state the first tap left.
		Host.waitFor(() -> p.likes.contains(uid(main)) && MainService.allTask.isEmpty());
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.zan).performClick();
		Host.waitFor(() -> !p.likes.contains(uid(main)));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv2).getVisibility());
	}

	/** Sends a comment from the comment screen, typed as a user would. */
	private static void send(DynamicMainItemCommentaryActivity c, String value) {
		// The comment screen reads the focused field, so focus is set both on the view and in the
		// shadow before the text goes in.
		EditText in = (EditText) c.findViewById(R.id.inputpinglun);
		in.requestFocus();
		// Robolectric keeps the activity's focused view apart from the view tree
		shadowOf(c).setCurrentFocus(in);
		in.setText(value);
		c.findViewById(R.id.send).performClick();
	}

	private static Store.Review review(Store.Post p, String uid, String content) {
		Store s = Host.backend().store();
		synchronized (s) {
			Store.Review v = new Store.Review();
			v.id = s.id();
			// target ties the review to its post; Store.reviewsOf later selects reviews by this
			// id.
			v.target = p.id;
			v.uid = uid;
			v.content = content;
			v.created = Store.now();
			s.reviews.put(v.id, v);
			return v;
		}
	}

	/** Opens the detail of the first row of the feed and waits for its comments. */
	private static DynamicMainItemMessageActivity detail(Activity main, int comments) {
		// The detail is the activity that the click on feed row 0 starts, taken from Host.next.
		row(feed(main), 0).performClick();
		DynamicMainItemMessageActivity detail = Host.next();
		// The wait needs both the expected number of comment rows and the comment bar visible, so
		// the callers' later taps find a loaded screen.
		Host.waitFor(() -> rows(detailList(detail)) == comments
				&& detail.findViewById(R.id.pinglunlayout).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static ListView detailList(Activity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
	}

	/** Taps comment i in the detail and the first button of its popup (回复 or 删除). */
	private static String tapComment(DynamicMainItemMessageActivity detail, int i) {
		row(detailList(detail), i).performClick();
		// The popup is not part of the row's view tree, so it is fetched as the application's
		// latest popup window.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The same view shows 回复 on someone else's comment and 删除 on your own; the label is
		// returned so tests can check which one appeared.
		String label = ((TextView) pop.findViewById(R.id.delete)).getText().toString();
		pop.findViewById(R.id.delete).performClick();
		return label;
	}

	@Test
	public void commentAndReply() {
		Activity main = Host.loginNewDoctor("评论人");
		String other = otherDoctor("被回复医生");
		Store.Post p = post(uid(main), "来评论");
		review(p, other, "先说一句");
		DynamicMainItemMessageActivity detail = detail(main, 1);
		detail.findViewById(R.id.pinglunlayout).performClick();
		DynamicMainItemCommentaryActivity c = Host.next();
		// Two spaces count as empty: the screen shows the toast and stays open.
		send(c, "  ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		send(c, "第一条评论");
		Host.waitFor(c::isFinishing);
		// Robolectric does not return results on its own. The request intent recorded by the
		// detail gets result code 4 and the comment screen's result intent.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 4, shadowOf(c).getResultIntent());
		Host.waitFor(() -> rows(detailList(detail)) == 2);
		// Row 0 is the other doctor's comment here, which the assertion on the stored reply's
		// prefix confirms.
		assertEquals("回复", tapComment(detail, 0));
		DynamicMainItemCommentaryActivity reply = Host.next();
		send(reply, "谢谢");
		Host.waitFor(reply::isFinishing);
		List<Store.Review> all = Store.reviewsOf(Host.backend().store().reviews, p.id);
		// The newest stored review carries the reply prefix and the replied-to doctor's name ahead
		// of the typed text.
		assertEquals("回复@被回复医生: 谢谢", all.get(all.size() - 1).content);
	}

	@Test
	public void deleteOwnCommentOnly() {
		Activity main = Host.loginNewDoctor("删评医生");
		String other = otherDoctor("别人");
		Store.Post p = post(uid(main), "删评论");
		Store.Review theirs = review(p, other, "别人的");
		Store.Review mine = review(p, uid(main), "我的");
		DynamicMainItemMessageActivity detail = detail(main, 2);
		// The order of the two comments is not fixed by the test, so the row holding 我的 is looked
		// up.
		int at = "我的".equals(((TextView) row(detailList(detail), 0).findViewById(R.id.message)).getText().toString()) ? 0 : 1;
		assertEquals("删除", tapComment(detail, at));
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok).performClick();
		Host.waitFor(() -> rows(detailList(detail)) == 1);
		assertTrue(Host.backend().store().reviews.containsKey(theirs.id));
		assertTrue(!Host.backend().store().reviews.containsKey(mine.id));
		// The one comment left belongs to someone else, so its popup offers 回复.
		assertEquals("回复", tapComment(detail, 0));
	}

	/** Opens the feed's top-right popup and taps its entry; returns the screen it starts, with its controller. */
	private static <T extends Activity> org.robolectric.android.controller.ActivityController<T> compose(Activity main, int entry, Class<T> cls) {
		// feed(main) ensures the first page and its parent fragment exist before the header button
		// is looked up.
		feed(main);
		((MainActivity) main).fragments.get(0).getParentFragment().getView().findViewById(R.id.head_layout_right_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		// The popup starts the screen for a result, which Robolectric only records. It is then
		// built from that intent with a controller, so tests can pause, resume and destroy it.
		android.content.Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		return org.robolectric.Robolectric.buildActivity(cls, it).setup();
	}

	/** A photo chosen as the picker does: into the shared Bimp, then the screen resumes. */
	private static void pick(org.robolectric.android.controller.ActivityController<?> c) throws Exception {
		// The picture is a real 40 by 30 JPEG in a temp file, so the screen has an image file to
		// read.
		java.io.File f = java.io.File.createTempFile("pick", ".jpg");
		try (java.io.FileOutputStream os = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
		}
		com.garletor.common.view.photo.util.ImageItem item = new com.garletor.common.view.photo.util.ImageItem();
		item.setImagePath(f.getPath());
		// The item goes into the first list of the shared Bimp selection, as the picker would
		// place it. The pause and resume then make the screen take it up.
		com.garletor.common.view.photo.util.Bimp.getInstance().selectBitmap.get(0).add(item);
		c.pause().resume();
		// The wait holds until upLoadPath is set and not empty, which is the signal the image was
		// handled.
		Host.waitFor(() -> item.upLoadPath != null && !item.upLoadPath.isEmpty());
	}

	@Test
	public void postAnonymousQuestionWithImageAndTopic() throws Exception {
		Activity main = Host.loginNewDoctor("提问医生");
		post(uid(main), "先有一条");
		org.robolectric.android.controller.ActivityController<DynamicMainItemSpeakActivity> c =
				compose(main, R.id.wenda, DynamicMainItemSpeakActivity.class);
		DynamicMainItemSpeakActivity speak = c.get();
		EditText in = (EditText) speak.findViewById(R.id.inputpingwrite);
		shadowOf(speak).setCurrentFocus(in);
		// Sending with no text shows the toast and leaves the screen open.
		speak.findViewById(R.id.send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		pick(c);
		in.setText("怎么治？");
		speak.findViewById(R.id.eb).performClick();
		android.content.Intent topicIt = shadowOf(speak).getNextStartedActivityForResult().intent;
		// The topic screen is started from the recorded intent. Its result is passed back by hand
		// with RESULT_OK.
		DynamicMainItemTopicActivity topic = Host.start(topicIt);
		((EditText) topic.findViewById(R.id.et)).setText("感冒");
		topic.findViewById(R.id.head_layout_right).performClick();
		shadowOf(speak).receiveResult(topicIt, Activity.RESULT_OK, shadowOf(topic).getResultIntent());
		// The returned topic is wrapped in # marks and placed ahead of the text already typed.
		assertEquals("#感冒#怎么治？", in.getText().toString());
		speak.findViewById(R.id.noname).performClick();
		speak.findViewById(R.id.send).performClick();
		Host.waitFor(speak::isFinishing);
		Store.Post p = Feed_newest(uid(main));
		// The question screen stores isCase as "2", and the noname toggle makes anonymity "1".
		assertEquals("2", p.isCase);
		assertEquals("1", p.anonymity);
		assertEquals(1, p.imgs.size());
		// Result code 5 handed to the main screen makes the feed show the new question at the top.
		shadowOf(main).receiveResult(speak.getIntent(), 5, shadowOf(speak).getResultIntent());
		ListView lv = list(main);
		Host.waitFor(() -> "#感冒#怎么治？".equals(item(lv, 0).getContent()));
		c.destroy();
	}

	private static Store.Post Feed_newest(String uid) {
		// This returns the last post of the uid that the map's iteration yields, or null when the
		// uid has none.
		Store.Post last = null;
		for (Store.Post p : Host.backend().store().posts.values())
			if (p.uid.equals(uid))
				last = p;
		return last;
	}

	/** Another doctor on the backend; returns the id. */
	private static String otherDoctor(String name) {
		// Only the id is kept; tests use it for follows, likes, reviews and post authors.
		return Host.newDoctor(name).id;
	}

	@Test
	public void homepageFollowAndAddFriend() {
		Activity main = Host.loginNewDoctor("访客医生");
		String other = otherDoctor("主页医生");
		review(post(other, "看我主页"), other, "欢迎");
		// Following the other doctor puts their post in the first feed page and makes the homepage
		// open as 已关注.
		Host.backend().store().user(uid(main)).follows.add(other);
		DynamicMainItemMessageActivity detail = detail(main, 1);
		detail.findViewById(R.id.user_top).performClick();
		com.garletor.activity.DynamicMainUserInfoActivity home = Host.next();
		// actionlayout becoming visible is the signal that the homepage has loaded.
		Host.waitFor(() -> home.findViewById(R.id.actionlayout).getVisibility() == View.VISIBLE);
		assertEquals("主页医生", text(home.getWindow().getDecorView(), R.id.username));
		assertEquals("已关注", text(home.getWindow().getDecorView(), R.id.guanzhutext));
		home.findViewById(R.id.addguanzhu).performClick();
		// The follow button toggles: tapping it on 已关注 shows 关注 and removes the follow from the
		// store.
		Host.waitFor(() -> "关注".equals(text(home.getWindow().getDecorView(), R.id.guanzhutext)));
		assertTrue(!Host.backend().store().user(uid(main)).follows.contains(other));
		home.findViewById(R.id.add_friend).performClick();
		Activity chat = Host.next();
		// The chat screen is opened with the other doctor's hxId as userId, and the friend link is
		// stored.
		assertEquals(Host.backend().store().user(other).hxId, chat.getIntent().getStringExtra("userId"));
		assertTrue(Host.backend().store().user(uid(main)).friends.contains(other));
	}

	/** Taps the avatar of feed row i; returns the person's dynamics once they show. */
	private static com.garletor.activity.DynamicMainPersonDynamicActivity person(ListView lv, int i, int posts) {
		row(lv, i).findViewById(R.id.photo).performClick();
		com.garletor.activity.DynamicMainPersonDynamicActivity p = Host.next();
		// The person screen uses the same listView id, so detailList reads its list too.
		Host.waitFor(() -> detailList(p).getAdapter() != null && rows(detailList(p)) == posts);
		return p;
	}

	@Test
	public void personDynamicsDeleteOwnPostOnly() {
		Activity main = Host.loginNewDoctor("删帖医生");
		String other = otherDoctor("别的医生");
		Host.backend().store().user(uid(main)).follows.add(other);
		// Feed rows run newest first: row 0 is 删掉, row 1 is 留着 and row 2 is the other doctor's
		// post, which the calls to person confirm.
		post(other, "他的");
		Store.Post keep = post(uid(main), "留着");
		Store.Post gone = post(uid(main), "删掉");
		ListView lv = feed(main);
		com.garletor.activity.DynamicMainPersonDynamicActivity mine = person(lv, 0, 2);
		row(detailList(mine), 0).findViewById(R.id.delete).performClick();
		// A delete goes through three steps: the row's button, the popup's delete entry and the
		// dialog's ok.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok).performClick();
		Host.waitFor(() -> rows(detailList(mine)) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!Host.backend().store().posts.containsKey(gone.id) && Host.backend().store().posts.containsKey(keep.id));
		com.garletor.activity.DynamicMainPersonDynamicActivity theirs = person(lv, 2, 1);
		// On another person's dynamics the delete button is GONE.
		assertEquals(View.GONE, row(detailList(theirs), 0).findViewById(R.id.delete).getVisibility());
	}

	/** Taps the link in a text view whose text is the given words, as a finger on the span would. */
	private static void tapSpan(TextView tv, String words) {
		// The text must be Spanned, or the cast throws ClassCastException.
		android.text.Spanned t = (android.text.Spanned) tv.getText();
		for (android.text.style.ClickableSpan span : t.getSpans(0, t.length(), android.text.style.ClickableSpan.class))
			if (words.equals(t.subSequence(t.getSpanStart(span), t.getSpanEnd(span)).toString())) {
				// onClick is called directly on the span whose covered text matches words exactly,
				// standing in for the tap a finger would make on that span.
				span.onClick(tv);
				return;
			}
		// If no span matches, the full text goes into the AssertionError message.
		throw new AssertionError("no link " + words + " in " + t);
	}

	@Test
	public void topicPageShowsItsDynamics() {
		Activity main = Host.loginNewDoctor("话题医生");
		post(uid(main), "#flu#多喝水");
		post(uid(main), "不相干");
		// the JVM's \w (unlike Android's) matches no Chinese, so the topic is in ASCII
		Store.Post p = post(uid(main), "#flu#要休息");
		review(p, uid(main), "好");
		// Feed row 0 is p, the newest post, and its one review is what the wait in detail counts.
		DynamicMainItemMessageActivity detail = detail(main, 1);
		tapSpan((TextView) detail.findViewById(R.id.message), "#flu#");
		com.garletor.activity.DynamicTopicDetialActivity topic = Host.next();
		ListView lv = topic.findViewById(R.id.listView);
		// Only the two posts with #flu# are listed; 不相干 is left out.
		Host.waitFor(() -> lv.getAdapter() != null && rows(lv) == 2);
		// sendcount shows the 2 matching posts.
		assertEquals("2", text(topic.getWindow().getDecorView(), R.id.sendcount));
		assertEquals("1", text(topic.getWindow().getDecorView(), R.id.readcount));
		assertEquals("#flu#要休息", item(lv, 0).getContent());
		// a like in the detail of a row reaches the row
		row(lv, 0).performClick();
		DynamicMainItemMessageActivity d = Host.next();
		Host.waitFor(() -> d.findViewById(R.id.pinglunlayout).getVisibility() == View.VISIBLE
				&& MainService.allTask.isEmpty());
		ShadowLooper.idleMainLooper();
		d.findViewById(R.id.zan).performClick();
		Host.waitFor(() -> p.likes.contains(uid(main)));
		d.onBackPressed();
		// Back from the detail gives result code 3, which is handed to the topic screen so row 0
		// picks up the new like.
		shadowOf(topic).receiveResult(d.getIntent(), 3, shadowOf(d).getResultIntent());
		assertEquals("1", text(row(lv, 0), R.id.zancount));
	}

	@Test
	public void postMedicalCaseWithImage() throws Exception {
		Activity main = Host.loginNewDoctor("病历医生");
		post(uid(main), "先有一条");
		org.robolectric.android.controller.ActivityController<com.garletor.activity.DynamicMainItemSpeakCaseActivity> c =
				compose(main, R.id.iscase, com.garletor.activity.DynamicMainItemSpeakCaseActivity.class);
		com.garletor.activity.DynamicMainItemSpeakCaseActivity speak = c.get();
		EditText in = (EditText) speak.findViewById(R.id.inputpingwrite);
		shadowOf(speak).setCurrentFocus(in);
		pick(c);
		in.setText("男，45岁，咳嗽两周");
		speak.findViewById(R.id.send).performClick();
		Host.waitFor(speak::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		// Result code 6 marks a posted case. The case screen stores isCase "1", unlike the "2" of
		// a question.
		assertEquals(6, shadowOf(speak).getResultCode());
		Store.Post p = Feed_newest(uid(main));
		assertEquals("男，45岁，咳嗽两周", p.content);
		assertEquals("1", p.isCase);
		assertEquals(1, p.imgs.size());
		shadowOf(main).receiveResult(speak.getIntent(), 6, shadowOf(speak).getResultIntent());
		ListView lv = list(main);
		Host.waitFor(() -> "男，45岁，咳嗽两周".equals(item(lv, 0).getContent()));
		c.destroy();
	}

	/** Taps the share button of feed row i and the given entry of the share popup. */
	private static void share(ListView lv, int i, int entry) {
		row(lv, i).findViewById(R.id.zhuanfa).performClick();
		// The share popup, like the others, is taken from the application's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void forwardIntoTheFeed() {
		Activity main = Host.loginNewDoctor("转发医生");
		Store.Post orig = post(uid(main), "值得转发");
		share(feed(main), 0, R.id.yxh);
		android.content.Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		// The yxh entry starts the forward screen for a result; Host.start builds it from the
		// recorded intent.
		com.garletor.activity.DynamicForwordActivity fw = Host.start(it);
		EditText in = (EditText) fw.findViewById(R.id.inputpinglun);
		shadowOf(fw).setCurrentFocus(in);
		in.setText("推荐一下");
		fw.findViewById(R.id.send).performClick();
		Host.waitFor(fw::isFinishing);
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		Store.Post p = Feed_newest(uid(main));
		assertEquals("推荐一下", p.content);
		// The forward is stored as its own post, with type "1" and aim set to the original post's
		// id.
		assertEquals("1", p.type);
		assertEquals(orig.id, p.aim);
	}

	@Test
	public void shareDynamicToWeixinAndSina() {
		Activity main = Host.loginNewDoctor("分享医生");
		Store.Post p = post(uid(main), "分享给朋友");
		// ShareAction.shared is a static list that grows across tests, so checks count from the
		// size seen before the share.
		int before = com.umeng.socialize.ShareAction.shared.size();
		share(feed(main), 0, R.id.weixin);
		assertEquals(before + 1, com.umeng.socialize.ShareAction.shared.size());
		com.umeng.socialize.ShareAction a = com.umeng.socialize.ShareAction.shared.get(before);
		assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, a.getPlatform());
		assertEquals("分享给朋友", a.getShareContent().mText);
		// The link ends with the post id in the share path. The next share must produce the same
		// ending for Sina.
		assertTrue(a.getShareContent().mTargetUrl.endsWith("/?s=Dynamic/share&id=" + p.id));
		// Sina gets the same link, not an escaped one
		share(feed(main), 0, R.id.sino);
		a = com.umeng.socialize.ShareAction.shared.get(before + 1);
		assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.SINA, a.getPlatform());
		// The URL is also passed as the failure message, so a mismatch shows the link that was
		// built.
		assertTrue(a.getShareContent().mTargetUrl, a.getShareContent().mTargetUrl.endsWith("/?s=Dynamic/share&id=" + p.id));
	}

	@Test
	public void anonymousPostHidesTheAuthorFromOthers() {
		Activity main = Host.loginNewDoctor("读者医生");
		String other = otherDoctor("匿名作者");
		Host.backend().store().user(uid(main)).follows.add(other);
		Store.Post p = post(other, "匿名的问题");
		// anonymity is set on the stored object after the insert. The feed reads it when the page
		// is loaded.
		p.anonymity = "1";
		post(uid(main), "我的");
		feed(main);
		// the third tab, 新鲜, as its tab switches it: the followed page leaves out others' anonymous posts
		((android.support.v4.view.ViewPager) main.findViewById(R.id.id_pager)).setCurrentItem(2);
		Host.waitFor(() -> ((MainActivity) main).fragments.get(2) != null && ((MainActivity) main).fragments.get(2).getView() != null);
		ListView lv = ((PullToRefreshListView) ((MainActivity) main).fragments.get(2).getView().findViewById(R.id.listView)).getRefreshableView();
		// Row 0 is the doctor's own newer post, so the anonymous post is row 1.
		Host.waitFor(() -> lv.getAdapter() != null && rows(lv) > 0 && "匿名的问题".equals(item(lv, 1).getContent()));
		assertEquals("匿名用户", text(row(lv, 1), R.id.username));
		// Tapping an anonymous author's avatar opens the post's detail, not a homepage.
		row(lv, 1).findViewById(R.id.photo).performClick();
		Activity next = Host.next();
		assertEquals(DynamicMainItemMessageActivity.class, next.getClass());
	}

	@Test
	public void viewImagesFullSize() {
		Activity main = Host.loginNewDoctor("看图医生");
		Store.Post p = post(uid(main), "两张图");
		p.imgs.add("/upload/a.jpg");
		p.imgs.add("/upload/b.jpg");
		android.widget.GridView grid = row(feed(main), 0).findViewById(R.id.imagegrid);
		Host.waitFor(() -> grid.getChildCount() == 2);
		// Tapping the second image opens the viewer on index 1, with both image paths in the list
		// extra.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		com.garletor.common.view.imagezoom.ImageViewShowActivity show = Host.next();
		android.support.v4.view.ViewPager pager = show.findViewById(R.id.viewpager);
		assertTrue(((List<?>) show.getIntent().getSerializableExtra("list")).get(1).toString().endsWith("/upload/b.jpg"));
		// The pager must have laid out both pages and have a width before page positions mean
		// anything.
		Host.waitFor(() -> pager.getChildCount() == 2 && pager.getWidth() > 0);
		assertEquals(1, pager.getCurrentItem());
		// Only the page whose left edge equals the pager's scrollX is the one on screen. Tapping
		// it closes the viewer.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				pager.getChildAt(i).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void openLinkFromTextAndSharedLink() {
		Activity main = Host.loginNewDoctor("链接医生");
		Store.Post shared = post(uid(main), "好文");
		shared.type = "2";
		shared.shareTitle = "指南";
		shared.shareUrl = "http://example.com/guide";
		post(uid(main), "看 http://example.com/a 这里");
		ListView lv = feed(main);
		// Row 0 is the newer text post. Its address is shown as a 网页链接 link that opens the web
		// screen with the full url.
		tapSpan((TextView) row(lv, 0).findViewById(R.id.message), "网页链接");
		com.garletor.activity.WebViewActivity web = Host.next();
		assertEquals("http://example.com/a", web.getIntent().getStringExtra("url"));
		// A type "2" post shows its shared link; tapping weixinurl opens it with shareTitle as the
		// header text.
		row(lv, 1).findViewById(R.id.weixinurl).performClick();
		com.garletor.activity.WebViewActivity page = Host.next();
		assertEquals("http://example.com/guide", page.getIntent().getStringExtra("url"));
		assertEquals("指南", text(page.getWindow().getDecorView(), R.id.head_layout_tv));
	}

	@Test
	public void feedRowTakesTheCountsTheDetailReturns() {
		Activity main = Host.loginNewDoctor("回传医生");
		Store.Post p = post(uid(main), "详情里点赞");
		review(p, uid(main), "一条");
		DynamicMainItemMessageActivity detail = detail(main, 1);
		// its refresh header asks for the post a second time: that reply lands before the tap
		Host.waitFor(() -> MainService.allTask.isEmpty());
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.zan).performClick();
		Host.waitFor(() -> p.likes.contains(uid(main)));
		detail.onBackPressed();
		// Back from the detail always carries result code 3 here. Handing it to the main screen
		// puts the like count and the selected like image on the feed row.
		assertEquals(3, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(detail.getIntent(), 3, shadowOf(detail).getResultIntent());
		ListView lv = list(main);
		assertEquals("1", text(row(lv, 0), R.id.zancount));
		assertTrue(row(lv, 0).findViewById(R.id.zanimage).isSelected());
	}

	@Test
	public void likeInAPersonsDynamicsToggles() {
		Activity main = Host.loginNewDoctor("主页点赞");
		Store.Post p = post(uid(main), "我的一条");
		com.garletor.activity.DynamicMainPersonDynamicActivity mine = person(feed(main), 0, 1);
		ListView lv = detailList(mine);
		row(lv, 0).findViewById(R.id.zan).performClick();
		// The wait needs the stored like and the row item's isIszanclick() false again before the
		// count is read.
		Host.waitFor(() -> p.likes.contains(uid(main)) && !item(lv, 0).isIszanclick());
		assertEquals("1", text(row(lv, 0), R.id.zancount));
		row(lv, 0).findViewById(R.id.zan).performClick();
		Host.waitFor(() -> p.likes.isEmpty());
		assertEquals("赞", text(row(lv, 0), R.id.zancount));
	}

	@Test
	public void topicPageAtRestShowsNoTitle() {
		Activity main = Host.loginNewDoctor("话题标题");
		post(uid(main), "#cough#多喝水");
		tapSpan((TextView) row(feed(main), 0).findViewById(R.id.message), "#cough#");
		com.garletor.activity.DynamicTopicDetialActivity topic = Host.next();
		ListView lv = topic.findViewById(R.id.listView);
		Host.waitFor(() -> lv.getAdapter() != null && rows(lv) == 1);
		// An alpha of 0 means the header title is fully transparent while the topic page is not
		// scrolled.
		assertEquals(0, Color.alpha(((TextView) topic.findViewById(R.id.head_layout_tv)).getCurrentTextColor()));
	}

	@Test
	public void likeInATopicsListToggles() {
		Activity main = Host.loginNewDoctor("话题点赞");
		Store.Post p = post(uid(main), "#cold#多穿衣");
		tapSpan((TextView) row(feed(main), 0).findViewById(R.id.message), "#cold#");
		com.garletor.activity.DynamicTopicDetialActivity topic = Host.next();
		ListView lv = topic.findViewById(R.id.listView);
		Host.waitFor(() -> lv.getAdapter() != null && rows(lv) == 1);
		row(lv, 0).findViewById(R.id.zan).performClick();
		// Same pattern as on the person screen: the store and the item's isIszanclick() must both
		// settle before the count is checked.
		Host.waitFor(() -> p.likes.contains(uid(main)) && !item(lv, 0).isIszanclick());
		assertEquals("1", text(row(lv, 0), R.id.zancount));
		row(lv, 0).findViewById(R.id.zan).performClick();
		Host.waitFor(() -> p.likes.isEmpty());
		// After the unlike, the count returns to the 赞 label.
		assertEquals("赞", text(row(lv, 0), R.id.zancount));
	}
}
