/*
 * Runs an HTTP request for TestConnectionManager off the UI thread. doInBackground passes only the
 * first string to owner.requestHttp, and onPostExecute delivers the Response on the UI thread.
 * Only a non-null response that arrives while owner.connected is false sets connection type 2 and
 * reaches notifyListener.
 */
package com.android.dazhihui.protocol;

import android.os.AsyncTask;

class RequestTask extends AsyncTask{
    final TestConnectionManager owner;

    RequestTask(TestConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {//执行前
    }

    protected void updateProgress(Integer... values) {//进度条更新
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        this.updateProgress((Integer[]) values);
    }

    protected Response fetch(String... params) {//获取数据，执行耗时任务
        Response result;
        try{
            // If requestHttp throws, null is returned instead, so deliver does nothing.
            result = owner.requestHttp(params[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    protected void deliver(Response response) {//执行后
        if (response != null) {
            if (!owner.connected) {
                NetConfig.connectType = 2;
                owner.notifyListener(response);
            }
            // Set for any non-null response, so a socket from ConnectTask2 that finishes later is
            // closed instead of used.
            owner.connected = true;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        this.deliver((Response)o);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.fetch((String[]) params);
    }

    /**
     *取消任务时
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
