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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.StudyChannelActivity;
import com.garletor.activity.WorkStudyIndexActivity;
import com.garletor.backend.Store;
import com.garletor.service.DbService;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.fragment.WorkStudyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Study jobs from the workbench tab: articles, channels, comments, collections, subscriptions, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

	/** Opens workbench row i (0 study, 1 news, 2 sign-in) from the main screen of a new doctor. */
	private static <T extends Activity> T openTool(String name, int i) {
		Activity main = Host.loginNewDoctor(name);
		main.findViewById(R.id.btn_address_list).performClick();
		main.findViewById(R.id.tab_container).findViewWithTag(i).performClick();
		return Host.next();
	}

	/** The texts of the TextViews under v. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static boolean shows(View v, String text) {
		for (String t : texts(v))
			if (t.contains(text))
				return true;
		return false;
	}

	/** The first view under v showing exactly the text, or null. */
	private static View find(View v, String text) {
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
			lv.setSelection(lv.getCount() - 1);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		}
		long t = SystemClock.uptimeMillis();
		float y0 = list.getHeight() / 2f, dy = up ? -400 : 400;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y0 + dy / 8, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y0 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y0 + dy, 0));
	}

	/** The article list of one channel tab once it shows the text. */
	private static PullToRefreshListView tab(WorkStudyIndexActivity screen, String channel, String text) {
		Host.waitFor(() -> screen.fragments.get(channel) != null && screen.fragments.get(channel).getView() != null
				&& shows(screen.fragments.get(channel).getView(), text));
		return (PullToRefreshListView) screen.fragments.get(channel).getView().findViewById(R.id.listView);
	}

	/** The logged-in doctor as the backend stores them. */
	private static Store.User me() {
		return Host.backend().store().users.get(YXHApplication.getCurrentUser().uid);
	}

	@Test
	public void browseArticlesByChannel() {
		WorkStudyIndexActivity study = openTool("学医生", 0);
		assertEquals("学习", ((TextView) study.findViewById(R.id.head_layout_tv)).getText().toString());
		PullToRefreshListView list = tab(study, "recommend", "继续医学教育学分说明");
		study.fragmentArticles.get("recommend").clear();
		list.setRefreshing();
		Host.waitFor(() -> study.fragmentArticles.get("recommend").size() == 4);
		pull(list, true);
		Host.waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, study.fragmentArticles.get("recommend").size());
		// the channels fetched on the first visit are the tabs of the next
		study.finish();
		WorkStudyIndexActivity again = Host.start(study.getIntent());
		find(again.findViewById(R.id.id_indicator), "心血管").performClick();
		tab(again, "cardio", "高血压诊疗指南要点解读");
		assertEquals(1, again.fragmentArticles.get("cardio").size());

		WorkStudyIndexActivity news = Host.start(new Intent(study, WorkStudyIndexActivity.class).putExtra("type", "1"));
		tab(news, "recommend", "新门诊楼正式启用");
		assertTrue(!news.fragmentArticles.get("recommend").isEmpty());
	}

	@Test
	public void addRemoveAndOrderChannels() {
		WorkStudyIndexActivity study = openTool("频道医生", 0);
		Host.waitFor(() -> DbService.getInstance().selectUserChannel("0").size() == 4);
		study.findViewById(R.id.addtab_image).performClick();
		Intent request = shadowOf(study).getNextStartedActivityForResult().intent;
		StudyChannelActivity channels = Host.start(request);
		GridView mine = channels.findViewById(R.id.userGridView), more = channels.findViewById(R.id.otherGridView);
		mine.performItemClick(mine.getChildAt(0), 0, 0); // 推荐 is locked: it stays
		mine.performItemClick(mine.getChildAt(2), 2, 2); // 心血管 out
		more.performItemClick(more.getChildAt(0), 0, 0); // 肿瘤 in
		more.performItemClick(more.getChildAt(1), 1, 1); // 心血管 back, now last
		Host.waitFor(() -> Arrays.asList("推荐", "订阅", "神经", "肿瘤", "心血管").equals(texts(mine)));
		channels.findViewById(R.id.head_layout_back).performClick();
		Host.waitFor(() -> Arrays.asList("recommend", "subscriptions", "neuro", "onco", "cardio").equals(me().channels.get("study")));
		shadowOf(study).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("推荐", "订阅", "神经", "肿瘤", "心血管"), texts(study.findViewById(R.id.id_indicator)));
	}
}
