/*
 * Shows a three-row menu for one camera (live view, playback, settings) and opens the matching
 * activity, passing on the connection details this activity was started with. onCreate reads the
 * intent extras and starts GetThread, which fetches the device's configuration text. It goes over
 * HTTP to devIp, or through loadLib.getUrl with uid and uidpsd when devIp is empty. The thread
 * sets the shared fields _sd, ytCtl and _p2pConnected, which the list click handler reads later to
 * decide what may open. IPCHandler brings results back to the UI thread: message 1 closes the
 * progress dialog, and message 0 shows a failure alert when the 10-second timer expires without a
 * connection.
 */
package com.pritevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class mainView extends Activity {
	
	
	/**
	 * Only the size of this list is used, by listAdapter.getCount; getView takes each row's text
	 * from string resources by position.
	 */
	ArrayList<String> array = new ArrayList<String>();
	private MenuItem menuExit;	// menu exit 
	private MenuItem menuCancel; // menu cancel, do nothing
	public String devIp;	// device ip, empty when connecting through p2p
	public int  devdataPort;	// dev data ip port
	public int devhttpPort;	// dev http ip port
	/**
	 * Web-server port kept as text, copied from the "httpport" extra and passed on unchanged to
	 * the next activities.
	 */
	String httpport;
	
	ListView list;
	
	/**
	 * These defaults are overwritten in onCreate by the intent extras before anything reads them.
	 */
	String dataport = "2000";
	String mUsr = "admin";
	String mPwd="admin";
	/**
	 * Stays true unless GetThread's reply names one specific model and hardware pair; it is
	 * forwarded only to SouthIpcamActivity.
	 */
	boolean ytCtl = true;
	/**
	 * Whether the device reports storage; false until GetThread parses a reply, so tapping
	 * playback before then shows the alert.
	 */
	boolean _sd = false;
	/**
	 * Set true only on the p2p path, once loadLib.getUrl returns a non-null reply; the timer task
	 * and the click handler both read it.
	 */
	boolean _p2pConnected = false;
	
	/**
	 * Schedules the single 10-second p2p deadline; cancelled when message 1 arrives and in
	 * onDestroy.
	 */
	Timer timer = new Timer();
	/**
	 * Supplies the changing s query value on the p2p request.
	 */
	Random r = new Random();
	ProgressDialog mydialog;	// progress dialog
	
	TextView func;
	
	/**
	 * These three flags are copied from the extras and only forwarded to setActivity.
	 */
	Boolean vibrate;
	Boolean capture;
	Boolean sound;
	int pixChoice;
	
	int index;
	String uid;
	String uidpsd;
	String urlStr;
	NotificationManager notificationManager;	// notification manager
	
	/**
	 * Created during field initialisation on the UI thread, so its handleMessage runs there even
	 * when other threads post to it.
	 */
	public IPCHandler ipc = new IPCHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainview);
		
		// Registers in DevList.killList so the menu's exit item can finish it along with the
		// others; onDestroy removes it again.
		DevList.killList.add(this);
		
		// Get the notification manager
		notificationManager = (NotificationManager) 
                this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		WindowManager manage = this.getWindowManager();
	    Display display = manage.getDefaultDisplay();
	    // Screen size in pixels, used below to scale the header on small screens.
	    int scWidth = display.getWidth();
	    int scHeight = display.getHeight();
	    
		array.add("\u5b9e\u65f6\u9884\u89c8");
		array.add("\u8fdc\u7a0b\u56de\u653e");
		array.add("\u6444\u50cf\u673a\u8bbe\u7f6e");
		
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(new listAdapter(this));
		
		Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        
		// devIp must not be null: the Log call and the equals checks below and in GetThread would
		// throw.
		devIp = bundle.getString("ip");
		mUsr = bundle.getString("usr");
		mPwd = bundle.getString("pwd");
		Log.e("gyl sou",devIp);
		dataport = bundle.getString("dataport");
		httpport = bundle.getString("httpport");
		
		vibrate = bundle.getBoolean("vibrate");
		sound = bundle.getBoolean("sound");
		capture = bundle.getBoolean("capture");
		
		index = bundle.getInt("index");
		uid = bundle.getString("uid");
		uidpsd = bundle.getString("uidpsd");
		
		Log.e("mainview",vibrate+"");
		
		func = (TextView)findViewById(R.id.func);
		
		// Runs the configuration request off the UI thread; its results arrive only through the
		// shared fields and ipc.
		GetThread get = new GetThread();
		get.start();
		
        // open alert dialog
		if(devIp.equals("")) {
			mydialog = ProgressDialog.show(mainView.this, getString(R.string.prompt),
	                "Loading p2p state...", true);
			timer.schedule(new TimerTask() {
	            
				@Override
				public void run() {
					// Runs on the Timer's thread; ipc.updateView hands the alert over to the UI
					// thread.
					if(!_p2pConnected ) {
						mydialog.dismiss();
						ipc.updateView(0);
					}
				}
			}, 10000);
		}
		
		
		// The header becomes a seventh of the long side. For example, a 320x480 portrait screen
		// gives 320x68, and a 480x320 landscape screen gives 480x68. Screens whose short side is
		// 450 or more keep the layout's sizes.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(scWidth < 450) {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					    scWidth, 
					    scHeight/7);
				func.setLayoutParams(params1);
			}
			
		} else if(scHeight < 450) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					scWidth, 
				    scWidth/7);
			func.setLayoutParams(params1);
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Live view (0) and settings (2) need a device link: on the p2p path they only
				// toast until _p2pConnected is true, while with a direct IP they open at once.
				if(0 == position) {
					if(devIp.equals("") && !_p2pConnected) {
						Toast.makeText(mainView.this, "Loading p2p state...", Toast.LENGTH_SHORT).show();
					}
					else {
						Intent intent = new Intent();
						intent.setClass(mainView.this, SouthIpcamActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("ip", devIp);
						bundle.putString("dataport", dataport);
						bundle.putString("httpport", httpport);
						bundle.putString("usr", mUsr);
						bundle.putString("pwd", mPwd);
						
						bundle.putString("uid", uid);
						bundle.putString("uidpsd", uidpsd);
						bundle.putInt("index", index);
						// ytCtl is forwarded only to live view.
						bundle.putBoolean("ytCtl",ytCtl);
						intent.putExtras(bundle);
						mainView.this.startActivity(intent);
					}
					
				}
				else if(1 == position) {
					// Playback depends only on _sd, not on the connection state, so it is refused
					// until a parsed reply sets _sd.
					if(!_sd) {
						new AlertDialog.Builder(mainView.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.prompt)
						.setMessage(R.string.sd)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
					}
					else {
						Intent intent = new Intent();
						intent.setClass(mainView.this, recordView.class);
						Bundle bundle = new Bundle();  
						bundle.putString("ip", devIp);
						bundle.putString("dataport", dataport);
						bundle.putString("httpport", httpport);
						bundle.putString("usr", mUsr);
						bundle.putString("pwd", mPwd);
						
						bundle.putString("uid", uid);
						bundle.putString("uidpsd", uidpsd);
						bundle.putInt("index", index);
						intent.putExtras(bundle);
						mainView.this.startActivity(intent);
					}
					 		
				}
				else if(2 == position) {
					if(devIp.equals("") && !_p2pConnected) {
						Toast.makeText(mainView.this, "Loading p2p state...", Toast.LENGTH_SHORT).show();
					}
					else {
						Intent intent = new Intent();
						intent.setClass(mainView.this, setActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("ip", devIp);
						bundle.putString("dataport", dataport);
						bundle.putString("httpport", httpport);
						bundle.putString("usr", mUsr);
						bundle.putString("pwd", mPwd);
						
						bundle.putBoolean("vibrate", vibrate);
						bundle.putBoolean("sound", sound);
						bundle.putBoolean("capture", capture);
						
						bundle.putString("uid", uid);
						bundle.putString("uidpsd", uidpsd);
						bundle.putInt("index", index);
						intent.putExtras(bundle);
						mainView.this.startActivity(intent);
					}
					
				}
			}	
			});
		
		// Keeps the screen on while this menu is shown.
		forbidScreenLock();
	}
	
	//禁止屏幕锁屏
	private void forbidScreenLock( ){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// get language setting here
		String PREFERENCES_NAME = "LANGUAGE";
		final SharedPreferences prefLanguage = this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// -1 means nothing stored, so the current locale stays. Values 0 to 3 pick a locale; any
		// other value still applies a Configuration whose locale was never set.
		int choice = prefLanguage.getInt("choice", -1);
		if(-1 != choice) {
			Configuration config = new Configuration();
			if(choice == 0)
				config.locale = java.util.Locale.CHINESE; 
			else if(1 == choice)
				config.locale = java.util.Locale.TAIWAN; 
			else if(2 == choice)
				config.locale = java.util.Locale.ENGLISH; 	
			else if(3 == choice)
				config.locale = java.util.Locale.KOREAN; 

			// update language
			this.getApplicationContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());// 获得更新后的界面
		}
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
		String PREFERENCES_NAME = "LANGUAGE";
		final SharedPreferences prefLanguage = this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Repeats the onResume mapping so a rotation or other configuration change does not drop
		// the chosen language.
		final int choice = prefLanguage.getInt("choice", -1);
		if(-1 != choice) {
			Configuration config = new Configuration();
			if(choice == 0)
				config.locale = java.util.Locale.CHINESE; 
			else if(1 == choice)
				config.locale = java.util.Locale.TAIWAN; 
			else if(2 == choice)
				config.locale = java.util.Locale.ENGLISH; 	
			else if(3 == choice)
				config.locale = java.util.Locale.KOREAN; 

			// update language
			this.getApplicationContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());// 获得更新后的界面
		}
    } 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Relies on the menu resource order: item 0 is exit, item 1 is cancel.
		menuExit = menu.getItem(0);
		menuCancel = menu.getItem(1);

		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Finishes every registered activity and clears all notifications before killing
				// this process.
				for(Activity act:DevList.killList){
					act.finish();
				}
				
				notificationManager.cancelAll();
				// finish all activities, then kill the process
				android.os.Process.killProcess(android.os.Process.myPid());	
				return false;
			}
		});

		menuCancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		});

		return true;
	}
	
	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// From 4.0 on a window's type can't change once it is attached
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending 10-second task so it cannot post to ipc after the activity is gone.
		timer.cancel();
		DevList.killList.remove(this);
	}

	/**
	 * 按键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handles the key first. For back, loadLib.disconnect closes the device
		// link before finish, and the superclass's result is returned unchanged.
		final boolean ret = super.onKeyDown(keyCode, event);
		//按键响应，判断返回键是否按下
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loadLib.disconnect();
			finish();
		}
		return ret;
	}

	/**
	 * Rows are built from the position alone; getItem and getItemId both return the position
	 * itself.
	 */
	public class listAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	 
	
	    public listAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
	       
	    }
	 
	    public int getCount() {
	    	return array.size();
	    }
	 
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // Sizing runs only when a row is inflated; recycled rows keep the sizes from their
	        // first inflation and only get their text and icon refreshed.
	        if (convertView == null) { 
	            convertView = mInflater.inflate(R.layout.list_inf, null);
				RelativeLayout lay = (RelativeLayout) convertView.findViewById(R.id.devItem);
	            holder = new ViewHolder();
	            holder.name = (TextView) convertView.findViewById(R.id.maintext);
	            holder.img = (ImageView)convertView.findViewById(R.id.mainicon);
	            ImageView arrow = (ImageView)convertView.findViewById(R.id.arrow);
	            
	            convertView.setTag(holder);
	            
	    		WindowManager manage = mainView.this.getWindowManager();
	    	    Display display = manage.getDefaultDisplay();
	    	    int scWidth = display.getWidth();
	    	    int scHeight = display.getHeight();
	    	    
	    	    // Same thresholds as the header. For example, a 320x480 portrait screen gives a
	    	    // 320x68 row, a 45x45 icon and a 10x20 arrow.
	    	    if(mainView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    			if(scWidth < 450) {
	    		        
	    				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
	    					    scWidth, 
	    					    scHeight/7);
	    				lay.setLayoutParams(params1);
	    				
	    				LinearLayout.LayoutParams pamimg = new LinearLayout.LayoutParams(scWidth/7, scWidth/7);
	    				pamimg.leftMargin = 5;
	    				pamimg.topMargin = 4;
	    				holder.img.setLayoutParams(pamimg);
	    				
	    				RelativeLayout.LayoutParams pamArrow = new RelativeLayout.LayoutParams(scWidth/30, scWidth/16);
	    				pamArrow.rightMargin = 20;
	    				pamArrow.topMargin = 20;
	    				pamArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    				arrow.setLayoutParams(pamArrow);
	    			}
	    			
	    		} else if(scHeight < 450) {
	    	    		
	    			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
	    					scWidth, 
	    				    scWidth/7);
	    			lay.setLayoutParams(params1);
	    				
	    			LinearLayout.LayoutParams pamimg = new LinearLayout.LayoutParams(scHeight/7, scHeight/7);
	    			pamimg.leftMargin = 5;
	    			pamimg.topMargin = 4;
	    			holder.img.setLayoutParams(pamimg);
	    				
	    			RelativeLayout.LayoutParams pamArrow = new RelativeLayout.LayoutParams(scWidth/30, scWidth/16);
	    			pamArrow.rightMargin = 20;
	    			pamArrow.topMargin = 20;
	    			pamArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			arrow.setLayoutParams(pamArrow);
	    		}
	        } else {  
	            holder = (ViewHolder) convertView.getTag();
	        }  
	  
	        // Text and icon per position follow the same order the click handler uses.
	        if(0 == position) {
	        	holder.name.setText(R.string.realvid);
		        holder.img.setBackgroundResource(R.drawable.main_category_live);
	        }
	        
	        if(1 == position) {
	        	holder.name.setText(R.string.recordvid);
		        holder.img.setBackgroundResource(R.drawable.main_category_video);
	        }
	        
	        if(2 == position) {
	        	holder.name.setText(R.string.cameraset);
		        holder.img.setBackgroundResource(R.drawable.main_category_device);
	        }
	        

	        return convertView;
	    }

	 
		
	    /**
	     * Holds the two views looked up once per inflated row, stored with setTag and read back
	     * for recycled rows.
	     */
	    class ViewHolder {
	        TextView name;
	        ImageView img;
	       
	    }
	}
	
	/**
	 * Moves results from the Timer thread and GetThread onto the UI thread, where dialogs may be
	 * shown.
	 */
	class IPCHandler extends Handler {
		mainView activity;
		int length;
		
		IPCHandler(mainView activity){
			this.activity = activity;
		}
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			// Posted by the timer task when the p2p deadline passes without a reply.
			case 0:
				
				new AlertDialog.Builder(mainView.this)
	            .setIcon(android.R.drawable.ic_dialog_info)
	            .setTitle(R.string.prompt)
	            .setMessage("failed to load p2p state!")
	            .setPositiveButton(R.string.ok,
	                    new DialogInterface.OnClickListener() {

	                        @Override
	                        public void onClick(DialogInterface dialog,
	                                int whichButton) {
	                        }
	                    }).show();
				break;
			// A p2p reply arrived: cancel the timer so the failure alert cannot follow, then close
			// the progress dialog.
			case 1:
				timer.cancel();
				mydialog.dismiss() ;
				break;
			default:
				break;
			}
		}
		
		/**
		 * Posts an empty message with the given code to ipc; it can be called from any thread.
		 */
		public void updateView(int what){
			mainView.this.ipc.sendMessage(Message.obtain(ipc, what));
		}
	}
	
	class GetThread extends Thread	{

		/**
		 * Both paths parse the same reply. The text is split on CRLF; for each line holding a key,
		 * the piece after the first "=" is kept, and semicolons and quotes are stripped. For
		 * example, INFO_ExistSD="1"; yields 1, so _sd becomes true. Any value other than "0",
		 * including the empty default when the key is absent, sets _sd true.
		 */
		public void run()  {
			
			if(!devIp.equals("")) {
				//获取Url地址
				String urlStrWifi = "http://" + devIp + ":" + httpport + "/cfg.cgi?"+"User="+mUsr+"&Psd="+StrOps.encode(mPwd)+
						"&MsgID=28"+"&s=2348";
				HttpGet request = new HttpGet(urlStrWifi);
				
				Log.e("gyl","http://" + devIp + ":" + httpport + "/cfg.cgi?MsgID=28");
				
				try {
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					
					//若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// The reply body is decoded as gb2312 before splitting.
						String strResult = EntityUtils.toString(httpResponse.getEntity(),"gb2312");
						String[] arr = strResult.split("\r\n");
						
						String ExistSD = "";
						String INFO_DevModal = "";
						String INFO_HardType = "";
						
						for(int i=0;i<arr.length;i++) {
					    	
					    	if(arr[i].contains("INFO_ExistSD"))
					    		ExistSD = arr[i].split("=")[1];
					    	if(arr[i].contains("INFO_DevModal"))
					    		INFO_DevModal = arr[i].split("=")[1];
					    	if(arr[i].contains("INFO_HardType"))
					    		INFO_HardType = arr[i].split("=")[1];
						}
						
						ExistSD = ExistSD.replace(";", "");
						ExistSD = ExistSD.replace("\"", "");
						INFO_DevModal = INFO_DevModal.replace(";", "");
						INFO_DevModal = INFO_DevModal.replace("\"", "");
						INFO_HardType = INFO_HardType.replace(";", "");
						INFO_HardType = INFO_HardType.replace("\"", "");
						
						if(ExistSD.equals("0"))
							_sd = false;
						else
							_sd = true;
						
						// ytCtl is only ever turned off here, never back on.
						if(INFO_DevModal.equals("801V0") && INFO_HardType.equals("4"))
							ytCtl = false;
						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				

			} else {
				//获取Url地址
				String url = "http://192.168.0.170/cfg.cgi?"+"User=admin&Psd=admin"+
						"&MsgID=28" +"&s="+r.nextInt();
				Log.e("gyl",url);
				String strResult = loadLib.getUrl(uid, uidpsd, url);
				// A null reply leaves _p2pConnected false, so the timer's failure alert will show.
				// Otherwise message 1 is posted before parsing, so the dialog may close while _sd
				// and ytCtl are still being set.
				if(strResult!=null) {
					_p2pConnected = true;
					ipc.updateView(1);
					
					String[] arr = strResult.split("\r\n");
					Log.e("gyl",strResult);
					String ExistSD = "";
					String INFO_DevModal = "";
					String INFO_HardType = "";
					
					for(int i=0;i<arr.length;i++) {
				    	
				    	if(arr[i].contains("INFO_ExistSD"))
				    		ExistSD = arr[i].split("=")[1];
				    	if(arr[i].contains("INFO_DevModal"))
				    		INFO_DevModal = arr[i].split("=")[1];
				    	if(arr[i].contains("INFO_HardType"))
				    		INFO_HardType = arr[i].split("=")[1];
					}
					
					ExistSD = ExistSD.replace(";", "");
					ExistSD = ExistSD.replace("\"", "");
					INFO_DevModal = INFO_DevModal.replace(";", "");
					INFO_DevModal = INFO_DevModal.replace("\"", "");
					INFO_HardType = INFO_HardType.replace(";", "");
					INFO_HardType = INFO_HardType.replace("\"", "");
					
					if(ExistSD.equals("0"))
						_sd = false;
					else
						_sd = true;
					
					if(INFO_DevModal.equals("801V0") && INFO_HardType.equals("4"))
						ytCtl = false;
				}
			}
		}

	}

	
	
}
