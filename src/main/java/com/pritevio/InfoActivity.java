/*
 * Shows a device's information screen: connection details come from the launching intent, a worker
 * thread fetches a plain-text reply from the device, and each labelled value is listed in a
 * ListView. onCreate fills the labels, starts GetThread and arms a 5 s timer. GetThread reaches
 * the device either through loadLib.getUrl with a uid or by a direct HTTP GET, parses a reply's
 * key=value lines into inforItems and posts message 0 to IPCHandler on the main thread. If the
 * timer fires while the shared flag isFinished is still false, it posts message 1, which shows a
 * failure alert.
 */
package com.pritevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Each instance registers itself in DevList.killList from onCreate until onDestroy, so the exit
 * menu item can finish it along with the other registered activities.
 */
public class InfoActivity extends Activity{
	NotificationManager notificationManager;
	public String devIp;
	public int devdataPort;
	public int devhttpPort;
	String dataport="2000";
	String httpport;
	String uid;
	String uidpsd;
	/**
	 * Defaults for the direct mode; onCreate replaces both with the intent's "usr" and "pwd"
	 * whenever "ip" is non-empty, while the uid path puts its own literal credentials in the URL
	 * instead.
	 */
	String mUsr = "admin", mPwd = "admin"; 
	/**
	 * Written by GetThread and read on the main thread by the timer task and IPCHandler; it turns
	 * true once the reply parsing loop handles at least one line, so it marks that a reply
	 * arrived, not that every key was found.
	 */
	boolean isFinished;
	/**
	 * Runs the 5 s fallback task; cancelled either by message 0 in IPCHandler or by onDestroy.
	 */
	Timer timer = new Timer();
	ProgressDialog mydialog;
	ListView list;
	/**
	 * Localized labels, one per field, fixed at 11 entries; index i here pairs with index i in
	 * inforItems, so both arrays and the index chains in GetThread must change together.
	 */
	String[] Items = new String[11];
	/**
	 * Filled by GetThread as label plus parsed value; shown only when isFinished is true.
	 */
	String[] inforItems = new String[11];

    /**
     * Created while the activity is constructed on the main thread, so the Handler binds to the
     * main looper and handleMessage may touch views; GetThread and the timer task reach the UI
     * only through it.
     */
    public IPCHandler ipc = new IPCHandler(InfoActivity.this);
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infoview);
		
		notificationManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		list=(ListView) findViewById(R.id.list);
		
		// The intent must carry "ip": a non-empty ip selects direct HTTP mode, which also needs
		// numeric "dataport" and "httpport" strings for parseInt, while an empty ip selects uid
		// mode.
		Bundle bundle =this.getIntent().getExtras();
		devIp = bundle.getString("ip");
		if (!devIp.equals("")) {
			mUsr = bundle.getString("usr");
			mPwd = bundle.getString("pwd");
			dataport = bundle.getString("dataport");
			devdataPort = Integer.parseInt(dataport);
			httpport = bundle.getString("httpport");
			devhttpPort = Integer.parseInt(httpport);
		}else {
			uid = bundle.getString("uid");
			uidpsd = bundle.getString("uidpsd");
		}

		// The indeterminate progress dialog stays up until message 0 or the timer task dismisses
		// it.
		mydialog=ProgressDialog.show(this, getString(R.string.prompt),getString(R.string.loadinginfo),true);
		
		// Each label starts with a space and GetThread appends the value directly after it, so a
		// row reads the label text followed by the value.
		Items[0]=" " +getString(R.string.INFO_DevName);
		Items[1]=" " +getString(R.string.INFO_DevModal);
		Items[2]=" " +getString(R.string.INFO_SN);
		Items[3]=" " +getString(R.string.INFO_SoftVersion);
		Items[4]=" " +getString(R.string.DISK_DiskSize);
		Items[5]=" " +getString(R.string.DISK_FreeSize);

		Items[6]=" " +getString(R.string.INFO_ethLinkStatus);

		Items[7]=" " +getString(R.string.INFO_upnpStatus);

		Items[8]=" " +getString(R.string.INFO_WlanStatus);

		Items[9]=" " +getString(R.string.INFO_p2pStatus);
		Items[10]=" " +getString(R.string.NET_DDNSDomain);
		// The worker starts before the timer is armed; neither touches views directly.
		GetThread infoThread=new GetThread();
		infoThread.start();
		// After 5000 ms, if no reply line has been parsed yet, the dialog is closed and message 1
		// shows the failure alert; if isFinished is already true the task does nothing and message
		// 0 from GetThread fills the list.
		timer.schedule(new TimerTask() {
			public void run() { 
			    	if(!isFinished){
						mydialog.dismiss();//关闭ProgressDialog 
						ipc.setDialog(1);
			    	}
			        } 
			 }, 5000); 
		DevList.killList.add(InfoActivity.this);
		forbidScreenLock();
	}
	@Override
	protected void onResume()  {
		super.onResume();
		String PREFERENCES_NAME = "LANGUAGE";
		// A missing "choice" reads as -1, which leaves the resources untouched.
		int lanChoice = getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE).getInt("choice", -1);
		if(-1 != lanChoice)
		{
			Configuration config = new Configuration(); 
	         
			// Choices 0 to 3 map to the four locales below; any other value applies a
			// Configuration whose locale is not set here.
			if(0 == lanChoice) 
				config.locale = Locale.CHINESE;
			else if(1 == lanChoice)
				config.locale = Locale.TAIWAN;
			else if(2 == lanChoice)
				config.locale = Locale.ENGLISH;
			else if(3 == lanChoice)
				config.locale = Locale.KOREAN;
				
			// Applies the choice to the application context's Resources, passing the base
			// context's display metrics along unchanged.
			getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override 
    public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 
		String PREFERENCES_NAME = "LANGUAGE";
		// Repeats the onResume mapping so the saved language is applied again after a
		// configuration change; both copies must stay in step.
		int lanChoice = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("choice", -1);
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
							
			getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} 
	} 
	//屏幕常亮
	private void forbidScreenLock(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Relies on R.menu.activity_main having at least two items, with exit first and cancel
		// second.
		MenuItem menuExit=menu.getItem(0);
		MenuItem menuCancel=menu.getItem(1);
		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Exit clears this app's notifications and finishes each registered activity
				// before killing the process, which also ends the worker thread and timer.
				notificationManager.cancelAll();
				Iterator iterator = DevList.killList.iterator();
    			while(iterator.hasNext())
    			{
    				((Activity) iterator.next()).finish();
    			}
    			Process.killProcess(Process.myPid());
				return false;
			}
		});
		menuCancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// Returns false without acting, so the click falls through to the activity's
				// normal menu handling.
				return false;
			}
		});
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the fallback task so it cannot dismiss the dialog or post message 1 after the
		// activity is gone; Timer.cancel has no further effect if it was already cancelled by
		// message 0.
		timer.cancel();
		DevList.killList.remove(this);
	}
	class GetThread extends Thread {
		/**
		 * Blocking network work runs here, off the main thread; results go into inforItems and the
		 * UI is told through ipc.
		 */
		public void run() {
			// Uid mode: the request goes through loadLib.getUrl with the uid and its password, and
			// the URL carries a fixed host and the literal admin credentials rather than mUsr and
			// mPwd.
			if (devIp.equals("")){
				isFinished = false;
				String urlStr = "http://192.168.0.30/"+"cfg.cgi?User="+ "admin" +"&Psd="+ "admin" +"&MsgID=28&s=23";
				String res = loadLib.getUrl(uid, uidpsd, urlStr);
				// A null reply returns without posting any message, leaving the 5 s timer to show
				// the failure alert.
				if (res == null)
					return;
				Log.e("gyl",res);
				// The reply is expected as one key=value entry per CRLF-separated line.
				String[] arr = res.split("\r\n");
				String DevName ="";
				String DevModal="";
				String SN="";
				String SoftVersion="";
				String DiskSize="";
				String FreeSize="";
				String ethLinkStatus="";
				String upnpStatus="";
				String WlanStatus="";
				String p2pStatus="";
				String DDNSDomain="";
				for (int i =0; i<arr.length;i++){
					// Set on each pass, so even a single-line reply counts as finished once the
					// loop is entered.
					isFinished = true;
					if (arr[i].contains("INFO_DevName")){
						// Keys are matched by substring and the value is the text between the
						// first and second "=". For example the line INFO_DevName="Cam1"; yields
						// "Cam1"; here, which the replace calls below reduce to Cam1. A key found
						// on several lines keeps the last match.
						DevName = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_DevModal")){
						DevModal = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_SN")){
						SN = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_SoftVersion")){
						SoftVersion = arr[i].split("=")[1];
					}
		
					if (arr[i].contains("DISK_DiskSize")){
						DiskSize = arr[i].split("=")[1];
					}
					if (arr[i].contains("DISK_FreeSize")){
						FreeSize = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_ethLinkStatus")){
						ethLinkStatus = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_upnpStatus")){
						upnpStatus = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_WlanStatus")){
						WlanStatus = arr[i].split("=")[1];
					}
					if (arr[i].contains("INFO_p2pStatus")){
						p2pStatus = arr[i].split("=")[1];
					}
					if (arr[i].contains("NET_DDNSDomain")){
						DDNSDomain = arr[i].split("=")[1];
					}
				}
				// Semicolons and double quotes are removed anywhere in each value, not only at its
				// ends.
				DevName = DevName.replace(";", "");
				DevName = DevName.replace("\"", "");
				DevModal = DevModal.replace(";", "");
				DevModal = DevModal.replace("\"", "");
				SN = SN.replace(";", "");
				SN = SN.replace("\"", "");
				SoftVersion = SoftVersion.replace(";", "");
				SoftVersion = SoftVersion.replace("\"", "");
				DiskSize = DiskSize.replace(";", "");
				DiskSize = DiskSize.replace("\"", "");
				FreeSize = FreeSize.replace(";", "");
				FreeSize = FreeSize.replace("\"", "");
				ethLinkStatus = ethLinkStatus.replace(";", "");
				ethLinkStatus = ethLinkStatus.replace("\"", "");
				// The link status field treats "0" as open, while the three status fields below
				// treat "1" as open; any other text, including an absent key left as "", shows
				// close.
				if (ethLinkStatus.equals("0")){
					ethLinkStatus = getString(R.string.open);
				}else{
					ethLinkStatus = getString(R.string.close);
				}
				upnpStatus = upnpStatus.replace(";", "");
				upnpStatus = upnpStatus.replace("\"", "");
				if (upnpStatus.equals("1")){
					upnpStatus = getString(R.string.open);
				}else{
					upnpStatus = getString(R.string.close);
				}
				WlanStatus = WlanStatus.replace(";", "");
				WlanStatus = WlanStatus.replace("\"", "");
				if (WlanStatus.equals("1")){
					WlanStatus = getString(R.string.open);
				}else{
					WlanStatus = getString(R.string.close);
				}
				p2pStatus = p2pStatus.replace(";", "");
				p2pStatus = p2pStatus.replace("\"", "");
				if (p2pStatus.equals("1")){
					p2pStatus = getString(R.string.open);
				}else{
					p2pStatus = getString(R.string.close);
				}
				DDNSDomain = DDNSDomain.replace(";", "");
				DDNSDomain = DDNSDomain.replace("\"", "");
				
	            // Only index i is written on each pass, so the loop pairs Items[i] with the i-th
	            // parsed value; the chain must follow the label order set in onCreate.
	            for(int i=0;i<Items.length;i++){
					if(i==0)
						inforItems[i]=Items[i]+DevName;
					if(i==1)
						inforItems[i]=Items[i]+DevModal;
					if(i==2)
						inforItems[i]=Items[i]+SN;
					if(i==3)
						inforItems[i]=Items[i]+SoftVersion;
					if(i==4)
						inforItems[i]=Items[i]+DiskSize;
					if(i==5)
						inforItems[i]=Items[i]+FreeSize;
					if(i==6)
						inforItems[i]=Items[i]+ethLinkStatus;
					if(i==7)
						inforItems[i]=Items[i]+upnpStatus;
					if(i==8)
						inforItems[i]=Items[i]+WlanStatus;
					if(i==9)
						inforItems[i]=Items[i]+p2pStatus;
					if(i==10)
						inforItems[i]=Items[i]+DDNSDomain;

	            }
			}
			else{
				isFinished = false;
				// Direct mode: the query carries mUsr and mPwd passed through StrOps.encode and is
				// sent to devIp on devhttpPort; devdataPort plays no part in this request.
				String urlStr = "http://"+devIp+":"+devhttpPort+"/"+"cfg.cgi?User="+ mUsr +"&Psd="+ StrOps.encode(mPwd) + "&MsgID=28&s=23";
				HttpGet request = new HttpGet(urlStr);
				try
				{
						HttpResponse response = new DefaultHttpClient().execute(request);
						// Only status 200 is parsed; with any other status isFinished stays false.
						if (response.getStatusLine().getStatusCode() == 200) {
							// GB2312 is the fallback charset EntityUtils uses when the response
							// does not name one.
							String msg=EntityUtils.toString(response.getEntity(), "gb2312");
							Log.e("gyl",msg);
							String[] arr = msg.split("\r\n");
							String DevName ="";
							String DevModal="";
							String SN="";
							String SoftVersion="";
							String DiskSize="";
							String FreeSize="";
							String ethLinkStatus="";
							String upnpStatus="";
							String WlanStatus="";
							String p2pStatus="";
							String DDNSDomain="";
							// Same parsing and value rules as the uid branch above; a change to
							// either copy must be made in both.
							for (int i =0; i<arr.length;i++){
								isFinished = true;
								if (arr[i].contains("INFO_DevName")){
									DevName = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_DevModal")){
									DevModal = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_SN")){
									SN = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_SoftVersion")){
									SoftVersion = arr[i].split("=")[1];
								}
					
								if (arr[i].contains("DISK_DiskSize")){
									DiskSize = arr[i].split("=")[1];
								}
								if (arr[i].contains("DISK_FreeSize")){
									FreeSize = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_ethLinkStatus")){
									ethLinkStatus = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_upnpStatus")){
									upnpStatus = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_WlanStatus")){
									WlanStatus = arr[i].split("=")[1];
								}
								if (arr[i].contains("INFO_p2pStatus")){
									p2pStatus = arr[i].split("=")[1];
								}
								if (arr[i].contains("NET_DDNSDomain")){
									DDNSDomain = arr[i].split("=")[1];
								}
							}
							DevName = DevName.replace(";", "");
							DevName = DevName.replace("\"", "");
							DevModal = DevModal.replace(";", "");
							DevModal = DevModal.replace("\"", "");
							SN = SN.replace(";", "");
							SN = SN.replace("\"", "");
							SoftVersion = SoftVersion.replace(";", "");
							SoftVersion = SoftVersion.replace("\"", "");
							DiskSize = DiskSize.replace(";", "");
							DiskSize = DiskSize.replace("\"", "");
							FreeSize = FreeSize.replace(";", "");
							FreeSize = FreeSize.replace("\"", "");
							ethLinkStatus = ethLinkStatus.replace(";", "");
							ethLinkStatus = ethLinkStatus.replace("\"", "");
							if (ethLinkStatus.equals("0")){
								ethLinkStatus = getString(R.string.open);
							}else{
								ethLinkStatus = getString(R.string.close);
							}
							upnpStatus = upnpStatus.replace(";", "");
							upnpStatus = upnpStatus.replace("\"", "");
							if (upnpStatus.equals("1")){
								upnpStatus = getString(R.string.open);
							}else{
								upnpStatus = getString(R.string.close);
							}
							WlanStatus = WlanStatus.replace(";", "");
							WlanStatus = WlanStatus.replace("\"", "");
							if (WlanStatus.equals("1")){
								WlanStatus = getString(R.string.open);
							}else{
								WlanStatus = getString(R.string.close);
							}
							p2pStatus = p2pStatus.replace(";", "");
							p2pStatus = p2pStatus.replace("\"", "");
							if (p2pStatus.equals("1")){
								p2pStatus = getString(R.string.open);
							}else{
								p2pStatus = getString(R.string.close);
							}
							DDNSDomain = DDNSDomain.replace(";", "");
							DDNSDomain = DDNSDomain.replace("\"", "");
							
				            for(int i=0;i<Items.length;i++){
								if(i==0)
									inforItems[i]=Items[i]+DevName;
								if(i==1)
									inforItems[i]=Items[i]+DevModal;
								if(i==2)
									inforItems[i]=Items[i]+SN;
								if(i==3)
									inforItems[i]=Items[i]+SoftVersion;
								if(i==4)
									inforItems[i]=Items[i]+DiskSize;
								if(i==5)
									inforItems[i]=Items[i]+FreeSize;
								if(i==6)
									inforItems[i]=Items[i]+ethLinkStatus;
								if(i==7)
									inforItems[i]=Items[i]+upnpStatus;
								if(i==8)
									inforItems[i]=Items[i]+WlanStatus;
								if(i==9)
									inforItems[i]=Items[i]+p2pStatus;
								if(i==10)
									inforItems[i]=Items[i]+DDNSDomain;

				            }
						}
				}
				catch (IOException e)
				{
						e.printStackTrace();
						// As with no relay reply: the 5 s timer shows the failure prompt.
						return;
				}
			}
			// Reached after success or a non-200 reply; the handler then picks labels or values
			// by isFinished.
			ipc.setView(0);
		}
	}
	/**
	 * Handles two message codes on the main looper: 0 when the fetch ended and 1 when the timer
	 * gave up; handleMessage switches only on what.
	 */
	class IPCHandler extends Handler {
		InfoActivity activity;
		int length;
        IPCHandler(InfoActivity activity) {
            this.activity = activity;
        }
        
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					// Cancelling here keeps the timer from posting message 1 once results have
					// been delivered.
					timer.cancel();
					mydialog.dismiss();//关闭ProgressDialog 
					// Values are shown only if a reply line was parsed; otherwise the rows carry
					// labels with no values.
					if(isFinished)
                      list.setAdapter(new ArrayAdapter<String>(InfoActivity.this, R.layout.list_info, inforItems));
                   else
                	  list.setAdapter(new ArrayAdapter<String>(InfoActivity.this, R.layout.list_info, Items));
				} break;
				// Shows the failure alert and still fills the list behind it; a later message 0
				// from a slow reply replaces the adapter.
				case 1:{
				   new AlertDialog.Builder(InfoActivity.this)     
	                .setIcon(android.R.drawable.ic_dialog_info)     
	                .setTitle(R.string.prompt)   
	                .setMessage(R.string.failloadinfo)  
	                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                	@Override     
	                	public void onClick(DialogInterface dialog, int whichButton) { 
	                		// The OK button only closes the alert.
	                		return;
	                	}}) 
	                .show(); 
	                // isFinished is read again here, since a reply may have been parsed between
	                // the timer's check and this message.
	                if(isFinished)
	                   list.setAdapter(new ArrayAdapter<String>(InfoActivity.this, R.layout.list_info, inforItems));
	                else
	                 list.setAdapter(new ArrayAdapter<String>(InfoActivity.this, R.layout.list_info, Items));
				} break;
				default:
					break;
			}
		}
		public void setView(int val) {
			// Message.obtain sets ipc as the target and carries val as the message object, though
			// only the what code is used; sendMessage may be called from any thread.
			sendMessage(Message.obtain(ipc, 0, val));
		}
		/**
		 * Called from the timer thread when the 5 s wait ends without a parsed reply.
		 */
		public void setDialog(int val) {
			sendMessage(Message.obtain(ipc, 1, val));
		}
	}
}
