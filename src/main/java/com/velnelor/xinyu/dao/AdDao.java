/*
 * Fetches ad entries on a background thread and posts them as an event list under tag 100080. A
 * failed fetch posts nothing, and reportClick fires a request carrying the clicked position and
 * ignores its result.
 */
package com.velnelor.xinyu.dao;

import com.velnelor.xinyu.api.AdUrls;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.model.AdModel;
import com.velnelor.xinyu.support.utils.network.NetworkJsonParser;
import com.velnelor.xinyu.support.utils.network.NetworkUtil;

import java.util.Arrays;

/**
 * 广告：1 歌词页，2 分享面板，3 下载按钮
 */
public class AdDao {

    public void requestAds() {
        NetworkUtil.get(AdUrls.adsUrl, new NetworkUtil.Callback() {
            @Override
            public void onSuccess(String body) {
                // Arrays.asList picks the List overload of send, so subscribers read the ads with
                // getDataList, not getData.
                EventSender.send(100080, Arrays.asList(NetworkJsonParser.parseObject(body, AdModel[].class)));
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void reportClick(int position) {
        NetworkUtil.get(AdUrls.clickNumUrl + "?position=" + position);
    }
}
