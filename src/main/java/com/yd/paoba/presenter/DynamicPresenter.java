/*
 * Loads the logged-in user's feed one page at a time and deletes single feed entries, reporting
 * every outcome to an IDynamicActivity view. requestData builds a page URL from the user id and
 * the page counter and hands it to a DynamicModel. It parses the JSON reply into DynamicUm items,
 * then either delivers them and advances the page or tells the view no data came. deleteDynamic
 * asks for confirmation in a dialog before sending the delete request. The public page field is
 * the only state kept between calls and can be changed from outside.
 */
package com.yd.paoba.presenter;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.yd.paoba.base.Callback;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.DynamicUm;
import com.yd.paoba.iactivity.IDynamicActivity;
import com.yd.paoba.imodel.IDynamicModel;
import com.yd.paoba.ipresenter.IDynamicPresenter;
import com.yd.paoba.model.DynamicModel;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.widget.ChatDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPresenter implements IDynamicPresenter {
    private IDynamicActivity activity;
    private IDynamicModel mIModel;
    /**
     * Starts at 1 and grows only after a non-empty page, e.g. after two non-empty loads the next
     * request asks for pageNum=3.
     */
    public int page = 1;

    public DynamicPresenter(IDynamicActivity iDynamicActivity) {
        this.activity = iDynamicActivity;
        mIModel = new DynamicModel();
    }



    @Override
    public void requestData() {

        // The id comes from the UserData singleton, and the result of getUserData is dereferenced
        // directly, so user data must already be loaded.
        String userId = UserData.getInstance().getUserData().getUserId();

        // The page size is fixed at 20, and a page with fewer than 20 items still advances the
        // counter.
        String path = "http://user.service.example/feed/getUserFeedList.do?userId=" + userId + "&pageNum=" + page + "&pageSize=20";

        // Each of the three callbacks maps to exactly one view method: loading, data or
        // completion, and error.
        mIModel.getInfo(path, new Callback() {

            @Override
            public void sucess(String json) {
                // The list stays empty when the body is empty, when res is not 1, or when every
                // entry fails to parse, and all of these end in completeData.
                List<DynamicUm> list = new LinkedList<>();
                if(!StringUtil.isEmpty(json)) {
                    JSONObject root = JSONUtil.toJSONObject(json);
                    int res = JSONUtil.getInt(root, "res");
                    if(1 == res) {
                        JSONArray data = JSONUtil.getJSONArray(root, "data");
                        for(int i=0; i<data.length(); i++) {
                            DynamicUm dynamicUm = new DynamicUm();
                            // A JSONException on one entry skips only that entry, and the loop
                            // goes on with the rest.
                            try {
                                JSONObject temp = data.getJSONObject(i);
                                dynamicUm.setContent(JSONUtil.getString(temp, "commentId"));
                                dynamicUm.setId(JSONUtil.getInt(temp, "id"));
                                dynamicUm.setContent(JSONUtil.getString(temp, "content"));
                                dynamicUm.setUserId(JSONUtil.getString(temp, "userId"));
                                dynamicUm.setContentType(JSONUtil.getInt(temp, "contentType"));
                                dynamicUm.setReplyContent(JSONUtil.getString(temp, "replyContent"));
                                dynamicUm.setHeadImg(JSONUtil.getString(temp, "headImg"));
                                dynamicUm.setNickname(JSONUtil.getString(temp, "nickname"));
                                dynamicUm.setCreateTime(JSONUtil.getString(temp, "createTime"));
                                dynamicUm.setType(JSONUtil.getInt(temp, "type"));
                                dynamicUm.setFeedId(JSONUtil.getString(temp, "feedId"));
                                list.add(dynamicUm);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The page advances only when at least one item parsed, so an empty or unparsable
                // page is asked for again on the next call, e.g. page 2 empty means page stays 2.
                if(!list.isEmpty()) {
                    page++;
                    activity.getData(list);

                }else {
                    activity.completeData();

                }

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

    }

    /**
     * Shows a ChatDialog with its title hidden and one delete button, and nothing is sent until
     * that button is pressed. dynamicUm is final so the listener and the response callback can
     * read it.
     */
    @Override
    public void deleteDynamic(Context context,final DynamicUm dynamicUm) {
       final ChatDialog mDialog = new ChatDialog(context);
        mDialog.showTitile(false);
        mDialog.setNegativeButton("删除该动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request goes out, so the reply arrives with
                // no dialog open.
                mDialog.dismiss();
                // The entry is deleted by its numeric id.
                HttpUtil.deleteFeed(dynamicUm.getId(),new VolleyCallBack(){
                    @Override
                    public void onError(VolleyError error) {
                        // The base VolleyCallBack handling runs before the view is told of the
                        // failure.
                        super.onError(error);
                        activity.deleteFeedError();
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        JSONObject jsonObject = JSONUtil.toJSONObject(response);
                        String res = JSONUtil.getString(jsonObject, "res");
                        // res is read as a string and compared with "1". On success the view gets
                        // back the same DynamicUm object that was passed in.
                        if ("1".equals(res)) {
                            activity.deleteFeedSucess(dynamicUm);
                        } else {
                            activity.deleteFeedError();
                        }
                    }
                });
            }
        }).show();
    }

}
