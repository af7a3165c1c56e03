/*
 * Wraps a Baidu BVideoView in a RelativeLayout with its own title bar, bottom controller, seek
 * bar, poster image and buffering panels, and keeps them in step with playback. The player's
 * callbacks do little more than post messages to EventHandler, whose handleMessage makes the view
 * changes, runs a 200 ms position poll and reports a play count at most once per URL. PLAY_STATE,
 * isFirst and lastPos are shared by the click handlers, the lifecycle hooks and start/start_, and
 * decide whether a start first stops the running stream. init(Activity) must run before anything
 * else, then setPlayUrl; onPause and onResume save and restore the position across a stop, and
 * initSize/resize switch between portrait sizes and landscape full screen.
 */
package com.yd.paoba.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.yd.paoba.adapter.PlayListenerAdapter;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.NumUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.VideoPlayerUtil;
import com.zennolia.paoba.R;

/**
 * Implements the player, seek-bar, touch and click listener interfaces itself, so initUI can
 * register this object directly as a listener.
 */
public class VideoPlayerBD extends RelativeLayout implements BVideoView.OnPreparedListener,
        BVideoView.OnCompletionWithParamListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnPlayingBufferCacheListener, BVideoView.OnNetworkSpeedListener,
        BVideoView.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener,
        View.OnClickListener {

    private static final String TAG = "VideoPlayer";

    /**
     * AccessKey ID
     */
    public static final String AK = "YOUR_BAIDU_AK";

    /**
     * Secret Access Key
     */
    public static final String SK = "YOUR_BAIDU_SK";

    /*
     * 视频播放窗口的尺寸
     */
    public static final int PLAY_SIZE_16_9 = 0;
    public static final int PLAY_SIZE_4_3 = 1;
    public static final int PLAY_SIZE_SELF = 2;
    public static final int PLAY_SIZE_FULL = 3;

    private Context context;
    private Activity activity;

    private int id;
    private int type;
    private String userId;

    private int controllerShowTime = 3000;// 控制器显示时间
    private boolean controllerShow = true;// 控制器是否显示

    private static final int PLAY_STATE_STOP = 0;
    private static final int PLAY_STATE_PLAY = 1;
    private static final int PLAY_STATE_PAUSE = 2;
    /**
     * Current play state, one of the PLAY_STATE_* values: set to PLAY by start_ and resume, to
     * PAUSE by pause, and to STOP only by OnCompletionWithParam; onClick and start read it to
     * choose between a fresh start, a restart and a resume.
     */
    private int PLAY_STATE = 0;

    // 0=16:9，1=4:3, 2=self,3=fullscreen
    private int PLAY_SIZE = PLAY_SIZE_16_9;

    /**
     * Message codes for EventHandler; onInfo also posts the raw info codes 701 and 702, which do
     * not clash with these values 1 to 8.
     */
    private static final int UI_EVENT_UPDATE_CURRPOSITION = 1;// 更新进度
    private static final int UI_EVENT_UPDATE_PREPARED = 2;// 更新Prepared信息
    private static final int UI_EVENT_UPDATE_BufferCache = 3;// 更新缓存百分比
    private static final int UI_EVENT_UPDATE_NetworkSpeed = 4;// 更新网络速度
    private static final int UI_EVENT_UPDATE_Controller = 5;// 更新控制器显示
    private static final int UI_EVENT_Complete = 6;// 播放结束
    private static final int UI_EVENT_Toast = 7;// 播放错误和其他
    private static final int UI_EVENT_Start = 8;// 开始播放

    /**
     * Created in init; callbacks and timers post through it, so it must exist before playback
     * begins.
     */
    private EventHandler mUIHandler = null;
    private ImageButton mPlaybtn = null;// 播放按钮
    private ImageButton resizebtn = null;// 切换屏幕尺寸按钮
    private ImageButton backBtn = null;// 返回按钮
    private LinearLayout mControllerTitle = null;// 视频顶部控制条
    private TextView videoTitle;// 视频顶部标题
    private LinearLayout mController = null;// 视频底部控制条
    private SeekBar mProgress = null;// 视频进度
    private TextView durationTV = null;// 视频长度
    private TextView currPostionTV = null;// 视频当前位置
    private BVideoView videoView = null;// 视频播放视图

    private String playUrl = "";// 视频地址

    private int lastPos = 0;// 最后一次播放到的位置,用于暂停后恢复播放

    /**
     * True until start_ actually begins playback; while true, setPlayUrl only loads the path and
     * waits for a tap, and afterwards a new URL starts at once. clear() sets it back.
     */
    private boolean isFirst = true;

    private ImageView playerimg;
    private TextView playloading;
    private RelativeLayout waitinginfo;
    private LinearLayout cacheinfo;
    private TextView downloadSpeed, downloadRate;

    /**
     * True while the view is maximised in landscape; set by initSize with PLAY_SIZE_FULL and
     * flipped at the end of resize.
     */
    private boolean max = false;

    /**
     * Binary units for formatByte: 1024, 1048576 and 1073741824.
     */
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;

    /**
     * Guards the play-count report so it is sent at most once per URL; reset only in setPlayUrl.
     */
    private boolean isPlayDadaCounted = false;
    private PlayListenerAdapter playListener;

    public VideoPlayerBD(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化播放器
     */
    public void init(Activity activity) {
        L.d(TAG, "thread:" + Thread.currentThread().getId());

        this.activity = activity;

        initUI();

        // The handler binds to the Looper of the calling thread, so init has to be called on the
        // UI thread for handleMessage to be allowed to touch the views.
        mUIHandler = new EventHandler();
    }

    /**
     * 设置缓冲大小
     *
     * @param size
     */
    public void setCacheSize(long size) {
        videoView.setCacheBufferSize(size);
    }

    /**
     * 设置视频标题
     *
     * @param title
     */
    public void setTitle(String title) {
        videoTitle.setText(title);
    }

    public void clear() {
        isFirst = true;
    }

    /**
     * 设置url
     *
     * @param uri
     */
    public void setPlayUrl(String uri) {

        L.d(TAG, "playurl:" + uri);

        // Null or empty URLs are ignored, leaving the current path and state unchanged.
        if ((uri == null) || ("".equals(uri))) {
            return;
        }

        playUrl = uri;
        // A new URL earns its own play-count report.
        isPlayDadaCounted = false;
        videoView.setVideoPath(playUrl);

        // The first URL only loads; once any playback has begun, later URLs start straight away.
        if (!isFirst) {
            start();
        }

    }

    public void start() {

        L.d(TAG, "start");

        if ((playUrl == null) || ("".equals(playUrl))) {
            return;
        }

        // If a stream is playing or paused, it is stopped first: a one-shot OnCompletionListener
        // waits for the stop to complete, swaps the normal completion listener back in and posts
        // UI_EVENT_Start, so start_ runs on the handler thread. In the STOP state start_ runs
        // directly.
        if (PLAY_STATE != PLAY_STATE_STOP) {

            videoView
                    .setOnCompletionListener(new BVideoView.OnCompletionListener() {

                        @Override
                        public void onCompletion() {
                            videoView.setOnCompletionListener(null);
                            videoView
                                    .setOnCompletionWithParamListener(VideoPlayerBD.this);
                            mUIHandler.sendEmptyMessage(UI_EVENT_Start);
                        }
                    });

            videoView.stopPlayback();

        } else {
            start_();
        }

    }

    private void start_() {

        // arm64-v8a 设备暂不支持播放
        if ("arm64-v8a".equals(Build.CPU_ABI)) {
            Toast.makeText(context, "该手机暂不支持视频播放，请关注版本更新", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // When the listener's playBefore flag is set, its playBefore() is called and nothing
        // plays; isFirst stays true, so a later setPlayUrl will not auto-start.
        if ((playListener != null) && (playListener.playBefore)) {
            playListener.playBefore();
            return;
        }

        isFirst = false;

        if (playListener != null) {
            playListener.playing();
        }

        // Restores the position saved by onPause once, then clears it so the seek is not repeated
        // on later starts.
        if (lastPos > 0) {
            videoView.seekTo(lastPos);
            lastPos = 0;
        }

        videoView.start();

        PLAY_STATE = PLAY_STATE_PLAY;

        mPlaybtn.setImageDrawable(getResources().getDrawable(
                R.drawable.mediacontroller_pause));

        // The loading text stays up until the prepared message hides it.
        playerimg.setVisibility(View.GONE);
        playloading.setVisibility(View.VISIBLE);

        // Keeps the screen on while playing; stop and pause clear the flag again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Stops the player and drops keep-screen-on but leaves PLAY_STATE as it was, so a later
     * start() takes the stop-and-wait path unless completion has set STOP.
     */
    public void stop() {
        videoView.stopPlayback();
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pauses without dropping the stream; onClick later calls resume because PLAY_STATE is PAUSE
     * rather than STOP.
     */
    private void pause() {

        videoView.pause();
        PLAY_STATE = PLAY_STATE_PAUSE;
        mPlaybtn.setImageDrawable(getResources().getDrawable(
                R.drawable.mediacontroller_play));

        if (playListener != null) {
            playListener.pause();
        }

        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resume() {

        videoView.resume();
        PLAY_STATE = PLAY_STATE_PLAY;
        mPlaybtn.setImageDrawable(getResources().getDrawable(
                R.drawable.mediacontroller_pause));

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        // Inflates with attachToRoot true, so the returned root is this RelativeLayout itself and
        // the child views are found through it.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.videoplayer_bd, this, true);

        // 视频顶部控制条
        mControllerTitle = (LinearLayout) view
                .findViewById(R.id.controltitle);
        videoTitle = (TextView) view.findViewById(R.id.title);
        backBtn = (ImageButton) view
                .findViewById(R.id.play_back);

        // 视频底部控制条
        mController = (LinearLayout) view
                .findViewById(R.id.controlbar);
        mPlaybtn = (ImageButton) view.findViewById(R.id.play_btn);
        mProgress = (SeekBar) view.findViewById(R.id.media_progress);
        durationTV = (TextView) view.findViewById(R.id.time_total);
        currPostionTV = (TextView) view.findViewById(R.id.time_current);
        resizebtn = (ImageButton) view.findViewById(R.id.resize_btn);

        waitinginfo = (RelativeLayout) view
                .findViewById(R.id.waitinginfo);
        playerimg = (ImageView) view.findViewById(R.id.playerimg);
        playloading = (TextView) view.findViewById(R.id.playloading);
        cacheinfo = (LinearLayout) view
                .findViewById(R.id.cacheinfo);
        downloadRate = (TextView) view
                .findViewById(R.id.download_rate);
        downloadSpeed = (TextView) view
                .findViewById(R.id.download_speed);

        // 为播放器设置AK以及SK
        BVideoView.setAKSK(AK, SK);
        // Points the player at native libraries in the app's files directory when
        // VideoPlayerUtil.hasLib reports them there; otherwise the directory is not set.
        if (VideoPlayerUtil.hasLib(context)) {
            BVideoView.setNativeLibsDirectory(context.getFilesDir().getPath());
        }

        videoView = (BVideoView) this.findViewById(R.id.video_view);

        // User agent built from the VM name and version, Android release, brand, model and build
        // display string.
        videoView.setUserAgent(String.format("%s/%s (Linux; Android %s; %s %s Build/%s; YD)",
                System.getProperty("java.vm.name"),
                System.getProperty("java.vm.version"),
                Build.VERSION.RELEASE,
                Build.BRAND, Build.MODEL, Build.DISPLAY));

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionWithParamListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);
        videoView.setOnNetworkSpeedListener(this);
        videoView.showCacheInfo(false);
        videoView.setOnTouchListener(this);

        videoView.setDecodeMode(1);

        videoView.requestFocus();

        mProgress.setOnSeekBarChangeListener(this);

        mPlaybtn.setOnClickListener(this);
        resizebtn.setOnClickListener(this);
        playerimg.setOnClickListener(this);
    }

    /**
     * Buffer and speed callbacks only forward the value in arg1, so the text views are updated on
     * the handler thread.
     */
    @Override
    public void onPlayingBufferCache(int percent) {
        Message message = this.mUIHandler
                .obtainMessage(UI_EVENT_UPDATE_BufferCache);
        message.arg1 = percent;
        message.sendToTarget();

    }

    @Override
    public void onNetworkSpeedUpdate(int speed) {
        Message message = this.mUIHandler
                .obtainMessage(UI_EVENT_UPDATE_NetworkSpeed);
        message.arg1 = speed;
        message.sendToTarget();

    }

    /**
     * Only codes 701 and 702 are acted on, toggling the buffering panel through the handler; every
     * code is reported as handled by returning true.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
            case 701:// 开始缓冲
                L.d(TAG, "buffering start");
                mUIHandler.sendEmptyMessage(701);
                break;
            case 702:// 缓冲结束
                L.d(TAG, "buffering end");
                mUIHandler.sendEmptyMessage(702);
                break;
        }
        return true;
    }

    /**
     * Logs the codes and queues a short load-error toast; no play state is changed here.
     */
    @Override
    public boolean onError(int what, int extra) {

        L.e(TAG, "what:" + what + ",extra:" + extra);

        Message message = this.mUIHandler.obtainMessage(UI_EVENT_Toast);
        message.obj = "加载视频出错";
        message.sendToTarget();

        return false;
    }

    /**
     * Marks the state STOP so the next play-button tap does a full start, and passes the
     * completion param on in arg1 for the handler.
     */
    @Override
    public void OnCompletionWithParam(int param) {
        L.d(TAG, "completion:" + param);
        PLAY_STATE = PLAY_STATE_STOP;
        Message message = mUIHandler.obtainMessage(UI_EVENT_Complete);
        message.arg1 = param;
        message.sendToTarget();
    }

    @Override
    public void onPrepared() {
        L.d(TAG, "prepared:" + videoView.getDuration());
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_PREPARED);
    }

    @Override
    public void onSeekComplete() {
        L.d(TAG, "seek complete");
    }

    /**
     * Fires for both user drags and the poll's setProgress, so the current-time label follows
     * either.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        currPostionTV.setText(NumUtil.formateTime(progress));
    }

    /**
     * Stops the 200 ms poll so it does not move the thumb while the user drags.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
    }

    /**
     * Seeks to the released thumb position, which is in the units of getCurrentPosition because
     * the poll sets the bar's max to getDuration, then restarts the poll.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int iseekPos = seekBar.getProgress();
        L.d(TAG, "seekpos:" + iseekPos);
        videoView.seekTo(iseekPos);
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
    }

    /**
     * Any touch on the video toggles both control bars; showing them schedules a hide after
     * controllerShowTime ms. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (controllerShow) {
            hideController();
        } else {
            showController(controllerShowTime);
        }

        return false;
    }

    /**
     * The play button pauses while playing; otherwise it does a full start in the STOP state and a
     * resume in any other state. Tapping the poster image always goes through start().
     */
    @Override
    public void onClick(View v) {
        if (v == mPlaybtn) {// 播放按钮
            if (videoView.isPlaying()) {
                pause();
            } else {
                if (PLAY_STATE == PLAY_STATE_STOP) {// 停止状态下的播放
                    start();
                } else {
                    resume();
                }
            }
        } else if (v == resizebtn) {// 切换屏幕尺寸
            resize();
        } else if (v == playerimg) {
            this.start();
        }
    }

    /**
     * Saves the position before stopping so onResume can seek back to it.
     */
    public void onPause() {
        lastPos = videoView.getCurrentPosition();
        stop();
    }

    /**
     * Restarts only if a position was saved; start_ then seeks to lastPos and clears it.
     */
    public void onResume() {
        if (lastPos > 0) {
            start();
        }
    }

    public void onDestroy() {
        this.stop();
    }

    /**
     * Sets the view height from the screen width for the chosen PLAY_SIZE_* value, dividing first:
     * width 1080 gives 1080 / 16 = 67, times 9 = 603 for 16:9, and 1080 / 4 * 3 = 810 for 4:3.
     * PLAY_SIZE_FULL also forces landscape and full screen and sets max. Expects init to have run
     * and the view to have layout params from its parent.
     */
    public void initSize(int sizeState) {

        PLAY_SIZE = sizeState;

        DisplayMetrics metrics = activity.getResources()
                .getDisplayMetrics();

        ViewGroup.LayoutParams params = this.getLayoutParams();

        switch (PLAY_SIZE) {
            case PLAY_SIZE_16_9:
                params.height = metrics.widthPixels / 16 * 9;
                break;
            case PLAY_SIZE_4_3:
                params.height = metrics.widthPixels / 4 * 3;
                break;
            case PLAY_SIZE_SELF:
                params.height = LayoutParams.WRAP_CONTENT;
                break;
            case PLAY_SIZE_FULL:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                params.height = LayoutParams.MATCH_PARENT;
                max = true;
                break;
            default:
                break;
        }

        this.setLayoutParams(params);
    }

    /**
     * 切换屏幕
     */
    public void resize() {
        DisplayMetrics metrics = activity.getResources()
                .getDisplayMetrics();
        L.d(TAG, "width:" + metrics.widthPixels + ",height:"
                + metrics.heightPixels);

        // The current screen shape, not the stored flag, decides the direction: wider than tall
        // means maximised now.
        max = metrics.widthPixels > metrics.heightPixels;

        if (max) {// 最大化改为默认
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            switch (PLAY_SIZE) {
                case PLAY_SIZE_16_9:
                    // In landscape heightPixels is the short side, used as the width the view will
                    // have in portrait; 1920x1080 gives 1080 / 16 * 9 = 603.
                    params.height = metrics.heightPixels / 16 * 9;
                    break;
                case PLAY_SIZE_4_3:
                    params.height = metrics.heightPixels / 4 * 3;
                    break;
                case PLAY_SIZE_SELF:
                    params.height = LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    break;
            }
            this.setLayoutParams(params);
            resizebtn.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.mediacontroller_min));

        } else {// 默认改为最大化
            // Forces landscape and full screen and stretches the view to fill both dimensions.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            params.width = LayoutParams.MATCH_PARENT;
            this.setLayoutParams(params);
            resizebtn.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.mediacontroller_max));
        }

        // max held the pre-toggle orientation, so flipping it records the new one.
        max = !max;

    }

    public boolean isMax() {
        return this.max;
    }

    /**
     * Only hides the resize button; passing true does not show it again.
     */
    public void setResizeable(boolean able) {
        if (!able) {
            resizebtn.setVisibility(View.GONE);
        }
    }

    /**
     * UI线程消息处理
     */
    class EventHandler extends Handler {

        /**
         * Performs every view change for the player on the handler's thread, dispatching on
         * msg.what.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Position poll: reports the play count, updates the time labels and seek bar,
                // then reschedules itself every 200 ms until UI_EVENT_Complete or a drag removes
                // it.
                case UI_EVENT_UPDATE_CURRPOSITION:
                    int currPosition = videoView.getCurrentPosition();

                    sendPlayCount(currPosition);

                    currPostionTV.setText(NumUtil.formateTime(currPosition));
                    mProgress.setProgress(currPosition);
                    int duration = videoView.getDuration();
                    durationTV.setText(NumUtil.formateTime(duration));
                    mProgress.setMax(duration);
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;

                // Starting the position poll here means the seek bar only moves once the stream is
                // prepared.
                case UI_EVENT_UPDATE_PREPARED:

                    if (playListener != null) {
                        playListener.prepared(videoView);
                    }

                    hideController();

                    playerimg.setVisibility(View.VISIBLE);
                    waitinginfo.setVisibility(View.GONE);
                    playloading.setVisibility(View.GONE);

                    // 更新进度及时间
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;

                case UI_EVENT_UPDATE_Controller:

                    // arg1 0 hides the bars and is what showController's timeout sends; 1 shows
                    // them with no timeout.
                    if (msg.arg1 == 0)
                        hideController();
                    else if (1 == msg.arg1)
                        showController(0);
                    break;

                case UI_EVENT_UPDATE_BufferCache:
                    downloadRate.setText("正在加载:" + msg.arg1 + "%");
                    break;

                // arg1 goes through formatByte and is shown per second, e.g. 1536 gives 1K.
                case UI_EVENT_UPDATE_NetworkSpeed:
                    downloadSpeed.setText("加载速度:" + formatByte(msg.arg1) + "/S");
                    break;

                case 701:// 开始缓冲

                    L.d(TAG, "buffering start");

                    cacheinfo.setVisibility(View.VISIBLE);
                    break;

                case 702:// 缓冲结束

                    L.d(TAG, "buffering end");

                    cacheinfo.setVisibility(View.GONE);
                    break;

                case UI_EVENT_Complete:

                    // Stops the position poll, resets the overlay to the waiting state with the
                    // play icon, and leaves the controls up with no timeout.
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);

                    cacheinfo.setVisibility(View.GONE);

                    waitinginfo.setVisibility(View.VISIBLE);
                    playerimg.setVisibility(View.VISIBLE);
                    playloading.setVisibility(View.GONE);

                    mPlaybtn.setImageDrawable(getResources().getDrawable(
                            R.drawable.mediacontroller_play));

                    showController(0);

                    // Only a completion param of 307 triggers the listener's playAfter().
                    if (307 == msg.arg1) {
                        if (playListener != null) {
                            playListener.playAfter();
                        }
                    }

                    break;

                case UI_EVENT_Toast:
                    if (msg.obj != null) {
                        Toast.makeText(context, msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Second half of start(): runs start_ once the one-shot completion listener has
                // seen the stop finish.
                case UI_EVENT_Start:
                    start_();
                    break;

                default:
                    break;
            }
        }

        private void sendPlayCount(int currPosition) {
            // Reports only when the polled position equals exactly 5, and once per URL. The HTTP
            // call runs on ThreadUtil's executor so the handler thread is not blocked, sending the
            // id, type and userId set by setPlayData.
            if ((currPosition == 5) && (!isPlayDadaCounted)) {
                L.d(TAG, "========currPosition========" + currPosition);
                isPlayDadaCounted = true;

                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.playDadaCount(id, type, userId);
                    }
                });
            }

        }
    }

    /**
     * 显示控制器
     *
     * @param timeout 0表示不隐藏
     */
    private void showController(int timeout) {
        // Cancels any pending hide so only the latest timeout counts; a timeout of 0 keeps the
        // bars up until they are hidden explicitly.
        mUIHandler.removeMessages(UI_EVENT_UPDATE_Controller);

        mController.setVisibility(View.VISIBLE);
        mControllerTitle.setVisibility(View.VISIBLE);

        if (timeout > 0) {
            Message message = mUIHandler.obtainMessage(UI_EVENT_UPDATE_Controller);
            message.arg1 = 0;
            mUIHandler.sendMessageDelayed(message, timeout);
        }

        controllerShow = true;
    }

    /**
     * 隐藏控制器
     */
    private void hideController() {
        // INVISIBLE hides the bars while keeping their space in the layout.
        mController.setVisibility(View.INVISIBLE);
        mControllerTitle.setVisibility(View.INVISIBLE);
        controllerShow = false;
    }

    /**
     * One truncated decimal for M and G, none for K: 1572864 / M = 1, remainder 524288 / K = 512,
     * times 10 = 5120, / K = 5, giving 1.5M. Values under 1024 give 0K.
     */
    public static String formatByte(long size) {
        if (size >= G) {
            return (size / G) + "." + ((size % G) / M * 10 / K) + "G";
        }
        if (size >= M) {
            return (size / M) + "." + ((size % M) / K * 10 / K) + "M";
        }
        return (size / K) + "K";

    }

    /**
     * A null listener is ignored, leaving any earlier one in place.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        if (listener != null) {
            backBtn.setOnClickListener(listener);
        }
    }

    public void setPlayListener(PlayListenerAdapter playListener) {
        this.playListener = playListener;
    }

    /**
     * Values sent with the play-count report in sendPlayCount; set them before playback reaches
     * that point.
     */
    public void setPlayData(int id, int type, String userId) {
        this.type = type;
        this.id = id;
        this.userId = userId;
    }

}
