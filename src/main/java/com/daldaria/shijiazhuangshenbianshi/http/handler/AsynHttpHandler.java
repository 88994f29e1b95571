/*
 * Turns messages posted to this Handler into callback calls on the thread its Looper runs.
 * Subclasses override only the empty hooks they need, and senders choose the hook with msg.what.
 */
package com.daldaria.shijiazhuangshenbianshi.http.handler;

import android.os.Handler;
import android.os.Message;

public class AsynHttpHandler extends Handler {
	
	public static final int START = 200;
	public static final int RUNNING = 201;
	public static final int SUCCESS = 202;
	public static final int FAILURE = 203;
	public static final int ONCANCEL = 204;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A SUCCESS message must carry a String in obj, and a FAILURE message an error code in
		// arg1 plus a String in obj, or the cast fails; any other what value does nothing.
		switch (msg.what) {
		case START:
			this.onStart();
			break;
		case RUNNING:
			this.onRunning();
			break;
		case SUCCESS:
			this.onSuccess((String) msg.obj);
			break;
		case FAILURE:
			this.onFailure(msg.arg1, (String) msg.obj);
			break;
		case ONCANCEL:
			this.onCancel();
			break;
		}
	}
	
	public void onStart(){
		
	}
	public void onProgress(int currentSizes, int totalSizes){
		
	}

	public void onRunning(){
		
	}
	
	public void onSuccess(String content){
		
	}
	
	public void onCancel(){
		
	}
	
	public void onFailure(int err, String content){
		
	}
}
