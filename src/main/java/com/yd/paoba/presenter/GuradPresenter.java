/*
 * Loads a paged user list for an IGuradActivity view through GuradModel. The user id for the URL
 * is set beforehand with setUserId, and page advances after each delivered list.
 */
package com.yd.paoba.presenter;

import com.yd.paoba.base.Callback;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Gardlist;
import com.yd.paoba.iactivity.IGuradActivity;
import com.yd.paoba.imodel.IGuradModel;
import com.yd.paoba.ipresenter.IGuradPresenter;
import com.yd.paoba.model.GuradModel;
import com.yd.paoba.util.HttpUtil;

/**
 * GuradPresenter  在中间负责和这个两个的数据交换
 */
public class GuradPresenter implements IGuradPresenter {
    private IGuradActivity activity;// 接过来的Activty
    private IGuradModel mIModel;    // 接过来 Model
    /**
     * Stays null until setUserId runs, and string concatenation then puts "null" into the URL.
     */
    private String usrId;
    public int page =1;
    public GuradPresenter(IGuradActivity iGuradActivity) {
        activity = iGuradActivity;
        mIModel = new GuradModel();
    }

    @Override
    public void requestData() {

        UserData mUserData = UserData.getInstance();
        String userid = mUserData.getUserData().getLoginId();

        // The page size is fixed at 20, and page supplies pageNum.
        String path = "http://user.service.example/user/getRichManList_v1.do?userId="
                + usrId + "&pageNum="+page+"&pageSize=20";

        mIModel.getInfo(path, new Callback() {

            @Override
            public void sucess(String json) {

                Gardlist gardlist = HttpUtil.getRichMan(json);
                // Only a null user list ends paging. An empty but non-null list is still delivered
                // and still increments page.
                if(gardlist.getUserlist() != null){
                    page++;
                    activity.getUserList(gardlist);
                }else{
                    activity.completeData();
                }
            }

            @Override
            public void Wait() {
                activity.showLoading();// 显示加载

            }

            @Override
            public void Error() {
                activity.showdataError();// 显示错误

            }
        });

    }

    @Override
    public void setUserId(String userId) {
        usrId = userId;

    }

}
