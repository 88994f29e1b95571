/*
 * Wraps a Toast around an inflated custom layout whose text view receives the message; setText
 * returns the same object so a caller can chain setText(...).show(), which centres it on screen.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaria.shijiazhuangshenbianshi.R;

public class MyToast {

	private View view;
	private TextView text;
	private Toast toast;

	public MyToast(Context context) {
		toast = new Toast(context);
		view = View.inflate(context, R.layout.view_my_toast, null);
		text = (TextView) view.findViewById(R.id.text);
		toast.setView(view);
	}

	public MyToast setText(String context) {
		text.setText(context);
		return this;
	}

	public void show() {
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
