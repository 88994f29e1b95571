/*
 * Turns the status code in each message's what field into a call to one of the empty callbacks
 * that subclasses override, run on the Handler's thread. Results travel in obj, and a failure's
 * error number travels in arg1.
 */
package com.lanbemex.http.handler;

import android.os.Handler;
import android.os.Message;

public class AsynHttpHandler<T> extends Handler {
	public static final int START = 200;
	public static final int RUNNING = 201;
	public static final int SUCCESS = 202;
	public static final int FAILURE = 203;
	public static final int ONCANCEL = 204;
	public static final int PARSE_FAILURE = 205;
	public static final int SUCCESS_OK = 206;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes without a case here, such as PARSE_FAILURE, are ignored, and the cast to T is
		// unchecked.
		switch (msg.what) {
		case START:
			onStart();
			break;
		case RUNNING:
			onRunning();
			break;
		case SUCCESS:
			onSuccessResult((T) msg.obj);
			break;
		case SUCCESS_OK:
			onSuccess((String) msg.obj);
			break;
		case ONCANCEL:
			onCancel();
			break;
		case FAILURE:
			onFailure(msg.arg1, (String) msg.obj);
			break;
		}
	}

	public void onStart() {
	}

	public void onProgress(int current, int total) {
	}

	public void onRunning() {
	}

	public void onSuccessResult(T result) {

	}

	public void onSuccess(String result) {

	}

	public void onCancel() {
	}

	public void onFailure(int errorNo, String erroMsg) {

	}

}
