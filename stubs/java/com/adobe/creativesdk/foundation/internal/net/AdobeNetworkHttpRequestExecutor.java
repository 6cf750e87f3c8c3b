// Stand-in for the maker's SDK executor of requests: a thread pool.
package com.adobe.creativesdk.foundation.internal.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Adds nothing to ThreadPoolExecutor; the arguments go straight to its constructor.
 */
public class AdobeNetworkHttpRequestExecutor extends ThreadPoolExecutor {

    public AdobeNetworkHttpRequestExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                           LinkedBlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
