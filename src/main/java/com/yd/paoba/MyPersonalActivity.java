/*
 * Edits the signed-in user's profile and manages their photo and video strips. setPersonal copies
 * the cached User from UserData into the form, and click handlers open dialogs or child screens
 * whose results come back through onActivityResult by request code. Pending edits stay in fields
 * until the finish button runs onFinish, then apply and sendInfo, which post them and copy them
 * back into the shared User. Photo and video uploads are handed to UploadService, and its progress
 * and results arrive as EventBus events in the onEventMainThread handlers. Registration for those
 * events happens in onCreate and ends in onDestroy.
 */
package com.yd.paoba;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.ui.imagepicker.PhotoSelectorActivity;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;
import com.umeng.comm.ui.videopicker.VideoSelectorActivity;
import com.umeng.comm.ui.videopicker.model.VideoModel;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Intertem;
import com.yd.paoba.dom.UnfinishedVideo;
import com.yd.paoba.dom.User;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.dom.ZoneVideo;
import com.yd.paoba.eventbus.domain.AbortEvent;
import com.yd.paoba.eventbus.domain.PicMsg;
import com.yd.paoba.eventbus.domain.UploadImgProgressEvent;
import com.yd.paoba.eventbus.domain.UploadVideoProgressEvent;
import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.kss.Ks3ClientFactory.Ks3FileUploadListener;
import com.yd.paoba.service.UploadService;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.wheel.dialog.ChangeBirthDialog;
import com.yd.paoba.wheel.dialog.ChangeHeightDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.MenuDialog;
import com.yd.paoba.widget.MenuDialog.OnMenuItemClickListener;
import com.yd.paoba.widget.NoScrollNoClickGridView;
import com.yd.paoba.widget.ReleaseNoticeDialog;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心个人资料编辑
 *
 */
public class MyPersonalActivity extends FragmentActivity implements OnClickListener{
    /**
     * Tag passed to L.d for every response this screen logs.
     */
    private String TAG = MyPersonalActivity.class.getSimpleName() ;
    /**
     * Header block whose height setLayparams scales to the screen.
     */
    private RelativeLayout personalTop; //个人头像的top
    private ImageView headImage; //头像
    private RelativeLayout personalHomeTop;
    private RelativeLayout personalUserTop;
    View personalBackAll;
    private TextView personalFinish;
    private EditText name;
    private EditText sign;
    private TextView temperamentTv;
    private TextView interestTv;
    /**
     * Age as a decimal string. It comes from the user data when positive or from the birthday
     * dialog, is sent unchanged by sendInfo, and must be non-empty when opened for applyDaren.
     */
    private String age; // 岁
    /**
     * Height in centimetres as a string, without the " cm" suffix shown in changeHeight. It is set
     * from the user data or the height dialog and sent unchanged by sendInfo.
     */
    private String height; //身高
    /**
     * Intent extra read in onCreate; the value "applyDaren" makes onFinish require head image,
     * signature, age and both tag lists before saving.
     */
    private String from;
    private EditText mQqEdt;
    private EditText mWxEdt;
    private EditText mPhoneEdt;
    private TextView recorded;
    private TextView voiceTV;
    private RelativeLayout voiceLL;
    private LinearLayout interestLl;
    private LinearLayout temperamentLl;
    private ScrollView sv;
    private LoadingDialog loadingDialog;
    private NoScrollNoClickGridView temperamentGridView;
    private NoScrollNoClickGridView interestGridView;
    /**
     * Set to true once a new head image has been prepared, so leaving by back or the back button
     * asks for confirmation even if nickname and signature are unchanged.
     */
    public boolean POPUP;
    private LinearLayout container;
    /**
     * Temperament tag names, replaced wholesale by setPersonal or by the list returned from
     * PersonnalMoreActivity. An empty list means nothing chosen; sendInfo sends it and rebuilds
     * the User's Intertem list from it.
     */
    private List<String> temperament = new LinkedList<String>();
    /**
     * Interest tag names, kept in the same way as temperament.
     */
    private List<String> interest = new LinkedList<String>();
    private TextView changeAge;
    private TextView changeHeight;
    private Style style;
    /**
     * Raised by EditChangedListener when it trims the nickname, and cleared right after the
     * warning toast is shown.
     */
    private boolean isShowToast = false;
    private LinearLayout videoLinearLayout;
    /**
     * Videos shown in the video strip, replaced by GetVideoDataTask and prepended when a ZoneVideo
     * event reports a finished upload.
     */
    private LinkedList<ZoneVideo> zoneVideos = new LinkedList<ZoneVideo>();
    /**
     * Progress dialog for a strip photo upload; it exists only after a photo has been picked from
     * the add button.
     */
    private LoadingDialog uploadImgDialog;
    /**
     * Progress dialog for a video upload, created by upload or uploadContinue and dismissed by the
     * progress, abort, result or failure paths.
     */
    private LoadingDialog uploadVideoDialog;
    /**
     * Latest video upload percentage from UploadVideoProgressEvent, shown in the cancel prompt so
     * the user sees how far the upload got.
     */
    private int uploadVideoProcess;

    /**
     * Request codes for startActivityForResult, each routed by onActivityResult. The head image
     * flows START_PHOTO or UPLOAD_CAPTURE, then DisposePictureActivity, then UPLOAD_PHOTO. Strip
     * photos use UPLOAD_PHOTO_ADD, videos UPLOAD_VIDEO_ADD, and ThumbActivity returns with
     * DETAIL_RETURN_IMG.
     */
    public static final int START_PHOTO = 1;
    public static final int UPLOAD_PHOTO = 2;
    public static final int UPLOAD_CAPTURE = 3;
    public static final int UPLOAD_PICTURE = 6;
    public static final int START_EDIT_TEMPERAMENT = 7;
    public static final int START_EDIT_INTEREST = 8;
    public static final int UPLOAD_PHOTO_ADD = 9;
    public static final int DETAIL_RETURN_IMG = 10;
    public static final int UPLOAD_VIDEO_ADD = 11;
    public static final int RECORD = 12;

    /**
     * Path of the processed head image returned by DisposePictureActivity. A non-null value makes
     * apply upload it before saving, isIconEmpty counts it as a head image, and onDestroy deletes
     * the file.
     */
    private String Uploadepath;
    /**
     * Target file for the camera capture. The capture result intent is not read, so this path is
     * how UPLOAD_CAPTURE finds the picture; it is kept in the instance state so it survives
     * recreation while the camera is open.
     */
    private String cameraFile;

    /**
     * Photos in the strip, replaced by requestImgData and prepended when a PicMsg arrives.
     */
    private LinkedList<ZoneImg> listPic = new LinkedList<ZoneImg>();

    /**
     * Forwards photo upload progress to the dialog; the null check covers events that arrive when
     * no strip photo upload was started here.
     */
    public void onEventMainThread(UploadImgProgressEvent upPicProcess ){
        int process = upPicProcess.getProcess() ;
        if ( uploadImgDialog != null  ) {
            uploadImgDialog.setProcess( process );
        }
    }

    @SuppressLint("ResourceAsColor")
    public void  onEventMainThread(PicMsg event){
        // The dialog is closed first, so it also closes when the event carries an image id of -1;
        // in that case nothing else changes.
        uploadImgDialog.dismiss();
        int imageid = event.getImageid();
        if (-1 != imageid) {
            String imageUrl = event.getImageUrl();
            String thumbUrl = event.getThumbUrl();
            int uploadImageNum = event.getUploadImageNum();

            User userData = UserData.getInstance().getUserData();
            userData.setPicNumber( uploadImageNum );
            // Reward message shown once: when the reported photo count reaches exactly 4 and the
            // reward flag is not yet 1, the flag is set so later uploads show the plain success
            // text. For example, count 4 with flag 0 gives the reward message, while count 5, or
            // count 4 with flag 1, gives the normal one.
            if ( userData.getFirstImagePointStatus() != 1 && uploadImageNum == 4 ) {
                userData.setFirstImagePointStatus( 1 );
                // Local white-background style for the reward notice; it hides the shared style
                // field only inside this branch.
                Style style = new Style.Builder().setBackgroundColor( R.color.white ).setTextColor( R.color.black ).build();
                Crouton.makeText(this , "颜值得到提升，100K币已入账", style).show();
            } else {
                Crouton.makeText(this, "图片上传成功", style).show();
            }
            if (listPic != null) {
                ZoneImg zoneImg = new ZoneImg();
                zoneImg.setImageId(imageid);
                zoneImg.setImageUrl(imageUrl);
                zoneImg.setThumbUrl(thumbUrl);
                // The new photo goes to the front so it appears right after the add button;
                // addImageView then rebuilds the whole strip from the list.
                listPic.addFirst(zoneImg);
                addImageView(listPic);
            }
        }
    }

    @SuppressLint("ResourceAsColor") @Override
    protected void onCreate(Bundle savedInstanceState) {
        // cameraFile is restored before any other setup so that a capture result arriving after
        // the activity was recreated can still find its file.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFile = savedInstanceState.getString("cameraFile");
        }
        setContentView(R.layout.activity_personal);
        // Registration comes before the data requests and stays until onDestroy, so upload events
        // from UploadService reach the onEventMainThread handlers while this screen exists.
        EventBus.getDefault().register(this);
        from = getIntent().getStringExtra("from");
        // Shared Crouton style for the photo and video success notices.
        style = new Style.Builder()
                .setBackgroundColor(R.color.transparent_white)
                .setTextColor(R.color.black)
                .setTextSize(12)
                .build();
        // Views must be bound before setPersonal writes into them; setPersonal also sets result,
        // which later click handlers and the back checks read.
        initView();
        initListener();
        setPersonal();
        requestImgData();
        requestVideoData();

    }

    private void initListener() {
        // Touching the scroll view hides the keyboard. When a view has focus, the return value of
        // the hide call is returned, so a touch that actually hides the keyboard is consumed and
        // does not scroll. With no focus, false lets the scroll view handle the touch.
        sv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus == null) {
                    return false;
                }
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0); //强制隐藏键盘
            }
        });
    }

    /**
     * Binds views, sends their clicks to this activity's onClick, sizes the header, and attaches
     * the 20-character limit to the nickname field.
     */
    public void initView() {
        changeAge = (TextView) findViewById(R.id.change_age);
        changeHeight = (TextView) findViewById(R.id.change_height);
        mQqEdt = (EditText) findViewById(R.id.m_qq_edt);
        mWxEdt = (EditText) findViewById(R.id.m_wx_edt);
        mPhoneEdt = (EditText) findViewById(R.id.m_phone_edt);
        recorded = (TextView) findViewById(R.id.recorded);
        voiceTV = (TextView) findViewById(R.id.voice_tv);
        voiceLL = (RelativeLayout) findViewById(R.id.voice_ll);
        temperamentLl = (LinearLayout) findViewById(R.id.temperament_ll);
        sv = (ScrollView) findViewById(R.id.sv);
        container = (LinearLayout) findViewById(R.id.container);
        videoLinearLayout = (LinearLayout) findViewById(R.id.video_container);

        interestLl = (LinearLayout) findViewById(R.id.interest_ll);
        temperamentGridView = (NoScrollNoClickGridView) findViewById(R.id.temperament_grid);
        interestGridView = (NoScrollNoClickGridView) findViewById(R.id.interest_grid);
        personalTop = (RelativeLayout) findViewById(R.id.personal_top_rl);
        headImage = (ImageView) findViewById(R.id.personal_head_icon_img);
        personalHomeTop = (RelativeLayout) findViewById(R.id.personal_home_top);
        personalUserTop = (RelativeLayout) findViewById(R.id.personal_user_top);
        personalBackAll = (View) findViewById(R.id.personal_back_ll);
        personalFinish = (TextView) findViewById(R.id.personal_finish);
        name = (EditText) findViewById(R.id.name);
        sign = (EditText) findViewById(R.id.sign);
        temperamentTv = (TextView) findViewById(R.id.temperament_tv);
        interestTv = (TextView) findViewById(R.id.interest_tv);
        personalBackAll.setOnClickListener(this);
        headImage.setOnClickListener(this);
        personalFinish.setOnClickListener(this);
        temperamentLl.setOnClickListener(this);
        interestLl.setOnClickListener(this);
        container.setOnClickListener(this);
        voiceLL.setOnClickListener(this);
        changeAge.setOnClickListener(this);
        changeHeight.setOnClickListener(this);
        setLayparams();

        name.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Loading dialog for the photo list; addImageView dismisses it after building the strip, and
     * the request error handler dismisses it on failure.
     */
    LoadingDialog loadingDialog6;

    /**
     * Fetches the user's photos asynchronously with page number and size 0, parses them with
     * HttpUtil.parseZoneImg and rebuilds the strip. It runs at start and again when ThumbActivity
     * returns, so the strip matches the server list after viewing.
     */
    private void requestImgData() {
        loadingDialog6 = new LoadingDialog(this);
        loadingDialog6.setShowText("请稍等！");
        loadingDialog6.show();
        String url = "http://user.service.example/user/image.do?userId="
                + UserData.getInstance().getUserId() + "&pageNum=0&pageSize=0";
        VolleyUtils.asyGetStrRequest(url, new VolleyCallBack(){
            @Override
            public void onResponse(String resp) {
                L.d(TAG, "====requestImgData======" + resp);
                LinkedList<ZoneImg> result = HttpUtil.parseZoneImg(resp);
                container.removeAllViews();
                // The parsed list becomes listPic, so later PicMsg events prepend to the server's
                // list.
                listPic = result;
                addImageView(result);
            }
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                loadingDialog6.dismiss();
            }
        });
    }

    private void requestVideoData() {
        // From API 11 on, the task runs on VideoPlay.THREAD_POOL; older systems use the default
        // execute.
        if (Build.VERSION.SDK_INT >= 11) {
            new GetVideoDataTask().executeOnExecutor(VideoPlay.THREAD_POOL);
        } else {
            new GetVideoDataTask().execute();
        }
    }

    /**
     * Scales the header pieces to the screen height against a 1280-pixel reference, multiplying
     * before dividing so integer division loses less. On a 1920-pixel screen: header 1920*300/1280
     * = 450, head image 285 by 285, home top 630, bottom padding 90. On 800 pixels the head side
     * is 152000/1280 = 118, rounded down.
     */
    public void setLayparams(){
        android.view.ViewGroup.LayoutParams layoutParams = personalTop
                .getLayoutParams();
        int heightPixels = this.getResources().getDisplayMetrics().heightPixels;
        layoutParams.height = heightPixels * 300 / 1280;
        personalTop.setLayoutParams(layoutParams);
        android.view.ViewGroup.LayoutParams headParams = headImage.getLayoutParams();
        headParams.height = heightPixels*190/1280;
        headParams.width = heightPixels*190/1280;
        headImage.setLayoutParams(headParams);

        android.view.ViewGroup.LayoutParams personalhomeTopRlParams = personalHomeTop.getLayoutParams();
        personalhomeTopRlParams.height = heightPixels*420/1280;
        personalHomeTop.setLayoutParams(personalhomeTopRlParams);

        personalUserTop.setPadding(0, 0,0,heightPixels*60/1280);
    }

    /**
     * Rebuilds the photo strip on the UI thread, so callers on any thread can use it. The order is
     * the add button, then the reward hint when there are no photos and the reward is not yet
     * earned, then one thumbnail per photo in list order.
     */
    private void addImageView(List<ZoneImg> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All old children are dropped first, so each call shows exactly the given list.
                container.removeAllViews();
                android.widget.LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(80));
                layout.setMargins(10, 0, 0, 0);
                ImageView add = new ImageView(MyPersonalActivity.this);
                add.setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10), 0);
                add.setLayoutParams(layout);
                add.setBackgroundResource(R.drawable.add_photo);
                container.addView(add);
                add.setOnClickListener( new View.OnClickListener(){
                            @Override
                            public void onClick( View v ) {
                                Intent intent = new Intent(MyPersonalActivity.this, PhotoSelectorActivity.class);
                                // key_max 1 limits the picker to a single photo, which is why
                                // UPLOAD_PHOTO_ADD reads only the first result.
                                intent.putExtra("key_max", 1);
                                intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                                startActivityForResult(intent, UPLOAD_PHOTO_ADD);
                            }
                        });
                // The hint appears only when the list is empty and the 4-photo reward has not been
                // granted.
                if ( result.size() == 0 && UserData.getInstance().getUserData().getFirstImagePointStatus() != 1 ) {
                    android.widget.LinearLayout.LayoutParams imageEmptyParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    TextView imageEmptyTv = new TextView( MyPersonalActivity.this );
                    imageEmptyTv.setPadding( DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);
                    imageEmptyTv.setLayoutParams(imageEmptyParams);
                    imageEmptyTv.setText("完成4张靓照可获得\n100k币哟！");
                    imageEmptyTv.setGravity( Gravity.CENTER );
                    imageEmptyTv.setTextColor( getResources().getColor( R.color.purple ) );
                    container.addView( imageEmptyTv );
                }
                // Snapshot of the photos shared by every thumbnail of this build; ThumbActivity
                // gets the whole list plus the tapped index from the view's tag, so it opens on
                // that picture.
                final ArrayList<ZoneImg> arrayList = new ArrayList<ZoneImg>();
                arrayList.clear();
                for (int i = 0; i < result.size(); i++) {
                    final ImageView imageView = new ImageView(MyPersonalActivity.this);
                    imageView.setLayoutParams(layout);
                    ImageLoader.getInstance().displayImage(result.get(i).getThumbUrl(), imageView);
                    // The tag holds the position within result, matching the index of the same
                    // item in arrayList.
                    imageView.setTag(i);
                    arrayList.add(result.get(i));
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyPersonalActivity.this, ThumbActivity.class);
                            intent.putParcelableArrayListExtra("listpic", arrayList);
                            intent.putExtra("tag", (Integer) v.getTag());
                            startActivityForResult(intent,DETAIL_RETURN_IMG);
                        }
                    });
                    container.addView(imageView);
                }
                // Dismisses the dialog from requestImgData; rebuilds triggered by PicMsg call
                // dismiss on a dialog that is already closed.
                loadingDialog6.dismiss();
            }
        });
    }

    /**
     * Rebuilds the video strip directly, with no thread hop; its callers, the task's onPostExecute
     * and the ZoneVideo event handler, already run on the main thread. Only the add button gets a
     * click listener; video thumbnails are display-only here.
     */
    private void addVideo(List<ZoneVideo> result) {
        videoLinearLayout.removeAllViews();
        android.widget.LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(80));
        layout.setMargins(10, 0, 0, 0);
        ImageView addViedeoIv = new ImageView(this);
        addViedeoIv.setPadding( DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10), 0);
        addViedeoIv.setLayoutParams(layout);
        addViedeoIv.setBackgroundResource(R.drawable.add_video);
        videoLinearLayout.addView(addViedeoIv);
        // With no videos, a hint text follows the add button.
        if ( result.size() <= 0 ) {
            android.widget.LinearLayout.LayoutParams videoEmptyParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView videoEmptyTv = new TextView( this );
            videoEmptyTv.setPadding( DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);
            videoEmptyTv.setLayoutParams(videoEmptyParams);
            videoEmptyTv.setText("上传个人自拍有助于\n获得曝光哟!");
            videoEmptyTv.setGravity( Gravity.CENTER );
            videoEmptyTv.setTextColor( getResources().getColor( R.color.purple ) );
            videoLinearLayout.addView( videoEmptyTv );
        }
        for ( int i = 0; i < result.size(); i++ ) {
            // Each video cell is inflated from video_item and sized like the photo cells, 80 dp
            // square.
            View view = LayoutInflater.from( this ).inflate( R.layout.video_item, null);
            view.setLayoutParams( layout );
            ImageView videoThumb = (ImageView) view.findViewById( R.id.video_item_iv  );
            ImageLoader.getInstance().displayImage(result.get(i).getVideoImageUrl(),videoThumb );
            videoLinearLayout.addView( view );
        }
        addViedeoIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadVideoClick();
            }
        } );
    }

    //点击上传视频
    private void uploadVideoClick() {
        // Shows a wait dialog, then asks the server on a worker thread whether an earlier video
        // upload was left unfinished. With result "1" a dialog offers to resume it; any other
        // answer, or an empty response, dismisses the wait dialog and opens the video picker.
        loadingDialog = new LoadingDialog( this );
        loadingDialog.setShowText("请稍等！");
        loadingDialog.show();
        ThreadUtil.execute( new Runnable() {
            @Override
            public void run() {
                String resp = HttpUtil.getUnfinishedVideo();
                L.d( TAG, "====getUnfinishedVideo==" + resp );
                if ( !StringUtil.isEmpty( resp ) ) {
                    // The response needs result "1", and its data object carries the local path,
                    // file, upload id, part number and video id of the interrupted upload.
                    JSONObject json = JSONUtil.toJSONObject(resp);
                    if ( "1".equals( JSONUtil.getString( json, "result" ) ) ) {
                        json = JSONUtil.toJSONObject( JSONUtil.getString( json, "data" ) );
                        // Built on the worker thread and captured as final so the resume button's
                        // handler can pass it to uploadContinue.
                        final UnfinishedVideo unfinishedVideo = new UnfinishedVideo(
                                JSONUtil.getString( json, "localVideoPath"),
                                JSONUtil.getString(json, "videoFile"),
                                JSONUtil.getString(json, "uploadid"),
                                JSONUtil.getInt(json, "num"),
                                JSONUtil.getInt(json, "videoId"));
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                final RoomMessageDialog dialog = new RoomMessageDialog(MyPersonalActivity.this);
                                dialog.show("提示", "您有未上传成功的自拍，是否继续上传?");
                                // Declining the resume offer goes straight to choosing a new
                                // video.
                                dialog.setCloseButton(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        startSelectVideoActivity();
                                    }
                                });
                                dialog.setConfirmButton("继续上传", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        File file = new File( unfinishedVideo.getLocalVideoPath() );
                                        // Resuming needs the original local file; if it has been
                                        // removed, a toast says so and the picker opens instead.
                                        if ( file.isFile() ) {
                                            uploadContinue( unfinishedVideo );
                                        } else {
                                            Toast.makeText(MyPersonalActivity.this, "文件不存在了", 0).show();
                                            startSelectVideoActivity();
                                        }
                                    }
                                });
                            }
                        } );
                    } else {
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        } );
                        // The picker is started right after the dismissal is posted, without
                        // waiting for it to run.
                        startSelectVideoActivity();
                    }
                } else {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    } );
                    startSelectVideoActivity();
                }
            }
        } );
    }

    //上传继续
    private void uploadContinue(UnfinishedVideo unfinishedVideo) {
        // Restarts UploadService for an interrupted video, passing the saved part number, key and
        // upload id along with path and video id. A fresh upload from uploadVideo passes a
        // description instead of these three. Progress, abort and result come back through the
        // EventBus handlers.
        Intent serviceIntent = new Intent(this, UploadService.class) ;
        serviceIntent.putExtra( "path", unfinishedVideo.getLocalVideoPath() ) ;
        serviceIntent.putExtra( "type", "userVideo" ) ;
        serviceIntent.putExtra( "videoId", unfinishedVideo.getVideoId() ) ;
        serviceIntent.putExtra( "uploadType", "video" ) ;
        serviceIntent.putExtra( "partNum", unfinishedVideo.getNum() ) ;
        serviceIntent.putExtra( "key", unfinishedVideo.getKey() ) ;
        serviceIntent.putExtra( "uploadId", unfinishedVideo.getUploadId() ) ;
        startService( serviceIntent );
        uploadVideoDialog = new LoadingDialog( this, false);
        uploadVideoDialog.show();
        // The dialog's close control does not cancel on its own; it opens a prompt with the
        // current percentage. Confirming stops UploadService and closes both dialogs, while the
        // other button only closes the prompt.
        uploadVideoDialog.setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final RoomMessageDialog dialog = new RoomMessageDialog(MyPersonalActivity.this);
                dialog.show( "取消上传", "已上传" + uploadVideoProcess + "%是否取消上传?" );
                dialog.setConfirmButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyPersonalActivity.this, UploadService.class);
                        stopService(intent);
                        dialog.dismiss();
                        uploadVideoDialog.dismiss();
                    }
                });
                dialog.setCloseButton(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        });
    }

    private void startSelectVideoActivity() {
        // The picker's result returns as UPLOAD_VIDEO_ADD; no-animation avoids a transition when
        // it opens.
        Intent intent = new Intent( MyPersonalActivity.this, VideoSelectorActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        startActivityForResult( intent, UPLOAD_VIDEO_ADD );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_age:
                ChangeBirthDialog changeBirthDialog = new ChangeBirthDialog(MyPersonalActivity.this);
                // The birthday picker always starts at the same fixed date, whatever age is
                // already stored.
                changeBirthDialog.setDate(1990, 6, 1);
                changeBirthDialog.show();
                changeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // The chosen date is joined as year-month-day and turned into whole years
                        // by calculateDatePoor; the age, not the date, is kept and later sent.
                        age = calculateDatePoor( year + "-" + month + "-" + day);
                        changeAge.setText(age);
                    }
                });

                break;
            case R.id.change_height:
                ChangeHeightDialog changeHeightDialog = new ChangeHeightDialog(MyPersonalActivity.this);
                // result is the User loaded in setPersonal; the picker starts at the stored height
                // when it is a positive number and at 160 cm otherwise.
                if (!StringUtil.isEmpty(result.getHeight()) && Integer.parseInt(result.getHeight()) > 0) {
                    changeHeightDialog.setCurHeight(Integer.parseInt(result.getHeight()));
                } else {
                    changeHeightDialog.setCurHeight(160);
                }
                changeHeightDialog.show();
                changeHeightDialog.setOnHeightListener(new ChangeHeightDialog.OnHeightListener() {
                    @Override
                    public void onClick( String height ) {
                        // The parameter shadows the field, so the qualified this is needed to
                        // store the chosen height.
                        MyPersonalActivity.this.height = height;
                        changeHeight.setText( height + " cm" ) ;
                    }
                });
                break;
            case R.id.voice_ll:
                Intent intent3 = new Intent(MyPersonalActivity.this, RecordActivity.class);
                // An existing recording's address and length are passed so RecordActivity can
                // start from it; the reply returns as RECORD.
                if (result.getAudioUrl() != null){
                    intent3.putExtra("audioUrl", result.getAudioUrl());
                    intent3.putExtra("audioSeconds",result.getAudioSeconds());
                }
                startActivityForResult(intent3, RECORD);
                break;
            case R.id.temperament_ll:
                Intent intent1 = new Intent(MyPersonalActivity.this, PersonnalMoreActivity.class);
                intent1.putExtra("type", "temperament");
                startActivityForResult(intent1, START_EDIT_TEMPERAMENT);
                break;
            case R.id.interest_ll:
                Intent intent2 = new Intent(MyPersonalActivity.this, PersonnalMoreActivity.class);
                intent2.putExtra("type", "interest");
                startActivityForResult(intent2, START_EDIT_INTEREST);
                break;
            case R.id.personal_finish:
                onFinish();
                break;
            case R.id.personal_back_ll:
                // Leaving without a prompt needs the nickname and signature to equal the stored
                // values and no new head image. Age, height, contacts and tags are not compared,
                // so changes to them alone are dropped silently.
                if (nickName(name.getText().toString()) && Description(sign.getText().toString())
                        && !POPUP) {
                    finish();
                } else {
                    dialog();
                }
                break;
            case R.id.personal_head_icon_img:
                // Offers album or camera for the head image. The album route picks one photo under
                // START_PHOTO; the camera route writes a timestamp-named file in
                // VideoPlay.CAMERA_DIR under UPLOAD_CAPTURE.
                final MenuDialog dialog = new MenuDialog(this);
                dialog.setMenus("相册", "拍照");
                dialog.setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        switch (pos) {
                            case 0:
                                Intent intent = new Intent(MyPersonalActivity.this, PhotoSelectorActivity.class);
                                intent.putExtra("key_max", 1);
                                intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                                startActivityForResult( intent, START_PHOTO );
                                break;
                            case 1:
                                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The path is kept in the field and, through onSaveInstanceState,
                                // in the instance state, because UPLOAD_CAPTURE reads it back
                                // instead of the result intent.
                                cameraFile = VideoPlay.CAMERA_DIR + DateUtil.yMdHms(new Date()) + "_png";
                                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                                startActivityForResult(photoIntent, UPLOAD_CAPTURE);
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        switch (requestCode) {
            case START_PHOTO:
                // The first selected photo goes to DisposePictureActivity, whose output comes back
                // as UPLOAD_PHOTO.
                if( data != null ) {
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable(Constants.FEED_IMAGES);
                    if ( photos.size() >0 ) {
                        intent = new Intent(this, DisposePictureActivity.class);
                        intent.putExtra("path", photos.get(0).getOriginalPath() );
                        startActivityForResult(intent, UPLOAD_PHOTO);
                    }
                }
                break;
            case UPLOAD_PHOTO:
                if (data != null) {
                    // Only the local path is kept and previewed here; the head image is uploaded
                    // later, by apply, when the user taps finish.
                    Uploadepath = data.getExtras().getString("upLoadpath");
                    POPUP = true;
                    ImageLoader.getInstance().displayImage("file://"+Uploadepath, headImage, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageLoaderDisplay.displayheadIconRoundedCorner(imageUri, (ImageView) view);
                        }
                    });
                }
                break;
            case UPLOAD_CAPTURE:
                // Camera results carry no data, so the stored path is used; a null path means no
                // capture was started, and a missing file means nothing was written.
                if (cameraFile == null) {
                    break;
                }
                File captureFile = new File(cameraFile);
                if (captureFile.isFile()) {
                    intent = new Intent(this, DisposePictureActivity.class);
                    intent.putExtra("path", cameraFile);
                    startActivityForResult(intent, UPLOAD_PHOTO);
                }
                break;
            case START_EDIT_TEMPERAMENT:
                if (data != null) {
                    // The edited tag list replaces the stored one; an empty list brings back the
                    // placeholder text in place of the grid.
                    ArrayList<String> res = data.getStringArrayListExtra("EDITRES");
                    temperament = res;
                    if (res.size() > 0) {
                        temperamentTv.setVisibility( View.GONE ) ;
                        temperamentGridView.setVisibility( View.VISIBLE ) ;
                        temperamentGridView.setAdapter( new MyIntroadapter( this, res, 1) );
                    } else {
                        temperamentTv.setVisibility( View.VISIBLE ) ;
                        temperamentGridView.setVisibility( View.GONE ) ;
                    }
                }
                break;
            case START_EDIT_INTEREST:
                if (data != null) {
                    ArrayList<String> res = data.getStringArrayListExtra("EDITRES");
                    interest = res;
                    if (res.size() > 0) {
                        interestTv.setVisibility( View.GONE ) ;
                        interestGridView.setVisibility( View.VISIBLE );
                        interestGridView.setAdapter( new MyIntroadapter(this, res, 2) );
                    } else {
                        interestTv.setVisibility( View.VISIBLE ) ;
                        interestGridView.setVisibility( View.GONE );
                    }
                }
                break;
            // Starts a strip photo upload: a progress dialog whose close control only hides the
            // dialog, then UploadService started 500 ms later through the head image view's
            // handler. Progress and result arrive as UploadImgProgressEvent and PicMsg.
            case UPLOAD_PHOTO_ADD:
                if(data != null ) {
                    final List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable(Constants.FEED_IMAGES);
                    if ( photos.size() >0 ) {
                        uploadImgDialog = new LoadingDialog( MyPersonalActivity.this, false);
                        uploadImgDialog.show();
                        uploadImgDialog.setCloseListener( new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadImgDialog.dismiss();
                            }
                        } );
                        headImage.postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                Intent serviceIntent = new Intent(MyPersonalActivity.this, UploadService.class) ;
                                serviceIntent.putExtra( "path", photos.get(0).getOriginalPath() ) ;
                                serviceIntent.putExtra( "type", "userCenter" ) ;
                                serviceIntent.putExtra( "uploadType", "imge" ) ;
                                startService( serviceIntent );
                            }
                        }, 500 );
                    }
                }
                break;
            case DETAIL_RETURN_IMG:
                // Reloads the photos after ThumbActivity closes so the strip matches the server.
                requestImgData();
                break;
            case UPLOAD_VIDEO_ADD:
                // For a picked video, a dialog asks for a short caption; its positive button reads
                // the caption and starts upload, while the negative one only closes the dialog.
                if( data != null ) {
                    List<VideoModel> videos = (List<VideoModel>) data.getExtras().getSerializable(Constants.FEED_IMAGES);
                    if ( videos.size() >0 ) {
                        final String videoThumbPath = videos.get(0).getThumbPath();
                        final String videoPath = videos.get( 0 ).getOriginalPath();
                        final ReleaseNoticeDialog roomMessageDialog = new ReleaseNoticeDialog(this);
                        roomMessageDialog.setNegativeButton( new OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  roomMessageDialog.dismiss();
                                              }
                                          }).setPositiveButton("就这样上传", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String description = roomMessageDialog.getReleaseContent();
                                        upload( videoThumbPath, videoPath, description );
                                        roomMessageDialog.dismiss();
                                    }
                                }).setTitle("给视频配段话");
                        roomMessageDialog.show();
                    }
                }
                break;
            case RECORD:
                if ( data != null ) {

                    // The recorder reports success through the boolean extra; without it, the
                    // recorded label is cleared.
                    boolean booleanExtra = data.getBooleanExtra("isTure", false);
                    if (booleanExtra){
                        voiceTV.setText("点击重录");
                        recorded.setText("已录");
                    }else{
                        recorded.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the percentage for the cancel prompt and shows it in the video dialog.
     */
    public void onEventMainThread(UploadVideoProgressEvent uploadVideoProgress) {
        uploadVideoProcess = uploadVideoProgress.getProcess() ;
        uploadVideoDialog.setProcess( uploadVideoProcess );
    }

    /**
     * Reply from UploadService after a cancel request: a true flag closes the dialog with a
     * cancelled toast, otherwise a toast says cancelling failed and the dialog stays.
     */
    public void onEventMainThread( final AbortEvent abortEvent ){
        if ( abortEvent.isAbort() ) {
            uploadVideoDialog.dismiss();
            Toast.makeText(this, "您已取消上传操作", 0).show();
        } else {
            Toast.makeText(this, "取消失败", 0).show();
        }
    }

    /**
     * Final result of a video upload. A non-empty thumbnail address counts as success: the user's
     * video count goes up by one and the video is prepended to the strip. With an empty address,
     * only the dialog closes.
     */
    public void onEventMainThread(ZoneVideo zoneVideo ) {
        uploadVideoDialog.dismiss();
        if ( !StringUtil.isEmpty( zoneVideo.getVideoImageUrl() ) ) {
            User userData = UserData.getInstance().getUserData();
            userData.setVideoNumber(userData.getVideoNumber() + 1);
            Crouton.makeText(this, "视频上传成功", style).show();
            if (zoneVideos != null) {
                zoneVideos.addFirst(zoneVideo);
                addVideo(zoneVideos);
            }
        }
    }

    /**
     * Opens the cancellable progress dialog and starts the thumbnail-then-video chain; the cancel
     * prompt works as in uploadContinue.
     */
    private void upload(final String videoThumbPath, final String videoPath, final String description) {
        uploadVideoDialog = new LoadingDialog(this, false);
        uploadVideoDialog.setShowText("请稍等！") ;
        uploadVideoDialog.show();
        uploadVideoDialog.setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final RoomMessageDialog dialog = new RoomMessageDialog(MyPersonalActivity.this);
                dialog.show( "取消上传", "已上传" + uploadVideoProcess + "%是否取消上传?" );
                dialog.setConfirmButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyPersonalActivity.this, UploadService.class);
                        stopService(intent);
                        dialog.dismiss();
                        uploadVideoDialog.dismiss();
                    }
                });
                dialog.setCloseButton(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        });
        uploadVideoThumb(videoThumbPath, videoPath, description);
    }

    /**
     * First two steps of a new video upload, on a worker thread. It registers the video with its
     * local path and caption, reads back videoId, stores the thumbnail through the
     * Ks3ClientFactory uploader, and then hands off to uploadVideo. An empty response, a result
     * other than 1 or a missing thumbnail path ends in upLoadVideoFailure.
     */
    private void uploadVideoThumb( final String videoThumbPath, final String videoPath, final String description ) {
        ThreadUtil.execute( new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>() ;
                params.put( "type", "videoPath" ) ;
                params.put("localVideoPath", videoPath);
                params.put( "description", description ) ;
                String resp = VolleyUtils.synPostaMapRequest("http://user.service.example/user/upload/videoblock.do", params);
                L.d(TAG, "====uploadVideoThumb=====" + resp);
                if ( !StringUtil.isEmpty( resp ) ) {
                    JSONObject jsonObject = JSONUtil.toJSONObject(resp);
                    if (1 == JSONUtil.getInt(jsonObject, "result")) {
                        jsonObject = JSONUtil.toJSONObject( JSONUtil.getString( jsonObject, "data" ) );
                        final int videoId = JSONUtil.getInt( jsonObject, "videoId" );
                        if ( !StringUtil.isEmpty( videoThumbPath ) ) {
                            runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    // The storage key is an MD5 of the current time in
                                    // milliseconds, so each upload gets a new name under
                                    // userVideoThumb/.
                                    String md5 = MD5.md5("" + System.currentTimeMillis());
                                    int dotIndex = videoThumbPath.lastIndexOf(".");
                                    // The extension is kept only when the last dot comes after the
                                    // last slash. For /a/b/thumb.jpg the key ends in .jpg; for
                                    // /a/b.c/thumb the dot lies in a folder name, so no extension
                                    // is added.
                                    final String key = "userVideoThumb/" + md5 + (dotIndex > videoThumbPath.lastIndexOf("/") ? videoThumbPath.substring(dotIndex) : "");
                                    // The uploader is obtained and started on the UI thread; its
                                    // success listener continues the chain with the stored key.
                                    Ks3ClientFactory.Uploader uploader = Ks3ClientFactory.getInstance().obtianUploader();
                                    uploader.uploadFile( key, new File(videoThumbPath), new Ks3FileUploadListener() {
                                        @Override
                                        public void onSuccess(String addr) {
                                            uploadVideo(videoPath, description, videoId, key);
                                        }
                                        @Override
                                        public void onFailure() {
                                            upLoadVideoFailure();
                                        }
                                    });
                                }
                            } );
                        } else {
                            upLoadVideoFailure();
                        }
                    } else {
                        upLoadVideoFailure();
                    }
                } else {
                    upLoadVideoFailure();
                }
            }
        } );
    }

    /**
     * Third step, on a worker thread: tells the server the thumbnail key for videoId, and on
     * result 1 starts UploadService with the video path, caption and videoId. The service's events
     * then drive the dialog; any other reply ends in upLoadVideoFailure.
     */
    private void uploadVideo( final String videoPath, final String description, final int videoId, final String key) {
        ThreadUtil.execute( new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>() ;
                params.put( "type", "image" ) ;
                params.put( "imageFile", key ) ;
                params.put( "videoId", ""+videoId ) ;
                String resp = VolleyUtils.synPostaMapRequest("http://user.service.example/user/upload/videoblock.do", params);
                L.d(TAG, "====缩略图=====" + resp);
                if ( !StringUtil.isEmpty( resp ) ) {
                    JSONObject jsonObject = JSONUtil.toJSONObject(resp);
                    if (1 == JSONUtil.getInt(jsonObject, "result")) {
                        Intent serviceIntent = new Intent(MyPersonalActivity.this, UploadService.class);
                        serviceIntent.putExtra("path", videoPath);
                        serviceIntent.putExtra( "description", description ) ;
                        serviceIntent.putExtra("type", "userVideo");
                        serviceIntent.putExtra("videoId", videoId);
                        serviceIntent.putExtra("uploadType", "video");
                        startService(serviceIntent);
                    } else {
                        upLoadVideoFailure();
                    }
                } else {
                    upLoadVideoFailure() ;
                }
            }

        } );
    }

    /**
     * Common failure end for both chains: closes the video dialog and shows a failure toast on the
     * UI thread, so worker threads can call it.
     */
    private void upLoadVideoFailure() {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                uploadVideoDialog.dismiss();
                Toast.makeText( MyPersonalActivity.this, "视频上传失败", 0 ).show();
            }
        } );
    }

    /**
     * Copies the cached User into the form and into the working fields age, height, temperament
     * and interest. It also sets result, which the click handlers and comparisons use later; with
     * no cached user, nothing is filled.
     */
    public void setPersonal() {
        result = UserData.getInstance().getUserData();
        if (result != null) {
            SharedPreferences sp = getSharedPreferences("parameter",MODE_PRIVATE);
            // Precedence groups this as a locally saved recording, meaning a non-empty path and
            // non-zero duration, or a stored audio address; either one marks the voice as
            // recorded.
            if (!StringUtil.isEmpty(sp.getString("voice_path", "")) && 0 != sp.getLong("voice_duration", 0) || !StringUtil.isEmpty(result.getAudioUrl())) {
                voiceTV.setText("点击重录");
                recorded.setText("已录");
            }
            ImageLoaderDisplay.displayheadIconRoundedCorner(result.getHeadImg(), headImage);
            name.setText(result.getNickName()) ;
            sign.setText(result.getDescription()) ;
            // Age and height are shown and copied only when they parse to a positive number;
            // otherwise the field stays null and isAgeEmpty treats a missing age as empty.
            if (!StringUtil.isEmpty(result.getAge()) && Integer.parseInt(result.getAge()) > 0) {
                changeAge.setText(result.getAge());
                age = result.getAge();
            }
            if (!StringUtil.isEmpty(result.getHeight()) && Integer.parseInt(result.getHeight()) > 0) {
                changeHeight.setText( result.getHeight() + " cm" );
                height = result.getHeight();
            }
            mPhoneEdt.setText(result.getMobilePhone());
            mWxEdt.setText(result.getmWechat());
            mQqEdt.setText(result.getmQQ());

            // Tag objects are reduced to their names, because the grids, the child screen results
            // and sendInfo all work with plain strings.
            List<Intertem> temperaments = result.getTemperaments();
			if(temperaments != null && temperaments.size() > 0) {
                ArrayList<String> res = new ArrayList<String>() ;
               for (Intertem intertem :temperaments ) {
                   res.add( intertem.getName() ) ;
               }
               temperament = res;
                temperamentTv.setVisibility( View.GONE ) ;
                temperamentGridView.setVisibility( View.VISIBLE ) ;
                temperamentGridView.setAdapter(new MyIntroadapter(this, res, 1));
			} else {
                temperamentTv.setVisibility( View.VISIBLE ) ;
                temperamentGridView.setVisibility( View.GONE ) ;
            }
            List<Intertem> inerests = result.getInerests();
            if (inerests != null && inerests.size() > 0) {
                ArrayList<String> res = new ArrayList<String>() ;
                for (Intertem intertem : inerests ) {
                    res.add( (String) intertem.getName() ) ;
                }
                interest = res;
                interestTv.setVisibility( View.GONE ) ;
                interestGridView.setVisibility( View.VISIBLE ) ;
                interestGridView.setAdapter( new MyIntroadapter(this, res, 2) );
            } else {
                interestTv.setVisibility( View.VISIBLE ) ;
                interestGridView.setVisibility( View.GONE ) ;
            }
        }
    }

    /**
     * User loaded by setPersonal; the back checks compare against it, and sendInfo uses its
     * nickname to decide whether the community profile needs renaming.
     */
    User result;

    /**
     * Hardware back follows the same rule as the on-screen back button and returns true, so the
     * default finish never runs for the key press.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (nickName(name.getText().toString())
                    && Description(sign.getText().toString()) && !POPUP) {
                finish();
            } else {
                dialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming this prompt finishes without saving; only the confirm button is set here.
     */
    protected void dialog() {
        final RoomMessageDialog msgDialog = new RoomMessageDialog(
                MyPersonalActivity.this);
        msgDialog.setConfirmButton("确定", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                msgDialog.dismiss();
                finish();
            }
        });
        msgDialog.show("提示", "确定不需要保存信息");
    }

    /**
     * Validates, then saves. The nickname is always required. When opened for applyDaren, head
     * image, signature, age, temperament and interest are also checked in that order, and the
     * first missing one shows its toast and stops the save.
     */
    public void onFinish() {
        if ( isNameEmpty() ) {
            Toast.makeText(MyPersonalActivity.this, "昵称不能为空", 1).show();
        } else if ("applyDaren".equals(from)) {
            if (isIconEmpty()) {
                Toast.makeText(MyPersonalActivity.this, "头像不能为空", 1).show();
            } else if (isSignEmpty()) {
                Toast.makeText(MyPersonalActivity.this, "签名不能为空", 1).show();
            } else if (isAgeEmpty()) {
                Toast.makeText(MyPersonalActivity.this, "年龄层不能为空", 1).show();
            } else if (isTemperamentEmpty()) {
                Toast.makeText(MyPersonalActivity.this, "气质范不能为空", 1).show();
            } else if (isInterestEmpty()) {
                Toast.makeText(MyPersonalActivity.this, "兴趣范不能为空", 1).show();
            }  else {
                apply();
            }
        } else {
            apply();
        }
    }

    /**
     * Shows a loading dialog and saves. With a new head image, the bitmap goes to the community
     * SDK with an empty completion handler, the file is stored through the uploader under
     * userImage/, and sendInfo runs with that key. An upload failure closes the dialog with a
     * toast; with no new image, sendInfo gets null.
     */
    private void apply() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        if ( Uploadepath != null ) {
            Bitmap bm = BitmapFactory.decodeFile(Uploadepath);
            CommunitySDK sdk = CommunityFactory.getCommSDK(this);
            sdk.updateUserProtrait(bm, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
                @Override
                public void onComplete(PortraitUploadResponse portraitUploadResponse) {
                }
            });
            String md5 = MD5.md5( "" + System.currentTimeMillis() ) ;
            final int dotIndex = Uploadepath.lastIndexOf(".");
            // Same extension rule as the video thumbnail key: the extension is kept only when the
            // last dot follows the last slash.
            final String key = "userImage/" + md5 + (dotIndex > Uploadepath.lastIndexOf("/") ? Uploadepath.substring(dotIndex) : "");
            Ks3ClientFactory.Uploader uploader = Ks3ClientFactory.getInstance().obtianUploader();
            uploader.uploadFile( key, new File( Uploadepath ), new Ks3FileUploadListener() {
                        @Override
                        public void onSuccess(String addr) {
                            sendInfo( key );
                        }
                        @Override
                        public void onFailure() {
                            loadingDialog.dismiss() ;
                            Toast.makeText( MyPersonalActivity.this, "资料更新失败", 0 ).show();
                        }
            } ) ;
        }else {
            sendInfo(null );
        }
    }

    private void sendInfo( final String imgUrl ){
        // Builds the profile JSON on a worker thread, reading the edit fields there, and posts it
        // with both tag lists through HttpUtil.UpdateInfo. A "res" of 1 updates the shared User
        // and finishes the screen, 2 reports a duplicate nickname and keeps the screen open, and
        // anything else, including an empty reply, reports failure.
        ThreadUtil.execute( new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                final String namestr = name.getText().toString();
                final String signstr = sign.getText().toString();
                String mPhone = mPhoneEdt.getText().toString().trim();
                String mWx = mWxEdt.getText().toString().trim();
                String mQq = mQqEdt.getText().toString().trim();

                try {
                    // fileName is sent only when a head image was just uploaded, so the server
                    // keeps the current image otherwise.
                    if ( !StringUtil.isEmpty(imgUrl) ) {
                        json.put("fileName", imgUrl);
                    }
                    json.put("nickname", namestr);
                    json.put("description", signstr );
                    // age and height are the working fields and may still be null if never set;
                    // JSONObject.put with a null value removes the key instead of storing it.
                    json.put("age", age );
                    json.put("height", height);
                    json.put("qq", mQq);
                    json.put("mobilePhone", mPhone);
                    json.put("wechatNumber", mWx);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String res = HttpUtil.UpdateInfo(json, temperament, interest);
                L.d(TAG, "=====sendInfo=====" + res);
                if ( !StringUtil.isEmpty( res ) ) {
                    JSONObject object = JSONUtil.toJSONObject(res);
                    if ("1".equals(JSONUtil.getString(object,"res"))) {
                        User userData = UserData.getInstance().getUserData();
                        JSONObject jsonObject = JSONUtil.toJSONObject( JSONUtil.getString( object, "data" ) ) ;
                        // The head image address is replaced only when the server returns a
                        // non-empty one.
                        if ( !StringUtil.isEmpty( JSONUtil.getString( jsonObject, "headIcon" ) ) )
                            userData.setHeadImg( JSONUtil.getString( jsonObject, "headIcon" ) );
                        // The community SDK's user is renamed only when the nickname differs from
                        // the loaded one, which avoids a profile update on every save.
                        if (!namestr.equals( MyPersonalActivity.this.result.getNickName() )) {
                            CommunitySDK sdk = CommunityFactory.getCommSDK(MyPersonalActivity.this);
                            CommUser user = sdk.getConfig().loginedUser;
                            user.name = namestr;
                            sdk.updateUserProfile(user, null);
                        }
                        // The shared User is updated only after the server accepted the change, so
                        // other screens see the saved values without reloading.
                        userData.setNickName( namestr );
                        userData.setDescription( signstr );
                        userData.setAge(age);
                        userData.setHeight(height);
                        userData.setMobilePhone(mPhone);
                        userData.setmWechat(mWx);
                        userData.setmQQ(mQq);
                        List<Intertem> temList = new LinkedList<Intertem>() ;
                        List<Intertem> interList = new LinkedList<Intertem>() ;
                        // Tag strings are wrapped back into Intertem objects, the form setPersonal
                        // reads on the next visit.
                        for (int i = 0; i < temperament.size(); i++) {
                            Intertem intertem = new Intertem();
                            intertem.setName(MyPersonalActivity.this.temperament.get(i));
                            temList.add(intertem);
                        }
                        userData.setTemperaments(temList);
                        for (int i = 0; i < interest.size(); i++) {
                            Intertem intertem = new Intertem();
                            intertem.setName(MyPersonalActivity.this.interest.get(i));
                            interList.add(intertem);
                        }
                        userData.setInerests(interList);
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyPersonalActivity.this, "资料更新成功", 0).show();
                                loadingDialog.dismiss();
                                MyPersonalActivity.this.finish();
                            }
                        } );
                    } else if ("2".equals(JSONUtil.getString(object, "res"))) {
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyPersonalActivity.this, "用户名重复，请重新输入", 0 ).show();
                                loadingDialog.dismiss();
                            }
                        } );
                    } else {
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss() ;
                                Toast.makeText(MyPersonalActivity.this, "资料更新失败", 0 ).show();
                            }
                        } );
                    }
                } else {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss() ;
                            Toast.makeText(MyPersonalActivity.this, "资料更新失败", 0 ).show();
                        }
                    } );
                }
            }
        } );

    }

    /**
     * True only when the stored nickname is non-null and equal to the given text; a null stored
     * nickname always counts as changed, so back shows the prompt.
     */
    public boolean nickName(String content) {
        return result.getNickName() != null && result.getNickName().equals(content);
    }

    /**
     * Same comparison for the signature.
     */
    public boolean Description(String content) {

        return result.getDescription() != null && result.getDescription().equals(content);
    }

    public boolean isIconEmpty(){ //头像
        // The head image counts as empty only when both the server address and a newly prepared
        // local file are missing.
        return StringUtil.isEmpty(result.getHeadImg()) && StringUtil.isEmpty(Uploadepath);
    }

    public boolean isNameEmpty(){ //用户名
        // The nickname is trimmed, so a name of only spaces counts as empty.
        return StringUtil.isEmpty( name.getText().toString().trim() ) ;
    }

    public boolean isAgeEmpty() { //年龄层检查
        return StringUtil.isEmpty(age);
    }

    public boolean isSignEmpty() { //个性签名检查
        return StringUtil.isEmpty( sign.getText().toString().trim()  );
    }
    public boolean isTemperamentEmpty() { //气质范
        // Emptiness is decided by the list's text form: an empty list prints as "[]" and gives
        // true, while ["a"] prints as "[a]" and gives false.
        return temperament.size() < 0 || "[]".equals(temperament.toString());
    }

    public boolean isInterestEmpty() { //兴趣范
        return interest.size() < 0 || "[]".equals(interest.toString());
    }

    /**
     * Touches on the activity that no child view consumed also hide the keyboard, consuming the
     * event when it hides.
     */
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);                //强制隐藏键盘
    }


    @Override
    protected void onDestroy() {
        // Matches the HIDE request in onResume, letting VideoPlayService show its message window
        // again once this screen is gone.
        startService(new Intent( this, VideoPlayService.class ).putExtra( "msgwin", "SHOW" ) );
        EventBus.getDefault().unregister(this) ;
        // The prepared head image file is removed when the screen closes, whether or not it was
        // saved.
        if (!TextUtils.isEmpty( Uploadepath ) ) {
            File file = new File( Uploadepath );
            if ( file.isFile() ) {
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation for the UPLOAD_CAPTURE result.
        outState.putString("cameraFile", cameraFile);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing for MobclickAgent ends here and starts again in onResume.
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
        // Asks VideoPlayService to hide its message window while this screen is visible.
        startService( new Intent( this, VideoPlayService.class ).putExtra( "msgwin", "HIDE" ) );
        super.onResume();
    }

    /**
     * 根据日期字符串计算年龄
     */
    public static final String calculateDatePoor(String birthday) {
        // Both dates go through the same yyyy-MM-dd format, and formatting then reparsing today
        // drops the time of day; single-digit month and day parts also parse. An empty input or a
        // birthday after today gives "0", and so does a string that fails to parse.
        try {
            long birthdayTime = 0;
            if (TextUtils.isEmpty(birthday)) return "0";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date birthdayDate = sdf.parse(birthday);
            String currTimeStr = sdf.format(new Date());
            Date currDate = sdf.parse(currTimeStr);

            if (birthdayDate.getTime() > currDate.getTime()) {
                return "0";
            }
            birthdayTime = currDate.getTime() - birthdayDate.getTime();
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthdayDate);
            Calendar currCal = Calendar.getInstance();
            currCal.setTime(currDate);
            // The year difference drops by one if this year's birthday has not come yet. For
            // example, a difference of 30 with the same month, today's day 10 and birth day 15
            // gives 29; with day 20 it stays 30. Calendar months count from zero, but they are
            // only compared, so the offset does not matter.
            int age = currCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
            if (currCal.get(Calendar.MONTH) < birthCal.get(Calendar.MONTH)
                    || (currCal.get(Calendar.MONTH) == birthCal.get(Calendar.MONTH)
                    && currCal.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return String.valueOf(age);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Keeps the nickname at most 20 characters. temp is the Editable passed to beforeTextChanged,
     * and it is the same object afterTextChanged receives, so the length check sees the text after
     * the edit. When it is too long, the text is cut from one before the selection start to the
     * selection end, set back into the field, the cursor moved, and a warning toast shown.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 20;//最大字数

        EditChangedListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = name.getSelectionStart();
            editEnd = name.getSelectionEnd();
            if (temp.toString().toCharArray().length > charMaxNum) {
                isShowToast = true;
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                name.setText(s);
                name.setSelection(tempSelection);
            }
            // The toast is decoupled from the trimming through isShowToast and reset right after
            // showing, so each trim warns once.
            if (isShowToast) {
                Toast.makeText(getApplicationContext(), "最多输入20个字", Toast.LENGTH_LONG).show();
                isShowToast = false;
            }
        }
    }

    /**
     * Loads all of the user's videos (page and size 0) off the main thread and rebuilds the strip
     * on it. The cast to LinkedList needs HttpUtil.getZoneVideo to return that type, because
     * zoneVideos later uses addFirst.
     */
    private class GetVideoDataTask extends AsyncTask<Void, Void, List<ZoneVideo>> {
        @Override
        protected List<ZoneVideo> doInBackground(Void... params) {
            return HttpUtil.getZoneVideo(UserData.getInstance().getUserId(), 0, 0);
        }
        @Override
        protected void onPostExecute( List<ZoneVideo> result ) {
            videoLinearLayout.removeAllViews();
            zoneVideos = (LinkedList<ZoneVideo>) result;
            addVideo(result);
        }
    }

}
