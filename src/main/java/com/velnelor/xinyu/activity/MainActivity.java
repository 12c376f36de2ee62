/*
 * Hosts the three-page main screen (lyric, player, playlist) in a pager that this class moves by
 * calls, driven by swipes and taps on navigation views. initUI attaches the fragment list and
 * adapter built in init, so init must run first. init also restores the last playing audio and
 * requests storage permission. Once permission is granted, cache setup and the version and ad
 * requests start, and their replies come back through onEventComming. That method shows update
 * dialogs, stores ad settings and refreshes the playing title. The Back key sends the app to the
 * home screen instead of closing it.
 */
package com.velnelor.xinyu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.base.BaseActivity;
import com.velnelor.xinyu.event.AppEvent;
import com.velnelor.xinyu.dao.AdDao;
import com.velnelor.xinyu.dao.VersionDao;
import com.velnelor.xinyu.fragment.LyricFragment;
import com.velnelor.xinyu.fragment.PlayerFragment;
import com.velnelor.xinyu.fragment.PlaylistFragment;
import com.velnelor.xinyu.model.AdModel;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.model.VersionModel;
import com.velnelor.xinyu.support.adapter.main.MainAdapter;
import com.velnelor.xinyu.support.dialog.MessageDialog;
import com.velnelor.xinyu.support.dialog.UpdateDialog;
import com.velnelor.xinyu.support.download.task.DownloadTask;
import com.velnelor.xinyu.support.listener.MainOnPageChangeListener;
import com.velnelor.xinyu.support.listener.SwipeGestureListener;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.utils.CacheInitializer;
import com.velnelor.xinyu.support.utils.DensityUtils;
import com.velnelor.xinyu.support.utils.network.NetworkJsonParser;
import com.velnelor.xinyu.support.view.DigitalClock;
import com.velnelor.xinyu.support.view.UnScrollableViewPager;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity{
    public static final String TAG = "MainActivity";

    private static final int INDEX_LYRIC = 0;
    private static final int INDEX_PLAYER = 1;
    private static final int INDEX_PLAYLIST = 2;

    /**
     * This is the page index that nextPage, previousPage and taps keep between 0 and 2 and push to
     * the pager on every change.
     */
    private int currentIndex = INDEX_PLAYER;

    private LyricFragment lyricFragment;
    private PlayerFragment playerFragment;
    private PlaylistFragment playlistFragment;

    private UnScrollableViewPager unScrollableViewPager;
    private List<Fragment> fragmentList;
    private MainAdapter mainAdapter;

    private TextView tvPlayingTitle;

    private LinearLayout layMainNav, layTagLyric, layTagPlayList, layTagPlayer;

    private DigitalClock digitalClock;

    /**
     * Reads the installed versionCode first; if the package lookup fails it returns and no dialog
     * appears.
     */
    private void checkVersion(final VersionModel versionModel, boolean autoUpdate){
        int versionCode = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Nothing happens unless the server code is strictly higher; for example, installed 12
        // against server 12 shows no dialog.
        if(versionCode < versionModel.getVersionCode()){
            // Type 0 is throttled by time, while every other type goes to the forced branch, which
            // shows its dialog on each call.
            if (versionModel.getUpdateType() == 0){
                int preUpdateTime = 0;
                // gPreUpdateTime holds the last prompt time in seconds; when it is absent it
                // counts as 0, so the first check passes the one-day test.
                if (AppConfig.getInstance().get("gPreUpdateTime") != null){
                    preUpdateTime = Integer.parseInt(AppConfig.getInstance().get("gPreUpdateTime"));
                }
                long nowTime = new Date().getTime() / 1000;
                int diff = preUpdateTime - (int)nowTime;
                // This is the absolute gap in seconds. For example, a last prompt at 1000 and now
                // at 90000 gives 89000, which is over 86400, so the dialog shows again.
                diff = diff < 0 ? -diff : diff;

                // autoUpdate bypasses the one-day wait. The time is saved before the dialog shows,
                // so the next optional prompt waits a day from now.
                if (diff > 86400 || autoUpdate){
                    AppConfig.getInstance().put("gPreUpdateTime", nowTime);

                    //建议更新
                    UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, new UpdateDialog.UpdateListener() {
                        @Override
                        public void onConfirm() {
                            DownloadTask downloadTask = new DownloadTask(App.context, versionModel.getDownloadUrl());
                            downloadTask.start();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    updateDialog.setDescription(versionModel.getDescription());
                    updateDialog.showDialog();
                }
            }else {
                //强制更新
                UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, new UpdateDialog.UpdateListener() {
                    @Override
                    public void onConfirm() {
                        DownloadTask downloadTask = new DownloadTask(App.context, versionModel.getDownloadUrl());
                        downloadTask.start();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling a forced update closes this activity.
                        finish();
                    }
                });
                updateDialog.setDescription(versionModel.getDescription());
                updateDialog.showDialog();
            }
        }
    }

    /**
     * Requests the storage group at runtime. On grant, it creates cache directories and the cache
     * before asking for version info and ads, whose replies arrive later as events. On denial, it
     * lists the denied permissions in a dialog. Confirming that dialog opens the system settings
     * page, and this method is called again on return, so the cycle repeats until permission is
     * granted or the user cancels.
     */
    private void requestAppPermissions(){
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        CacheInitializer.initDirectories();

                        CacheInitializer.initCache();

                        VersionDao versionDao = new VersionDao();
                        versionDao.requestVersion(false);

                        AdDao adDao = new AdDao();
                        adDao.requestAds();

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(final List<String> permissions) {
                        new MessageDialog(MainActivity.this, "提示", "为了正常使用软件，需要以下权限：\n" + Permission.transformText(App.context, permissions), new MessageDialog.Callback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                AndPermission.with(App.context)
                                        .runtime()
                                        .setting()
                                        .onComeback(new Setting.Action() {
                                            @Override
                                            public void onAction() {
                                                requestAppPermissions();
                                            }
                                        })
                                        .start();
                            }

                            @Override
                            public void onCancel(MessageDialog dialog) {

                            }
                        }).show();
                    }
                })
                .start();
    }

    /**
     * Touch handler for navigation views: a left or right swipe steps one page, and a single tap
     * jumps to the index given at construction. An index of -1 disables the tap jump.
     */
    private class NavTouchListener extends SwipeGestureListener{
        private int touchIndex = -1;
        public NavTouchListener(Context context, int index){
            super(context);
            touchIndex = index;
        }

        @Override
        public boolean onSwipeLeft() {
            nextPage();
            return super.onSwipeLeft();
        }

        @Override
        public boolean onSwipeRight() {
            previousPage();
            return super.onSwipeRight();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if ( touchIndex != -1){
                currentIndex = touchIndex;
                unScrollableViewPager.setCurrentItem(currentIndex);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Steps forward and clamps at the playlist page; for example, from 2 it stays at 2. The pager
     * is then synced.
     */
    public void nextPage(){
        currentIndex++;
        if (currentIndex > INDEX_PLAYLIST){
            currentIndex = INDEX_PLAYLIST;
        }

        unScrollableViewPager.setCurrentItem(currentIndex);
    }

    /**
     * Mirror of nextPage, clamped at the lyric page, index 0.
     */
    public void previousPage(){
        currentIndex--;
        if (currentIndex < INDEX_LYRIC){
            currentIndex = INDEX_LYRIC;
        }

        unScrollableViewPager.setCurrentItem(currentIndex);
    }

    /**
     * Opens the launcher home screen rather than finishing, so this activity goes to the
     * background.
     */
    public void goHome(){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    protected void init() {
        lyricFragment = new LyricFragment();
        playerFragment = new PlayerFragment();
        playlistFragment = new PlaylistFragment();

        // The fragments are added in the order of INDEX_LYRIC, INDEX_PLAYER and INDEX_PLAYLIST,
        // which the index constants used with setCurrentItem match.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(lyricFragment);
        fragmentList.add(playerFragment);
        fragmentList.add(playlistFragment);
        mainAdapter = new MainAdapter(getSupportFragmentManager(), fragmentList);

        // Restores the audio saved as JSON under nowPlayingAudio as the player's current audio.
        // This is skipped when the key is missing or empty.
        String nowPlayingAudio = AppConfig.getInstance().get("nowPlayingAudio");
        if(nowPlayingAudio != null && !nowPlayingAudio.equals("")){
            AudioModel audioModel = NetworkJsonParser.parseObject(nowPlayingAudio, AudioModel.class);
            PlayerManager.getInstance().setCurrentAudio(audioModel);
        }

        requestAppPermissions();

    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_main);

        layMainNav = (LinearLayout)findViewById(R.id.layMainNav);
        // With index -1, the nav bar itself reacts only to swipes, not taps.
        layMainNav.setOnTouchListener(new NavTouchListener(MainActivity.this, -1));

        tvPlayingTitle = (TextView)findViewById(R.id.tvPlayingTitle);

        unScrollableViewPager = (UnScrollableViewPager)findViewById(R.id.viewpageMain);
        unScrollableViewPager.setAdapter(mainAdapter);

        // The limit equals the page count (3), so every fragment stays loaded while off screen.
        unScrollableViewPager.setOffscreenPageLimit(fragmentList.size());

        MainOnPageChangeListener mainOnPageChangeListener = new MainOnPageChangeListener(MainActivity.this);
        unScrollableViewPager.setOnPageChangeListener(mainOnPageChangeListener);

        unScrollableViewPager.setCurrentItem(INDEX_PLAYER);
        // The listener is called directly so its selection logic also runs for the starting player
        // page.
        mainOnPageChangeListener.onPageSelected(INDEX_PLAYER);

        layTagLyric = (LinearLayout)findViewById(R.id.layTagLyric);
        layTagPlayer = (LinearLayout)findViewById(R.id.layTagPlayer);
        layTagPlayList = (LinearLayout)findViewById(R.id.layTagPlaylist);
        layTagLyric.setOnTouchListener(new NavTouchListener(MainActivity.this,INDEX_LYRIC));
        layTagPlayList.setOnTouchListener(new NavTouchListener(MainActivity.this,INDEX_PLAYLIST));
        layTagPlayer.setOnTouchListener(new NavTouchListener(MainActivity.this,INDEX_PLAYER));

        // From API 19, the clock's top margin is set to the status bar height plus 66 dp converted
        // to pixels.
        if(Build.VERSION.SDK_INT >= 19){
            digitalClock = (DigitalClock)findViewById(R.id.digitalClock);
            LinearLayout.LayoutParams clockParams = (LinearLayout.LayoutParams)digitalClock.getLayoutParams();
            clockParams.setMargins(0, getStatusBarHeight() + DensityUtils.dpToPx(66), 0, 0);
            digitalClock.setLayoutParams(clockParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onEventComming(AppEvent event) {
        // Dispatches replies by numeric tag: version info, the ad list, and a change of playing
        // audio. Unlisted tags are ignored.
        switch (event.getTag()){
            // version info received
            case 100100:
                VersionModel versionModel = null;
                boolean autoUpdate = true;

                // Without data, no check runs. Otherwise a message of exactly "true" enables
                // autoUpdate, and any other text disables it.
                if (event.getData() != null){
                    versionModel = (VersionModel)event.getData();
                    autoUpdate = event.getMessage().equals("true");

                    checkVersion(versionModel, autoUpdate);
                }
                break;
            case 100110:
                if (event.getMessage().equals("true")){
                }
                break;
            // ads received
            case 100080:
                // Each ad is routed by type. Types 1 and 2 are stored whole as JSON, and type 3
                // replaces the default download URL and the prompt App seeded. Other types are
                // dropped, and a later ad of the same type overwrites an earlier one.
                List<AdModel> adModelList = (List<AdModel>)event.getDataList();

                for (AdModel adModel : adModelList){
                    if (adModel.getType() == 1){
                        AppConfig.getInstance().put("youzanUrl", new Gson().toJson(adModel));
                    }else if (adModel.getType() == 2){
                        String shareAdModelString = new Gson().toJson(adModel);
                        AppConfig.getInstance().put("shareAdModel", shareAdModelString);
                    }else if (adModel.getType() == 3){
                        AppConfig.getInstance().put("defaultDownloadUrl", adModel.getUrl());
                        AppConfig.getInstance().put("appdownloaddesc", adModel.getDescription());
                    }
                }

                break;
            // playing audio changed
            case 400100:
                // The title comes from the player's current audio, so that audio must be set when
                // this tag arrives.
                tvPlayingTitle.setText(PlayerManager.getInstance().getCurrentAudio().getTitle());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goHome();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
