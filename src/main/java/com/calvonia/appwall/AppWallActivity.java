/*
 * Shows an app promotion wall, or, with the "exit" extra, an exit-confirmation wall, using a
 * layout chosen from the exit flag and orientation and looked up by name. onCreate scales the root
 * layout to fit the screen and wires the close and exit buttons. It then starts a thread that
 * reads the serialized AppWallData: item 0 feeds the large background image, and the remaining
 * items become grid cells, padded to four. Image and adapter updates reach the views as handler
 * messages. Clicks go through openApp or openAllApps, which report to AdCoreManager.callback. A
 * static instance lets finishInstance close the wall from elsewhere.
 */
package com.calvonia.appwall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvonia.adplugincore.AdCoreManager;
import sdk.core.ResourceUtil;
import com.calvonia.promotion.PromotionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWallActivity extends Activity{

	private AppWallAdapter adapter;
	private GridView gridView;

	private ImageView backgroundView;
	private static Activity instance;

	private boolean exitMode;
	private int orientation;
	private String clickPackage;

	/**
	 * Built on the thread that creates the activity, the main thread, so updates sent from the
	 * loader thread run there. msg.what selects the case.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try {
				super.handleMessage(msg);
				// obj is the background Bitmap; the click opens clickPackage, which the loader
				// sets before sending.
				if(msg.what==0)
				{
					bitmaps.add(msg.obj);
					backgroundView.setImageBitmap((Bitmap) msg.obj);
					backgroundView.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							openApp(clickPackage);
						}
					});
				}
				else if(msg.what==1){
					backgroundView.setImageResource(msg.arg1);
					backgroundView.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							openAllApps();
						}
					});
				}
				else if(msg.what==2)
				{
					gridView.setAdapter(adapter);
				}
				else if(msg.what==3){
					ArrayList list = (ArrayList) msg.obj;
					bitmaps.add(list.get(1));
					((ImageView)list.get(0)).setImageBitmap((Bitmap) list.get(1));
					((ImageView)list.get(0)).setTag((String)list.get(2));
					((ImageView)list.get(0)).setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							openApp((String)v.getTag());
						}
					});
				}else if(msg.what==4){
					((ImageView)msg.obj).setImageResource(msg.arg1);
					((ImageView)msg.obj).setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							openAllApps();
						}
					});
				}
			}catch (Exception e)
			{
				Log.e("eeeeeeeeeeeeeeee","error");
			}

		}
	};
	/**
	 * Hands navigation to PromotionHelper, then reports the click, if a callback is set, under a
	 * fixed name instead of a package.
	 */
	private void openAllApps(){
		PromotionHelper.openMoreApps(this);
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onAppClick("WindforceAllApps");
		}
	}

	private void openApp(String packageName) {
		PromotionHelper.openAppPage(this, packageName);
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onAppClick(packageName);
		}
	}
	ArrayList bitmaps = new ArrayList();

	/**
	 * overridePendingTransition follows finish so that no enter animation and the fade_out exit
	 * apply to this close. onBackPressed repeats the same steps.
	 */
	private void closeWall(){
		finish();
		this.overridePendingTransition(0,ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"anim","fade_out"));
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onWallClose();
		}
	}
	/**
	 * Unlike closeWall, releases the AdCoreManager singleton and reports onExit rather than
	 * onWallClose.
	 */
	private void exitApp(){
		finish();
		AdCoreManager.getInstance().release();
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onExit();
		}
	}

	/**
	 * Clearing instance after finish makes a second call do nothing.
	 */
	public static void finishInstance(){
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	public void onBackPressed(){
		Log.d("appwalllog","onBackPressed");
		finish();
		this.overridePendingTransition(0,ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"anim","fade_out"));
		if (AdCoreManager.callback != null) {
			AdCoreManager.callback.onWallClose();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance = this;

		// The orientation extra is read under the key "oritention", so senders must use that
		// spelling. Value 1 picks a landscape layout; with exit it gives exitlandscapeappwall,
		// without it landscapeappwall.
		exitMode = getIntent().getBooleanExtra("exit", false);
		orientation = getIntent().getIntExtra("oritention",0);
		String viewName = "appwall";
		if(exitMode){
			viewName = "exitappwall";
			if(1 == orientation){
				viewName = "exitlandscapeappwall";
			}
		}else{
			if(1 == orientation){
				viewName = "landscapeappwall";
			}
		}

		int config = ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"layout",viewName);

		setContentView(config);

		View layout = findViewById(ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","layout"));

		// params.width and height must be fixed sizes: MATCH_PARENT and WRAP_CONTENT are negative
		// and would make the scale factor negative.
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		WindowManager wm = getWindowManager();

		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		// Scales the layout to at most 90% of the screen on both axes. For example, a 1000x800
		// layout on a 1080x1920 screen gives min(972/1000, 1728/800) = min(0.972, 2.16) = 0.972.
		float factor1 = point.x * 0.9F / (float)params.width ;
		float factor2 = point.y * 0.9F / (float)params.height;
		float factor = Math.min(factor1,factor2);

		layout.setScaleX(factor);
		layout.setScaleY(factor);

		ImageView title = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","title"));

		// The title image acts as the close button.
		title.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				closeWall();
			}
		});

		// Only the exit layouts carry these buttons; yes exits the app, while no only closes the
		// wall.
		if(exitMode){
			ImageView exityes = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","exityes"));
			exityes.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					exitApp();
				}
			});

			ImageView exitno = (ImageView) findViewById(ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","exitno"));
			exitno.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					closeWall();
				}
			});

		}

		// Bitmap loading runs off the main thread, and the results come back only through handler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

				// Without the "appwall" extra the thread stops here, so there is no background
				// image and no grid adapter.
				AppWallData appWallData = (AppWallData) getIntent().getSerializableExtra("appwall");
				if (appWallData == null)
				{
					return;
				}
				for (int i = 0; i < appWallData.getItems().size(); i++) {
					// Items after the first become grid cells holding an image and a package name;
					// the first item is the featured background.
					if (i != 0) {
						Map<String, Object> temp = new HashMap<String, Object>();
						temp.put("image", ((AppWallData.AppItem) appWallData.getItems().get(i)).getImage());
						temp.put("packagename", ((AppWallData.AppItem) appWallData.getItems().get(i)).getPackageName());
						data.add(temp);
					} else {
						int backgroundResourceId = ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","background");
						backgroundView = ((ImageView) findViewById(backgroundResourceId));
						// An image for item 0 is loaded on this thread and sent as message 0. With
						// no image, a placeholder is sent only when orientation is non-zero;
						// otherwise the background stays as the layout has it.
						if (((AppWallData.AppItem) appWallData.getItems().get(i)).getImage() != null){
							clickPackage = ((AppWallData.AppItem) appWallData.getItems().get(i)).getPackageName();
							Bitmap bitmap = PromotionHelper.loadBitmap(((AppWallData.AppItem) appWallData.getItems().get(i)).getImage());
							Message msg = new Message();
							msg.what = 0;
							msg.obj = bitmap;
							handler.sendMessage(msg);
						}
						else if(orientation != 0){
							int bigplaceholderlandscapeResourceId = ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"drawable","bigplaceholderlandscape");
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = bigplaceholderlandscapeResourceId;
							handler.sendMessage(msg);
						}

					}
				}

				// pad the grid to four cells
				int count = 4 - data.size();
				// With more than four items, count is negative and nothing is added. With three
				// items, one empty cell with null image, download and package name is added.
				for(int i = 0;i<count;i++){
					Map<String, Object> temp = new HashMap<String, Object>();
					temp.put("image", null);
					temp.put("download", null);
					temp.put("packagename", null);
					data.add(temp);
				}
				// adapter and gridView are set before message 2 is sent, so the handler sees both
				// when it attaches the adapter.
				adapter = new AppWallAdapter(AppWallActivity.this, data);
				int gridResourceId = ResourceUtil.getResourceId(getApplicationContext().getPackageName(),"id","grid");
				gridView = ((GridView) findViewById(gridResourceId));
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	protected void onDestroy()
	{
		Log.d("appwalllog","onDestroy");
		super.onDestroy();
		// A closed wall is not kept by finishInstance's reference.
		if (instance == this) {
			instance = null;
		}
	}
	
}
