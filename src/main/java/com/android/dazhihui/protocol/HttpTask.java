/*
 * Runs ConnectionManager.requestHttp for one address on a background thread. On the main thread,
 * it passes a non-null response to notifyListener only if no socket or HTTP attempt has set
 * connected yet.
 */
package com.android.dazhihui.protocol;

import android.os.AsyncTask;

class HttpTask extends AsyncTask
{
  final ConnectionManager owner;

  HttpTask(ConnectionManager owner)
  {
    this.owner = owner;
  }

  protected Response fetch(String... addresses){
	  try{
		  Response response = this.owner.requestHttp(addresses[0]);
    return response;
    }
	  catch(Exception e){
		  e.printStackTrace();
		  return null;
		  }
	  }

  protected void publishResult(Response response)
  {
    if (response != null){
      if (!this.owner.connected){
          NetConfig.connectType = 2;
          this.owner.notifyListener(response);
          }
        // Set even when already true, so after any success every later HTTP result is ignored.
        this.owner.connected = true;
      }
  }

  @Override
  protected void onCancelled()
  {
    super.onCancelled();
  }

@Override
protected void onPreExecute() {
}

@Override
protected void onProgressUpdate(Object... values) {
	onProgress((Integer[]) values);
	
}

@Override
protected Object doInBackground(Object... params) {
	return fetch((String[]) params);
}

@Override
protected void onPostExecute(Object result) {
	publishResult( (Response)result);
}

protected void onProgress(Integer... values) {
	
	
}

}
