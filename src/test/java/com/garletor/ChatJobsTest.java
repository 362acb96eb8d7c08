/*
 * Robolectric tests for the messaging and social screens: chat lists, sending and receiving chat,
 * adding friends by id or QR code, and the find-doctors filters. They also cover friend requests,
 * command pushes and the Discover tab. Tests seed Host.backend().store(), often under its lock,
 * then log a user in, act on real views and wait with Host.waitFor for async results. Incoming
 * chat is faked two ways: received writes a conversation straight into the store, while sendAs
 * posts through the backend's send endpoint and then delivers a message through EMChatManager.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.activity.DynamicTopicDetialActivity;
import com.garletor.activity.FriendAddByInputActivity;
import com.garletor.activity.FriendAddByInputResultActivity;
import com.garletor.activity.AboutMeMessageActivity;
import com.garletor.activity.DynamicMainPersonInfoActivity;
import com.garletor.activity.FriendAddByQrCodeActivity;
import com.garletor.activity.MainActivity;
import com.garletor.activity.UserForQrCodeActivity;
import com.garletor.activity.WorkAddFriendActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.view.CycleViewPager;
import com.garletor.activity.UserRegister03Activity;
import com.garletor.activity.StudySignActivity;
import com.garletor.backend.Store;
import com.garletor.common.easemob.db.InviteMessgeDao;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.common.easemob.ui.NewFriendsMsgActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.garletor.common.util.HttpUtils;
import com.garletor.entity.CityInfo;
import com.garletor.entity.FriendInfo;
import com.garletor.service.DbService;
import com.garletor.common.view.ExpandTabView;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Chat lists, chat, friends, QR codes, pushes and the Discover tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@After
	public void settle() {
		// @After runs even after a failed assertion, so settle is reached after every test.
		Host.settle();
	}

	/** A message from peer to owner as the server stores it. */
	private static void received(Store.User owner, Store.User peer, String text, int unread) {
		// Locking the store makes the three fields change together for any thread reading the
		// store.
		Store s = Host.backend().store();
		synchronized (s) {
			// The owner's record with this peer; its content, unread count and time feed the
			// owner's chat list.
			Store.Conv c = s.conv(owner.id, peer.id);
			c.content = text;
			c.unread = unread;
			c.updated = Store.now();
		}
	}

	/** The chat list of the tab: 0 colleagues, 1 patients. */
	private static ListView chatList(MainActivity main, int tab) {
		// The chat fragment's child fragments are the tabs in order, and each holds its list under
		// R.id.listView.
		Fragment f = main.chatFragment.getChildFragmentManager().getFragments().get(tab);
		return (ListView) f.getView().findViewById(R.id.listView);
	}

	private static String row(ListView list, int i, int id) {
		// The row view is built fresh from the adapter, so a row can be read even if the list has
		// not laid it out.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void chatListsShowColleaguesAndPatientsWithUnreadAfterLogin() {
		Store.User me = Host.newDoctor("王医生"), colleague = Host.newDoctor("赵医生");
		// addPatient returns the new patient's id, which is looked up to get the record.
		Store.User patient = Host.backend().store().user(Host.backend().addPatient("李患者"));
		received(me, colleague, "明天会诊", 1);
		received(me, patient, "复诊时间?", 2);
		MainActivity main = Host.login(me);
		// Both lists load from the server after login, so the test waits until each holds its one
		// row.
		Host.waitFor(() -> chatList(main, 0).getCount() == 1 && chatList(main, 1).getCount() == 1);
		ListView colleagues = chatList(main, 0), patients = chatList(main, 1);
		assertEquals("赵医生", row(colleagues, 0, R.id.name));
		assertEquals("1", row(colleagues, 0, R.id.unread_msg_number));
		assertEquals("李患者", row(patients, 0, R.id.name));
		assertEquals("2", row(patients, 0, R.id.unread_msg_number));
		// on the colleagues' tab, the patients' title carries the unread dot
		View patientsTitle = (View) main.findViewById(R.id.head_layout_tv2).getParent();
		assertEquals(View.VISIBLE, patientsTitle.findViewById(R.id.head_layout_img1).getVisibility());
	}

	@Test
	public void aChatWithOneselfIsRefused() {
		Store.User me = Host.newDoctor("严医生");
		// The conversation's peer is the user itself.
		received(me, me, "备忘", 0);
		MainActivity main = Host.login(me);
		Host.waitFor(() -> chatList(main, 0).getCount() == 1);
		shadowOf(chatList(main, 0)).performItemClick(0);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		// The refusal starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void verificationBannerOpensRegister03() {
		MainActivity main = (MainActivity) Host.loginNewDoctor("孙医生");
		TextView tips = main.findViewById(R.id.top_tips_tv1);
		// A new doctor is unverified, so the banner shows that state.
		assertEquals("身份尚未认证", tips.getText().toString());
		main.findViewById(R.id.top_tips_tv2).performClick();
		assertEquals(UserRegister03Activity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatSendsTextThatShowsUnreadInTheOthersListAndIsMarkedRead() {
		Store.User a = Host.newDoctor("钱医生");
		Host.loginNewDoctor("周医生");
		// Opened directly with the peer's chat id and display name as extras; the header shows the
		// name.
		ChatActivity chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", a.hxId).putExtra("toHxName", a.nickname));
		assertEquals("钱医生", ((TextView) chat.findViewById(R.id.head_layout_tv)).getText().toString());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		Store s = Host.backend().store();
		// The send is complete once the backend has stored a message to a with that text.
		Host.waitFor(() -> {
			synchronized (s) {
				return s.messages.stream().anyMatch(m -> m.to.equals(a.id) && "你好".equals(m.text));
			}
		});
		// The sender's chat is closed before logging in as the recipient.
		chat.finish();

		// Logged in as a, the sender's conversation shows with the text and one unread.
		MainActivity main = Host.login(a);
		Host.waitFor(() -> chatList(main, 0).getCount() == 1);
		ListView list = chatList(main, 0);
		assertEquals("周医生", row(list, 0, R.id.name));
		assertEquals("你好", row(list, 0, R.id.message));
		assertEquals("1", row(list, 0, R.id.unread_msg_number));
		shadowOf(list).performItemClick(0);
		ChatActivity reply = Host.next();
		ListView msgs = reply.findViewById(R.id.list);
		// The opened chat holds just the one message.
		assertEquals(1, msgs.getCount());
		// The peer is looked up again by the chat id the list put in the intent.
		Store.User b = s.byHx(reply.getIntent().getStringExtra("userId"));
		// Opening the chat must clear a's unread count with b on the server.
		Host.waitFor(() -> {
			synchronized (s) {
				return s.conv(a.id, b.id).unread == 0;
			}
		});
	}

	@Test
	public void emptyTextIsNotSent() {
		Store.User a = Host.newDoctor("吴医生");
		Host.loginNewDoctor("郑医生");
		ChatActivity chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", a.hxId));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("  ");
		// Whitespace alone counts as empty: a toast shows and the list stays at 0 messages.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getCount());
	}

	/** from sends text to to through the backend (Chat/send_msg), then the chat server pushes it to the app. */
	private static void sendAs(Store.User from, Store.User to, String text) {
		// The sender's token is set to a known value, so the backend accepts the request made with
		// it.
		synchronized (Host.backend().store()) {
			from.token = "token-" + from.id;
		}
		Map<String, String> map = new HashMap<>();
		map.put("token", from.token);
		map.put("to_hx_id", to.hxId);
		map.put("text", text);
		// Posts as the sender through the app's own HttpUtils.
		HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Chat/send_msg", map);
		// The delivered message carries no text, so any text the app then shows must come from the
		// backend.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		EMChatManager.getInstance().deliverMessage(m);
	}

	@Test
	public void aReceivedMessageReachesTheChatListAndTheOpenChat() {
		Store.User a = Host.newDoctor("冯医生"), b = Host.newDoctor("陈医生");
		// A prior conversation gives the list a row before the push arrives.
		received(a, b, "你好", 0);
		MainActivity main = Host.login(a);
		Host.waitFor(() -> chatList(main, 0).getCount() == 1);
		sendAs(b, a, "下午查房");
		// The row's preview changes to the pushed text and its unread count becomes 1.
		Host.waitFor(() -> "下午查房".equals(row(chatList(main, 0), 0, R.id.message)));
		assertEquals("1", row(chatList(main, 0), 0, R.id.unread_msg_number));

		ChatActivity chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", b.hxId));
		ListView msgs = chat.findViewById(R.id.list);
		Store s = Host.backend().store();
		// Opening the chat clears the unread count first.
		Host.waitFor(() -> {
			synchronized (s) {
				return s.conv(a.id, b.id).unread == 0;
			}
		});
		sendAs(b, a, "请带病历");
		// The second push reaches the open chat: two messages, the new one at index 1.
		Host.waitFor(() -> msgs.getCount() == 2);
		// The adapter gives this received row view type 0.
		assertEquals(0, msgs.getAdapter().getItemViewType(1));
		assertEquals("请带病历", row(msgs, 1, R.id.tv_chatcontent));
		// Reading the message in the open chat keeps the server's unread count at 0.
		Host.waitFor(() -> {
			synchronized (s) {
				return s.conv(a.id, b.id).unread == 0;
			}
		});
	}

	/** Searches an id on the add-friend screen; returns the screen. */
	private static FriendAddByInputActivity search(String id) {
		FriendAddByInputActivity input = Host.start(
				new Intent(RuntimeEnvironment.getApplication(), FriendAddByInputActivity.class));
		((EditText) input.findViewById(R.id.et)).setText(id);
		// Only starts the search; callers read what it opens through Host.
		input.findViewById(R.id.add_friend_layout1_search).performClick();
		return input;
	}

	/** Waits for the homepage's profile (task 46). */
	private static void loaded(DynamicMainUserInfoActivity home) {
		// The buttons in the action layout are used only after it turns visible.
		Host.waitFor(() -> home.findViewById(R.id.actionlayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void addFriendByIdThenChat() {
		Store.User b = Host.newDoctor("冯医生");
		Host.loginNewDoctor("陈医生");
		FriendAddByInputActivity input = search(b.id);
		// Host.nextIntent returns the started intent, which the test starts itself and later feeds
		// the result back for.
		Intent toResult = Host.nextIntent();
		FriendAddByInputResultActivity result = Host.start(toResult);
		ListView list = result.findViewById(R.id.listView);
		// Searching b's id finds exactly one doctor.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent toHome = Host.nextIntent();
		DynamicMainUserInfoActivity home = Host.start(toHome);
		loaded(home);
		home.findViewById(R.id.add_friend).performClick();
		// Adding the friend finishes the homepage once the backend has recorded it.
		Host.waitFor(home::isFinishing);
		assertTrue(b.friends.contains(YXHApplication.getCurrentUser().uid));
		// Results are passed back from homepage to result list to search screen. The search screen
		// then starts the chat.
		shadowOf(result).receiveResult(toHome, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
		shadowOf(input).receiveResult(toResult, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		Intent chat = shadowOf(input).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b.hxId, chat.getStringExtra("userId"));
		assertEquals("冯医生", chat.getStringExtra("toHxName"));
	}

	@Test
	public void unknownIdFindsNobodyAndAFriendsHomepageOpensTheChat() {
		Store.User b = Host.newDoctor("褚医生");
		Host.loginNewDoctor("卫医生");
		// An id no doctor has; the not-found toast comes from the reply.
		search("99999999");
		Host.waitFor(() -> "没有找到该用户".equals(ShadowToast.getTextOfLatestToast()));

		Store s = Host.backend().store();
		synchronized (s) {
			String me = YXHApplication.getCurrentUser().uid;
			// Friendship is set on both sides in the store, so the homepage's add_friend button
			// opens the chat instead.
			s.user(me).friends.add(b.id);
			b.friends.add(me);
		}
		DynamicMainUserInfoActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(),
				DynamicMainUserInfoActivity.class).putExtra("id", b.id).putExtra("source", "2"));
		loaded(home);
		home.findViewById(R.id.add_friend).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b.hxId, chat.getStringExtra("userId"));
	}

	/** Opens the filter tab (0 area, 1 hospital, 2 sex) of the find-doctors screen; returns its view. */
	private static View filter(WorkAddFriendActivity find, int tab) {
		((ViewGroup) find.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
		// Each filter tab opens a popup window. The newest view the window manager holds is that
		// popup.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(find.getWindowManager())).getViews();
		return windows.get(windows.size() - 1);
	}

	/** Taps the item of a filter list. */
	private static void choose(View filter, int listId, int pos) {
		ListView list = filter.findViewById(listId);
		// The row view built by the adapter is clicked, so the handler on the row itself runs.
		list.getAdapter().getView(pos, null, list).performClick();
	}

	private static Set<String> doctors(WorkAddFriendActivity find) {
		// The pull-to-refresh view wraps a ListView with a HeaderViewListAdapter; the wrapped
		// adapter holds the FriendInfo items.
		ListView list = ((PullToRefreshListView) find.findViewById(R.id.listView)).getRefreshableView();
		// A TreeSet ignores order and duplicates when compared with Set.of.
		Set<String> names = new TreeSet<>();
		// No adapter yet means the first load has not arrived, so an empty set keeps callers
		// waiting.
		if (list.getAdapter() == null)
			return names;
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Collects each doctor's nickname from the wrapped adapter.
		for (int i = 0; i < a.getCount(); i++)
			names.add(((FriendInfo) a.getItem(i)).getUserNickname());
		return names;
	}

	@Test
	public void findDoctorsByAreaHospitalAndSex() {
		MainActivity main = (MainActivity) Host.loginNewDoctor("韩医生");
		// Index 1 is the second province from the local table, matching filter row 2 after the
		// all-country row.
		CityInfo province = DbService.getInstance().selectCityDtoList("1").get(1);
		Store.User he = Host.newDoctor("杨医生"), she = Host.newDoctor("朱医生");
		synchronized (Host.backend().store()) {
			// Both share that province; only she moves to hospital "2", so the my-hospital filter
			// leaves him.
			he.province = she.province = province.region_id;
			he.sex = "male";
			she.sex = "female";
			she.hospital = "2";
		}
		main.findViewById(R.id.btn_address_list).performClick();
		// Tab 3 of the address list opens the find-doctors screen.
		main.findViewById(R.id.tab_container).findViewWithTag(3).performClick();
		WorkAddFriendActivity find = Host.next();
		// Unfiltered, the list starts non-empty.
		Host.waitFor(() -> !doctors(find).isEmpty());

		View area = filter(find, 0);
		choose(area, R.id.listView, 2); // the second province (after 全国)
		choose(area, R.id.listView2, 0); // all of it
		// The province filter leaves exactly the two seeded doctors.
		Host.waitFor(() -> doctors(find).equals(Set.of("杨医生", "朱医生")));
		choose(filter(find, 1), R.id.listView, 1); // my hospital
		Host.waitFor(() -> doctors(find).equals(Set.of("杨医生")));
		// Female, with the area and hospital filters still on, matches nobody because she is at
		// another hospital, so the empty view shows.
		choose(filter(find, 2), R.id.listView, 2); // female: nobody there
		Host.waitFor(() -> find.findViewById(R.id.tv_empty_content).isShown());
		assertEquals("女", ((ExpandTabView) find.findViewById(R.id.expandtab_view)).getTitle(2));
	}

	@Test
	public void newFriendRequestsOpenTheDoctorsOrThePatientsHomepage() {
		Store.User doctor = Host.newDoctor("秦医生");
		Store.User patient = Host.backend().store().user(Host.backend().addPatient("许患者"));
		Host.loginNewDoctor("何医生");
		// the chat SDK keeps the invitations in the app's database
		new InviteMessgeDao(RuntimeEnvironment.getApplication());
		// Rows are inserted straight into the table the DAO created above, on the app's writable
		// database.
		SQLiteDatabase db = DbService.getInstance().getWritableDatabase();
		db.execSQL("insert into " + InviteMessgeDao.TABLE_NAME + "(username, reason, groupid, groupname) values (?, ?, ?, ?)",
				new Object[] { doctor.nickname, "请求加你为好友", doctor.id, "workers" });
		db.execSQL("insert into " + InviteMessgeDao.TABLE_NAME + "(username, reason, groupid, groupname) values (?, ?, ?, ?)",
				new Object[] { patient.nickname, "请求加你为好友", patient.id, "patients" });
		db.close();

		NewFriendsMsgActivity requests = Host.start(
				new Intent(RuntimeEnvironment.getApplication(), NewFriendsMsgActivity.class));
		ListView list = requests.findViewById(R.id.list);
		// The later insert is listed first: the patient at 0, the doctor at 1.
		assertEquals("许患者", row(list, 0, R.id.name));
		assertEquals("秦医生", row(list, 1, R.id.name));
		// A doctor row starts the doctor homepage with the id extra.
		shadowOf(list).performItemClick(1);
		Intent toDoctor = shadowOf(requests).getNextStartedActivity();
		assertEquals(DynamicMainUserInfoActivity.class.getName(), toDoctor.getComponent().getClassName());
		assertEquals(doctor.id, toDoctor.getStringExtra("id"));

		// A patient row opens the patient homepage, whose im button starts a chat with the
		// patient's chat id.
		shadowOf(list).performItemClick(0);
		DynamicMainPersonInfoActivity home = Host.next();
		TextView name = home.findViewById(R.id.username);
		Host.waitFor(() -> "许患者".equals(name.getText().toString()));
		home.findViewById(R.id.im).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(patient.hxId, chat.getStringExtra("userId"));
	}

	private static EMMessage push(String... attrs) {
		// Builds a CMD message from key/value pairs. push("type", "1") sets type to 1, and push()
		// gives one with no attributes.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		for (int i = 0; i < attrs.length; i += 2)
			m.setAttribute(attrs[i], attrs[i + 1]);
		return m;
	}

	private static Notification notified(String text) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A one-element array lets the lambda hand its match out.
		Notification[] n = new Notification[1];
		Host.waitFor(() -> {
			for (Notification x : shadowOf(nm).getAllNotifications())
				if (text.equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TEXT))))
					n[0] = x;
			// Matching is on the notification text; a later match replaces an earlier one.
			return n[0] != null;
		});
		return n[0];
	}

	@Test
	public void pushesOfVerificationAndLikesNotifyAndUpdateTheApp() {
		MainActivity main = (MainActivity) Host.loginNewDoctor("吕医生");
		TextView tips = main.findViewById(R.id.top_tips_tv1);
		// type 1 with check_status 3 changes the banner to the approved text and posts a
		// notification that opens Register03.
		EMChatManager.getInstance().deliverMessage(push("type", "1", "id", "1", "headphoto", "", "nickname", "系统", "title", "认证通过", "check_status", "3",
				"time", "1500000000"));
		Host.waitFor(() -> "恭喜您，您已成功通过认证！".equals(tips.getText().toString()));
		Notification n = notified("您的认证状态发生改变");
		assertEquals(UserRegister03Activity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// type 2 notifies with the sender's nickname and opens AboutMeMessageActivity.
		EMChatManager.getInstance().deliverMessage(push("type", "2", "id", "7", "nickname", "施医生", "title", "赞了你",
				"post_id", "12", "post_content", "病例", "post_img", "", "headphoto", "", "time", "1500000000"));
		n = notified("施医生赞了你，快去看看吧。");
		assertEquals(AboutMeMessageActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// It also stores a message row with state "0" naming the sender.
		assertEquals("施医生", DbService.getInstance().selectMessageInfoByState("0").get(0).fromNickname);
	}

	@Test
	public void aPushWithoutTypeRefetchesTheProfile() {
		MainActivity main = (MainActivity) Host.loginNewDoctor("张医生");
		TextView tips = main.findViewById(R.id.top_tips_tv1);
		// The status changes on the server only. An empty push makes the app show the rejected
		// text, which it can only get by fetching the profile again.
		Host.backend().setCheckStatus(YXHApplication.getCurrentUser().uid, "2");
		EMChatManager.getInstance().deliverMessage(push());
		Host.waitFor(() -> "您提交的资料未通过审核".equals(tips.getText().toString()));
		main.findViewById(R.id.top_tips_tv2).performClick();
		// In this state the banner link starts Register03 with authState 5.
		assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("authState", 0));
	}

	@Test
	public void scanADoctorsQrCardToAddAndChat() throws Exception {
		Store.User b = Host.newDoctor("孔医生");
		Host.loginNewDoctor("曹医生");
		// my own card
		UserForQrCodeActivity card = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserForQrCodeActivity.class));
		// My own card shows my nickname.
		assertEquals("曹医生", ((TextView) card.findViewById(R.id.qrcode_tv1)).getText().toString());

		// the camera sees the other doctor's card: a preview frame whose luminance plane is the image
		BufferedImage img = ImageIO.read(new URL(Host.backend().url() + "/qrcode/" + b.id + ".png"));
		int w = img.getWidth(), h = img.getHeight();
		// A 4:2:0 frame holds w*h luminance bytes plus w*h/2 chroma bytes; 200x200 gives 60000.
		// Only the first w*h bytes are filled.
		byte[] frame = new byte[w * h * 3 / 2];
		// Each pixel's low byte, its blue channel, is used as grey; for a black-and-white code
		// that equals the luminance.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				frame[y * w + x] = (byte) (img.getRGB(x, y) & 0xff);
		FriendAddByQrCodeActivity scan = Host.start(
				new Intent(RuntimeEnvironment.getApplication(), FriendAddByQrCodeActivity.class));
		// The frame is passed to decodeFrame directly, with no camera.
		scan.decodeFrame(frame, w, h);
		Intent toHome = Host.nextIntent();
		// A decoded card starts the doctor's homepage with that id.
		assertEquals(b.id, toHome.getStringExtra("id"));
		DynamicMainUserInfoActivity home = Host.start(toHome);
		loaded(home);
		home.findViewById(R.id.add_friend).performClick();
		Host.waitFor(home::isFinishing);
		// Handing the homepage's result back to the scan screen makes it start the chat.
		shadowOf(scan).receiveResult(toHome, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
		Intent chat = shadowOf(scan).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b.hxId, chat.getStringExtra("userId"));

		// a frame without a code: no toast, the scan waits for the next frame
		int toasts = ShadowToast.shownToastCount();
		// A fresh byte array holds no code.
		scan.decodeFrame(new byte[w * h * 3 / 2], w, h);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void discoverTabShowsTopicsThatOpenTheirPage() {
		Store.Topic t = new Store.Topic();
		// A fresh store id, also used to make the keyword unique.
		t.id = Host.backend().store().id();
		t.keyword = "发现话题" + t.id;
		// Half of Integer.MAX_VALUE, 1073741823, is very large yet still far from int overflow.
		// The test expects this topic in the first slot.
		t.reads = Integer.MAX_VALUE / 2;
		Host.backend().store().topics.put(t.id, t);
		MainActivity main = (MainActivity) Host.loginNewDoctor("邱医生");
		main.findViewById(R.id.btn_discover_list).performClick();
		Host.waitFor(() -> main.findViewById(R.id.type1) != null
				&& ("#" + t.keyword + "#").equals(((TextView) main.findViewById(R.id.type1)).getText().toString()));
		main.findViewById(R.id.type1).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicTopicDetialActivity.class.getName(), it.getComponent().getClassName());
		// The id goes in the intent as a string extra.
		assertEquals(String.valueOf(t.id), it.getStringExtra("id"));
	}

	@Test
	public void discoverTabOpensFindDoctorsSignInAndBannerLinks() {
		MainActivity main = (MainActivity) Host.loginNewDoctor("柏医生");
		main.findViewById(R.id.btn_discover_list).performClick();
		// The pager is waited for until it has children, that is, until the banner has loaded.
		Host.waitFor(() -> main.findViewById(R.id.pager) != null
				&& ((CycleViewPager) main.findViewById(R.id.pager)).getChildCount() > 0);
		main.findViewById(R.id.find).performClick();
		assertEquals(WorkAddFriendActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TextView reg = main.findViewById(R.id.goreg);
		assertEquals("今日未签到", reg.getText().toString());
		main.findViewById(R.id.reg).performClick();
		StudySignActivity sign = Host.next();
		// main is paused here and resumed by hand below, as when the sign-in screen covers it; the
		// count is expected to refresh on resume.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		sign.findViewById(R.id.sign).performClick();
		// The latest dialog's ok button confirms the sign-in.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Host.waitFor(() -> sign.findViewById(R.id.signed).getVisibility() == View.VISIBLE);
		sign.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// After resume the tab shows one consecutive day.
		Host.waitFor(() -> "已连续签到 1 天".equals(reg.getText().toString()));

		// the banner shows the newest article with pictures and opens its page
		Store s = Host.backend().store();
		Store.Article newest;
		synchronized (s) {
			// The banner article expected: the newest by created time among those with at least
			// one image.
			newest = s.articles.values().stream().filter(a -> a.imgs > 0)
					.max((a, b) -> Long.compare(a.created, b.created)).get();
		}
		((CycleViewPager) main.findViewById(R.id.pager)).getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The url ends with the article page path and that article's id.
		assertTrue(web.getStringExtra("url").endsWith("/?s=Art/page&id=" + newest.id));
		WebViewActivity page = Host.start(web);
		// The page opens with the title shown here.
		assertEquals("健康助手", ((TextView) page.findViewById(R.id.head_layout_tv)).getText().toString());
	}
}
