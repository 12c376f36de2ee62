/*
 * Loads the audio list one page at a time and reports each outcome through EventSender. Each of
 * the three entry points has its own success and failure tag, and all of them share load, which
 * builds the paged URL and requests it off the main thread.
 */
package com.velnelor.xinyu.dao;

import com.velnelor.xinyu.api.AudioUrls;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.fragment.PlaylistFragment;
import com.velnelor.xinyu.model.bean.AudioListBean;
import com.velnelor.xinyu.support.utils.network.NetworkJsonParser;
import com.velnelor.xinyu.support.utils.network.NetworkUtil;

/**
 * 分页加载音频列表
 */
public class AudioDao {

    public void loadPage(int page) {
        load(page, 100000, 100010);
    }

    public void loadNextPage(int page) {
        load(page, 100020, 100040);
    }

    public void loadPrevPage(int page) {
        load(page, 100030, 100050);
    }

    // 成功且该页有音频时发送 successTag，否则发送 failTag
    private void load(int page, final int successTag, final int failTag) {
        // The page size is taken from PlaylistFragment, so paging matches the playlist. With a
        // size of 20, page 3 requests page=3&pagesize=20.
        String url = AudioUrls.audiosUrl + "?page=" + page + "&pagesize=" + PlaylistFragment.pageSize;
        NetworkUtil.get(url, new NetworkUtil.Callback() {
            @Override
            public void onSuccess(String body) {
                AudioListBean audioListBean = NetworkJsonParser.parseObject(body, AudioListBean.class);
                // A missing or empty list counts as a failure, so a page past the end posts
                // failTag rather than an empty success.
                if (audioListBean.getList() == null || audioListBean.getList().isEmpty()) {
                    onFail();
                } else {
                    EventSender.send(successTag, audioListBean);
                }
            }

            @Override
            public void onFail() {
                EventSender.send(failTag);
            }
        });
    }
}
