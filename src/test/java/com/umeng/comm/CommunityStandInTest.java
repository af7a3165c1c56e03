package com.umeng.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.activities.BaseFragmentActivity;
import com.umeng.comm.ui.fragments.PostedFeedsFragment;
import com.umeng.comm.ui.imagepicker.PhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.Community;
import stubserver.StubServer;

/** The community SDK stand-in: a user logged in through it gets back the feeds the stand-in server keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommunityStandInTest {

	@Test
	public void aLoggedInUserGetsTheFeedsTheServerKeeps() throws Exception {
		StubServer.start();
		Community.addFeed("c42", "first post");
		Community.addFeed("c42", "second post");
		Context context = RuntimeEnvironment.getApplication();
		CommunitySDK sdk = CommunityFactory.getCommSDK(context);

		CommUser user = new CommUser();
		user.id = "c42";
		user.name = "Lin";
		user.source = Source.SELF_ACCOUNT;
		user.gender = CommUser.Gender.FEMALE;
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		sdk.loginToUmengServer(context, user, new LoginListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int c, CommUser u) {
				code.set(c);
			}
		});
		await(() -> code.get() != null);
		assertEquals(0, (int) code.get());
		assertTrue(CommonUtils.isLogin(context));
		assertTrue(CommonUtils.isMyself(user));

		// A name change and a new portrait reach the server's profile.
		user.name = "Lin2";
		final AtomicReference<ProfileResponse> updated = new AtomicReference<ProfileResponse>();
		sdk.updateUserProfile(user, listener(updated));
		final AtomicReference<PortraitUploadResponse> portrait = new AtomicReference<PortraitUploadResponse>();
		sdk.updateUserProtrait(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), listener(portrait));
		await(() -> updated.get() != null && portrait.get() != null);
		assertEquals(0, portrait.get().errCode);
		final AtomicReference<ProfileResponse> profile = new AtomicReference<ProfileResponse>();
		sdk.fetchUserProfile("c42", Source.SELF_ACCOUNT.toString(), listener(profile));
		await(() -> profile.get() != null);
		assertEquals("Lin2", profile.get().result.name);
		assertEquals(portrait.get().result, profile.get().result.iconUrl);
		assertEquals(portrait.get().result, sdk.getConfig().loginedUser.iconUrl);
		assertEquals(CommUser.Gender.FEMALE, profile.get().result.gender);

		final AtomicReference<ProfileResponse> nobody = new AtomicReference<ProfileResponse>();
		sdk.fetchUserProfile("nobody", Source.SELF_ACCOUNT.toString(), listener(nobody));
		await(() -> nobody.get() != null);
		assertEquals(10002, nobody.get().errCode);

		final AtomicReference<FeedsResponse> feeds = new AtomicReference<FeedsResponse>();
		sdk.fetchUserTimeLine(profile.get().result.id, listener(feeds));
		await(() -> feeds.get() != null);
		assertEquals(2, feeds.get().result.size());
		assertEquals("second post", feeds.get().result.get(0).text);

		// The feeds fragment that PostedFeedsActivity shows lists them.
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		container.setId(0x7f0affff);
		activity.setContentView(container);
		PostedFeedsFragment fragment = PostedFeedsFragment.newInstance(profile.get().result);
		activity.addFragment(container.getId(), fragment);
		activity.getSupportFragmentManager().executePendingTransactions();
		final ListAdapter rows = ((ListView) fragment.getView()).getAdapter();
		await(() -> rows.getCount() == 2);
		assertEquals("second post", rows.getItem(0));
		assertEquals("first post", rows.getItem(1));
	}

	@Test
	public void thePhotoPickerReturnsItsPicksUnderFeedImages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("key_max", 1);
		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
		LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(0).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(0, ((List<?>) result.getExtras().getSerializable(Constants.FEED_IMAGES)).size());
	}

	private static <T> Listeners.FetchListener<T> listener(final AtomicReference<T> into) {
		return new Listeners.SimpleFetchListener<T>() {
			@Override
			public void onComplete(T response) {
				into.set(response);
			}
		};
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
