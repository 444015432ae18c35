/*
 * Full-screen activity that plays one recording. onCreate reads the device connection settings
 * from the intent extras, copies them into the REBufferView and shows a loading dialog. onResume
 * picks the recording at pos from recordView.recordListArr and starts playback; the view's
 * renderer later closes the dialog. The back key, exit() and the menu's exit item each stop
 * playback before finishing. The menu exit also finishes every activity in DevList.killList, which
 * this activity joins in onCreate and leaves in onDestroy.
 */
package com.pritevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

public class RecordActivity extends Activity
{
	public REBufferView mRecoder;
	int screenWidth;
	int screenHeight;
	int cnxWid;
	int cnxHei;
	boolean showDialog;
	LoadingDialog lod;

	String dataport = "2000";
	String httpport;
	String mUsr = "admin";
	String mPwd = "admin";
	int pos;
	
	int  highcpufreq;
	public String devIp;
	public int devdataPort;
	public int devhttpPort;
	public String uid;
	public String uidpsd;
	
	NotificationManager notificationManager;
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);			

		setContentView(R.layout.activity_rec);
		
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);		
  		Log.e("gyl", "on create");     
  		DevList.killList.add(this);
  	        
		mRecoder = (REBufferView)findViewById(R.id.recoder);
		// The renderer uses this link to reach showDialog and lod, so it must be set before
		// playback starts in onResume.
		mRecoder.cnx = this;

		Bundle bundle = getIntent().getExtras();
		
		devIp = bundle.getString("ip");
		uid = bundle.getString("uid");
		uidpsd = bundle.getString("uidpsd");
		
		// Credentials and ports are read only for address-based devices. With an empty ip, the
		// view keeps its default user, password and port 0, and playback goes through uid and
		// uidpsd instead. A missing ip extra throws here.
		if(!devIp.equals("")) {
			
			mUsr  = bundle.getString("usr");
			mPwd = bundle.getString("pwd");
			Log.e("gyl sou", devIp);
			dataport = bundle.getString("dataport");
			// Integer.parseInt throws on a missing or non-numeric port. For example, "2000" gives
			// 2000.
			devdataPort = Integer.parseInt(dataport);
			
			httpport = bundle.getString("httpport");
			devhttpPort = Integer.parseInt(httpport);
			
			mRecoder.devPort = devdataPort;
			mRecoder.mUsr = mUsr;
	    	mRecoder.mPwd = mPwd;
		}
		mRecoder.devIp = devIp;
		
		pos = bundle.getInt("pos");
	    mRecoder.uid = uid;
	    mRecoder.uidpsd = uidpsd;
				    	
		lod = new LoadingDialog(RecordActivity.this);
		lod.dialogShow();
		
		// The renderer checks this flag before dismissing lod.
		showDialog = true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.e("gyl", "on resume");     
		
		WindowManager manage = getWindowManager();  
		Display display = manage.getDefaultDisplay();  
	    
		screenWidth = display.getWidth();  
	    screenHeight = display.getHeight(); 
	    // Runs on every resume. Because play() first calls stopPlay(), returning to the activity
	    // restarts the stream for the same pos.
	    mRecoder.node = recordView.recordListArr.get(pos);
	    mRecoder.play();
	    
	    forbidScreenLock();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DevList.killList.remove(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		Log.e("gyl", "on pause");     
	}

	 private void forbidScreenLock()  
	    {  
	        getWindow().setFlags(  
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	    }  
	
	 public boolean onCreateOptionsMenu(Menu menu) 
		{
			getMenuInflater().inflate(R.menu.activity_main, menu);
			MenuItem menuExit = menu.getItem(0);
			
			MenuItem menuCancel = menu.getItem(1);
			menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
			{			
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// Stops playback, clears all notifications, then finishes every registered activity.
					mRecoder.stop();
					notificationManager.cancelAll();
				    for (Activity act : DevList.killList) 
				        act.finish();

					return false;
				}
			});
			
			menuCancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
			{			
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					return false;
				}
			});
			return true;
		}

		
	    @SuppressLint("NewApi") @Override
	    public void onConfigurationChanged(Configuration newConfig) 
	    {
	    	super.onConfigurationChanged(newConfig);
	        String PREFERENCES_NAME = "LANGUAGE";
	        SharedPreferences pref = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	    	int lanChoice = pref.getInt("choice", -1);
	    	
	    	// -1 means no language was saved. Choices outside 0 to 3 leave config.locale unset but
	    	// still call updateConfiguration.
	    	if(-1 != lanChoice)
	    	{
	    		 Configuration config = new Configuration();
	    		 if(0 == lanChoice)
	    		    config.locale = Locale.CHINESE;
	    		 else if(1 == lanChoice)
	    			config.locale = Locale.TAIWAN;
	    		 else if(2 == lanChoice)
	    			config.locale = Locale.ENGLISH;
	    		 else if(3 == lanChoice)
	    			config.locale = Locale.KOREAN;
	    		
	    		 // The locale is applied to the application's resources, not only to this
	    		 // activity's resources.
	    		 getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	    	}
	    	
	    	Log.e("gyl", "on config");     
	    }
	    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back stops native playback before finishing. Every key, back included, returns false and
		// so is reported as not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			mRecoder.stop();
			finish();
		}

		return false;
	}
	
	/**
	 * Takes a View so it can serve as a click handler. It does the same stop-and-finish as the
	 * back key.
	 */
	public void exit(View v)
	{
		mRecoder.stop();
		finish();
	}
	
}
