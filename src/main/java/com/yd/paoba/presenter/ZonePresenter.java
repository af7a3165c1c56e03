/*
 * Loads a user's zone page and performs the ogle, follow and unfollow actions for it, reporting to
 * an IZoneActivity view. requestData fires three independent requests for news, summary and
 * images. Each reply is parsed by HttpUtil and passed to showdata, and nothing here orders their
 * replies. The target id shared by every request comes from setUserid and must be set first.
 * Success checks compare the "res" field with "1", and toasts and runOnUiThread rely on the view
 * being a ZoneActivityNew.
 */
package com.yd.paoba.presenter;

import android.widget.Toast;

import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.base.Callback;
import com.yd.paoba.dom.NewZoneBottom;
import com.yd.paoba.dom.NewZoneNews;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.iactivity.IZoneActivity;
import com.yd.paoba.ipresenter.IZonePresenter;
import com.yd.paoba.model.ZoneModel;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The class-level Callback methods have empty bodies, and each request here passes its own
 * anonymous Callback instead.
 */
public class ZonePresenter implements Callback, IZonePresenter {

    private IZoneActivity activity;
    ZoneModel mIModel;
    /**
     * Null until setUserid is called, and every URL and action below reads it.
     */
    private String userid;

    public ZonePresenter(IZoneActivity zoneActivityNew) {
        this.activity = zoneActivityNew;
        mIModel = new ZoneModel();

    }


    @Override
    public void requestData() {
        String path = "http://user.service.example//user/home_v1.do?userId=" + userid;
        // Only this first request forwards Wait and Error to the view, so the loading and error
        // states reflect this request alone.
        mIModel.getInfo(path, new Callback() {

            @Override
            public void sucess(String json) {
                NewZoneNews getdata = HttpUtil.getZoneNews(json);
                activity.showdata(getdata);
            }

            @Override
            public void Wait() {
                activity.showLoading();
            }

            @Override
            public void Error() {
                activity.showdataError();
            }
        });
        String path1 = "http://user.service.example//user/summary_v1.do?userId=" + userid;
        // Wait and Error are empty here, so a failed summary request shows nothing to the user.
        mIModel.getInfo(path1, new Callback() {
            @Override
            public void sucess(String json) {
                NewZoneBottom getsummary = HttpUtil.getSummary(json);
                activity.showdata(getsummary);
            }

            @Override
            public void Wait() {

            }

            @Override
            public void Error() {

            }
        });
        // The page number and page size are fixed in the URL and do not depend on any counter.
        String path2 = "http://user.service.example/user/image.do?userId=" + userid + "&pageNum=2&pageSize=3";
        mIModel.getInfo(path2, new Callback() {

            @Override
            public void sucess(String json) {
                ArrayList<ZoneImg> zonepic = HttpUtil.getZonePic(json);
                activity.showdata(zonepic);
            }


            @Override
            public void Wait() {
            }

            @Override
            public void Error() {

            }
        });


    }

    @Override
    public void sucess(String json) {

    }

    @Override
    public void Error() {

    }

    @Override
    public void Wait() {

    }

    @Override
    public void setUserid(String id) {
        userid = id;
    }

    /**
     * Sends an ogle to the user in userid and reports the result as a toast. Only res "1" calls
     * putglad, and transport errors are silent.
     */
    @Override
    public void putogle() {
        String pgle = "http://user.service.example/user/ogle.do?toUserId=" + userid;
        mIModel.getInfo(pgle, new Callback() {

            @Override
            public void sucess(String json) {
                JSONObject jsonObject = JSONUtil.toJSONObject(json);
                String res = JSONUtil.getString(jsonObject, "res");
                if ("1".equals(res)) {
                    // The cast supplies the Context for the toast, and a view of any other type
                    // would throw ClassCastException.
                    Toast.makeText(((ZoneActivityNew) activity), "让媚眼飞一会儿", Toast.LENGTH_SHORT).show();
                    activity.putglad();
                } else {
                    Toast.makeText(((ZoneActivityNew) activity), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Wait() {

            }

            @Override
            public void Error() {

            }
        });
    }

    @Override
    public void setAttention() {
        // Follows the user in userid with the fixed "daren" argument. Both outcomes post their
        // toast, and the view update on success, through runOnUiThread so they run on the main
        // thread.
        mIModel.getsynPostJoRequest(userid, "daren", new Callback() {

            @Override
            public void sucess(String json) {
                JSONObject jsonObject = JSONUtil.toJSONObject(json);
                String res = JSONUtil.getString(jsonObject, "res");
                if ("1".equals(res)) {
                    ((ZoneActivityNew) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(((ZoneActivityNew) activity), "已关注", Toast.LENGTH_SHORT).show();
                            activity.setAttent();
                        }
                    });
                } else {
                    ((ZoneActivityNew) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(((ZoneActivityNew) activity), "关注失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void Wait() {

            }

            @Override
            public void Error() {

            }
        });
    }

    @Override
    public void cancelAttention() {
        // Mirrors setAttention for unfollowing: res "1" shows a toast and calls cancelAttent on
        // the main thread, any other value shows a failure toast, and transport errors are silent.
        mIModel.getCancelAttent(userid, "daren", new Callback() {

            @Override
            public void sucess(String json) {
                JSONObject jsonObject = JSONUtil.toJSONObject(json);
                String res = JSONUtil.getString(jsonObject, "res");
                if ("1".equals(res)) {
                    ((ZoneActivityNew) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(((ZoneActivityNew) activity), "取消成功", Toast.LENGTH_SHORT).show();
                            activity.cancelAttent();
                        }
                    });
                } else {
                    ((ZoneActivityNew) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(((ZoneActivityNew) activity), "取消失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void Wait() {

            }

            @Override
            public void Error() {

            }
        });
    }
}
