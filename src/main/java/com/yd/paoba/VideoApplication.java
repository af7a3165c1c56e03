/*
 * Sets up process-wide services when the app starts. RongIMClient is initialized in every process.
 * The other SDKs, the Volley queue, density helpers, chat client and image loader are set up only
 * when getCurProcessName matches the package name, that is, in the main process. The static
 * application reference is set there too, so getApplication returns null elsewhere. setClosed
 * keeps a count of open home screens from which isClosed is derived.
 */
package com.yd.paoba;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.comm.YDPushable;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.ui.location.DefaultLocationImpl;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.VideoPlayerUtil;
import com.yd.paoba.util.volley.VolleyUtils;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

public class VideoApplication extends MultiDexApplication{
    private String TAG = "VideoApplication";
	private static VideoApplication application;
	private static long startTime = 0;
    AudioManager mAudioManager;
    /**
     * isClosed starts true with openHomes at 0, which means no home screen is open yet.
     */
    private boolean isClosed=true;
    private int openHomes;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate, so that classes in
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }
	@Override
	public void onCreate() {
		super.onCreate(); 
        RongIMClient.init(this.getApplicationContext());
		// 仅在主进程中初始化
		if(getPackageName().equals(getCurProcessName())){
		application = this;
		VideoPlay.init(this); 
		VolleyUtils.newRequestQueue(this.getApplicationContext());
        DensityUtil.init(this.getApplicationContext());
        // 初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());
        // 初始化ImageLoader
        initImageLoader();
     // 初始化聊天客户端
     	ChatClient.getInstance().init(getApplicationContext());
     	init();
     	//init ks3 client
     	Ks3ClientFactory.getInstance().init(getApplicationContext());
        //初始化图片编辑 特效sdk
     	TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
        //初始化视频播放sdk
     	VideoPlayerUtil.initLib(getApplicationContext());
		//android volley lib
		VolleyUtils.newRequestQueue(this);
		
		//友盟推送插件
		LocationSDKManager.getInstance().addAndUse(new DefaultLocationImpl());
		PushSDKManager.getInstance().addAndUse(new YDPushable());
		PushAgent.getInstance(this).setMessageHandler(
				new UmengMessageHandler() {
					@Override
					public void dealWithNotificationMessage(Context context,
							UMessage message) {
						super.dealWithNotificationMessage(context,
								message);
						L.e("", "### 自行处理推送消息");
					}

					@Override
					public void dealWithCustomMessage(Context context,
							UMessage message) {
						super.dealWithCustomMessage(context, message);
						L.e("", "### 自行处理推送消息");
					}

				});
		}
	}
	
	
	/**
	 * Images are cached in an 8 MB memory LRU (8*1024*1024 = 8,388,608 bytes) and a 500 MB disk
	 * LRU. They load newest-request-first (LIFO) on cores+1 threads, so 4 cores give 5 threads.
	 * The downloader uses a 3000 ms connect timeout and a 5000 ms read timeout. RGB_565 halves
	 * bitmap memory compared with ARGB_8888.
	 */
	private void initImageLoader(){
		//创建显示图片的配置
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.delayBeforeLoading(50)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoaderConfiguration config = null;
		File cacheDir = new File(VideoPlay.IMAGE_CACHE_DIR);
		// The cache directory is created when it is missing; the result of mkdirs is not checked.
		if (!cacheDir.isDirectory()) {
			cacheDir.mkdirs();
		}
		try {
			
			config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.memoryCache(new LruMemoryCache(8 * 1024 *1024))
					.diskCache(
							new LruDiskCache(cacheDir,	new Md5FileNameGenerator(), 500 * 1024 * 1024))
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
							.threadPriority(Thread.NORM_PRIORITY - 2)
							.defaultDisplayImageOptions(displayOptions)
							.denyCacheImageMultipleSizesInMemory()
							.imageDownloader(new BaseImageDownloader(getApplicationContext(), 3000, 5000))
							.build();
		} catch (IOException e) {
			// The LruDiskCache constructor can throw IOException; in that case the loader falls
			// back to the library's default caches, keeping only the display options.
			e.printStackTrace();
			config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(displayOptions)
					.build();
		}
		ImageLoader.getInstance().init(config);
	}
	
	private void init(){
	}

	/**
	 * Finds this process's name by matching its pid in the running-process list; returns null if
	 * the list is unavailable or has no match.
	 */
	public String getCurProcessName() {
	     int pid = android.os.Process.myPid();
	     ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	     List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
	     if (runningApps == null) {
	          return null;
	     }
	     for (ActivityManager.RunningAppProcessInfo process : runningApps) {
	          if (process.pid == pid) {
	            return process.processName;
	       }
	     }
	   return null;    
	}
	public boolean isClosed() {
		return isClosed;
	}
	/** Each home screen says false as it opens and true as it closes: the app is closed once none is left. */
	public void setClosed(boolean isClosed) {
		openHomes += isClosed ? -1 : 1;
		// Any count of 0 or below counts as closed; for example, two open homes give 2, one close
		// gives 1 (not closed), and a second close gives 0 (closed).
		this.isClosed = openHomes <= 0;
	}
	public static VideoApplication getApplication() {
		return application;
	}		
}
