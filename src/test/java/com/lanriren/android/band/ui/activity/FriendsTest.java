/*
 * Robolectric tests cover searching for users, sending friend requests and accepting them, using
 * accounts registered on an ApiServer. signUp leaves the app logged in as the last user it
 * registers, and use() switches the logged-in account locally, so one test can act as the sender,
 * then the receiver, then the sender again. Screens are driven through their views, and the
 * intents they start are caught with nextStarted to open the next screen by hand. The server
 * started in a test is stopped after it, and one test runs with none at all.
 */
package com.lanriren.android.band.ui.activity;

import static com.lanriren.android.band.TestSupport.await;
import static com.lanriren.android.band.ui.activity.MainScreenTest.call;
import static com.lanriren.android.band.ui.activity.MainScreenTest.nextStarted;
import static com.lanriren.android.band.ui.activity.MainScreenTest.signUp;
import static com.lanriren.android.band.ui.activity.MainScreenTest.type;
import static com.lanriren.android.band.ui.activity.MainScreenTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.http.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Friends (job 13): two accounts on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Stays null in the test that needs an unreachable server, which is why stopServer checks for
	 * null.
	 */
	ApiServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Switches to the sent-requests tab and waits for exactly one row, so it assumes the account
	 * has sent exactly one request.
	 */
	private static String sentStatus(AddFriendActivity screen) throws Exception {
		screen.findViewById(R.id.tv_make_requests).performClick();
		ListView sent = (ListView) screen.findViewById(R.id.list_my_friend);
		await(() -> sent.getAdapter().getCount() == 1);
		return ((TextView) sent.getAdapter().getView(0, null, sent).findViewById(R.id.tv_friend_status)).getText().toString();
	}

	@Test
	public void searchFindsUserAndSendsRequest() throws Exception {
		server = TestSupport.startServer();
		// The second number is registered first, so the app ends up logged in as the later account
		// and searches for this one.
		int second = signUp(server, "13600000002");
		signUp(server, "13600000001");
		AddFriendActivity friends = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		type(friends, R.id.et_add_friend, "13600000002");
		friends.findViewById(R.id.tv_add_friend).performClick();
		Intent found = nextStarted(friends);
		assertEquals(FriendActivity.class.getName(), found.getComponent().getClassName());
		assertEquals(UIHelper.FRIEND_QUERY, found.getIntExtra("mode", -1));
		assertEquals(second, found.getIntExtra("fid", 0));

		FriendActivity user = Robolectric.buildActivity(FriendActivity.class, found).setup().get();
		user.findViewById(R.id.btn_friend_add).performClick();
		await(user::isFinishing);
		assertEquals(friends.getString(R.string.friend_pending), sentStatus(friends));
	}

	@Test
	public void acceptedRequestShowsInSendersList() throws Exception {
		server = TestSupport.startServer();
		int second = signUp(server, "13600000004");
		int first = signUp(server, "13600000003");
		// The request is sent synchronously through the API as the logged-in sender, so the
		// receiver's list already holds it when opened.
		call(cb -> OkHttpUtils.sendFriendRequest(second, cb));

		// From here the app acts as the receiver; only the local login changes, not the server.
		use(second, "13600000004");
		AddFriendActivity received = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		ListView list = (ListView) received.findViewById(R.id.list_friend);
		await(() -> list.getAdapter().getCount() == 1);
		// Passing a null view is enough, because only the position decides which request opens.
		list.performItemClick(null, 0, 0);
		Intent request = nextStarted(received);
		assertEquals(UIHelper.FRIEND_REQUEST, request.getIntExtra("mode", -1));
		assertEquals(first, request.getIntExtra("fid", 0));
		FriendActivity screen = Robolectric.buildActivity(FriendActivity.class, request).setup().get();
		screen.findViewById(R.id.btn_friend_accept).performClick();
		await(screen::isFinishing);

		use(first, "13600000003");
		AddFriendActivity sender = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		assertEquals(sender.getString(R.string.friend_accepted), sentStatus(sender));
	}

	@Test
	public void searchWithEmptyTextOrNoMatchShowsItsMessage() throws Exception {
		server = TestSupport.startServer();
		signUp(server, "13600000005");
		AddFriendActivity friends = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		friends.findViewById(R.id.tv_add_friend).performClick();
		// The empty-search toast is read without waiting, so it must be shown before any network
		// call.
		assertEquals(friends.getString(R.string.please_conditions), ShadowToast.getTextOfLatestToast());

		type(friends, R.id.et_add_friend, "nobody@example.com");
		friends.findViewById(R.id.tv_add_friend).performClick();
		String none = friends.getString(R.string.userdoesnotexist);
		// The no-match toast comes from a server reply, so it is polled for.
		await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unreachableServerLeavesTheScreenOpen() throws Exception {
		// No server is started, so every request made from here fails.
		use(1, "13600000006");
		AddFriendActivity friends = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		friends.findViewById(R.id.tv_make_requests).performClick();
		type(friends, R.id.et_add_friend, "13600000002");
		friends.findViewById(R.id.tv_add_friend).performClick();
		Thread.sleep(2000); // the failures answered, and a crash's second passed
		// Runs whatever the failing callbacks posted to the main thread before the screen's state
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(friends.isFinishing());
	}
}
