/*
 * Base for the app's fragments. It is registered on the EventBus from onCreate to onDestroy, runs
 * init once per instance, and builds a new empty FrameLayout body on each onCreateView before
 * calling initUI and loadData. Events reach onEventComming on the main thread only after a body
 * exists.
 */
package com.velnelor.xinyu.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnelor.xinyu.event.AppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected ViewGroup layBodyBox;
    private boolean hasInit = false;

    protected abstract void init();

    protected abstract void initUI();

    protected abstract void loadData();

    protected abstract void onEventComming(AppEvent appEvent);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hasInit limits init to the first view creation, so state set there survives a recreated
        // view, while initUI and loadData run again every time.
        if (!hasInit) {
            hasInit = true;
            init();
        }
        layBodyBox = new FrameLayout(getActivity());
        initUI();
        loadData();
        return layBodyBox;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appEvent) {
        // Events that arrive before the first onCreateView are dropped, because there is no body
        // yet to find views in.
        if (layBodyBox != null) {
            onEventComming(appEvent);
        }
    }

    /**
     * Searches only layBodyBox, so it must not be called before onCreateView has created it.
     */
    public View findViewById(int id) {
        return layBodyBox.findViewById(id);
    }
}
