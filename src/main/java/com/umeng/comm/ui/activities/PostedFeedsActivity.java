/*
 * Shows one user's posted feeds. onCreate reads a "user" parcelable from the intent extras, builds
 * a PostedFeedsFragment for it, then sets up a report button, a hidden comment input bar and a
 * title bar that closes the screen. A feed broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. Without a user extra, only the layout is set.
 */
package com.umeng.comm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.ui.dialogs.UserReportDialog;
import com.umeng.comm.ui.fragments.PostedFeedsFragment;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.ViewFinder;
import com.umeng.comm.ui.widgets.CommentEditText;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.widget.TopRetrun;

/**
 * 显示某用户的动态
 */
public final class PostedFeedsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 用户的动态列表fragment
     */
    private PostedFeedsFragment mPostedFragment = null;

    /**
     * 举报
     */
    UserReportDialog mReportDialog;

    /**
     * The user whose feeds are shown; it is set from the intent and replaced only by setupUserInfo
     * when the ids match.
     */
    private CommUser mUser;

    ViewFinder mViewFinder;
    private CommentEditText mCommentEditText;
    private View mCommentLayout;

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataStat.request(this, "find_channel_dynamic_page", null);
        setContentView(ResFinder.getLayout("umeng_comm_posedfeeds_layout"));

        // getExtras must be non-null here; a missing "user" key gives null and skips all further
        // setup.
        mUser = (CommUser) getIntent().getExtras().getParcelable("user");

        if (mUser != null) {

            mPostedFragment = PostedFeedsFragment.newInstance(mUser);

            // This must exist before initUIComponents, whose initCommentView looks up the edit
            // text through it.
            mViewFinder = new ViewFinder(getWindow().getDecorView());

            mPostedFragment.setCurrentUser(mUser);

            initUIComponents();

            // Called with mUser itself, so the ids match and mUser is simply reassigned.
            setupUserInfo(mUser);

            initHeaderView();

            // Registered with the application context, the same context onDestroy uses to
            // unregister.
            BroadcastUtils.registerFeedBroadcast(getApplicationContext(), mReceiver);
        }
    }

    private void initCommentView() {
        mCommentEditText = (CommentEditText)mViewFinder.findViewById(ResFinder
                .getId("umeng_comm_comment_edittext"));
        mCommentLayout = findViewById(ResFinder.getId("umeng_comm_commnet_edit_layout"));
        findViewById(ResFinder.getId("umeng_comm_comment_send_button")).setOnClickListener(this);
        // A back press inside the edit text hides the bar and the keyboard; returning true
        // consumes the event.
        mCommentEditText.setEditTextBackListener(new CommentEditText.EditTextBackEventListener() {

            @Override
            public boolean onClickBack() {
                hideCommentLayout();
                return true;
            }
        });
    }

    private void hideCommentLayout() {
        mCommentLayout.setVisibility(View.GONE);
        hideInputMethod(mCommentEditText);
    }

    private void initUIComponents() {
        // Resources are resolved by name through ResFinder, so a renamed layout id fails at
        // runtime, not at compile time.
        addFragment(ResFinder.getId("umeng_comm_user_info_fragment_container"), mPostedFragment);
        mReportDialog = new UserReportDialog(this);
        // Reports from this screen target the displayed user's id.
        mReportDialog.setTargetUid(mUser.id);

        Button settingButton = (Button)findViewById(ResFinder.getId("umeng_comm_save_bt"));
        settingButton.setBackgroundDrawable( ResFinder.getDrawable("top_my"));
        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
        // The button is a 20dp square icon with a 10dp right margin, each converted to pixels for
        // the device.
        rparams.width = DeviceUtils.dp2px(this, 20);
        rparams.height = DeviceUtils.dp2px(this, 20);
        rparams.rightMargin = DeviceUtils.dp2px(getApplicationContext(), 10);
        settingButton.setLayoutParams(rparams);
        // The report dialog opens from doAfterLogin of this login-aware listener, not from a plain
        // click handler.
        settingButton.setOnClickListener(new Listeners.LoginOnViewClickListener() {

            @Override
            protected void doAfterLogin(View v) {
                mReportDialog.show();
            }
        });
        // The report button is hidden on the user's own page and for super-admin users, so neither
        // can be reported here.
        if (mUser.id.equals(CommConfig.getConfig().loginedUser.id)
                || mUser.permisson == CommUser.Permisson.SUPPER_ADMIN) {
            settingButton.setVisibility(View.GONE);
        }
        initCommentView();
    }

    /**
     * 初始化Header
     */
    private void initHeaderView() {
        TopRetrun mTopBar = (TopRetrun) findViewById(ResFinder.getId("m_dynamic_title"));
        mTopBar.setOnClickListener(this);
        mTopBar.setText("个人动态");

    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Only the title bar is matched; its click closes the activity.
        if( resId == ResFinder.getId("m_dynamic_title")){
            finish();
        }
    }

    /**
     * Only data for the same id replaces mUser, so another user's data never takes over the page.
     */
    public void setupUserInfo(CommUser user) {
        if (user.id.equals(mUser.id)) {
            mUser = user;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // While the comment bar is visible, back closes the bar instead of the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCommentLayout.isShown()) {
            mCommentLayout.setVisibility(View.GONE);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected
    void onDestroy() {
        BroadcastUtils.unRegisterBroadcast(getApplicationContext(), mReceiver);
        super.onDestroy();
    }

    /**
     * Intents without a feed are ignored; further handling happens only when the displayed user is
     * the current user.
     */
    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

        @Override
        public void onReceiveFeed(Intent intent) {
            FeedItem feed = getFeed(intent);
            if (feed == null) {
                return;
            }
            if (CommonUtils.isMyself(mUser)) {
                getType(intent);
            }
        }

    };
}
