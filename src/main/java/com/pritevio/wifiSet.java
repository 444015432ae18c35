/*
 * Shows a camera device's wireless settings, lets the user switch between station and access-point
 * views, scans for nearby networks and sends new access-point settings. onCreate reads the device
 * address and credentials from the launching intent, builds a cfg.cgi URL and starts a GetThread
 * of type 0; search starts type 1 and set starts type 2. Each worker either sends a direct HTTP
 * GET when devIp is non-empty or calls loadLib.getUrl with uid and uidpsd when it is empty.
 * Results go into the static ste, wifiarray and wifiNodeNames, then a message to IPCHandler
 * updates the views on the main thread. A Timer per request posts a failure alert if the matching
 * finished flag is still false when it fires.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class wifiSet extends Activity{
	/**
	 * Holds the last scan result, cleared and refilled by a type 1 GetThread in the same loop that
	 * fills wifiNodeNames, so index i in both refers to the same network; being static, it is
	 * shared by every instance of this screen.
	 */
	public static ArrayList<wifiNode> wifiarray=new ArrayList<wifiNode>();
	Timer timer;
	NotificationManager notificationManager;
	String urlStrItem;
	String urlStrSte;
	String urlStr;
	/**
	 * Last parsed device state; onAp and set read it later, so the access-point fields and
	 * encryption type reflect whatever the most recent type 0 request returned.
	 */
	public static wifiSte ste=new wifiSte();
	
	CheckBox wifiBox;
	RadioButton staBtn;
	RadioButton apBtn;
	TextView curLink;
	LinearLayout apLay;
	EditText pwd;
	EditText nme;
	Button search;
	LinearLayout layout;
	ListView list;
	
	String wifiResult;
	String[] wifiNodeNames;
	ProgressDialog mydialog;
	/**
	 * Created during field initialisation, which runs on the main thread, so the handler is bound
	 * to the main looper and worker threads can post UI updates through it.
	 */
	public IPCHandler ipc=new IPCHandler(this);
	/**
	 * Written by worker threads and read by the timer tasks and handler case 0; if a timer fires
	 * while its flag is still false, the progress dialog is dismissed and the failure alert is
	 * posted.
	 */
	boolean wifiItemFinished=false;
	boolean wifiSteFinished=false;
	/**
	 * Default only; onCreate overwrites it with the "dataport" extra.
	 */
	String dataport="2000";
	String httpport;
	public int devhttpPort;
	public  String devIp;
	public int devdataPort;
	String mUsr="admin";
	String mPwd="admin";
	public String uid;
	public String uidpsd;
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		DevList.killList.add(this);
		setContentView(R.layout.wifiset);	
		list=(ListView)findViewById(R.id.list);
		apLay=(LinearLayout)findViewById(R.id.aplay);
		wifiBox=(CheckBox)findViewById(R.id.checkbox);
		staBtn=(RadioButton)findViewById(R.id.sta1);
		apBtn=(RadioButton)findViewById(R.id.ap1);
		curLink=(TextView)findViewById(R.id.curlink);
		pwd=(EditText)findViewById(R.id.wifipwd);
		nme=(EditText)findViewById(R.id.wifiname);
		search=(Button)findViewById(R.id.search1);
		layout=(LinearLayout)findViewById(R.id.layout);
		search.setVisibility(View.GONE);
		
		//获取屏幕分辨率
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay(); 
		int screenWidth=display.getWidth(); 
		int screenHeight=display.getHeight(); 
		
		//调整搜索按钮大小
		RelativeLayout.LayoutParams pamalm=new RelativeLayout.LayoutParams(screenWidth/5,screenWidth/8);
		pamalm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pamalm.rightMargin=screenHeight/24;
		search.setLayoutParams(pamalm);
		search.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btnback));
		
		//获取摄像头密码用户名等信息
		Bundle bundle=this.getIntent().getExtras();
		// The launching intent must carry these extras; an empty "ip" selects the loadLib path in
		// every request built below.
		devIp=bundle.getString("ip");
		mUsr=bundle.getString("usr");
		mPwd=bundle.getString("pwd");
		dataport=bundle.getString("dataport");
		httpport=bundle.getString("httpport");
		uid = bundle.getString("uid");
		uidpsd = bundle.getString("uidpsd");
		
		//获取无线当前状态
		wifiSteFinished=false;	
		// A non-empty devIp puts the address, HTTP port and the supplied user and encoded password
		// into the URL; otherwise a fixed host with default credentials is used and the request
		// later goes through loadLib.getUrl.
		if(!devIp.equals("")){
			urlStrSte="http://"+devIp+":"+httpport+"/cfg.cgi?User="+mUsr+"&Psd="+StrOps.encode(mPwd)+"&MsgID=37&s=1234";
		}else{   
			urlStrSte="http://"+"192.168.0.30"+"/cfg.cgi?User=admin&Psd=admin&MsgID=37";
		}
		// Type 0 fetches and parses the current state; on success it posts message 0, which fills
		// the checkbox, radio buttons and fields.
		GetThread getSte=new GetThread(0);
		getSte.start();		
		
		// Opens wifiItemSet for the tapped row, passing its position, which equals the wifiarray
		// index, plus the same connection extras so that screen can reach the same device; the
		// reply comes back through onActivityResult.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				Log.e("gyl", position+"");
				Intent it=new Intent(wifiSet.this,wifiItemSet.class);
				Bundle bundle=new Bundle();
				bundle.putInt("pos", position);
				bundle.putString("ip", devIp);
				bundle.putString("dataport", dataport);
				bundle.putString("httpport", httpport);
				bundle.putString("usr", mUsr);
				bundle.putString("pwd", mPwd);
				bundle.putString("uid", uid);
				bundle.putString("uidpsd", uidpsd);
				it.putExtras(bundle);
				wifiSet.this.startActivityForResult(it,0);
			}	
		});
		
		//初始化Dialog
		mydialog=ProgressDialog.show(this, getString(R.string.wait), getString(R.string.loadingwifi), true);
		// Ten-second timeout for the state request: a failed request, a non-200 reply or a null
		// loadLib result never sets wifiSteFinished, so this timer is then the only thing that
		// dismisses the dialog and reports the failure.
		timer = new Timer();
        timer.schedule(new TimerTask() { 
            public void run() { 
                	if(!wifiSteFinished){ 
                		mydialog.dismiss();
                		ipc.setDialog(1);
                	}
            }    
        }, 10000);      
        forbidScreenLock();
	}
	
	/**
	 * A returned "name" extra becomes the current-link text and a reboot prompt is shown; a null
	 * intent or one without extras is only logged.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		//获取返回数据
		Bundle bundle=data!=null?data.getExtras():null;
		if(bundle!=null){
			String name=bundle.getString("name");
			curLink.setText(name);
				new AlertDialog.Builder(wifiSet.this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.prompt)
				.setMessage(R.string.reboot)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichBurron){
				}    				
				}).show();
		}else{
			Log.e("gyl", "null");
		}
		
	} 
	/**
	 * Cancelling the timer stops a pending timeout from posting an alert after the screen is gone,
	 * and removing this instance keeps the exit menu from finishing it twice.
	 */
	protected void onDestroy(){
		super.onDestroy();
		timer.cancel();
		DevList.killList.remove(this);
	}
	private void forbidScreenLock(){
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
    }   
	/**
	 * Scan request, wired from the layout; the earlier timer is cancelled and a new Timer created
	 * because a cancelled java.util.Timer cannot schedule further tasks. The 40-second limit is
	 * longer than the 10 seconds allowed for the state request.
	 */
	public void search(View v){
		if(!devIp.equals("")){
			urlStrItem="http://"+devIp+":"+httpport+"/cfg.cgi?User="+mUsr+"&Psd="+StrOps.encode(mPwd)+"&MsgID=36";
		
		}else{
			urlStrItem="http://"+"192.168.0.30"+"/cfg.cgi?User=admin&Psd=admin&MsgID=36";
		}
		GetThread get=new GetThread(1);
		get.start();
		mydialog=ProgressDialog.show(this, getString(R.string.wait), getString(R.string.loadingwifi), true);
		timer.cancel();
		timer = new Timer();
        timer.schedule(new TimerTask() { 
            public void run() { 
                if(!wifiItemFinished){
                	mydialog.dismiss();
                	ipc.setDialog(1);
                }
            } 
            
        }, 40000);      
	}
	/**
	 * Item 0 clears all notifications and finishes every activity listed in DevList.killList; item
	 * 1 does nothing. Both return false, so normal menu handling still runs.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		MenuItem menuExit=menu.getItem(0);
		MenuItem menuCancel=menu.getItem(1);
		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			public boolean onMenuItemClick(MenuItem item) {
				notificationManager.cancelAll();
					for (Activity activity : DevList.killList) {
						activity.finish();
					}
				return false;
			}	
		});

		menuCancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}	
		});	
    	return true;
	}
	
    /**
     * Re-applies the language stored under "choice" each time the screen resumes; the default -1
     * means nothing was chosen and the configuration is left as is, while 0 to 3 pick Chinese,
     * Taiwan, English or Korean.
     */
    protected void onResume() {
    	super.onResume();
    	String PREFERENCES_NAME="LANGUAGE";
    	SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int lanChoice = sp.getInt("choice", -1);
        if(-1!=lanChoice){
                Configuration config=new Configuration();
        if(0==lanChoice){       
                config.locale=Locale.CHINESE;   
        }else if(1==lanChoice){   
                config.locale=Locale.TAIWAN;       
        }else if(2==lanChoice){   
                config.locale=Locale.ENGLISH;   
        }else if(3==lanChoice){   
                config.locale=Locale.KOREAN;
        }
        getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
     }
	/**
	 * Row count comes from wifiNodeNames while each row's signal comes from wifiarray at the same
	 * position; the two stay aligned because the scan loop fills both together. getItem returns
	 * the position itself.
	 */
	public class listAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public listAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
		public int getCount(){
			return wifiNodeNames.length;
		}
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given; recycled rows reuse the
			// TextViews cached in the tag instead of looking them up again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_wifi, null);
				holder = new ViewHolder();
				holder.maintext = (TextView) convertView.findViewById(R.id.maintext);
				holder.signal = (TextView) convertView.findViewById(R.id.signal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			 wifiNode nd=wifiarray.get(position);
			 holder.maintext.setText(wifiNodeNames[position]);
			 holder.signal.setText(getString(R.string.signal)+nd.signal);
			return convertView;					
		}
		class ViewHolder {
			TextView maintext;
			TextView signal;
		}
	}
	/**
	 * Same view changes as the station branch of handler case 0, triggered by the radio button
	 * instead of by loaded state.
	 */
	public void onSta(View v){
		list.setVisibility(View.VISIBLE);
		apLay.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
		layout.setBackgroundColor(Color.parseColor("#eeeeee"));
	}
	/**
	 * Refills the name and password fields from ste each time, discarding any unsent edits.
	 */
	public void onAp(View v){
		list.setVisibility(View.GONE);
		apLay.setVisibility(View.VISIBLE);
		nme.setText(ste.wifi_SSID_AP);
		pwd.setText(ste.wifi_Password_AP);
		search.setVisibility(View.GONE);
		layout.setBackgroundColor(Color.parseColor("#000000"));
	}
	/**
	 * Only acts in access-point mode; with the station button checked nothing is sent. Spaces are
	 * stripped from the password, so "ab cd" is sent as "abcd", while the name is sent as typed,
	 * and the encryption type is reused from the last loaded state.
	 */
	public void set(View v){
		String strNme=nme.getText().toString();
		String strPwd=pwd.getText().toString().replace(" ", "");
		if(apBtn.isChecked()){
			if(!devIp.equals("")){
				urlStr="http://"+devIp+":"+httpport+"/cfg.cgi?User="+mUsr+"&Psd="+StrOps.encode(mPwd)+"&MsgID=29&s=23482&wifi_Active=1&wifi_IsAPMode=1&wifi_EncryptType="+ste.wifi_EncryptType+"&wifi_SSID_AP="+StrOps.encode(strNme)+"&wifi_Password_AP="+StrOps.encode(strPwd);
			}else{
				urlStr="http://"+"192.168.0.30"+"/cfg.cgi?User=admin&Psd=admin&MsgID=29&s=23482&wifi_Active=1&wifi_IsAPMode=1&wifi_EncryptType="+ste.wifi_EncryptType+"&wifi_SSID_AP="+StrOps.encode(strNme)+"&wifi_Password_AP="+StrOps.encode(strPwd);
			}
			GetThread get=new GetThread(2);
			get.start();
		}
	}	
	
	/**
	 * type 0 loads state, 1 scans and 2 applies access-point settings; the checks are separate if
	 * blocks, but each thread is built with a single type, so only one branch runs.
	 */
	class GetThread extends Thread{
		int type;
		GetThread(int type){
			this.type=type;
		}
		public void run(){
			if(type==0){
				if(devIp.equals("")){
					wifiSteFinished=false;
					// A null result ends the thread without posting anything, leaving the
					// 10-second timer to report the failure.
					String res=loadLib.getUrl(uid,uidpsd,urlStrSte);
					if(res == null)
						return;
					// Lines are split on CRLF and a line containing a key supplies the text
					// between its first and second "="; for example wifi_SSID_AP="Cam01"; yields
					// "Cam01"; after the replacements below it becomes Cam01. A later matching
					// line overwrites an earlier one.
					String[] items=res.split("\r\n");
					String Active="";
					String IsAPMode="";
					String SSID_AP="";
					String Password_AP="";
					String SSID_STA="";
					String Password_STA="";
					String EncryptType="";
					for(int i=0;i<items.length;i++){
						if(items[i].contains("wifi_Active")){
							Active=items[i].split("=")[1];
						}
						if(items[i].contains("wifi_IsAPMode")){
							IsAPMode=items[i].split("=")[1];
						}
						if(items[i].contains("wifi_SSID_AP")){
							SSID_AP=items[i].split("=")[1];
						}
						if(items[i].contains("wifi_Password_AP")){
							Password_AP=items[i].split("=")[1];
						}
						if(items[i].contains("wifi_SSID_STA")){
							SSID_STA=items[i].split("=")[1];
						}
						if(items[i].contains("wifi_Password_STA")){
							Password_STA=items[i].split("=")[1];
						}
						if(items[i].contains("wifi_EncryptType")){
							EncryptType=items[i].split("=")[1];
						}
					}
					Active=Active.replace(";","");
					IsAPMode=IsAPMode.replace(";","");
					SSID_AP=SSID_AP.replace(";", "");
					SSID_AP=SSID_AP.replace("\"", "");
					Password_AP=Password_AP.replace(";","");
					Password_AP=Password_AP.replace("\"", "");
					SSID_STA=SSID_STA.replace(";", "");
					SSID_STA=SSID_STA.replace("\"", "");
					Password_STA=Password_STA.replace(";", "");
					Password_STA=Password_STA.replace("\"", "");
					EncryptType=EncryptType.replace(";","");
					EncryptType=EncryptType.replace("\"","");
					Log.e("wifi",Active+" "+SSID_AP);
					// Only the exact text "1" counts as true; a missing key leaves "" and so
					// false.
					if(Active.equals("1")){
						ste.wifi_Active=true;
					}else{
						ste.wifi_Active=false;
					}
					if(IsAPMode.equals("1")){
						ste.wifi_IsAPMode=true;
					}else{
						ste.wifi_IsAPMode=false;
					}
					ste.wifi_SSID_AP=SSID_AP;
					ste.wifi_Password_AP=Password_AP;
					ste.wifi_SSID_STA=SSID_STA;
					ste.wifi_Password_STA=Password_STA;
					ste.wifi_EncryptType=EncryptType;
					// The flag is set before posting message 0 because handler case 0 ignores the
					// message unless it is true.
					wifiSteFinished=true;
					ipc.setView(0);
		
				}else{
					wifiSteFinished=false;
					// Direct path: a non-200 status or an IOException posts nothing and leaves the
					// flag false, so the timer reports failure just as on the loadLib path.
					HttpGet request = new HttpGet(urlStrSte);		
					try{
						HttpResponse response = new DefaultHttpClient().execute(request);
		        		if(response.getStatusLine().getStatusCode()==200){			    		
			    			String msg= EntityUtils.toString(response.getEntity());
			    			String[] items=msg.split("\r\n");
							 String Active="";
							 String IsAPMode="";
							 String SSID_AP="";
							 String Password_AP="";
							 String SSID_STA="";
							 String Password_STA="";
							 String EncryptType="";
							 for(int i=0;i<items.length;i++){
							  if(items[i].contains("wifi_Active"))
							   Active=items[i].split("=")[1];
							  if(items[i].contains("wifi_IsAPMode"))
							   IsAPMode=items[i].split("=")[1];
							  if(items[i].contains("wifi_SSID_AP"))
							   SSID_AP=items[i].split("=")[1];
							  if(items[i].contains("wifi_Password_AP"))
							   Password_AP=items[i].split("=")[1];
							  if(items[i].contains("wifi_SSID_STA"))
							   SSID_STA=items[i].split("=")[1];
							  if(items[i].contains("wifi_Password_STA"))
							   Password_STA=items[i].split("=")[1];
							  if(items[i].contains("wifi_EncryptType"))
							   EncryptType=items[i].split("=")[1];
							 }
							 Active=Active.replace(";","");
								IsAPMode=IsAPMode.replace(";","");
								SSID_AP=SSID_AP.replace(";", "");
								SSID_AP=SSID_AP.replace("\"", "");
								Password_AP=Password_AP.replace(";","");
								Password_AP=Password_AP.replace("\"", "");
								SSID_STA=SSID_STA.replace(";", "");
								SSID_STA=SSID_STA.replace("\"", "");
								Password_STA=Password_STA.replace(";", "");
								Password_STA=Password_STA.replace("\"", "");
								EncryptType=EncryptType.replace(";","");
								EncryptType=EncryptType.replace("\"","");
								Log.e("wifi",Active+" "+SSID_AP);
								if(Active.equals("1")){
									ste.wifi_Active=true;
								}else{
									ste.wifi_Active=false;
								}
								if(IsAPMode.equals("1")){
									ste.wifi_IsAPMode=true;
								}else{
									ste.wifi_IsAPMode=false;
								}
								ste.wifi_SSID_AP=SSID_AP;
								ste.wifi_Password_AP=Password_AP;
								ste.wifi_SSID_STA=SSID_STA;
								ste.wifi_Password_STA=Password_STA;
								ste.wifi_EncryptType=EncryptType;
							 wifiSteFinished=true;
							 ipc.setView(0);}		    		
		        		
					}catch (IOException e) {						
						e.printStackTrace();
					}	
				}		
			}
			if(2==type){
				if(!devIp.equals("")){
					HttpGet request = new HttpGet(urlStr);		
					try{
						HttpResponse response = new DefaultHttpClient().execute(request);
		        		if(response.getStatusLine().getStatusCode()==200){			    		
			    			String msg= EntityUtils.toString(response.getEntity());
			    			Log.e("gyl",msg);
			    			// The replies OK, OKREBOOT and NO are stored in wifiResult and post
			    			// message 2; any other reply posts nothing and no alert appears.
			    			if(msg.equals("OK")||msg.equals("OKREBOOT")){
			    				wifiResult=msg;
			    				ipc.wifiResult(2);
			    			}else if(msg.equals("NO")){
			    				wifiResult=msg;
			    				ipc.wifiResult(2);
			    			}
		        		}	    		
					}catch (IOException e) {						
						e.printStackTrace();
						
					}	
				}else{
					String res=loadLib.getUrl(uid,uidpsd, urlStr);
					if(res == null)
						return;
					if(res.equals("OK")||res.equals("OKREBOOT")){
	    				wifiResult=res;
	    				ipc.wifiResult(2);
	    			}else if(res.equals("NO")){
	    				wifiResult=res;
	    				ipc.wifiResult(2);
	    			}
				}
			}
			if(1==type){
				if(!devIp.equals("")){
					wifiItemFinished=false;				
					HttpGet request = new HttpGet(urlStrItem);		
					try{
						HttpResponse response = new DefaultHttpClient().execute(request);
		        		if(response.getStatusLine().getStatusCode()==200){			    		
			    			String msg= EntityUtils.toString(response.getEntity());
							String[] lst=msg.split("\r\n");
							// A first line of "NO" or an empty first line leaves the old list
							// untouched and wifiItemFinished false, so the 40-second timer shows
							// the failure alert.
							if(!lst[0].equals("NO")){
									Log.e("wifi", lst[0]);
									if(!lst[0].equals("")){
											wifiarray.clear();
											wifiNodeNames=new String[lst.length];
											for(int i=0;i<lst.length;i++){
												wifiNode nd=new wifiNode();
												// A space is a split point only if no " Signal:"
												// follows it later in the line, so spaces inside the
												// network name survive. For example "a:My Net
												// Signal:80 b:c d:e f:g" gives fields "a:My Net",
												// "Signal:80", "b:c", "d:e", "f:g"; the name becomes
												// "My Net", because the limit of 2 keeps any further
												// colons, and the signal becomes "80". Field 3 is
												// not read.
												String[] fields=lst[i].split(" (?!.* Signal:)");//spaces before " Signal:" are the SSID's own
												Log.e("wifi","size is "+fields.length+lst[i]);
												nd.wifiName=fields[0].split(":",2)[1];
												nd.type=fields[2].split(":")[1];
												nd.auth=fields[4].split(":")[1];
												nd.signal=fields[1].split(":")[1];
												// A sixth field is optional and, unlike the others,
												// is split on "=" rather than ":".
												if(6==fields.length){
													nd.encode=fields[5].split("=")[1];
												}
												wifiarray.add(nd);
												// The two leading spaces only indent the name in the
												// list row.
												wifiNodeNames[i]="  "+nd.wifiName;
											}
											wifiItemFinished=true;
											ipc.setList(3);
											
									}
							}
		        		}
					}catch (IOException e) {						
						e.printStackTrace();
					}
				}else{
					wifiItemFinished=false;
					String res=loadLib.getUrl(uid,uidpsd,urlStrItem);
					if(res!= null){
							String[] lst=res.split("\r\n");	
							
							if(!lst[0].equals("NO")){
									Log.e("wifi", lst[0]);
									if(!lst[0].equals("")){
											wifiarray.clear();
											wifiNodeNames=new String[lst.length];
											for(int i=0;i<lst.length;i++){
												wifiNode nd=new wifiNode();
												// Same field layout and split rule as the direct
												// path above.
												String[] fields=lst[i].split(" (?!.* Signal:)");//spaces before " Signal:" are the SSID's own
												Log.e("wifi","size is "+fields.length+lst[i]);
												nd.wifiName=fields[0].split(":",2)[1];
												nd.type=fields[2].split(":")[1];
												nd.auth=fields[4].split(":")[1];
												nd.signal=fields[1].split(":")[1];
												if(6==fields.length){
													nd.encode=fields[5].split("=")[1];
												}
												wifiarray.add(nd);
												wifiNodeNames[i]="  "+nd.wifiName;
											}
											wifiItemFinished=true;
											ipc.setList(3);
											
									}
							}
					}
				}	
			}			
		}
	}
	
	/**
	 * Wraps message codes 0 to 3 for the worker threads; the int passed to each helper travels as
	 * msg.obj and handleMessage never reads it.
	 */
	class IPCHandler extends Handler{
		wifiSet activity;
		int length;
		IPCHandler(wifiSet wifiActivity){
			activity=wifiActivity;
		}
		
		public void setView(int n){
			sendMessage(Message.obtain(ipc,0,n));
		}
		public void setDialog(int n){
			sendMessage(Message.obtain(ipc,1,n));
		}	
		public void wifiResult(int n){
			sendMessage(Message.obtain(ipc,2,n));
		}
		public void setList(int n){
			sendMessage(Message.obtain(ipc,3,n));
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch(msg.what){
				case 0:
					// Re-checks the flag, then cancels the timeout and dismisses the dialog before
					// mirroring the loaded state into the checkbox, radio buttons and the same
					// view switch that onAp or onSta performs.
					if(wifiSteFinished){	
						timer.cancel();
						mydialog.dismiss();
						if(ste.wifi_Active){
							wifiBox.setChecked(true);
						}else{
							wifiBox.setChecked(false);
						}
						if(ste.wifi_IsAPMode){
							apBtn.setChecked(true);
							curLink.setText(ste.wifi_SSID_AP);
							list.setVisibility(View.GONE);
							apLay.setVisibility(View.VISIBLE);
							nme.setText(ste.wifi_SSID_AP);
							pwd.setText(ste.wifi_Password_AP);
							search.setVisibility(View.GONE);
							layout.setBackgroundColor(Color.parseColor("#000000"));
						}else{
							staBtn.setChecked(true);
							curLink.setText(ste.wifi_SSID_STA);
							list.setVisibility(View.VISIBLE);
							apLay.setVisibility(View.GONE);
							search.setVisibility(View.VISIBLE);
							layout.setBackgroundColor(Color.parseColor("#eeeeee"));
						}
					}
				break;
				case 1:
					new AlertDialog.Builder(wifiSet.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.prompt)
					.setMessage(R.string.failloadwifi)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichBurron){			
					}    				
					}).show();
					
				break;
				case 2:
					// Shows the typed name as the current link for every reply that posts this
					// message, whether it is OK, OKREBOOT or NO.
					curLink.setText(nme.getText().toString());
					new AlertDialog.Builder(wifiSet.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.prompt)
					.setMessage(R.string.reboot)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichBurron){			
					}    				
					}).show();
				break;				
				case 3:
					// Cancelling first stops the scan timeout from firing after a successful load;
					// a new adapter is set on each scan so the row count is taken from the fresh
					// wifiNodeNames.
					timer.cancel();
					mydialog.dismiss();
					list.setAdapter(new listAdapter(wifiSet.this));
				break;
			}
		} 
	}   
	

}
