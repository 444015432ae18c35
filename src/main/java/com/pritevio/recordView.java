/*
 * Lists the recordings stored on one camera and opens a chosen one in RecordActivity. onCreate
 * reads the connection extras, starts a GetThread, shows a progress dialog and arms a Timer. If
 * the list has not loaded when the Timer fires, the dialog is dropped and an alert is shown.
 * GetThread fetches the listing through loadLib.getUrl when the IP is empty, or over plain HTTP
 * otherwise. It parses the reply into parallel arrays and passes them to IPCHandler, which swaps
 * them into the shared fields on the UI thread and then installs a listAdapter. Opened items are
 * flagged in the static recordListArr, and onResume rebuilds the adapter so they redraw in blue.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class recordView extends Activity {

	ListView list;
	Button search;
	TextView title;
	TableLayout topLay;
	MenuItem menuExit;
	MenuItem menuCancel;
	NotificationManager notificationManager;
	ProgressDialog mydialog;
	/**
	 * Written by GetThread and read by the Timer task, so both can tell whether a listing has been
	 * delivered.
	 */
	boolean recordFinished = false;
	/**
	 * Cancelled when the list arrives and in onDestroy. search() replaces it because a cancelled
	 * Timer cannot schedule again.
	 */
	Timer timer = new Timer();
	int index;
	/**
	 * First visible row saved when an item is opened, so onResume can scroll back to it.
	 */
	int ItemPosition = -1;
	public String devIp;
	public int devdataPort;
	public int devhttpPort;
	View convertView;
	/**
	 * Created while the activity is constructed on the main thread, so its messages and posted
	 * Runnables run on the UI thread.
	 */
	public  IPCHandler ipc = new IPCHandler(this);
	/**
	 * Indexed in step with recordNames: entry i of each describes the same recording.
	 */
	public static ArrayList<recordList> recordListArr = new ArrayList<recordList>();
	/**
	 * Null until the first successful fetch. onResume and message 0 check it before installing an
	 * adapter.
	 */
	String[] recordNames;
	String dataport = "2000";
	String httpport;
	String mUsr = "admin";
	String mPwd = "admin";
	String uid;
	String uidpsd;
	// Fetches the record list, over P2P when no IP is known, otherwise over HTTP
	class GetThread extends Thread
	{
	      /**
	       * Each path builds arr and names and calls ipc.setList before setting recordFinished. A
	       * failed HTTP request leaves the flag false, so the message sent after the branches
	       * shows the alert.
	       */
	      public void run()
	      {
	    	if(devIp.equals(""))
	   		{
	    		recordFinished = false;
	    		Random r = new Random();
				// The random s value makes each request URL differ.
				String  urlStr = "http://" + "192.168.0.170" 
		   				  + "/cfg.cgi?User=" + "admin" 
		   				  + "&Psd=" + "admin"
		   				  + "&MsgID=5" 
		   				  + "&s=" + r.nextInt();
				String ret = loadLib.getUrl(uid, uidpsd, urlStr);
	    	 	// A null reply returns before setView, so the progress dialog stays until the
	    	 	// Timer task dismisses it.
	    	 	if(ret == null)
	    	 		return;
		       	Log.e("gyl",ret);
		       	// The first line is skipped as a header. Each later line must give at least five
		       	// space-separated fields: path, size, an unused field, width and height.
		       	String[] recode = ret.split("\r\n");
		       	ArrayList<recordList> arr = new ArrayList<recordList>();
		       	// A header-only reply counts as finished with an empty list, so no failure alert
		       	// is shown.
		       	if(1 == recode.length)
		       		recordFinished = true; // only the header: the camera has no records
		       	ArrayList<String> names = new ArrayList<String>();
		       	for(int i=1;i< recode.length; i++)
		       	{
		       		String[] fields = recode[i].split(" ");
		       		if(fields.length < 5)
		       			continue;
		       		// The path needs at least four slash-separated parts. For "/mnt/sd/a.avi" the
		       		// parts are "", "mnt", "sd" and "a.avi", and part 3 becomes the row's label.
		       		String[] path = fields[0].split("/");
		       		if(path.length < 4)
		       			continue;
		       		recordList node = new recordList();
		       		node.name = fields[0];
		       		String width = fields[3];
		       		String height = fields[4];
		       		String size = fields[1];
					Log.e("gyl", "hei is " + height + " wid is " + width);
					float fsize;
					try {
						node.cnxWid = Integer.parseInt(width);
						node.cnxHei = Integer.parseInt(height);
						// A line with a non-numeric width, height or size is skipped entirely. The
						// size is divided by 1048576, so 3145728 formats as "3.00" and 524288 as
						// "0.50".
						fsize = Integer.parseInt(size) / 1048576.0F;
					} catch (NumberFormatException e) {
						continue;
					}
					DecimalFormat fnum = new DecimalFormat("##0.00");
					node.size = fnum.format(fsize);
					arr.add(node);

					// names is appended only after every skip check, in the same pass as arr,
					// which keeps the two lists the same length.
					names.add("  " + path[3]);
		       	}
		       	// setList posts a Runnable to the same queue that setView's message 0 enters
		       	// later, so the new arrays are assigned before the handler reads recordNames.
		       	ipc.setList(arr, names);
		       	recordFinished = true;
	    	}
			else
			{
				recordFinished = false;
				// mPwd goes through StrOps.encode before it is placed in the query string.
				String urlStr = "http://" + devIp + ":" + devhttpPort 
		   				  + "/cfg.cgi?User=" + mUsr 
		   				  + "&Psd=" + StrOps.encode(mPwd)
		   				  + "&MsgID=5";
		    	HttpGet request = new HttpGet(urlStr);
		    	try {  
		    	    HttpResponse httpResponse = new DefaultHttpClient().execute(request); 
		    	    // Any status other than 200 leaves recordFinished false, so the alert follows
		    	    // the dismissal.
		    	    if (httpResponse.getStatusLine().getStatusCode() == 200){  
		    	        String res = EntityUtils.toString(httpResponse.getEntity());
		    	        Log.e("gyl",res);
		    	        String[] recode = res.split("\r\n");
		    	        ArrayList<recordList> arr = new ArrayList<recordList>();
		    	        if(1 == recode.length)
		    	        	recordFinished = true; // only the header: the camera has no records
		    	        ArrayList<String> names = new ArrayList<String>();
		    	        for(int i=1;i< recode.length;i++)
		    	        {
		    	        	String[] fields = recode[i].split(" ");
		    	        	if(fields.length < 5)
		    	        		continue;
		    	        	String[] path = fields[0].split("/");
		    	        	if(path.length < 4)
		    	        		continue;
		    	        	recordList node = new recordList();
		    	        	node.name = fields[0];
		    	        	String width = fields[3];
			       			String height = fields[4];
			       			String size = fields[1];
							Log.e("gyl", "hei is " + height + " wid is " + width);
							float fsize;
							try {
								node.cnxWid = Integer.parseInt(width);
								node.cnxHei = Integer.parseInt(height);
								fsize = Integer.parseInt(size) / 1048576.0F;
							} catch (NumberFormatException e) {
								continue;
							}
			    			DecimalFormat fnum = new DecimalFormat("##0.00"); 
							node.size = fnum.format(fsize);
					       	node.checked = false;
							arr.add(node);
					       	names.add("  " + path[3]);
		    	        }
		    	        ipc.setList(arr, names);
		    	        recordFinished = true;
		    	    }  
		    	} catch (IOException e){  
		    	e.printStackTrace();
		    	}

		   	}
	    	// Message 0 runs on every path that reaches here, so the dialog is dismissed and the
	    	// Timer cancelled even when the fetch failed.
	    	ipc.setView(0);
	    	if(!recordFinished)
	    		ipc.setDialog(1);
		}	
		}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recordview);
		DevList.killList.add(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		title = (TextView) findViewById(R.id.devname);
		Bundle bundle = getIntent().getExtras();
		devIp = bundle.getString("ip");
		// Only when an IP is given are the credentials, ports and title read. A non-numeric port
		// extra throws from parseInt. Without an IP the fields keep their initial values.
		if (!devIp.equals("")) {
			mUsr = bundle.getString("usr");
			mPwd = bundle.getString("pwd");
			index = bundle.getInt("index");
			node nd = DevList.listnode.get(index);
			title.setText(nd.name);
			dataport = bundle.getString("dataport");
			devdataPort = Integer.parseInt(dataport);
			httpport = bundle.getString("httpport");
			devhttpPort = Integer.parseInt(httpport);

		}
		uid = bundle.getString("uid");
		uidpsd = bundle.getString("uidpsd");
		search = (Button) findViewById(R.id.tbtn1);
		list = (ListView) findViewById(R.id.list);
		topLay= (TableLayout) findViewById(R.id.lay);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Log.e("gyl", "" + position);
				// Saved before starting RecordActivity so onResume can restore the scroll
				// position.
				ItemPosition = list.getFirstVisiblePosition();
				Intent intent = new Intent(recordView.this,
						RecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ip", devIp);
				bundle.putString("dataport",dataport);
				bundle.putString("httpport", httpport);
				bundle.putString("usr", mUsr);
				bundle.putString("pwd", mPwd);
				bundle.putString("uid", uid);
	        	bundle.putString("uidpsd", uidpsd);
				bundle.putInt("pos",position);
				// The node is marked opened, then removed and reinserted at the same index, so the
				// list order does not change.
				recordList node = recordListArr.get(position);
				node.checked = true;
				recordListArr.remove(position);
				recordListArr.add(position,node);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The thread starts before mydialog is assigned. This still works because the handler's
		// messages run on the UI thread only after onCreate returns.
		GetThread get;
		get = new GetThread();
		get.start();
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// At 720 × 1280 the search button is 144 × 90 with a 42 px left margin, and the top bar is
		// 720 × 120.
		TableRow.LayoutParams pamalm = new TableRow.LayoutParams(screenWidth/5,
				screenWidth/8);
		TableLayout.LayoutParams pam1 = new TableLayout.LayoutParams(
				screenWidth,
				screenWidth/6);
		pamalm.leftMargin = screenHeight / 30;
		search.setLayoutParams(pamalm);
		search.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btnback));
		topLay.setLayoutParams(pam1);
		mydialog = ProgressDialog.show(recordView.this, getString(R.string.wait),
				getString(R.string.loadingrecord), true);
		// After 25 s without a delivered listing, the dialog is dismissed and the failure alert is
		// shown.
		timer.schedule(new TimerTask() {
			public void run() {
				if (!recordFinished) {
					mydialog.dismiss();
					ipc.setDialog(1);
				}
			}
		}, 25000);
		forbidScreenLock();
	}
	// Re-applies the saved language and refreshes the list after returning
	protected void onResume() {
		super.onResume();
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences preferences = this.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		int lanChoice = preferences.getInt("choice", -1);
		if (-1 != lanChoice) {
			Configuration config = new Configuration();
			if (lanChoice == 0) {
				config.locale = Locale.CHINESE;
			} else if (1 == lanChoice) {
				config.locale = Locale.TAIWAN;
			} else if (2 == lanChoice) {
				config.locale = Locale.ENGLISH;
			} else if (3 == lanChoice) {
				config.locale = Locale.KOREAN;
			}
			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
		// Rebuilding the adapter redraws rows flagged checked while RecordActivity was open, then
		// jumps back to the saved row.
		if(recordNames != null)
		{
			list.setAdapter(new listAdapter(this));
		    list.setSelection(ItemPosition);
		}
	}
	
	// Defining language change functionality
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences preferences = this.getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		int lanChoice = preferences.getInt("choice", -1);
		if (-1 != lanChoice) {
			Configuration config = new Configuration();
			if (lanChoice == 0) {
				config.locale = Locale.CHINESE;
			} else if (1 == lanChoice) {
				config.locale = Locale.TAIWAN;
			} else if (2 == lanChoice) {
				config.locale = Locale.ENGLISH;
			} else if (3 == lanChoice) {
				config.locale = Locale.KOREAN;
			}
			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		MenuItem menuExit = menu.getItem(0);
		MenuItem menuCancel = menu.getItem(1);
		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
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
		menuCancel
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						return false;
					}
				});
		return true;
	}
	private void forbidScreenLock() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending Timer task from touching the dialog after the activity is gone.
		timer.cancel();
		DevList.killList.remove(this);
	}
	
	/**
	 * Re-fetches with a 5 s deadline. The Timer task reads mydialog when it fires, so it dismisses
	 * the dialog created just below.
	 */
	public void search(View v) {
		GetThread get;
		get = new GetThread();
		get.start();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (!recordFinished) {
					mydialog.dismiss();
					ipc.setDialog(1);
				}
			}
		}, 5000);
		mydialog = ProgressDialog.show(recordView.this, getString(R.string.wait),
				getString(R.string.loadingrecord), true);
	}

	class IPCHandler extends Handler {
		recordView activity;
		int length;

		IPCHandler(recordView activity) {
			this.activity = activity;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is a finished fetch: it stops the timeout, hides the progress dialog and
			// installs the list when names exist.
			switch (msg.what) {
			case 0:
				timer.cancel();
				mydialog.dismiss();
				if(recordNames != null)
				{
					list.setAdapter(new listAdapter(recordView.this));
				}
				break;
			// Message 1 shows the load-failure alert, whose OK button only closes it.
			case 1:
				new AlertDialog.Builder(recordView.this).setIcon(
						android.R.drawable.ic_dialog_info).setTitle(
						R.string.prompt).setMessage(R.string.loadrecord)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				break;

			default:
				break;
			}
		}

		public void setView(int val) {
			// val travels as the message obj, but handleMessage reads only what.
			sendMessage(Message.obtain(ipc, 0, val));
		}

		public void setDialog(int val) {
			sendMessage(Message.obtain(ipc, 1, val));
		}

		// Hands a fetched list to the UI thread, which the list's adapter reads from
		public void setList(final ArrayList<recordList> arr, final ArrayList<String> names) {
			// The assignment runs on the UI thread, so the adapter never sees the shared fields
			// change while it draws.
			post(new Runnable() {
				public void run() {
					recordListArr = arr;
					recordNames = names.toArray(new String[names.size()]);
				}
			});
		}
	}
	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public listAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// getView indexes recordNames with the same position, which relies on both arrays
			// being built to the same length.
			return recordListArr.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their TextViews in a ViewHolder tag, so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_record, null);
				viewHolder = new ViewHolder();
				viewHolder.maintext = (TextView) convertView
						.findViewById(R.id.maintext);
				viewHolder.size = (TextView) convertView
						.findViewById(R.id.size);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			recordList nd = recordListArr.get(position);
			// Unopened rows show plain text, and every field is set again on each call so recycled
			// views never keep an old row's colour.
			if(!nd.checked)
			{
				viewHolder.maintext.setText(recordNames[position]);
				viewHolder.size.setText(nd.size+ "(MB)");
			}
			else if(nd.checked)
			{
				// Records already opened are shown in blue
				Spanned ch = Html.fromHtml("<font color='blue'>" + recordNames[position] + "</font>");
				viewHolder.maintext.setText(ch);
				ch = Html.fromHtml("<font color='blue'>" + nd.size + "(MB)</font>");
				viewHolder.size.setText(ch);
			}
				
			return convertView;
		}

		class ViewHolder {
			TextView maintext;
			TextView size;
		}
	}
	
}
