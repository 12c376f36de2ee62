/*
 * Asks the server for version information and posts the parsed VersionModel under tag 100100, with
 * the caller's autoUpdate flag as the message; failures post nothing.
 */
package com.velnelor.xinyu.dao;

import com.velnelor.xinyu.api.VersionUrls;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.model.VersionModel;
import com.velnelor.xinyu.support.utils.network.NetworkJsonParser;
import com.velnelor.xinyu.support.utils.network.NetworkUtil;

/**
 * 检查新版本，autoUpdate 作为事件消息 "true"/"false"
 */
public class VersionDao {

    public void requestVersion(final boolean autoUpdate) {
        NetworkUtil.get(VersionUrls.versionGetUrl, new NetworkUtil.Callback() {
            @Override
            public void onSuccess(String body) {
                // String.valueOf turns the flag into "true" or "false", so a subscriber can tell
                // the two kinds of request apart.
                EventSender.send(100100, NetworkJsonParser.parseObject(body, VersionModel.class), String.valueOf(autoUpdate));
            }

            @Override
            public void onFail() {
            }
        });
    }
}
