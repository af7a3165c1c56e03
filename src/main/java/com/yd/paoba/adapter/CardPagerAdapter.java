/*
 * Supplies the pages of a card-style ViewPager: one card per UsersFlock, with the entry at the
 * last index always drawn as a closing page that leaves the screen. The constructor measures the
 * screen width once, and every card sizes its image, tag chips and chat button from that width.
 * Building a card starts a background download of the user's voice clip, and the download stores
 * the saved file under the card's position in the static playPath map. The play button reads that
 * map when it is clicked. Built views are kept in viewList and handed back when ViewPager asks for
 * the same position again. setEnd shrinks the list to its last entry so that only the closing page
 * remains.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.paoba.CardActivity;
import com.yd.paoba.PlayActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.dom.Intertem;
import com.yd.paoba.dom.UsersFlock;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.NumUtil;
import com.yd.paoba.util.SharedPf;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.voice.VoicePlayer;
import com.yd.paoba.widget.BitmapRounder;
import com.zennolia.paoba.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter {
    Context context;
    private VoicePlayer voicePlayer;
    List<UsersFlock> list;
    /**
     * Once setEnd sets this, getCount reports a single page and a tap on a card no longer opens
     * the profile screen.
     */
    private boolean isFinish = false;

    /**
     * Keeps only the last entry, which instantiateItem then renders as the closing page because it
     * is at index size-1. The list is the one passed to the constructor, so the caller's list is
     * cleared too, and an empty list throws on get(-1).
     */
    public void setEnd() {
        UsersFlock lastFlock = list.get(list.size() - 1);
        list.clear();
        list.add(lastFlock);
        isFinish = true;
    }

    public CardPagerAdapter(Context context, List<UsersFlock> list) {
        this.context = context;
        this.list = list;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // allWith is the screen width minus a seventh and buttonWith is 11/50 of it; for example,
        // a 1080 px width gives 1080/7 = 154, so allWith is 926, and buttonWith is 11880/50 = 237.
        width = wm.getDefaultDisplay().getWidth();
        int weidths = width / 7;
        allWith = width - weidths;
        buttonWith = 11 * width / 50;
        // playPath is static, so this drops the paths recorded by any earlier adapter; it is
        // locked because download threads write to it.
        synchronized (playPath) {
            playPath.clear();
        }
    }

    /**
     * The touch-down point is shared by the touch listeners of all cards and is compared on
     * ACTION_UP to tell a tap from a swipe.
     */
    int startX;

    int startY;

    @Override
    public int getCount() {
        return isFinish ? 1 : list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but stays in viewList, so instantiateItem can add
        // the same view back later.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes ViewPager destroy and rebuild all pages
        // on notifyDataSetChanged, for example after setEnd.
        return POSITION_NONE;
    }

    /**
     * Maps a page position to the local path of its downloaded voice clip; the key is the
     * position, not the URL.
     */
    static HashMap<Integer,String> playPath = new HashMap<Integer,String>();
    
    private int allWith;
    
    /**
     * Side length in pixels of the square chat button on every card.
     */
    private int buttonWith;
    
    
    /**
     * Only the most recently obtained player can be stopped, because each play overwrites
     * voicePlayer.
     */
    public void stopPlayer(){
        if (voicePlayer!=null) {
            voicePlayer.stop();
        }
    }
    
    
    /**
     * Does nothing once a path is stored for the position. While the down flag is false, the
     * download is deferred by 500 ms on a worker thread; while it is true, the download starts at
     * once. An empty or malformed URL fails inside down() and leaves no path.
     */
    private void downVoice(final String url,final int position){
        String saved;
        synchronized (playPath) {
            saved = playPath.get(position);
        }
        if (saved==null) {
            if (!down ) {
                ThreadUtil.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The delay runs on the worker thread, and down() then hands the real work
                        // to another worker.
                        SystemClock.sleep(500);
                        down(url, position);
                    }
                });
                
            }
            if (down ) {
                down(url, position);
            }
        }
    }
    
    private int width;

    /**
     * Measured height of page 0's info block, taken once in instantiateItem.
     */
    private int llAllheight;
    /**
     * Every call stops any playing clip, including calls ViewPager makes for off-screen
     * neighbours. The last index gets the closing layout even before setEnd. Any other position
     * reuses a view cached in viewList at that index and returns early, so the view is not
     * appended twice; otherwise a card is inflated, filled and appended.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final UsersFlock usersFlock = list.get(position);
        View view = null;
        if (voicePlayer!=null) {
            voicePlayer.stop();
        }
        if (position == list.size() - 1) {
            view = LayoutInflater.from(context).inflate(R.layout.cardpager_last, container, false);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_all);
            ImageView iv_card_back2 = (ImageView) view.findViewById(R.id.iv_card_back2);
            TextView sayhai_tv = (TextView) view.findViewById(R.id.sayhai_tv);
            boolean firstTimeShowCards = SharedPf.getInstance(context).firstTimeShowCards();
            iv_card_back2.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams cardBackLastParams = iv_card_back2.getLayoutParams();
            cardBackLastParams.width = allWith;
            // The closing card is ten sevenths as tall as it is wide, less 20 dp, and the division
            // happens first; for example, allWith 926 gives 926/7 = 132, times 10 = 1320, minus
            // dip2px(20).
            cardBackLastParams.height = allWith/7*10 - DensityUtil.dip2px(20);
            ViewGroup.LayoutParams layoutParams = sayhai_tv.getLayoutParams();
            layoutParams.width=buttonWith;
            layoutParams.height=buttonWith;
            sayhai_tv.setLayoutParams(layoutParams);
            iv_card_back2.setLayoutParams(cardBackLastParams);
            sayhai_tv.setText("更多宝贝");
            sayhai_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be a CardActivity or the cast throws; finishing it leaves
                    // the card screen.
                    DataStat.send("view_more_daren", null);
                    ((CardActivity) context).finish();
                    ((CardActivity) context).overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                }
            });
        } else {
            if (position <= viewList.size() - 1) {
                view = viewList.get(position);
            }
            if (view != null) {
                container.addView(view);
                return view;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.card_adapter_pager, container, false);
                ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);// 图片
                ImageView videoplay = (ImageView) view.findViewById(R.id.video_play);// 视频播放按钮
                TextView name = (TextView) view.findViewById(R.id.name_tv);// 名字
                TextView ageTv = (TextView) view.findViewById(R.id.age_tv);// 年纪
                TextView mlTv = (TextView) view.findViewById(R.id.ml_tv);// 魅力星数
                TextView rq_tv = (TextView) view.findViewById(R.id.rq_tv);// 人气星数
                TextView heightTV = (TextView) view.findViewById(R.id.height_tv);// 身高
                TextView personTV = (TextView) view.findViewById(R.id.person_tv);// 个人认证
                TextView sayhai_tv = (TextView) view.findViewById(R.id.sayhai_tv);//打招呼按钮
                FrameLayout layout = (FrameLayout) view.findViewById(R.id.fl_up_all);
                ImageView ivTop = (ImageView) view.findViewById(R.id.iv_top);
                LinearLayout pointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
                LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
                FrameLayout fl_voice = (FrameLayout) view.findViewById(R.id.fl_voice);
                TextView voiceTime = (TextView) view.findViewById(R.id.voice_time);
                ImageView voiceStart = (ImageView) view.findViewById(R.id.voice_start);
                RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
                // A bottom padding of a third of the button side leaves room below the card for
                // the round button.
                rl_all.setPadding(0, 0,0, buttonWith/3);
                ViewGroup.LayoutParams pointParams = pointGroup.getLayoutParams();
                pointParams.width = allWith;
                pointGroup.setLayoutParams(pointParams);
                ViewGroup.LayoutParams paramsIv = iv_image.getLayoutParams();
                paramsIv.width = allWith;
                paramsIv.height = allWith;
                iv_image.setLayoutParams(paramsIv);
                ViewGroup.LayoutParams paramsTop = ivTop.getLayoutParams();
                paramsTop.width = allWith;
                paramsTop.height = allWith;
                ivTop.setLayoutParams(paramsTop);
                ViewGroup.LayoutParams paramsVoice = fl_voice.getLayoutParams();
                int height = DensityUtil.dip2px(8);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(35));
                // The voice bar is 80 by 35 dp and centred horizontally; its top sits 8 dp above
                // the bottom of the square image (allWith tall), so it overlaps the image's lower
                // edge.
                Params.setMargins(0, allWith - height, 0,0);
                Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                fl_voice.setLayoutParams(Params);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                ImageView cardBackLast = (ImageView) view.findViewById(R.id.iv_card_back2);
                final ImageView voiceStop = (ImageView) view.findViewById(R.id.voice_stop);
                //标签四个
                LinearLayout interestTemLl = (LinearLayout) view.findViewById(R.id.interest_tem_ll);
                interestTemLl.setClickable(false);
                interestTemLl.setFocusable(false);
                ViewGroup.LayoutParams layoutParams = sayhai_tv.getLayoutParams();
                layoutParams.width=buttonWith;
                layoutParams.height=buttonWith;
                sayhai_tv.setLayoutParams(layoutParams);
                ll_all.setVisibility(View.VISIBLE);
                cardBackLast.setVisibility(View.GONE);
                sayhai_tv.setText("与她\n聊天");
                // The download starts as soon as the card is built, before any tap, and also when
                // the audio URL is empty.
                downVoice(usersFlock.getAudioUrl(), position);
                name.setText(usersFlock.getNickname());
                // An age or height of 0 means unset and shows placeholder text instead of a
                // number.
                if (usersFlock.getAge() == 0) {
                    ageTv.setText("未填");
                } else {
                    ageTv.setVisibility(View.VISIBLE);
                    ageTv.setText(usersFlock.getAge() + "岁");
                }
                // Counts are formatted by NumUtil.forBigCount; a zero count, or a formatted result
                // of "0", shows "0".
                if (usersFlock.getBookNum() != 0) {
                    String num = NumUtil.forBigCount(usersFlock.getBookNum());
                    if ("" != num && !"0".equals(num)) {
                        rq_tv.setText("" + num);
                    } else {
                        rq_tv.setText("0");
                    }
                } else {
                    rq_tv.setText("0");
                }
                if (usersFlock.getHeight() == 0) {
                    heightTV.setText("未填");
                } else {
                    heightTV.setText(usersFlock.getHeight() + "cm");
                }
                if (usersFlock.getReceiveGift() != 0) {
                    String num = NumUtil.forBigCount(usersFlock.getReceiveGift());
                    if ("" != num && !"0".equals(num)) {
                        mlTv.setText("" + num);
                    } else {
                        mlTv.setText("0");
                    }
                } else {
                    mlTv.setText("0");
                }
                // Only the exact string "Y" shows the verified label; a null value hides it,
                // because the constant is on the left of equals.
                if("Y".equals(usersFlock.getIsVUser())){
                    personTV.setVisibility(View.VISIBLE);
                }else{
                    personTV.setVisibility(View.GONE);
                }
                String imageType = usersFlock.getImageType();
                // Without an audio URL the start button gets no listener and the time reads "0 S".
                if(StringUtil.isEmpty(usersFlock.getAudioUrl())){
                    voiceTime.setText("0 S");
                    voiceTime.setClickable(false);
                    voiceStart.setOnClickListener(null);
                    progressBar.setMax(1);
                    progressBar.setProgress(0);
                }else{
                    voiceTime.setClickable(true);
                    voiceTime.setText(usersFlock.getAudioSeconds() + " S");
                    int audioSeconds = usersFlock.getAudioSeconds();
                    // Max 1 and progress 0 keep the bar empty until onProgress supplies the real
                    // duration.
                    progressBar.setMax(1);
                    progressBar.setProgress(0);
                    voiceStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The path is looked up at click time. Until the download for this
                            // position has finished, the click does nothing.
                            String audioPath;
                            synchronized (playPath) {
                                audioPath = playPath.get(position);
                            }
                            // A click before the file is saved leaves every view unchanged, so the
                            // user has to tap again later.
                            if(audioPath==null){
                                voiceStart.setClickable(true);
                            }else{
                                voiceStart.setClickable(true);
                                voiceStart.setVisibility(View.GONE);
                                voiceStop.setVisibility(View.VISIBLE);
                                // The new player replaces the field, so stopPlayer, reset and the
                                // other cards' handlers act on this latest one; its callbacks
                                // update this card's views directly.
                                voicePlayer = VoicePlayer.obtain(context, Uri.fromFile(new File(audioPath)),new VoicePlayer.VoicePlayListener() {
                                    
                                    @Override
                                    public void onProgress(int curSecond, int durSecond) {
                                        voiceTime.setText(curSecond + " S");
                                        progressBar.setProgress(curSecond);
                                        progressBar.setMax(durSecond);
                                    }
                                    
                                    @Override
                                    public void onFinish() {
                                        // When playback ends, the bar is filled to the stored clip
                                        // length and the start icon comes back.
                                        progressBar.setProgress(usersFlock.getAudioSeconds());
                                        voiceTime.setText(usersFlock.getAudioSeconds()  + " S");
                                        voiceTime.setText(usersFlock.getAudioSeconds()  + " S");
                                        voiceStart.setVisibility(View.VISIBLE);
                                        voiceStop.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure() {
                                        // On failure the icons are swapped back, but the bar and
                                        // the time keep their last values.
                                        voiceStart.setVisibility(View.VISIBLE);
                                        voiceStop.setVisibility(View.GONE);
                                    }
                                });
                                
                                voicePlayer.play();
                            }
                        }
                    });
                }
                // Each of the four chip children gets the width (allWith - dip2px(25)) / 4; for
                // example, with allWith 926 and dip2px(25) of 75, that is 851/4 = 212 px. The
                // layout must have at least four children.
                for(int i =0;i <=3;i++){
                    ViewGroup.LayoutParams childLayoutParams = interestTemLl.getChildAt(i).getLayoutParams();
                    childLayoutParams.width=(allWith-DensityUtil.dip2px(25))/4;
                    interestTemLl.getChildAt(i).setLayoutParams(childLayoutParams);
                }
                // 标签
                List<Intertem> intersettemList = usersFlock.getIntersettemList();
                // A null tag list leaves the chip row as the layout defines it; an empty list
                // makes the row invisible while it still takes up space.
                if (intersettemList != null) {
                    int size = intersettemList.size();
                    if (size > 0) {
                        interestTemLl.setVisibility(View.VISIBLE);
                        // Tag i fills child i, so the list may hold at most four entries.
                        for (int i = 0; i < size; i++) {
                            Intertem intertem = intersettemList.get(i);
                            ((TextView) interestTemLl.getChildAt(i)).setText(intertem.getName().trim());
                            // A tag whose type is "inter" gets one background and any other type
                            // gets the other.
                            if ("inter".equals(intertem.getType())) {
                                interestTemLl.getChildAt(i).setBackgroundResource(R.drawable.p_m_p);
                            } else {
                                interestTemLl.getChildAt(i).setBackgroundResource(R.drawable.p_m_p1);
                            }
                        }
                        // Unused chips are hidden: the index 4-(4-size)+i reduces to size+i, so
                        // with two tags children 2 and 3 become GONE.
                        if(size<4){
                            for (int i = 0; i < 4-size; i++) {
                                interestTemLl.getChildAt(4 - (4 - size) + i).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        interestTemLl.setVisibility(View.INVISIBLE);
                    }
                }
                // Only the image type "video" shows the play button, which opens PlayActivity with
                // the user's play URL.
                if ("video".equals(imageType)) {
                    videoplay.setVisibility(View.VISIBLE);
                    videoplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PlayActivity.class);
                            intent.putExtra("videoSdAddress", usersFlock.getPlayUrl());
                            intent.putExtra("isSetPlayListener", "0");// 0没设置 1设置了
                            context.startActivity(intent);
                            ((CardActivity) context).overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                        }
                    });
                } else {
                    videoplay.setVisibility(View.INVISIBLE);
                }
                // The chat button stops any clip before opening ChatActivity for this user,
                // passing "4" as the source.
                sayhai_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataStat.send("turn_page_sayhi_btn", null);
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("targetId", usersFlock.getUserId());
                        intent.putExtra("targetName", usersFlock.getNickname());
                        intent.putExtra("source", "4");
                        if (voicePlayer!=null) {
                            voicePlayer.stop();
                        }
                        context.startActivity(intent);
                        ((CardActivity) context).overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                    }
                });

                // The bitmap is fetched on a worker thread and rounded on the UI thread through
                // iv_image.post. The top corner radius grows with the width: 10 at 400 px, one
                // less for each full 100 px below, one more for each full 100 px above. For
                // example, 250 px wide gives 10 - 150/100 = 9 and 720 px wide gives 10 + 3 = 13.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap returnBitMap = BitmapRounder.returnBitMap(usersFlock.getImageUrl());
                        iv_image.post(new Runnable() {
                            @Override
                            public void run() {
                                int widthBitMap = returnBitMap.getWidth();
                                int oldpix = 10;
                                if(widthBitMap!=400){
                                    if(widthBitMap<400){
                                        int x = 400- widthBitMap;
                                        oldpix = oldpix - (x/100);
                                    }else{
                                        int y = widthBitMap - 400;
                                        oldpix = oldpix + (y/100);
                                    }
                                }
                                Bitmap roundCornerImage = BitmapRounder.getRoundCornerImage(returnBitMap, oldpix,BitmapRounder.HalfType.TOP);
                                @SuppressWarnings("deprecation")
                                Drawable dw= new BitmapDrawable(context.getResources(),roundCornerImage);
                                iv_image.setBackgroundDrawable(dw);
                            }
                        });
                    }
                });
                // Measured only while the height is still 0 and only for page 0.
                if(llAllheight==0&&position==0){
                    ll_all.measure(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    llAllheight =  ll_all.getMeasuredHeight();
                }
                // A down and up pair that moves less than 20 px on both axes counts as a tap and
                // opens ZoneActivityNew for this user, unless setEnd has run. Returning true
                // consumes every touch on the card.
                rl_all.setOnTouchListener(new View.OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = (int) event.getY();
                            startX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            int endY = (int) event.getY();
                            int endX = (int) event.getX();
                            if (Math.abs(startY - endY)<20&&Math.abs(startX - endX)<20&&!isFinish) {
                                Intent intent = new Intent(context, ZoneActivityNew.class);
                                intent.putExtra("userId", usersFlock.getUserId());
                                intent.putExtra("source", "chat");
                                if (voicePlayer!=null) {
                                    voicePlayer.stop();
                                }
                                context.startActivity(intent);
                                ((CardActivity) context).overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                            }
                            break;
                            
                        default:
                            break;
                        }
                        
                        return true;
                    }
                });
                // The stop icon gets no click action of its own; it is only shown while a clip
                // plays and hidden again by the player callbacks or by reset.
                voiceStop.setOnClickListener(null);
            }
        }
        // The closing page and new cards are both appended, so an index in viewList matches a
        // position only when pages are first built in ascending order from 0.
        viewList.add(view);
        container.addView(view);
        return view;
    }

    /**
     * Cache of built page views, looked up by position in instantiateItem and reset.
     */
    public ArrayList<View> viewList = new ArrayList<View>();

    /**
     * A download worker sets this to false when it starts and back to true after all bytes are
     * written. A failed download leaves it false, so later calls to downVoice take only the
     * deferred path.
     */
    private volatile boolean down = true;

    /**
     * Closes a stream that may be null and ignores any IOException, so the cleanup in finally
     * cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Holds a page position, read through getPosition.
     */
    public class CardPo {
        int position;

        public int getPosition() {
            return position;
        }

        public CardPo(int position) {
            super();
            this.position = position;
        }
    }

    /**
     * Stops playback and puts the voice controls on a cached card back to idle: start icon shown,
     * stop icon hidden, bar emptied, and the time showing the stored clip length, or "0 S" when it
     * is not positive. The last cached view is excluded by the bound check.
     */
    public void reset(int position) {
        stopPlayer();
        if(position<viewList.size()-1){
            View view = viewList.get(position);
            if (view != null) {
                final ImageView voice_start = (ImageView) view.findViewById(R.id.voice_start);
                final ImageView voice_stop = (ImageView) view.findViewById(R.id.voice_stop);
                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                TextView voice_time = (TextView) view.findViewById(R.id.voice_time);
                Integer audioSeconds = list.get(position).getAudioSeconds();
                if (audioSeconds>0 ) {
                    voice_time.setText(list.get(position).getAudioSeconds()  + " S");
                }else{
                    voice_time.setText("0 S");
                }
                progressBar.setProgress(0);
                progressBar.setMax(1);
                voice_start.setVisibility(View.VISIBLE);
                voice_stop.setVisibility(View.GONE);
                
            }
        }
    }

    /**
     * On a worker thread, copies the URL's stream in 1 KB chunks into a new file under
     * VideoPlay.RECORD_DIR, named with the current milliseconds plus "_amr". The path goes into
     * playPath only after the copy completes. Any exception is printed and leaves no entry, so the
     * play button does nothing for that position.
     */
    public void down(final String url,final int position) {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                down = false;
                String string = url;
                int p = position;
                URLConnection con = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL url = new URL(string);
                    con = url.openConnection();
                    is = con.getInputStream();// 得到流;
                    String path = VideoPlay.RECORD_DIR + System.currentTimeMillis()+ "_amr";
                    File file = new File(path);
                    file.createNewFile();
                    byte[] bs = new byte[1024];
                    // 该数据为字节数据,len该次读到的byte数量;
                    int len;
                    os = new FileOutputStream(file);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                    // The flag is set back to true before the path is stored, so a deferred
                    // download can start before this card's path is visible.
                    down = true;
                    os.close();
                    is.close();
                    synchronized (playPath) {
                        playPath.put(p, path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed again here, which covers a failure partway through;
                    // closing a stream that is already closed has no effect under the Closeable
                    // contract.
                    closeQuietly(os);
                    closeQuietly(is);
                    // Only an HTTP connection is disconnected; other URL schemes just have their
                    // streams closed.
                    if (con instanceof HttpURLConnection) {
                        ((HttpURLConnection) con).disconnect();
                    }
                }
            }
        });
    }


}
