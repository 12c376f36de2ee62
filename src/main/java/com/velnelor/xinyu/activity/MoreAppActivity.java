/*
 * Shows a list of other apps fetched from the server. init creates the DAO and an adapter over an
 * empty list. initUI sizes the status bar spacer, binds the list, sends the request and wires the
 * back button. The reply arrives as event 100060, and its list replaces the adapter's items.
 */
package com.velnelor.xinyu.activity;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.base.BaseActivity;
import com.velnelor.xinyu.event.AppEvent;
import com.velnelor.xinyu.dao.AppDao;
import com.velnelor.xinyu.model.AppModel;
import com.velnelor.xinyu.model.bean.AppListBean;
import com.velnelor.xinyu.support.adapter.app.AppAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseActivity {

    private LinearLayout layBack;
    private ListView lvAppsList;

    private AppAdapter moreAppListAdapter;
    private List<AppModel> appsList;
    private AppDao appDao;

    @Override
    protected void init() {
        appDao = new AppDao();

        appsList = new ArrayList<AppModel>();
        moreAppListAdapter = new AppAdapter(MoreAppActivity.this, appsList);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_moreapp);

        // From API 19, the spacer view takes the status bar's height.
        if(Build.VERSION.SDK_INT >= 19){
            View statusBar = findViewById(R.id.statusBar);
            LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams)statusBar.getLayoutParams();
            statusBarParams.height = getStatusBarHeight();
            statusBar.setLayoutParams(statusBarParams);
        }

        layBack = (LinearLayout)findViewById(R.id.layBack);
        lvAppsList = (ListView)findViewById(R.id.lvAppList);
        lvAppsList.setAdapter(moreAppListAdapter);

        // The request is sent after the adapter is attached, so the reply can refresh the list
        // directly.
        appDao.requestApps();

        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onEventComming(AppEvent event) {
        switch (event.getTag()){
            // app list received
            case 100060:
                AppListBean appListBean = (AppListBean)event.getData();
                // The field is replaced by the received list rather than filled in; the adapter
                // gets the same list and is told to redraw.
                appsList = appListBean.getList();

                moreAppListAdapter.setItems(appsList);
                moreAppListAdapter.notifyDataSetChanged();
                break;
        }
    }
}
