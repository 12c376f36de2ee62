/*
 * Builds each playlist row. It reuses row views through a ViewHolder tag, refreshes the track's
 * cached state and numbers the row across pages. It colours the row that matches the player's
 * current track. A click on any other track moves PlayerManager to that position and sends events
 * 400030 and 400100. The inflater and items fields come from ModelAdapter.
 */
package com.velnelor.xinyu.support.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.fragment.PlaylistFragment;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.adapter.ModelAdapter;
import com.velnelor.xinyu.support.download.audio.AudioCacheHelper;
import com.velnelor.xinyu.support.download.audio.AudioDownloadManager;
import com.velnelor.xinyu.support.player.PlayerManager;

import java.util.List;

public class PlaylistAdapter extends ModelAdapter<AudioModel> {

    public PlaylistAdapter(Context context, List<AudioModel> models) {
        super(context, models);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_playlist, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layList);
            holder.numberText = (TextView) convertView.findViewById(R.id.txtListNum);
            holder.titleText = (TextView) convertView.findViewById(R.id.txtListTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes this adapter's items, and the click handler passes the same position to
        // PlayerManager.selectIndex, so a click picks this row's track when both lists share an
        // order.
        final AudioModel audio = items.get(position);

        //判断当前音频是否已缓存
        if (AudioDownloadManager.getInstance().getCurrentTask() != null) {//缓存线程已开启
            //判断当前音频是否为正在下载的音频
            if (AudioDownloadManager.getInstance().getCurrentTask().getAudio().getId()!= audio.getId()) {//正在下载的与当前不一致
                // The track that the current download task is fetching is skipped; every other
                // track is checked against the cache, and so is every track when no task runs.
                AudioCacheHelper.checkCached(audio);
            }
        } else {//缓存线程没有开启
            //直接判断当前音频是否缓存
            AudioCacheHelper.checkCached(audio);
        }

        // Row numbers continue across pages: with nowMinPage 2, pageSize 20 and position 3, num is
        // 23 and the row shows "24". Numbers below 10 get a leading zero, so num 0 shows "01" and
        // num 9 shows "10".
        int num = (PlaylistFragment.nowMinPage - 1) * PlaylistFragment.pageSize + position;
        if (num < 9) {
            holder.numberText.setText("0" + (num + 1));
        } else {
            holder.numberText.setText("" + (num + 1));
        }
        holder.titleText.setText(audio.getTitle());

        // Both branches set both colours because a recycled view keeps the colours of the row it
        // showed before.
        if (audio.getId() == PlayerManager.getInstance().getCurrentAudio().getId()) {// 选中了当前播放的
            holder.numberText.setTextColor(App.context.getResources().getColor(R.color.playlistNowPlaying));
            holder.titleText.setTextColor(App.context.getResources().getColor(R.color.playlistNowPlaying));
        } else {
            holder.numberText.setTextColor(App.context.getResources().getColor(R.color.playlistNumber));
            holder.titleText.setTextColor(App.context.getResources().getColor(R.color.playlistText));
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the track that is already current does nothing.
                if (audio.getId() != PlayerManager.getInstance().getCurrentAudio().getId()) {
                    notifyDataSetChanged();
                    PlayerManager.getInstance().selectIndex(position);
                    EventSender.send(400030, PlayerManager.getInstance().getCurrentAudio());
                    EventSender.send(400100);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout layout;
        TextView numberText, titleText;
    }

}
