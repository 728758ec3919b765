package com.calrovex.buyerswall.business.addmember;

import android.os.AsyncTask;

/**
 * The kind of task that AsyncTaskThreadPool runs on its own threads.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
