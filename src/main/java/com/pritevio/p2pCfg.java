/*
 * Lets the user add, edit or delete one camera entry, then hands the edited values back to the
 * activity that started it. onCreate reads a "type" extra: "add" shows empty fields and turns the
 * second button into a QR-scan launcher, and "change" pre-fills the fields from the extras and
 * locks the uid. A scan returns through onActivityResult, which parses the scanned text into the
 * same fields that done() later packs into the result bundle. done(), cancel(), delete() and the
 * back key all end the activity with RESULT_CANCELED, so the caller can tell them apart only by
 * the extras.
 */
package com.pritevio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlavio.zxing.CaptureActivity;

import java.util.Iterator;
import java.util.Locale;

/**
 * Registered in DevList.killList for its whole lifetime so the exit menu item of any listed
 * activity can finish it.
 */
public class p2pCfg extends Activity
{
	EditText nameEd;
	EditText UidEd;
	EditText UidpsdEd;
	Button dnBtn;
	Button deBtn;
	Button clBtn;
	
	String name;
	String uid;
	String uidpsd;
	/**
	 * Sent back unchanged by done() unless a scan overwrites it with the first eight characters of
	 * the scanned value.
	 */
	String sn= "00000000";
	/**
	 * ip, ports, usr and pwd stay empty unless a scan with at least five lines fills them; done()
	 * returns them either way.
	 */
	String ip = "";
	String dataport = "";
	String httpport = "";
	String usr = "";
	String pwd = "";
	/**
	 * Identifies the entry being edited; only set and returned in "change" mode.
	 */
	String key;
	/**
	 * Either "add" or "change" from the launching intent; it decides the button labels, what
	 * delete() does and whether done() returns key.
	 */
	String type;
	NotificationManager notificationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.p2pcfg);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Paired with the remove in onDestroy so the exit menu never finishes an activity that is
		// already destroyed.
		DevList.killList.add(this);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		Log.e("gyl", "wid is " + screenWidth + " hei is " + screenHeight);
		dnBtn = (Button) findViewById(R.id.done);
		deBtn = (Button) findViewById(R.id.dele);
		clBtn = (Button) findViewById(R.id.cancel);
		Bundle bundle = getIntent().getExtras();
		nameEd = (EditText) findViewById(R.id.name);
		UidEd = (EditText) findViewById(R.id.uid);
		UidpsdEd = (EditText) findViewById(R.id.uidpsd);
		// The text fields take 5/6 of the screen width with height 0.17 of that, for example 720
		// px gives 600 × 102. The 5/6 is computed in int before the float conversion.
		float wid = screenWidth*5/6;
		float hei = (float) (wid * 0.170);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)wid,(int)hei);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = (int) ((screenHeight*0.025));
		UidEd.setLayoutParams(layoutParams);
		nameEd.setLayoutParams(layoutParams);
		UidpsdEd.setLayoutParams(layoutParams);

		// Buttons are a quarter of the width and an eighth tall. At 720 px the first starts
		// (720−600)/2 = 60 px in, which lines it up with the text fields.
		LinearLayout.LayoutParams layoutParamsbtn1 = new LinearLayout.LayoutParams(screenWidth/4,screenWidth/8);
		layoutParamsbtn1.topMargin = (int) ((screenHeight*0.025));
		layoutParamsbtn1.leftMargin = (int) ((screenWidth-wid)/2);
		
		LinearLayout.LayoutParams layoutParamsbtn2 = new LinearLayout.LayoutParams(screenWidth/4,screenWidth/8);
		layoutParamsbtn2.topMargin = (int) ((screenHeight*0.025));
		// The other two buttons get (600−540)/2 = 30 px gaps at 720 px, so the three 180 px
		// buttons span 60+3×180+2×30 = 660 px and end where the text fields end.
		layoutParamsbtn2.leftMargin = (int) ((wid-screenWidth*3/4)/2);
		
		dnBtn.setLayoutParams(layoutParamsbtn1);
		deBtn.setLayoutParams(layoutParamsbtn2);
		clBtn.setLayoutParams(layoutParamsbtn2);
		
		// The launching intent must supply "type". For any value other than "add" or "change" the
		// layout defaults stay as they are.
		type = bundle.getString("type");
		if(type.equals("add"))
		{
			dnBtn.setText(R.string.add);
			deBtn.setText(R.string.scan);
		}
		if(type.equals("change"))
		{
			dnBtn.setText(R.string.change);
			deBtn.setVisibility(Button.VISIBLE);
			key = bundle.getString("key");
			name = bundle.getString("name");
			uid = bundle.getString("uid");
			uidpsd = bundle.getString("uidpsd");
			UidEd.setText(uid);
			UidpsdEd.setText(uidpsd);
			nameEd.setText(name);
			// The uid cannot be edited in "change" mode, so done() always returns the uid the
			// entry came with.
			UidEd.setEnabled(false);
		}
		forbidScreenLock();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences preferences = this.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		// Stored choices 0–3 map to Chinese, Taiwan, English and Korean. A missing key (−1) leaves
		// the resources as they are.
		int lanChoice = preferences.getInt("choice", -1);
		if (-1 != lanChoice)
		{
			Configuration config = new Configuration();
			if (lanChoice == 0)
			{
				config.locale = Locale.CHINESE;
			}
			else if (1 == lanChoice)
			{
				config.locale = Locale.TAIWAN;
			}
			else if (2 == lanChoice)
			{
				config.locale = Locale.ENGLISH;
			}
			else if (3 == lanChoice)
			{
				config.locale = Locale.KOREAN;
			}
			getApplicationContext().getResources().updateConfiguration(
					config, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	/**
	 * Handles the result of CaptureActivity started by delete(). Neither requestCode nor
	 * resultCode is checked, so any result carrying a "str" extra is parsed.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data){

	       if(data == null || data.getStringExtra("str") == null)
	    	   return;
	       Bundle bunde = data.getExtras();
	       if(bunde != null)
	       {
	    	 String str = bunde.getString("str");
	    	 Log.e("gyl", str);
	 		 
	 		// A scan split on CRLF that yields a single piece is split again on plain LF, so both
	 		// line-ending styles reach the five-line check.
	 		String[] arr = str.split("\r\n");
	 		Log.e("gyl ","len is " + arr.length);
	 		if(1 == arr.length)
	 			 arr = str.split("\n");
	 		if(5<=arr.length)
	 		{
	 			// Each line is read as "label:value" and only the text between the first and
	 			// second colon is kept, for example "usr:abc" gives "abc".
	 			name = arr[0].split(":")[1];
	 			ip = arr[0].split(":")[1];
	 			// A shorter value is taken whole, so "12ab" gives sn "12ab" and a 20-character
	 			// value gives its first eight.
	 			sn = ip.substring(0, Math.min(8, ip.length()));
	 			dataport = arr[2].split(":")[1];
	 			httpport = arr[1].split(":")[1];
	 			// The ports have every space removed, so "httpport: 80" becomes "80". usr and pwd
	 			// keep any spaces.
	 			dataport = dataport.replaceAll(" ", ""); 
	 			httpport = httpport.replaceAll(" ", "");
	 			usr = arr[3].split(":")[1];
	 			pwd = arr[4].split(":")[1];
	 			// A 5- or 6-line scan leaves uid and uidpsd at their previous values. Only exactly
	 			// seven lines refreshes them.
	 			if(7 == arr.length)
	 			{
	 				uid = arr[5].split(":")[1];
	 				uidpsd = arr[6].split(":")[1];
	 			}
	 			UidpsdEd.setText(uidpsd);
	 			UidEd.setText(uid);
		 		nameEd.setText(name);
	 		}
			else if(str.contains("uid"))
			{
				// A short scan that mentions "uid" yields the text after its first colon as both
				// uid and display name, with a fixed default password.
				uid = str.split(":")[1];
				uidpsd = "123456";
				UidpsdEd.setText(uidpsd);
	 			UidEd.setText(uid);
		 		nameEd.setText(uid);
			}
	      }
	 }
	protected void onDestroy()
	{
		super.onDestroy();
		DevList.killList.remove(this);
	}
	private void forbidScreenLock()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}	
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences preferences = this.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		int lanChoice = preferences.getInt("choice", -1);
		if (-1 != lanChoice)
		{
			Configuration config = new Configuration();
			if (lanChoice == 0)
			{
				config.locale = Locale.CHINESE;
			}
			else if (1 == lanChoice)
			{
				config.locale = Locale.TAIWAN;
			}
			else if (2 == lanChoice)
			{
				config.locale = Locale.ENGLISH;
			}
			else if (3 == lanChoice)
			{
				config.locale = Locale.KOREAN;
			}
			getApplicationContext().getResources().updateConfiguration(
					config, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu men)
	{
		getMenuInflater().inflate(R.menu.activity_main, men);
		// Relies on the menu resource listing the exit item first and the cancel item second. The
		// cancel item's listener does nothing.
		MenuItem menuExit = men.getItem(0);
		MenuItem menuCancel = men.getItem(1);
		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			
			public boolean onMenuItemClick(MenuItem item)
			{
				notificationManager.cancelAll();
				Iterator<Activity> it = DevList.killList.iterator();
				Activity act;
				while(it.hasNext())
				{
					act = it.next();
					act.finish();
				}
				return false;
			}
		});
		menuCancel.setOnMenuItemClickListener(
			new MenuItem.OnMenuItemClickListener(){
				public boolean onMenuItemClick(MenuItem item) 
				{
					return false;
				}
		    });
		return true;
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back ends the activity with an empty result intent. Other keys also return false and are
		// not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
		Intent mIntent = new Intent();
		p2pCfg.this.setResult(RESULT_CANCELED, mIntent);
		finish();
		}
		return false;
	}
	
	public void done(View v)
	{
 		  name = nameEd.getText().toString();
		  uid = UidEd.getText().toString();
		  uidpsd = UidpsdEd.getText().toString();
		// All three fields must be non-empty. The check runs on the raw text, before spaces are
		// stripped.
		if(name.equals("") || uid.equals("") || uidpsd.equals(""))
		{
			Toast.makeText(p2pCfg.this, R.string.tip, Toast.LENGTH_LONG).show();
			return;
		}
		// Every space is removed, not just leading or trailing ones, so "Front Door" is stored as
		// "FrontDoor".
		name = name.replaceAll(" ", "");
		uid = uid.replaceAll(" ", "");
		uidpsd = uidpsd.replaceAll(" ", "");
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("type",type);
		// key is added only when editing, so the caller can match the existing entry; an added
		// entry carries none.
		if(type.equals("change"))
			mBundle.putString("key",key);
		mBundle.putString("name",name);
		mBundle.putString("uid",uid);
		mBundle.putString("uidpsd",uidpsd);
		mBundle.putString("sn",sn);
		mBundle.putString("ip",ip);
		mBundle.putString("dataport",dataport);
		mBundle.putString("httpport",httpport);
		mBundle.putString("usr",usr);
		mBundle.putString("pwd",pwd);
		mIntent.putExtras(mBundle);
		// The result code is RESULT_CANCELED here as in cancel(), so a saved entry is recognised
		// by the "type" and other extras, not by the code.
		p2pCfg.this.setResult(RESULT_CANCELED, mIntent);
		finish();
	}
	
	public void cancel(View v)
    { 
		Intent mIntent = new Intent();
		p2pCfg.this.setResult(RESULT_CANCELED, mIntent);
		finish();
    }
	
	// In "add" mode this button starts the QR scanner instead of deleting
	public void delete(View v)
    {
		if(type.equals("add"))
		{
			 Intent intent = new Intent();
		     intent.setClass(p2pCfg.this, CaptureActivity.class);
		     startActivityForResult(intent, 0);
		}
		else
		{
			// In "change" mode the result carries only type "delete" and the entry key, without
			// the field values.
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("type","delete");
			mBundle.putString("key",key);
			mIntent.putExtras(mBundle);
			p2pCfg.this.setResult(RESULT_CANCELED, mIntent);
			finish();
		}
    };
	
}
