/*
 * Listens for phone state changes. When a call rings or is answered while playback runs, it marks
 * pausedByCall and sends event 400040, and it clears the flag once the line is idle again.
 */
package com.velnelor.xinyu.support.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velnelor.xinyu.event.EventSender;

public class CallStateListener extends PhoneStateListener {
    private boolean pausedByCall = false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // 通话结束
                if (pausedByCall) {
                    pausedByCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:// 来电
            case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
                // 通话开始停止播放
                if (!PlayerManager.getInstance().isPaused()) {
                    // Only running playback gets marked; if playback is already paused,
                    // pausedByCall stays false.
                    pausedByCall = true;
                    EventSender.send(400040);
                }
                break;
            default:
                break;
        }
    }
}
