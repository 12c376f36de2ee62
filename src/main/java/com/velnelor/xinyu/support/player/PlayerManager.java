/*
 * Keeps the playlist, current track, play index and paused flag in static fields shared through
 * one instance. getInstance must run before any other method, because it creates the list and a
 * placeholder track. selectIndex, next, previous and setPlaylist change the track, and all but
 * selectIndex send event 400100. setPaused reports the pause state as event 400120 or 400110.
 */
package com.velnelor.xinyu.support.player;

import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.model.AudioModel;

import java.util.LinkedList;
import java.util.List;

public class PlayerManager {
    private static List<AudioModel> playlist;
    private static AudioModel currentAudio;
    private static PlayerManager instance;
    private static boolean paused = false;
    private static int index = 0;// playlist中的当前播放索引

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
            playlist = new LinkedList<AudioModel>();
            currentAudio = new AudioModel();
        }
        return instance;
    }

    public void selectIndex(int i) {
        index = i;
        // i must be a valid playlist index, or get throws.
        currentAudio = playlist.get(index);
    }

    /**
     * Only the field changes; getCurrentAudio reads the playlist at index, so this value matters
     * to the id match in setPlaylist.
     */
    public void setCurrentAudio(AudioModel currentAudio) {
        PlayerManager.currentAudio = currentAudio;
    }

    public void setPlaylist(List<AudioModel> tracks) {
        playlist.clear();
        playlist.addAll(tracks);
        // Keeps index on the current audio if the new list contains it; otherwise index keeps its
        // previous value, or goes back to 0 when that is past the new list's end.
        for (int i = 0; i < playlist.size(); i++) {
            AudioModel audio = playlist.get(i);
            if (audio.getId() == currentAudio.getId()) {
                index = i;
                break;
            }
        }
        if (index >= playlist.size()) {
            index = 0;
        }
        EventSender.send(400100);
    }

    public void setPaused(boolean paused) {
        PlayerManager.paused = paused;
        if (paused) {
            EventSender.send(400120);
        } else {
            EventSender.send(400110);
        }
    }

    public AudioModel getCurrentAudio() {
        // Returns null for an empty playlist, and never returns the currentAudio field.
        return playlist.size() > 0 ? playlist.get(index) : null;
    }

    public int getIndex() {
        return index;
    }

    public void next() {
        if (playlist.size() > 0) {
            if (index < playlist.size() - 1) {
                index++;
            } else {
                // Wraps around: with 3 tracks, index 2 goes to 0.
                index = 0;
            }
            currentAudio = playlist.get(index);
            EventSender.send(400100);
        }
    }

    public void previous() {
        if (playlist.size() > 0) {
            if (index > 0) {
                index--;
            } else {
                // At the first track, previous stays there instead of wrapping to the end.
                index = 0;
            }
            currentAudio = playlist.get(index);
            EventSender.send(400100);
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
