package io.rong.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.Tokens;

/** The IM client stand-in against the stand-in server's relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RongIMClientTest {

	@Test
	public void aMessageSentByOneUserReachesAnotherConnectedUser() throws Exception {
		StubServer.start();
		RongIMClient.init(RuntimeEnvironment.getApplication());
		RongIMClient.registerMessageType(TextMessage.class);
		final List<Message> received = new ArrayList<Message>();
		RongIMClient.setOnReceiveMessageListener((message, left) -> received.add(message));
		final String[] state = new String[3];
		RongIMClient.connect("im-never-issued", callback(state, 2));
		RongIMClient alice = RongIMClient.connect(Tokens.issue("im", "alice"), callback(state, 0));
		RongIMClient bob = RongIMClient.connect(Tokens.issue("im", "bob"), callback(state, 1));
		await(() -> state[0] != null && state[1] != null && state[2] != null);
		assertEquals("alice", state[0]);
		assertEquals("incorrect", state[2]);

		alice.sendMessage(Conversation.ConversationType.PRIVATE, "bob",
				new TextMessage("{\"content\":\"hello\"}".getBytes(StandardCharsets.UTF_8)), null, null, null);
		await(() -> !received.isEmpty());
		Message message = received.get(0);
		assertEquals("alice", message.getSenderUserId());
		assertEquals("alice", message.getTargetId());
		assertEquals(Message.MessageDirection.RECEIVE, message.getMessageDirection());
		assertEquals("hello", ((TextMessage) message.getContent()).getContent());
		assertEquals(1, bob.getConversationList(Conversation.ConversationType.PRIVATE).get(0).getUnreadMessageCount());
		alice.logout();
		bob.logout();
	}

	private static RongIMClient.ConnectCallback callback(final String[] state, final int i) {
		return new RongIMClient.ConnectCallback() {
			public void onSuccess(String userId) {
				state[i] = userId;
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
				state[i] = "error";
			}

			public void onTokenIncorrect() {
				state[i] = "incorrect";
			}
		};
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}
}
