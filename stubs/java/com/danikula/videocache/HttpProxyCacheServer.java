// Stand-in for AndroidVideoCache's HttpProxyCacheServer: no local caching proxy; the player is handed
// the video's own URL, which it plays (streams) directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
