// Stand-in for the runtime-permission SDK, which no registry serves: the result callback.
package com.yanzhenjie.permission;

public interface a_2<T> {
    void a(T data);
}
