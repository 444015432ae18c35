/*
 * Shows a four-entry settings list for one device taken from DevList and turns each choice into a
 * cfg.cgi request sent on a background GetThread. onCreate reads the address, ports and
 * credentials from the launching intent and copies the alert flags from the matching
 * DevList.listnode entry. It then starts a type-1 GetThread that reads the device's current
 * configuration into pixChoice, wifiExist and the three _d flags. The list handlers and the alarm
 * dialog read those fields; each change builds urlStr and starts a type-0 GetThread, which sends
 * it by direct HTTP when devIp is non-empty, or through loadLib.getUrl with uid and uidpsd when it
 * is empty.
 */
package com.pritevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class setActivity extends ListActivity{
	NotificationManager notificationManager;
	/**
	 * List labels; the array index is the position that onListItemClick tests, so reordering here
	 * changes which action each row runs.
	 */
	private String[] mItem = new String[4];
	/**
	 * Used to reach the device through loadLib.getUrl when devIp is empty, and always forwarded to
	 * InfoActivity and wifiSet.
	 */
	String uid; 
	String uidpsd; 
	Random r = new Random();
	/**
	 * An empty string selects the loadLib.getUrl path everywhere in this class; a missing "ip"
	 * extra leaves it null and the equals checks throw.
	 */
	public String devIp;
	/**
	 * Keeps this default only when devIp is empty; otherwise it is replaced from the intent
	 * extras.
	 */
	String dataport = "2000";
	public int devdataPort;
	String httpport;
	/**
	 * Parsed from httpport only when devIp is non-empty; it stays 0 otherwise, and the URLs built
	 * for that case do not include it.
	 */
	public int devhttpPort; 
	/**
	 * Last request built by a dialog handler; a type-0 GetThread reads it when it runs, not when
	 * it is constructed.
	 */
	String urlStr;

	/**
	 * Replaced from the extras only for direct devices; the URLs for the empty-devIp case use
	 * their own fixed values instead.
	 */
	String mUsr = "admin";
	String mPwd = "admin";
	View setView;
	/**
	 * Local alert preferences copied from the node; tg1-tg3 edit them, OK writes them back to the
	 * node and Cancel restores them from it.
	 */
	Boolean vibrate;
	Boolean capture;
	Boolean sound;
	/**
	 * Device-side switches loaded by the type-1 query from MD_Active, AUDIO_SoundTouchActive and
	 * SMTP_Active, and sent back as 0/1 when the alarm dialog is confirmed.
	 */
	Boolean _dmove = false;
	Boolean _dsound = false;
	Boolean _dmail = false;
	ToggleButton tg1,tg2,tg3;
	ToggleButton tg4,tg5,tg6;
	/**
	 * -1 means no radio button is checked; 0 is the 320*240 item and 1 the 640*480 item, matching
	 * the items array in onListItemClick.
	 */
	int pixChoice = -1;
	ProgressDialog mydialog;
	/**
	 * Position of this device in DevList.listnode; read again in both alarm dialog buttons, so it
	 * must stay valid while the activity lives.
	 */
	int index;
	Dialog dialogSet;
	/**
	 * Stays false until the type-1 query finds INFO_ExistWiFi equal to 1; it gates the Wi-Fi
	 * entry.
	 */
	boolean wifiExist = false;
	boolean isFinished;
	Timer timer = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bd = this.getIntent().getExtras();
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mItem[0] = this.getString(R.string.devinfo);
		mItem[1] = this.getString(R.string.pixset);
		mItem[2] = this.getString(R.string.almset);
		mItem[3] = this.getString(R.string.wifiset);
		// Registered so the exit menu item can finish this activity together with the others;
		// onDestroy removes it.
		DevList.killList.add(this);
		devIp = bd.getString("ip");
		uid = bd.getString("uid");
		uidpsd = bd.getString("uidpsd");
		if(!devIp.equals(""))
		{
			mUsr = bd.getString("usr");
			mPwd = bd.getString("pwd");
			dataport = bd.getString("dataport");
			httpport = bd.getString("httpport");
			// Throws NumberFormatException if httpport is missing or not numeric.
			devhttpPort = Integer.parseInt(httpport);
		}
		index = bd.getInt("index");
		// The node's flags seed the three alert fields before the toggles are set from them.
		node nd = DevList.listnode.get(index);
		Log.e("gyl", "vibrate "+ nd.vibrate+"sound "+ nd.sound+"capture "+nd. capture);
		vibrate = nd.vibrate;
		capture = nd.capture;
		sound = nd.sound;
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mItem));
		getListView().setTextFilterEnabled(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		// setView must be inflated before onCreateDialog(1), because the dialog embeds it; the
		// toggles are then looked up inside setView.
		setView = inflater.inflate(R.layout.alarmset, null);
		// Built once here and reused by dialogSet.show(), so the same toggle instances persist
		// between openings.
		dialogSet = onCreateDialog(1);
		
		tg1 = (ToggleButton) setView.findViewById(R.id.tg11); 
		tg2 = (ToggleButton) setView.findViewById(R.id.tg22); 
		tg3 = (ToggleButton) setView.findViewById(R.id.tg33); 
		tg4 = (ToggleButton) setView.findViewById(R.id.tg44); 
		tg5 = (ToggleButton) setView.findViewById(R.id.tg55); 
		tg6 = (ToggleButton) setView.findViewById(R.id.tg66); 
		tg1.setChecked(vibrate);
		// tg2 starts unchecked whatever sound holds; the alarm entry resyncs it from sound before
		// the dialog is shown.
		tg2.setChecked(false);
		tg3.setChecked(capture);
		
		// tg1-tg3 write straight into the fields, so the fields hold unconfirmed edits until OK or
		// Cancel is pressed.
		tg1.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				vibrate = isChecked;
			}
			
		});
		tg2.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sound = isChecked;
			}
			
		});
		tg3.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				capture = isChecked;
			}
			
		});
		// tg4-tg6 need no listener logic; their checked state is read only when OK is pressed.
		tg4.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
			
		});
		
		tg5.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
			
		});
		tg6.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
			
		});
		// The query runs off the UI thread; until it completes, wifiExist stays false and
		// pixChoice -1, so rows opened early show these defaults.
		wifiExist = false;
		GetThread get = new GetThread(1);
		get.start();
		forbidScreenLock();
	}
	
	  @Override 
	  protected void onDestroy() { 
	      super.onDestroy(); 
	      timer.cancel();
	      DevList.killList.remove(this);
	  } 
	

	/**
	 * Only id 1 builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(setActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(setView)
					.setTitle(R.string.almset)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The node is updated in place and then removed and reinserted
									// at the same index, keeping list order before createXmlFile
									// saves the whole list.
									node nd = DevList.listnode.get(index);
									nd.vibrate = vibrate;
									nd.capture = capture;
									nd.sound = sound;
									nd.byhand = true;
									Log.e("gyl", "vibrate "+ vibrate+" capture "+capture+"sound "+sound);
									DevList.listnode.remove(index);
									DevList.listnode.add(index, nd);
									DevList.createXmlFile();
									_dmove = tg4.isChecked();
									_dsound = tg5.isChecked();
									_dmail = tg6.isChecked();
									// Converts the toggles to query values; for example tg4 on,
									// tg5 off and tg6 on give
									// MD_Active=1&AUDIO_SoundTouchActive=0&SMTP_Active=1.
									int mv,sd,ml;
			                         if(_dmove)
			                          mv = 1;
			                         else
			                        	 mv = 0;
			                         if(_dsound)
			                          sd = 1;
			                         else
			                        	 sd = 0;
		                             if(_dmail)
			                          ml = 1;
			                         else 
			                        	 ml = 0; 
									if(!devIp.equals(""))
									{
									urlStr = "http://" + devIp + ":" + devhttpPort + "/cfg.cgi?User=" + mUsr + "&Psd=" + StrOps.encode(mPwd) + "&MsgID=29&MD_Active="+mv+"&AUDIO_SoundTouchActive="+sd+"&SMTP_Active="+ml;
									// Logs the URL with the encoded password replaced by ***.
									Log.e("gyl", urlStr.replace("&Psd=" + StrOps.encode(mPwd), "&Psd=***"));
									}
									else
									urlStr = "http://" + "192.168.0.30" + "/cfg.cgi?User=" + "admin" + "&Psd=" + "admin" + "&&MsgID=29&MD_Active="+mv+"&AUDIO_SoundTouchActive="+sd+"&SMTP_Active="+ml;
									// The request is sent off the UI thread; its result is not
									// reported back to the dialog.
									GetThread get = new GetThread(0);
									get.start();
									

								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel discards toggle edits by reloading the fields from
									// the node; the toggles themselves are resynced on the next
									// opening.
									node nd = DevList.listnode.get(index);
									vibrate = nd.vibrate;
									capture = nd.capture;
									sound = nd.sound;
								}
							}).create();
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences sharedPreferences = getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Stored choices 0-3 map to a locale below; -1, or no stored value, leaves the resources
		// untouched.
		int LanChoice = sharedPreferences.getInt("choice", -1);
		if (-1 != LanChoice) {
			Configuration config = new Configuration();
			if (LanChoice == 0) {
				config.locale = Locale.CHINESE;
			} else if (1 == LanChoice) {
				config.locale = Locale.TAIWAN;
			} else if (2 == LanChoice) {
				config.locale = Locale.ENGLISH;
			} else if (3 == LanChoice) {
				config.locale = Locale.KOREAN;
			}
			// Applied to the application resources, so only strings loaded after this point use
			// the new locale; mItem was already filled in onCreate.
			this.getApplicationContext()
					.getResources()
					.updateConfiguration(
							config,
							this.getBaseContext().getResources()
									.getDisplayMetrics());
		}
	}
	private void forbidScreenLock()
    {
    	//保持屏幕常亮 
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	//菜单创建
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Relies on the menu resource having at least two items; item 0 exits and item 1 does
		// nothing.
		MenuItem menuExit = menu.getItem(0);
		MenuItem menuCancel = menu.getItem(1);
		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Exit clears every notification and then finishes each activity registered in
				// killList.
				notificationManager.cancelAll();
				for(Activity act:DevList.killList){
					act.finish();
				}
				// Returning false leaves the item for normal menu handling as well.
				return false;
			}
		});
		menuCancel.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		});
		return true;
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(position==0)
		{
			// Forwards the same connection parameters this activity received, so InfoActivity can
			// reach the device by either path.
			Intent intent = new Intent(setActivity.this,InfoActivity.class);
			Bundle bd = new Bundle();
			bd.putString("ip", devIp);
			bd.putString("dataport", dataport);
			bd.putString("httpport", httpport);
			bd.putString("usr", mUsr);
			bd.putString("pwd", mPwd);
			bd.putString("uid", uid);
			bd.putString("uidpsd", uidpsd);
			intent.putExtras(bd);
			startActivity(intent);
		}
		if(1==position)
		{
			// The item index doubles as the pixChoice value.
			final CharSequence[] items = { "320*240 (15fps)", "640*480 (15fps)" };
			new AlertDialog.Builder(setActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.pixset)
					.setSingleChoiceItems(items, pixChoice, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Choosing an item only records it; the request is sent on OK, and OK
							// sends nothing while pixChoice is -1.
							if (0 == item) {
								pixChoice = 0;
							}
							if (1 == item) {
								pixChoice = 1;
							}
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (pixChoice == 0) {
								if(!devIp.equals(""))
								{
								// Choice 0 sends width 320, height 240, bit rate 192 and 15 fps;
								// choice 1 sends 640, 480, 512 and 15 fps.
								urlStr = "http://" + devIp + ":" + devhttpPort + 
										"/cfg.cgi?User=" + mUsr + "&Psd=" + StrOps.encode(mPwd) + 
										"&MsgID=29&s=23481&VIDEO_Width1=320&VIDEO_Height1=240&VIDEO_BitRate1=192&VIDEO_FrameRate1=15";
								}
								else
								{urlStr = "http://" + "192.168.0.30" + 
										"/cfg.cgi?User=" + "admin" + "&Psd=" + "admin" + 
										"&MsgID=29&s=23481&VIDEO_Width1=320&VIDEO_Height1=240&VIDEO_BitRate1=192&VIDEO_FrameRate1=15";
								
								}
								GetThread get = new GetThread(0);
								get.start();
							}
							if (1 == pixChoice) {
								if(!devIp.equals(""))
								{
								urlStr = "http://" + devIp + ":" + devhttpPort + 
										"/cfg.cgi?User=" + mUsr + "&Psd=" + StrOps.encode(mPwd) + 
										"&MsgID=29&s=23481&VIDEO_Width1=640&VIDEO_Height1=480&VIDEO_BitRate1=512&VIDEO_FrameRate1=15";
								}
								else
								{
								urlStr = "http://" + "192.168.0.30" + 
       										"/cfg.cgi?User=" + "admin" + "&Psd=" + "admin" + 
       										"&MsgID=29&s=23481&VIDEO_Width1=640&VIDEO_Height1=480&VIDEO_BitRate1=512&VIDEO_FrameRate1=15";
								}
								GetThread get = new GetThread(0);
								get.start();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					}).show();
			
			
		}
		if(2==position)
		{
			// Toggles are resynced from the fields before each showing, so the dialog reflects the
			// latest query results and committed state.
			tg1.setChecked(vibrate);
			tg2.setChecked(sound);
			tg3.setChecked(capture);
			tg4.setChecked(_dmove);
			tg5.setChecked(_dsound);
			tg6.setChecked(_dmail);
			dialogSet.show();
		}
		if(3==position)
		{
			
			// False both when the device reported no Wi-Fi and when the query has not finished or
			// failed.
			if(!wifiExist)
			{
				new AlertDialog.Builder(setActivity.this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.prompt)
				.setMessage(R.string.nowifi)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
				return;
			}
			Intent intent = new Intent(setActivity.this,wifiSet.class);
			Bundle bd = new Bundle();
			bd.putString("ip", devIp);
			bd.putString("dataport", dataport);
			bd.putString("httpport", httpport);
			bd.putString("usr", mUsr);
			bd.putString("pwd", mPwd);
			bd.putString("uid", uid);
			bd.putString("uidpsd", uidpsd);
			intent.putExtras(bd);
			startActivity(intent);
		}
		
	}

	/**
	 * type 0 sends urlStr and ignores the reply; type 1 queries the configuration and fills the
	 * shared fields that the list handlers read.
	 */
	class GetThread extends Thread {
		int type;
		public GetThread(int type)
		{	
			this.type = type;	
		}
		@Override
		public void run() {
			if(type==0)
			{
				if(!devIp.equals(""))
				{
					HttpGet get = new HttpGet(urlStr);
					try {
						HttpResponse r = new DefaultHttpClient().execute(get);
						// The status code is read and discarded; errors are only printed.
						r.getStatusLine().getStatusCode();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					// The reply returned on this path is not used.
					loadLib.getUrl(uid, uidpsd, urlStr);
				}
			}
			
			if(1==type)
			{
				if(!devIp.equals("")){
					String str = "http://"+devIp+":"+devhttpPort+"/cfg.cgi?User="+mUsr+"&Psd="+StrOps.encode(mPwd)+"&MsgID=28&s=2348";
					HttpGet get = new HttpGet(str);
					Log.e("gyl", ("str wifi "+str.replace("&Psd=" + StrOps.encode(mPwd), "&Psd=***")));
					try {
						HttpResponse r = new DefaultHttpClient().execute(get);
						// The body is parsed only on status 200; any other status leaves every
						// field at its earlier value.
						if(200==r.getStatusLine().getStatusCode())
						{
							String s = EntityUtils.toString(r.getEntity(),"gb2312");
							// Each line holding a key yields the text between its first and second
							// '='; for example VIDEO_Width1="320"; becomes "320" after the ';' and
							// '"' characters are removed below. If a key appears twice, the last
							// line wins.
							String[] ss = s.split("\r\n");
							String ExistWiFi= "";
							String wid= "";
							String rate= "";
							String move= "";
							String sound="";
							String mail= "";
							for(int i=0;i<ss.length;i++)
							  {
								 isFinished=true;
								if(ss[i].contains("INFO_ExistWiFi"))
									ExistWiFi = ss[i].split("=")[1];
								if(ss[i].contains("VIDEO_Width1"))
									wid = ss[i].split("=")[1];
								if(ss[i].contains("VIDEO_FrameRate1"))
									rate = ss[i].split("=")[1];
								// Lines containing MD_ActiveDO are excluded because they also
								// contain MD_Active.
								if(ss[i].contains("MD_Active")&&!ss[i].contains("MD_ActiveDO"))
									move = ss[i].split("=")[1];
								if(ss[i].contains("AUDIO_SoundTouchActive"))
									sound = ss[i].split("=")[1];
								if(ss[i].contains("SMTP_Active"))
									 mail = ss[i].split("=")[1];
							  }
							ExistWiFi = ExistWiFi.replace(";", "");
							ExistWiFi = ExistWiFi.replace("\"", "");
							if(ExistWiFi.equals("1"))
								wifiExist = true;
							else
								wifiExist = false;
							wid = wid.replace(";", "");
							wid = wid.replace("\"", "");
							rate = rate.replace(";", "");
							rate = rate.replace("\"", "");
							// Width 320 at 10-19 fps gives 0, and width 640 at 10-29 fps gives 1;
							// for example 640 at 15 fps gives 1. Other combinations set -1, rates
							// below 10 leave pixChoice unchanged, and an unparsable rate skips the
							// mapping.
							try{
							int framerate = Integer.parseInt(rate);
							Log.e("gyl", "wid is "+wid+"rate is "+rate);
							if(wid.equals("320"))
							{
								if(framerate>=30)
									pixChoice = -1;
								else if(framerate>=20)
									pixChoice = -1;
								else if(framerate>=10)
									pixChoice = 0;
							}
							else if(wid.equals("640"))
							{
								if(framerate>=30)
									pixChoice =-1;
								else if(framerate>=10)
									pixChoice = 1;
							}}catch(NumberFormatException err){}
							move = move.replace(";", "");
							move = move.replace("\"", "");
							sound = sound.replace(";", "");
							sound = sound.replace("\"", "");
							mail = mail.replace(";", "");
							mail = mail.replace("\"", "");
							// Any value other than "0", including the empty string left when the
							// key is absent, counts as on.
							if(move.equals("0"))
								_dmove = false;
							else
								_dmove = true;
							if(sound.equals("0"))
								_dsound = false;
							else
								_dsound = true;
							if(mail.equals("0"))
								_dmail = false;
							else
								_dmail = true;
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				else
				{
					// s takes a fresh random int on each query; only MsgID=28 marks this as a
					// configuration read.
					String str = "http://192.168.0.170/cfg.cgi?User=admin&Psd=admin&MsgID=28&s="+r.nextInt();
					Log.e("gyl", str);
					String s = loadLib.getUrl(uid, uidpsd, str);
					// A null reply leaves every field unchanged; otherwise the text is parsed
					// exactly as in the direct branch.
					if(null!=s){
						String[] ss = s.split("\r\n");
						String ExistWiFi= "";
						String wid= "";
						String rate= "";
						String move= "";
						String sound="";
						String mail= "";
						for(int i=0;i<ss.length;i++)
						{
							isFinished=true;
							if(ss[i].contains("INFO_ExistWiFi"))
								ExistWiFi = ss[i].split("=")[1];
							if(ss[i].contains("VIDEO_Width1"))
								wid = ss[i].split("=")[1];
							if(ss[i].contains("VIDEO_FrameRate1"))
								rate = ss[i].split("=")[1];
							if(ss[i].contains("MD_Active")&&!ss[i].contains("MD_ActiveDO"))
								move = ss[i].split("=")[1];
							if(ss[i].contains("AUDIO_SoundTouchActive"))
								sound = ss[i].split("=")[1];
							if(ss[i].contains("SMTP_Active"))
								mail = ss[i].split("=")[1];
						}
						ExistWiFi = ExistWiFi.replace(";", "");
						ExistWiFi = ExistWiFi.replace("\"", "");
						if(ExistWiFi.equals("1"))
							wifiExist = true;
						else
							wifiExist = false;
						wid = wid.replace(";", "");
						wid = wid.replace("\"", "");
						rate = rate.replace(";", "");
						rate = rate.replace("\"", "");
						try{
						int framerate = Integer.parseInt(rate);
						Log.e("gyl", "wid is "+wid+"rate is "+rate);
						if(wid.equals("320"))
						{
							if(framerate>=30)
								pixChoice = -1;
							else if(framerate>=20)
								pixChoice = -1;
							else if(framerate>=10)
								pixChoice = 0;
						}
						else if(wid.equals("640"))
						{
							if(framerate>=30)
								pixChoice =-1;
							else if(framerate>=10)
								pixChoice = 1;
						}}catch(NumberFormatException err){}
						
						move = move.replace(";", "");
						move = move.replace("\"", "");
						sound = sound.replace(";", "");
						sound = sound.replace("\"", "");
						mail = mail.replace(";", "");
						mail = mail.replace("\"", "");
						if(move.equals("0"))
							_dmove = false;
						else
							_dmove = true;
						if(sound.equals("0"))
							_dsound = false;
						else
							_dsound = true;
						if(mail.equals("0"))
							_dmail = false;
						else
							_dmail = true;
					}
				}
				
			}
			
		}
	}
	
}
