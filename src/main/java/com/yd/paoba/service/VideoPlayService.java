/*
 * Runs as a background service that checks for and downloads app updates, and shows a floating ad
 * button over other apps. Each start command can show or hide the overlay, post an update check
 * whose result goes out as a CheckUpdateEvent, or enqueue an APK download. Download progress comes
 * from a content observer and a completion receiver; both feed updateView, which hands byte counts
 * and status to the handler. The handler turns these into UpdateAppEvent posts. It also runs a
 * two-second loop that removes the overlay once the app leaves the foreground.
 */
package com.yd.paoba.service;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.paoba.RoomAdActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.chat.activity.ConversationListActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.UpdateInfo;
import com.yd.paoba.eventbus.domain.CheckUpdateEvent;
import com.yd.paoba.eventbus.domain.UpdateAppEvent;
import com.yd.paoba.util.AppManager;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.DownloadManagerPro;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.SharedPf;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoPlayService extends Service {

	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;
	private WindowManager mWindowManager;
	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	/**
	 * Holds 0 until update enqueues a download; CompleteReceiver and updateView act only on this
	 * id.
	 */
	private long downloadId = 0;
	private CompleteReceiver completeReceiver;
	private DownloadChangeObserver downloadObserver;
	private String TAG = "VideoPlayService";
	/**
	 * Non-null only while the floating view is attached to mWindowManager; every removal path sets
	 * it back to null so createFloatView builds a fresh one.
	 */
	private RelativeLayout msgWin;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 服务被启动后执行创建悬浮框的操作并弹出
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		String type = intent.getStringExtra("type");
		String from = intent.getStringExtra("from");
		String msgwin = intent.getStringExtra("msgwin");
		// The download objects and listeners are created and registered once, on the first start,
		// so repeated start commands never register them twice; onDestroy unregisters them.
		if (completeReceiver == null) {
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManagerPro = new DownloadManagerPro(downloadManager);
			downloadObserver = new DownloadChangeObserver();
			completeReceiver = new CompleteReceiver();
			getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
			registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		if("SHOW".equals(msgwin)){
			switchConversation();
		} else if("HIDE".equals(msgwin)){
			if(msgWin != null){
				mWindowManager.removeView(msgWin);
				msgWin = null;
			}
		}

		if ("CHECK_UPDATE".equals(type)) {
			// The check result always goes out as an event when the response is non-empty; the
			// event carries from and the UpdateInfo only when isUpdate is "1", otherwise it is
			// posted empty.
			VolleyUtils.asyPostJoRequest("http://update.example/check/getUpdInfo.do", VideoPlay.getStartJson().toString(), new VolleyCallBack() {

				@Override
				public void onResponse(String response) {
					if (!StringUtil.isEmpty(response)) {
						JSONObject retjo = JSONUtil.toJSONObject(response);
						CheckUpdateEvent cue = new CheckUpdateEvent();
						if ("1".equals(JSONUtil.getString(retjo, "isUpdate"))) {
							UpdateInfo updateInfo = new UpdateInfo();
							updateInfo.setIsUpdate("1");
							updateInfo.setPackageName(JSONUtil.getString(retjo, "packageName"));
							updateInfo.setVersionCode(JSONUtil.getInt(retjo, "versionCode"));
							updateInfo.setVersionName(JSONUtil.getString(retjo, "versionName"));
							updateInfo.setDownUrl(JSONUtil.getString(retjo, "downUrl"));
							updateInfo.setRemark(JSONUtil.getString(retjo, "remark"));
							if (updateInfo != null) {
								cue.setFrom(from);
								cue.setUpdateInfo(updateInfo);
							}
						}
						EventBus.getDefault().post(cue);
					}
				}
			});
		} else if ("DOWNLOAD".equals(type)) {
			UpdateInfo updateInfo = (UpdateInfo) intent.getParcelableExtra("updateInfo");
			update(updateInfo, from);
		}
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it is killed.
		return START_NOT_STICKY;
	}
	

	private void switchConversation() {
		int firstChargeDisplayStatus = UserData.getInstance().getUserData().getFirstChargeDisplayStatus();
		SharedPreferences sp = getSharedPreferences("three_days", Context.MODE_PRIVATE);
		String date = sp.getString("date_" + UserData.getInstance().getUserId(), "");
		// The overlay is considered only when firstChargeDisplayStatus is not 1. The first time
		// for a user it shows and stores today's date under "date_" plus the user id. Later it
		// shows again only while getLeftDate of that stored date is above -2 and the user has not
		// clicked the ad.
		if(firstChargeDisplayStatus != 1){
			if(StringUtil.isEmpty(date)){
				SystemData systemData = SystemData.getInstance();
				String roomAdIcon = systemData.getRoomAdIcon();
				createFloatView(roomAdIcon, "shouchong");
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("date_" + UserData.getInstance().getUserId(), DateUtil.yMd(new Date()));
				edit.commit();
			} else {
				SharedPf instance = SharedPf.getInstance(getApplicationContext());
				String useId = UserData.getInstance().getUserId();
				if(DateUtil.getLeftDate(date) > -2 && !instance.adIsClick(useId)){
					SystemData systemData = SystemData.getInstance();
					String roomAdIcon = systemData.getRoomAdIcon();
					createFloatView(roomAdIcon, "shouchong");
				}
			}
		} 
		// This starts the foreground polling loop in the handler even when no overlay was shown;
		// the loop then stops at once because msgWin is null.
		handler.sendEmptyMessage(1);
	}

	private void createFloatView(String imgUri, final String type) {
		// Only the first call builds and attaches the window; while an overlay is already up, a
		// later call just reloads its image.
		if (msgWin == null) {
			mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			// Not focusable, so key input stays with whatever window is underneath.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// With bottom-right gravity, x and y are offsets in from the right and bottom edges:
			// 30dp and 50dp.
			wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			wmParams.x = DensityUtil.dip2px(30);
			wmParams.y = DensityUtil.dip2px(50);

			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			msgWin = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.msg_win, null);

			final ImageView headImg = (ImageView) msgWin.findViewById(R.id.iv_suspend_img);
			ImageLoaderDisplay.displayheadIconRoundedCorner(imgUri, headImg);
			mWindowManager.addView(msgWin, wmParams);
			headImg.setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					// A "msg" overlay opens the conversation list. Any other type opens the ad
					// page, but only if this user has not clicked it before. Either way, the
					// overlay is removed after the tap.
					if("msg".equals(type)){
						Intent intent = new Intent(VideoPlayService.this, ConversationListActivity.class);
						// Starting an activity from a service context requires
						// FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						SharedPf instance = SharedPf.getInstance(getApplicationContext());
						String userId = UserData.getInstance().getUserId();
						boolean adIsClick = instance.adIsClick(userId);
						if(adIsClick == false){
							// Recording the click here is what makes adIsClick true, so
							// switchConversation stops showing the ad for this user.
							instance.setAdDate(userId);
							LinkedHashMap<String, String> var = new LinkedHashMap<String, String>();
							var.put("source", "room_ad");
							DataStat.send("firstcharge_open", var);
							Intent intent = new Intent(VideoPlayService.this, RoomAdActivity.class);
							intent.putExtra("from", "adClick");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
					mWindowManager.removeView(msgWin);
					msgWin = null;
				}
			});
		} else {
			final ImageView headImg = (ImageView) msgWin.findViewById(R.id.iv_suspend_img);
			ImageLoaderDisplay.displayheadIconRoundedCorner(imgUri, headImg);
		}

	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 0 carries a download snapshot: obj is the DownloadManager status, arg1 the
			// current bytes and arg2 the total. Running, paused or pending posts progress. Any
			// other status except success posts "STOP". Success posts nothing here, because
			// CompleteReceiver posts "INSTALL".
			case 0:
				int status = (Integer) msg.obj;
				UpdateAppEvent upe = new UpdateAppEvent();
				if (isDownloading(status)) {
					upe.setCurrent(msg.arg1);
					upe.setToatl(msg.arg2);
					EventBus.getDefault().post(upe);
				} else {
					if (status != DownloadManager.STATUS_SUCCESSFUL) {
						UpdateAppEvent upea = new UpdateAppEvent();
						upea.setExt("STOP");
						EventBus.getDefault().post(upea);
					}
				}
				break;
			// What 1 re-checks every 2000 ms while an overlay exists. When the app's task is no
			// longer on top, it removes the overlay and drops queued checks, which ends the loop.
			case 1:
				if(msgWin != null){
					if(!isTop()){
						mWindowManager.removeView(msgWin);
						msgWin = null;
						removeMessages(1);
						return;
					}
					sendEmptyMessageDelayed(1, 2000);
				}
				break;
			default:
				break;
			}

		}
	};
	
	private boolean isTop() {
		ActivityManager am  = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		 // Looks only at the single most recent task and compares its top activity's package with
		 // this app's package.
		 List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if(!tasks.isEmpty()){
			ComponentName topActivity = tasks.get(0).topActivity;
			if(topActivity.getPackageName().equals(getPackageName())){
				return true;
			}
		}
		return false;
	}

	private void update(UpdateInfo updateInfo, String from) {
		// Creates the update directory if needed before DownloadManager writes into it.
		downloadId = SharedPf.getInstance(this).getLong(KEY_NAME_DOWNLOAD_ID);
		File dir = new File(VideoPlay.UPDATE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// UPDATE_DIR is joined without a separator, so it must end with one. For example, package
		// "a.b" and version "2.1" give UPDATE_DIR + "a.b_2.1.apk".
		String filename = VideoPlay.UPDATE_DIR + updateInfo.getPackageName() + "_" + updateInfo.getVersionName() + ".apk";
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getDownUrl()));
		request.setDestinationUri(Uri.fromFile(new File(filename)));
		request.setTitle("泡聊");
		request.setDescription("更新中...");
		// The system notification stays visible during the download and after it completes; the
		// download may use mobile or Wi-Fi.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setMimeType("application/vnd.android.package-archive");
		downloadId = downloadManager.enqueue(request);
		// The new id is kept in SharedPf under KEY_NAME_DOWNLOAD_ID, then one snapshot is posted
		// at once so listeners see the initial state.
		SharedPf.getInstance(this).putLong(KEY_NAME_DOWNLOAD_ID, downloadId);
		updateView();
	}

	public void updateView() {
		// Indexes 0, 1 and 2 go to arg1, arg2 and obj, in the order the handler's case 0 reads
		// them as current, total and status.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
	}

	public static boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING || downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	/**
	 * Registered on DownloadManagerPro.CONTENT_URI including descendants, so any change under it
	 * triggers a fresh snapshot of the tracked download.
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			// Passing the handler delivers onChange on the handler's thread, the same one that
			// posts the events.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	/**
	 * Listens for the system download-complete broadcast.
	 */
	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The broadcast covers every download, so only the id this service enqueued is acted
			// on; a missing extra gives -1, which never matches.
			if (id == downloadId) {
				L.d(TAG, "====CompleteReceiver====" + downloadManagerPro.getFileName(downloadId));
				updateView();
				// On success, installation is started from the downloaded file and listeners are
				// told "INSTALL"; other final states reach them only as "STOP" through updateView.
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					UpdateAppEvent upea = new UpdateAppEvent();
					AppManager.installApp(VideoPlayService.this, downloadManagerPro.getFileName(downloadId));
					upea.setExt("INSTALL");
					EventBus.getDefault().post(upea);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// The polling loop and the overlay are cleared before the observer and receiver are
		// unregistered, so no queued check touches a window after the service is gone.
		handler.removeMessages(1);
		if(msgWin != null && mWindowManager != null){
			mWindowManager.removeView(msgWin);
			msgWin = null;
		}
		getContentResolver().unregisterContentObserver(downloadObserver);
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

}
