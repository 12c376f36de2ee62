/*
 * Shows each AppModel as a row with icon, title and description, and starts a download when the
 * row's download area is tapped. Rows reuse convertView through a ViewHolder stored in the view's
 * tag. The click handler captures the row position, which downloadApp uses both to read the model
 * and as the key in DownloadStateHolder while the task runs.
 */
package com.velnelor.xinyu.support.adapter.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.dao.AppDao;
import com.velnelor.xinyu.model.AppModel;
import com.velnelor.xinyu.support.adapter.ModelAdapter;
import com.velnelor.xinyu.support.download.task.DownloadCallback;
import com.velnelor.xinyu.support.download.task.DownloadTask;
import com.velnelor.xinyu.support.utils.toast.ToastUtil;
import com.velnelor.xinyu.support.utils.network.DownloadStateHolder;

import java.util.List;

public class AppAdapter extends ModelAdapter<AppModel> {

    public AppAdapter(Context context, List<AppModel> items) {
        super(context, items);
    }

    /**
     * Starts a DownloadTask for the app, then records the download through AppDao and shows a
     * toast; both run right after start() is called, without waiting for onStart or onFinish.
     */
    private void downloadApp(final int position, View item) {
        final AppModel model = items.get(position);
        new DownloadTask(
                App.context,
                model.getDownloadUrl(),
                model.getName(),
                model.getIconUrl(),
                new DownloadCallback() {
                    @Override
                    public void onStart() {
                        // The flag is keyed by list position, so it follows the row index rather
                        // than the app if the list is replaced.
                        DownloadStateHolder.getInstance().set(position, true);
                    }

                    @Override
                    public void onFinish() {
                        DownloadStateHolder.getInstance().set(position, false);
                    }
                }
        ).start();
        new AppDao().recordDownload(model.getId());
        ToastUtil.show("开始下载", false);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views cached in a ViewHolder only when no recycled
        // view is given; recycled rows read the holder back from their tag instead of calling
        // findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_moreapplist, null);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.imgAppIcon);
            holder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.layDownload);
            holder.desc = (TextView) convertView.findViewById(R.id.txtAppDesc);
            holder.title = (TextView) convertView.findViewById(R.id.txtAppTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppModel model = items.get(position);
        holder.title.setText(model.getName());
        holder.desc.setText(model.getDescription());
        holder.icon.setImageURI(model.getIconUrl());
        // The listener is set again on every bind, so a recycled row always downloads the item at
        // its current position rather than the one it showed before.
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadApp(position, view);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout downloadLayout;
        SimpleDraweeView icon;
        TextView title, desc;
    }
}
