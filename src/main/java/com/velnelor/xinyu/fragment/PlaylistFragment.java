/*
 * Builds the playlist from paged audio loads, tracking the loaded range in the static `nowMinPage`
 * and `nowMaxPage`. `loadData` requests the saved page, or page 1. On success (100000) the list is
 * replaced and neighbouring pages are requested. Those pages arrive as 100020, which appends them,
 * and 100030, which prepends them. `LoadMoreListView` calls `loadNextPage` and `loadPrevPage` when
 * the user scrolls to an edge. Each change goes through `refreshList`, so `PlayerManager` and the
 * adapter get the same list object and share its order. The list scrolls to the playing track on
 * the first restore, after a track change, and on a refresh event.
 */
package com.velnelor.xinyu.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.event.AppEvent;
import com.velnelor.xinyu.dao.AudioDao;
import com.velnelor.xinyu.fragment.base.BaseFragment;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.model.bean.AudioListBean;
import com.velnelor.xinyu.support.adapter.main.PlaylistAdapter;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表页
 */
public class PlaylistFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener {

    /**
     * Per instance, so the first `restoreSelection` in each fragment always scrolls to the playing
     * track.
     */
    private boolean isFirstLoad = true;
    public static final int pageSize = 20;
    /**
     * Static, so the loaded page range outlives this fragment instance and is shared by every
     * instance.
     */
    public static int nowMinPage = 1;
    public static int nowMaxPage = 1;
    /**
     * Static, so the single automatic retry of page 1 after a failure is spent once per process,
     * not once per screen.
     */
    private static boolean hasReload = false;
    /**
     * Cleared by the next and previous track events; `restoreSelection` scrolls and sets it back
     * to true.
     */
    private static boolean hasSetSelection = true;

    private AudioDao audioDao;
    private LoadMoreListView lvPlaylist;
    private PlaylistAdapter playListAdapter;
    private List<AudioModel> audioModelList;
    private int totalPage;
    private int totalRow;

    private LinearLayout layLoadingView;
    private LinearLayout layHasNetWork;
    private LinearLayout layNoNetWork;

    private void showLoading(boolean show) {
        if (show) {
            layLoadingView.setVisibility(View.VISIBLE);
        } else {
            layLoadingView.setVisibility(View.GONE);
        }
    }

    private void showHasNetWork(boolean show) {
        if (show) {
            layHasNetWork.setVisibility(View.VISIBLE);
        } else {
            layHasNetWork.setVisibility(View.GONE);
        }
    }

    private void showNoNetWork(boolean show) {
        if (show) {
            layNoNetWork.setVisibility(View.VISIBLE);
        } else {
            layNoNetWork.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        // The player and the adapter receive the same list object, so index positions line up
        // between them.
        PlayerManager.getInstance().setPlaylist(audioModelList);
        playListAdapter.setItems(audioModelList);
        playListAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadNextPage() {
        // Requests the page after the highest one loaded; `loadPrevPage` below asks for the page
        // before the lowest.
        audioDao.loadNextPage(nowMaxPage + 1);
    }

    @Override
    public void loadPrevPage() {
        audioDao.loadPrevPage(nowMinPage - 1);
    }

    @Override
    protected void init() {
        audioDao = new AudioDao();
        audioModelList = new ArrayList<>();
        playListAdapter = new PlaylistAdapter(App.context, audioModelList);
    }

    @Override
    protected void initUI() {
        View.inflate(getActivity(), R.layout.fragment_playlist, layBodyBox);

        lvPlaylist = (LoadMoreListView) findViewById(R.id.lvPlaylist);
        layHasNetWork = (LinearLayout) findViewById(R.id.layHasNetWork);
        layNoNetWork = (LinearLayout) findViewById(R.id.layNoNetWork);
        layLoadingView = (LinearLayout) findViewById(R.id.layLoadingView);

        lvPlaylist.setAdapter(playListAdapter);
        lvPlaylist.setLoadMoreListen(this);

        layNoNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-network view retries the initial load.
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // The spinner is shown and the error view hidden before the request goes out.
        showLoading(true);
        showNoNetWork(false);
        String nowPlayingPage = AppConfig.getInstance().get("nowPlayingPage");
        if (nowPlayingPage != null && !nowPlayingPage.equals("0") && !nowPlayingPage.equals("")) {
            audioDao.loadPage(Integer.parseInt(nowPlayingPage));
        } else {
            audioDao.loadPage(1);
        }
    }

    @Override
    protected void onEventComming(AppEvent appEvent) {
        switch (appEvent.getTag()) {
            case 100000: // 页面加载成功

                AudioListBean audioListBean = (AudioListBean) appEvent.getData();
                // A fresh page replaces the list entirely; it is not merged with earlier pages.
                audioModelList = audioListBean.getList();
                totalPage = audioListBean.getTotalPage();
                totalRow = audioListBean.getTotalRow();

                // The lower bound moves down to this page, or jumps to it when the page holds at
                // most `pageSize` items; for example, with `nowMinPage` 1 and a 20-item page 3, 20
                // >= 20 sets it to 3.
                if (nowMinPage > audioListBean.getPage() || pageSize >= audioModelList.size()) {
                    nowMinPage = audioListBean.getPage();
                }

                if (nowMinPage == 1) {
                    lvPlaylist.setHasPre(false);
                } else {
                    // Any page above 1 immediately triggers loading the page before it.
                    audioDao.loadPrevPage(nowMinPage - 1);
                }

                // If this page is above the upper bound, the bound is raised; otherwise the
                // following page is requested. For example, when page 1 is loaded with
                // `nowMaxPage` already 1, page 2 is fetched.
                if (nowMaxPage < audioListBean.getPage()) {
                    nowMaxPage = audioListBean.getPage();
                } else {
                    audioDao.loadNextPage(nowMaxPage + 1);
                }

                // When the total row count fits within this page's items, the list stops offering
                // a next page.
                if (totalRow <= audioListBean.getList().size()) {
                    lvPlaylist.setHasNext(false);
                }

                refreshList();
                showLoading(false);
                showNoNetWork(false);
                showHasNetWork(true);
                break;
            case 100010: // 页面加载失败
                // The first failure silently retries page 1; later failures hide the spinner and
                // show the tap-to-retry view.
                if (!hasReload) {
                    hasReload = true;
                    audioDao.loadPage(1);
                } else {
                    showLoading(false);
                    showNoNetWork(true);
                }
                break;
            case 100020: // 下一页加载成功
                lvPlaylist.finishLoadNext();
                AudioListBean nextPageAudioListBean = (AudioListBean) appEvent.getData();
                // Next-page items are appended to the current list in place.
                audioModelList.addAll(nextPageAudioListBean.getList());
                totalPage = nextPageAudioListBean.getTotalPage();
                totalRow = nextPageAudioListBean.getTotalRow();

                // The size test is true only while the list holds exactly one page.
                if (nowMinPage > nextPageAudioListBean.getPage() || pageSize == audioModelList.size()) {
                    nowMinPage = nextPageAudioListBean.getPage();
                }
                if (nowMaxPage < nextPageAudioListBean.getPage()) {
                    nowMaxPage = nextPageAudioListBean.getPage();
                }

                if (nowMinPage == 1) {
                    lvPlaylist.setHasPre(false);
                }

                if (totalRow <= audioModelList.size()) {
                    lvPlaylist.setHasNext(false);
                }
                refreshList();
                break;
            case 100030: // 上一页加载成功
                lvPlaylist.finishLoadPrev();
                AudioListBean prevPageAudioListBean = (AudioListBean) appEvent.getData();
                // A copy is taken first because `clear()` empties the old list object. The new
                // list is the previous page followed by the copied items.
                List backList = new ArrayList<AudioModel>();
                backList.addAll(audioModelList);
                audioModelList.clear();
                audioModelList = prevPageAudioListBean.getList();
                audioModelList.addAll(backList);
                totalPage = prevPageAudioListBean.getTotalPage();
                totalRow = prevPageAudioListBean.getTotalRow();

                if (nowMinPage > prevPageAudioListBean.getPage() || pageSize == audioModelList.size()) {
                    nowMinPage = prevPageAudioListBean.getPage();
                }
                if (nowMaxPage < prevPageAudioListBean.getPage()) {
                    nowMaxPage = prevPageAudioListBean.getPage();
                }

                if (nowMinPage == 1) {
                    lvPlaylist.setHasPre(false);
                }

                if (totalRow <= prevPageAudioListBean.getList().size()) {
                    lvPlaylist.setHasNext(false);
                }
                refreshList();
                // With 20 items inserted above, index 19 sits just above the item that was
                // previously at the top; `restoreSelection` may then override this position.
                lvPlaylist.setSelection(pageSize - 1);
                restoreSelection();
                break;
            case 100040: // 下一页加载结束
                // Load-ended events without data only stop the loading indicators.
                lvPlaylist.finishLoadNext();
                break;
            case 100050: // 上一页加载结束
                lvPlaylist.finishLoadPrev();
                break;
            case 400060: // 下一首
            case 400070: // 上一首
                // A track change marks the selection as stale, so the next restore scrolls to the
                // playing track.
                hasSetSelection = false;
                break;
            case 400130: // 刷新列表
                // Rebinds the current list to the adapter without passing it to `PlayerManager`
                // again.
                playListAdapter.setItems(audioModelList);
                playListAdapter.notifyDataSetChanged();
                restoreSelection();
                break;
        }
    }

    private void restoreSelection() {
        // Scrolls only on the first call for this instance or after a track change, to the index
        // reported by `PlayerManager`.
        if (!hasSetSelection || isFirstLoad) {
            hasSetSelection = true;
            isFirstLoad = false;
            lvPlaylist.setSelection(PlayerManager.getInstance().getIndex());
        }
    }

}
