/*
 * Shows a stand-alone exit-confirmation screen built from the "exit" layout, which is looked up by
 * name. The yes button releases the AdCoreManager singleton and reports onExit. The no button and
 * the back key both close the screen with the fade_out animation and report onWallClose. A static
 * instance, set in onCreate and cleared in onDestroy or finishInstance, lets other code dismiss
 * the screen.
 */
package com.calvonia.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calvonia.adplugincore.AdCoreManager;
import sdk.core.ResourceUtil;

public class ExitActivity extends Activity{

	private static Activity instance;

	/**
	 * Clearing the reference after finish makes repeated calls do nothing.
	 */
	public static void finishInstance(){
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	/**
	 * Same steps as closeExit: finish comes first so the transition override applies to this
	 * close.
	 */
	public void onBackPressed(){
		finish();
		this.overridePendingTransition(0,ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"anim","fade_out"));
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onWallClose();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// A closed screen is not kept by finishInstance's reference.
		if (instance == this) {
			instance = null;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance = this;

		int config = ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"layout","exit");
		setContentView(config);

		ImageView exityes = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","exityes"));
		exityes.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				exitApp();
			}
		});

		ImageView exitno = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","exitno"));
		exitno.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				closeExit();
			}
		});


	}
	private void closeExit(){
		finish();
		this.overridePendingTransition(0,ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"anim","fade_out"));
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onWallClose();
		}
	}

	/**
	 * finish runs before release, so the screen is already closing when the callback receives
	 * onExit.
	 */
	private void exitApp(){
		finish();
		AdCoreManager.getInstance().release();
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onExit();
		}
	}
	
}
