/*
 * Fetches the list of other apps and posts the parsed AppListBean under tag 100060; failures post
 * nothing. recordDownload fires a request with the app id and ignores the result.
 */
package com.velnelor.xinyu.dao;

import com.velnelor.xinyu.api.AppUrls;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.model.bean.AppListBean;
import com.velnelor.xinyu.support.utils.network.NetworkJsonParser;
import com.velnelor.xinyu.support.utils.network.NetworkUtil;

/**
 * 更多应用列表
 */
public class AppDao {

    public void requestApps() {
        NetworkUtil.get(AppUrls.appsUrl, new NetworkUtil.Callback() {
            @Override
            public void onSuccess(String body) {
                // This goes through the Object overload of send, so subscribers find the bean in
                // getData.
                EventSender.send(100060, NetworkJsonParser.parseObject(body, AppListBean.class));
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void recordDownload(int id) {
        NetworkUtil.get(AppUrls.downloadNumUrl + "?app_id=" + id);
    }
}
