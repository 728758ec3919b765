package com.calrovex.buyerswall.business.addmember;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small thread pool of its own for AsyncTaskEx work, apart from AsyncTask's shared executor.
 */
public class AsyncTaskThreadPool {
    private final ThreadPoolExecutor executor;

    public AsyncTaskThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void executeAsyncTask(AsyncTaskEx<Void, ?, ?> task) {
        task.executeOnExecutor(executor);
    }
}
