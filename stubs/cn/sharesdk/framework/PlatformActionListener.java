// Stand-in for the share SDK, which no registry serves: the result of a share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onError(Platform platform, int action, Throwable t);

    void onComplete(Platform platform, int action, HashMap<String, Object> params);

    void onCancel(Platform platform, int action);
}
