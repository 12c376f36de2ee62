// Stand-in for the channel-reading SDK, which no registry serves: the channel is the installed
// APK's zip comment.
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public final class ChannelReaderUtil {

    /** The APK's zip comment, or null when it has none or cannot be read. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.isEmpty() ? null : comment;
        } catch (Exception e) {
            return null;
        }
    }
}
