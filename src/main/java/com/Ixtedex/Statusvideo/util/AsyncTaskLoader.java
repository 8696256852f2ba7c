package com.Ixtedex.Statusvideo.util;

import android.os.AsyncTask;

/**
 * Runs the workToDo() of each given AsyncCallBack on a background thread and then its
 * onComplete() on the main thread. A task can be started once; callers create a new loader for
 * each piece of work.
 */
public class AsyncTaskLoader extends AsyncTask<AsyncCallBack, Void, Boolean> {

    private AsyncCallBack[] callBacks;

    @Override
    protected Boolean doInBackground(AsyncCallBack... params) {
        callBacks = params;
        if (params == null) {
            return false;
        }
        for (AsyncCallBack callBack : params) {
            if (isCancelled()) {
                return false;
            }
            if (callBack != null) {
                callBack.workToDo();
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (callBacks == null) {
            return;
        }
        for (AsyncCallBack callBack : callBacks) {
            if (callBack != null) {
                callBack.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled(Boolean done) {
        if (callBacks == null) {
            return;
        }
        for (AsyncCallBack callBack : callBacks) {
            if (callBack != null) {
                callBack.onCancelled(done != null && done);
                callBack.onCancelled();
            }
        }
    }
}
