/*
 * Form for adding, editing or deleting a device entry; results go back to the caller through
 * setResult. The "type" extra chooses the mode. "add" turns the second button into a scanner
 * launcher; onActivityResult then fills the fields from either multi-line key:value text or an
 * http URL. "change" fills the fields and locks the address fields, and the second button returns
 * a "delete" result for key. Leaving the ip field with a serial-style value fills both ports. Each
 * setResult call here passes RESULT_CANCELED, so the caller must read the "type" extra, not the
 * result code.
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

import java.util.Locale;

public class devSet extends Activity 
{
	Button dnBtn;
	Button deBtn;
	Button clBtn;
	EditText ipEd;
	EditText dataportEd;
	EditText httpportEd;
	EditText nameEd;
	EditText usrEd;
	EditText pwdEd;
	String type;
	String key;
	/**
	 * Stays "00000000" unless the ip focus handler, the change extras or a scan sets it. done()
	 * always returns it.
	 */
	String sn = "00000000";
	String ip;
	String dataport;
	String httpport;
	String name;
	String usr;
	String pwd;
	/**
	 * These stay empty unless a seven-line scan fills them, and done() returns them either way.
	 */
	String uid = "";
	String uidpsd = "";
	
	NotificationManager notificationManager;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.adddev);
		
		WindowManager manage = getWindowManager();  
		Display display = manage.getDefaultDisplay(); 
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		DevList.killList.add(this);
		
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight(); 
		
		Log.e("gyl", "wid is "+screenWidth +" hei is "+screenHeight);
		
		dnBtn = (Button) findViewById(R.id.done);
		deBtn = (Button) findViewById(R.id.dele);
		clBtn = (Button) findViewById(R.id.cancel);

		Bundle bundle = getIntent().getExtras();
		
		ipEd = (EditText) findViewById(R.id.ip);
		dataportEd = (EditText) findViewById(R.id.dataport);
		httpportEd = (EditText) findViewById(R.id.httpport);
		nameEd = (EditText) findViewById(R.id.name);
		usrEd = (EditText) findViewById(R.id.usr);
		pwdEd = (EditText) findViewById(R.id.pwd);
		
		ipEd.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			

			public void onFocusChange(View v, boolean hasFocus)
		    {
		        // Runs only when focus leaves the field.
		        if ( !hasFocus )
		        {
		        	ip = ipEd.getText().toString();
		        	
		        	// Requires 8 characters with no '.' followed by '.'. For example,
		        	// "ABCD0012.host" passes, and its characters at index 6 and 7, "12", give the
		        	// port.
		        	if((ip.length() >= 9) && ip.substring(8, 9).equals(".")
		        			&& !(ip.substring(0,8).contains("."))) {
		        		
		        		int port;
		        		try {
		        			// The pair is read as hex, so "12" gives 18. Non-hex characters leave
		        			// sn and both ports unchanged.
		        			port = Integer.valueOf(ip.substring(6,8), 16);
		        		}catch(final Exception  e) {
		        			return;
		        		}
		        		sn = ip.substring(0,8);
		        		
		        		// With port 18 this gives data port 7018 and http port 8018.
		        		int data = port + 7000;
		        		int http = port + 8000;
		        		
		        		dataportEd.setText(data+ "");
		        		httpportEd.setText(http + "");
		        	}	    
		        }
		    }
		});
		
		// screenWidth*5/6 is computed in int before it becomes a float. A width of 1080 gives 900,
		// and hei becomes 153.
		float wid = (screenWidth*5)/6;
		float hei = (float) (wid*0.17);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)wid, (int)hei);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = (int)(screenHeight*0.025);
		
		ipEd.setLayoutParams(layoutParams);
		dataportEd.setLayoutParams(layoutParams);
		httpportEd.setLayoutParams(layoutParams);
		nameEd.setLayoutParams(layoutParams);
		usrEd.setLayoutParams(layoutParams);
		pwdEd.setLayoutParams(layoutParams);
		
		// With width 1080, the first button's left margin is (1080-900)/2 = 90. The other two get
		// (900-810)/2 = 45 each. The three 270-wide buttons and their margins
		// (90+270+45+270+45+270 = 990) end at the same right edge as the 900-wide fields that
		// start at 90.
		LinearLayout.LayoutParams layoutParamsbtn1 = new LinearLayout.LayoutParams(screenWidth/4, screenWidth/8);
		layoutParamsbtn1.topMargin = (int)(screenHeight*0.025);
		layoutParamsbtn1.leftMargin = (int)((screenWidth - wid)/2);
		
		LinearLayout.LayoutParams layoutParamsbtn2 = new LinearLayout.LayoutParams(screenWidth/4, screenWidth/8);
		layoutParamsbtn2.topMargin = (int)(screenHeight*0.025);
		layoutParamsbtn2.leftMargin = (int)((wid - screenWidth*3/4)/2);

		dnBtn.setLayoutParams(layoutParamsbtn1);
		deBtn.setLayoutParams(layoutParamsbtn2);
		clBtn.setLayoutParams(layoutParamsbtn2);
		
		type = bundle.getString("type");
		// A type other than "add" or "change" keeps the layout's button text. A null type throws
		// here.
		if(type.equals("add"))
		{
			dnBtn.setText(R.string.add);
			deBtn.setText(R.string.scan);
		}
		
		if(type.equals("change"))
		{
			dnBtn.setText(R.string.change);
			deBtn.setVisibility(View.VISIBLE);
			
			key = bundle.getString("key");
			sn = bundle.getString("sn");
			ip = bundle.getString("ip");
			dataport = bundle.getString("dataport");
			httpport = bundle.getString("httpport");
			name = bundle.getString("name");
			usr = bundle.getString("usr");
			pwd = bundle.getString("pwd");
			
			ipEd.setText(ip);
			dataportEd.setText(dataport);
			httpportEd.setText(httpport);
			nameEd.setText(name);
			usrEd.setText(usr);
			pwdEd.setText(pwd);
			
			// The address fields are locked in change mode, so ip and the ports come back as
			// received. Name, user and password stay editable.
			ipEd.setEnabled(false);
			dataportEd.setEnabled(false);
			httpportEd.setEnabled(false);
		}
		
		forbidScreenLock();
	}
	
	@Override
	protected void onResume() 
	{		
		super.onResume();
		
		 String PREFERENCES_NAME = "LANGUAGE";
	    	SharedPreferences pref = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	    	int lanChoice = pref.getInt("choice", -1);
	    	
	    	 // The saved language choice is applied again on every resume, so a choice made
	    	 // elsewhere takes effect when returning here.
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
	    		
	    		this.getApplicationContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
	    	 }
	    	
	    	
	}
	    	 private void forbidScreenLock()  
	    	    {  
	    	        getWindow().setFlags(  
	    	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
	    	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	    	    }  
	
	    	    
	    	    
	    	 @Override  
	    	    public void onConfigurationChanged(Configuration newConfig) {  
	    	  
	    	        super.onConfigurationChanged(newConfig);  
	    	        String PREFERENCES_NAME = "LANGUAGE";
	    	    	SharedPreferences pref = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	    	    	int lanChoice = pref.getInt("choice", -1);
	    	    	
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
	    	    		
	    	    		this.getApplicationContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
	    	    	 }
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
				// Finishes every registered activity, this one included, without setting a result.
				// The caller therefore gets RESULT_CANCELED with no data.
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
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DevList.killList.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returns an intent with no extras, so the caller finds no "type".
			Intent mIntent = new Intent();
			setResult(RESULT_CANCELED, mIntent);
			finish();
		}

		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{     	
		// Only results carrying a "str" extra are handled.
		if(null == data || null == data.getStringExtra("str"))
			return;
		Bundle bundle = data.getExtras(); 
    		if(null != bundle)
    		{
		       String message = bundle.getString("str");
                       Log.e("gyl", message);
		       // Lines are split on CRLF first. If that yields a single piece, the text is split
		       // on LF instead.
		       String[] msg = message.split("\r\n");
		       
		       Log.e("gyl ", "len is "+msg.length);
		       if(1 == msg.length)
		    	   msg = message.split("\n");
			
		       // Expected line order: 0 name and ip, 1 http port, 2 data port, 3 user, 4 password,
		       // then optionally 5 uid and 6 uid password. Each value is the text between the
		       // first and second ':'. A line without ':' throws ArrayIndexOutOfBoundsException.
		       if(5 <= msg.length)
		       {   		    
		    	    name = (msg[0].split(":"))[1];
		    	    ip = (msg[0].split(":"))[1];
		    	    // sn is the first 8 characters of ip, or the whole ip if it is shorter.
		    	    sn = ip.substring(0, Math.min(8, ip.length()));
		    	    
		    	    dataport = (msg[2].split(":"))[1];
		    	    httpport = (msg[1].split(":"))[1];
		    	    
		    	    // Spaces are removed from the two ports only. The other values keep any spaces
		    	    // they had.
		    	    dataport = dataport.replaceAll(" ","");
		    	    httpport = httpport.replaceAll(" ","");
		    	  
		    	    usr = (msg[3].split(":"))[1];
		    	    pwd = (msg[4].split(":"))[1];
		    	    
		    	    // uid and uidpsd are read only when there are exactly seven lines.
		    	    if(7 == msg.length) {
		    	    	
		    	    	uid =  (msg[5].split(":"))[1];
		    	    	uidpsd = (msg[6].split(":"))[1];
		    	    }
		       		    
		    	    ipEd.setText(ip);
		    	    dataportEd.setText(dataport);
		    	    httpportEd.setText(httpport);
		    	    nameEd.setText(name);
		    	    usrEd.setText(usr);
		    	    pwdEd.setText(pwd); 
		       }
		       else
		       {
		    	   Log.e("gyl", message);
		    	   if(message.contains("http"))
		   		   {
		    		   // host[:port], without any path; no port means http's 80 and a data port left to the user
		    		   String host = (message.split("//"))[1].split("/")[0];
		    		   ip = host.split(":")[0];
		    		   
		    		    // Without a port, http defaults to 80 and the data port is left empty, so
		    		    // done() will refuse until the user fills it in.
		    		    httpport = host.contains(":") ? host.split(":")[1] : "80";
		    		    // A non-numeric port makes Integer.valueOf throw NumberFormatException.
		    		    dataport = host.contains(":") ? (Integer.valueOf(httpport) - 1000) + "" : "";
		    		    
		    		    sn = ip.substring(0, Math.min(8, ip.length()));
		    		  
		    		    usr = "admin";
		    		    pwd = "admin";

		    		    ipEd.setText(ip);
		    		    dataportEd.setText(dataport);
		    		    httpportEd.setText(httpport);
		    		    // There is no name in a URL, so the derived sn is used as the name.
		    		    nameEd.setText(sn);
		    		    usrEd.setText(usr);
		    		    pwdEd.setText(pwd); 
		   		   }  
		       }  	  
    		}
    	}
	
	public void done(View v)
	{
		ip = ipEd.getText().toString();
		dataport = dataportEd.getText().toString();
		httpport = httpportEd.getText().toString();
		name = nameEd.getText().toString();
		usr = usrEd.getText().toString();
		pwd = pwdEd.getText().toString(); 
		
		// All six fields must be non-empty, otherwise a toast is shown and nothing is returned.
		if( ip.equals("")   || dataport.equals("") || 	httpport.equals("") 
		 || name.equals("") || usr.equals("")      || 	pwd.equals(""))
		{
			Toast.makeText(this, R.string.tip, Toast.LENGTH_LONG).show();
			return;
		}
		
		// Spaces are removed from ip, name, user and password. The ports are returned as typed.
		ip = ip.replaceAll(" ","");
		name = name.replaceAll(" ","");
		usr = usr.replaceAll(" ","");
		pwd = pwd.replaceAll(" ","");

		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		
		bundle.putString("type", type);
		// key identifies the entry being changed and is sent only in change mode.
		if(type.equals("change"))
		 bundle.putString("key", key);
		
		bundle.putString("sn", sn);
		bundle.putString("ip", ip);
		bundle.putString("name", name);
		bundle.putString("dataport", dataport);
		bundle.putString("httpport", httpport);
		bundle.putString("usr", usr);
		bundle.putString("pwd", pwd);
		bundle.putString("uid", uid);
		bundle.putString("uidpsd", uidpsd);

		mIntent.putExtras(bundle);
		// The caller must tell success from cancel by the "type" extra, because the code is
		// RESULT_CANCELED here too.
		setResult(RESULT_CANCELED, mIntent);

		finish();
	}
	
	public void back(View v)
	{
		Intent mIntent = new Intent();
		setResult(RESULT_CANCELED, mIntent);
		
		finish();
	}
	
	/**
	 * In add mode this opens the scanner with request code 0. Otherwise it returns type "delete"
	 * with key.
	 */
	public void delete(View v)
	{
		if(type.equals("add"))
		{
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		} 
		else
		{
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			
			bundle.putString("type", "delete");
			bundle.putString("key", key);

			mIntent.putExtras(bundle);
			setResult(RESULT_CANCELED, mIntent);

			finish();
		}
	}
}
