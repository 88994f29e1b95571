/*
 * Sets a subclass's layout on creation: onCreate asks getLayoutID for a resource ID and throws
 * NullPointerException when it returns 0.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutID = getLayoutID();
		if(layoutID==0){
			throw new NullPointerException("setContentView layoutID is null");
		}
		setContentView(layoutID);
	}
	
	protected void initHeadView(){
		
	}
	
	protected abstract int getLayoutID();

}
