/*
 * Pop-up screen that reads and sets the on/off state of three switch channels on a device.
 * onCreate narrows the window, takes the device address, ports, login and uid from the intent
 * extras, and starts a GetThread with channel -1 to fetch the current states into _sta1.._sta3.
 * Picking a switch button marks that channel and checks open or close to match its fetched state.
 * open and close record the wanted value in _isOpen, and set starts a GetThread for the marked
 * channel. Worker threads report the result through IPCHandler, which shows a dialog on the main
 * thread.
 */
package com.pritevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CtlActivity extends Activity {

	RadioButton switch1, switch2, switch3, open, close;
	/**
	 * Which channel is marked; each switch handler clears all three and sets its own, so at most
	 * one is true and set sends at most one request.
	 */
	boolean _isSwitch1 = false, _isSwitch2 = false, _isSwitch3 = false;
	/**
	 * _sta1.._sta3 hold each channel's state from the read request: 1 on, 0 off, -1 until a read
	 * succeeds. _isOpen is the value to send, -1 until open or close is pressed, and while it is
	 * -1 set does nothing.
	 */
	int _sta1 = -1, _sta2 = -1, _sta3 = -1, _isOpen = -1;
	String urlStr, uid, uidpsd;
	public String devIp;
	String dataport = "2000", httpport;
	public int devdataPort, devhttpPort;
	String mUsr = "admin", mPwd = "admin";

	Random random = new Random();
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, the
	 * main thread; GetThread posts results here so the dialogs are shown there.
	 */
	public IPCHandler ipc = new IPCHandler(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ctl);
		Bundle bundle = getIntent().getExtras();
		devIp = bundle.getString("ip");
		mUsr = bundle.getString("usr");
		mPwd = bundle.getString("pwd");
		dataport = bundle.getString("dataport");
		httpport = bundle.getString("httpport");
		uid = bundle.getString("uid");
		uidpsd = bundle.getString("uidpsd");

		
		
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int screenWidth = display.getWidth();

		// 得到当前界面的布局参数 并且重设宽带和高度
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		// Divides before multiplying, so the result is rounded down per third: 1080 gives 360 * 2
		// = 720, 1000 gives 333 * 2 = 666.
		windowParams.width = screenWidth / 3 * 2;
		// 进行 布局
		getWindow().setAttributes(windowParams);
		switch1 = (RadioButton) findViewById(R.id.switch11);
		switch2 = (RadioButton) findViewById(R.id.switch22);
		switch3 = (RadioButton) findViewById(R.id.switch33);
		open = (RadioButton) findViewById(R.id.open);
		close = (RadioButton) findViewById(R.id.close);
		// Channel -1 means read: the thread fills _sta1.._sta3 so the switch handlers can check
		// open or close to match the current state.
		GetThread get = new GetThread(-1); // 初始化
		get.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		final String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences mySharePreferences = getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);

		// Stored choice maps 0 Chinese, 1 Taiwan, 2 English, 3 Korean; -1, the default when
		// nothing is stored, leaves the resources unchanged.
		int lanChoice = mySharePreferences.getInt("choice", -1);
		if (-1 != lanChoice) {
			Configuration config = new Configuration();

			if (0 == lanChoice)
				config.locale = Locale.CHINESE;
			else if (1 == lanChoice)
				config.locale = Locale.TAIWAN;
			else if (2 == lanChoice)
				config.locale = Locale.ENGLISH;
			else if (3 == lanChoice)
				config.locale = Locale.KOREAN;

			// Updates the application context's resources, so strings loaded after this use the
			// chosen locale.
			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences mySharePreferences = getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);

		// Same mapping as onResume, applied again whenever the configuration changes.
		int lanChoice = mySharePreferences.getInt("choice", -1);
		if (-1 != lanChoice) {
			Configuration config = new Configuration();

			if (0 == lanChoice)
				config.locale = Locale.CHINESE;
			else if (1 == lanChoice)
				config.locale = Locale.TAIWAN;
			else if (2 == lanChoice)
				config.locale = Locale.ENGLISH;
			else if (3 == lanChoice)
				config.locale = Locale.KOREAN;

			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());

		}

	}

	public void open(View v) {
		// Only records the wanted value; nothing is sent until set is pressed.
		_isOpen = 1;
	}

	public void close(View v) {
		_isOpen = 0;
	}

	public void set(View v) {
		// Channel numbers sent are 0-based, so switch1 sends channel 0 and switch3 sends channel
		// 2.
		if (-1 != _isOpen) {
			if (_isSwitch1) {
				GetThread get = new GetThread(0);
				get.start();
			}
			if (_isSwitch2) {
				GetThread get = new GetThread(1);
				get.start();
			}
			if (_isSwitch3) {
				GetThread get = new GetThread(2);
				get.start();
			}
		}
	}

	public void cancel(View v) {
		finish();
	}

	public void switch1(View v) {
		if (switch1.isChecked()) {
			// Clearing all three first keeps only this channel marked; open or close is then
			// checked to show the fetched state, and left as it is while _sta1 is still -1.
			_isSwitch1 = false;
			_isSwitch2 = false;
			_isSwitch3 = false;
			_isSwitch1 = true;
			if (_sta1 == 1) {
				open.setChecked(true);
			} else if (_sta1 == 0) {
				close.setChecked(true);
			}
		}
	}

	public void switch2(View v) {
		if (switch2.isChecked()) {
			_isSwitch1 = false;
			_isSwitch2 = false;
			_isSwitch3 = false;
			_isSwitch2 = true;
			if (_sta2 == 1) {
				open.setChecked(true);
			} else if (_sta2 == 0) {
				close.setChecked(true);
			}
		}
	}

	public void switch3(View v) {
		if (switch3.isChecked()) {
			_isSwitch1 = false;
			_isSwitch2 = false;
			_isSwitch3 = false;
			_isSwitch3 = true;
			if (_sta3 == 1) {
				open.setChecked(true);
			} else if (_sta3 == 0) {
				close.setChecked(true);
			}
		}
	}

	class GetThread extends Thread {
		/**
		 * -1 reads all three states; 0 to 2 sets that channel to the current _isOpen.
		 */
		int _channel;

		GetThread(int channel) {
			_channel = channel;
		}

		public void run() {
			// A non-empty devIp sends plain HTTP to the device; an empty one sends the request
			// through loadLib.getUrl with uid and uidpsd.
			if (!devIp.equals("")) {
				if (-1 == _channel) {
					try {
						// MsgID=74 reads the states; the password passes through StrOps.encode,
						// and the random s value makes each request URL differ.
						String urlStr = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr
								+ "&Psd="
								+ StrOps.encode(mPwd)
								+ "&MsgID=74&s="
								+ random.nextInt();
						// credentials are left out of the log
						Log.e("gyl", "http://" + devIp + ":" + httpport + "/cfg.cgi?MsgID=74");
						HttpGet request = new HttpGet(urlStr);
						HttpResponse response = new DefaultHttpClient()
								.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							String msg = EntityUtils.toString(response
									.getEntity());
							// Each of the first three characters is one channel, '1' on and
							// anything else off: a reply of "101" gives _sta1 1, _sta2 0, _sta3 1.
							// A "NO" reply or a non-200 status leaves the states as they were.
							if (!msg.equals("NO") && msg.length() > 1) {
								if (msg.subSequence(0, 1).equals("1"))
									_sta1 = 1;
								else
									_sta1 = 0;
								if (msg.subSequence(1, 2).equals("1"))
									_sta2 = 1;
								else
									_sta2 = 0;
								if (msg.subSequence(2, 3).equals("1"))
									_sta3 = 1;
								else
									_sta3 = 0;
							}
						} 
					} catch (IOException e) {
						// A failed read only logs, so the states stay -1 and the switch buttons
						// check neither open nor close.
						e.printStackTrace();
					}
				} else {
					try {
						// MsgID=73 sets channel Chl to Value, the 0 or 1 taken from _isOpen.
						String urlStr = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr
								+ "&Psd="
								+ StrOps.encode(mPwd)
								+ "&MsgID=73"
								+ "&Chl="
								+ _channel
								+ "&Value=" + _isOpen + "&s=" + random.nextInt();
						// credentials are left out of the log
						Log.e("gyl", "http://" + devIp + ":" + httpport + "/cfg.cgi?MsgID=73&Chl="
								+ _channel + "&Value=" + _isOpen);
						HttpGet request = new HttpGet(urlStr);
						HttpResponse response = new DefaultHttpClient()
								.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							String msg = EntityUtils.toString(response
									.getEntity());
							// Only an exact "OK" body counts as success; any other body, and an
							// IOException below, shows the failure dialog, while a non-200 status
							// shows no dialog.
							if (msg.equals("OK"))
								ipc.result(0);
							else
								ipc.result(1);
						} 
					} catch (IOException e) {
						e.printStackTrace();
						ipc.result(1);
					}
				}
			}else { // 如果IP等于空 走P2P
				if(-1==_channel){ //初始化
					// This path carries its own fixed host and login in the URL in place of devIp,
					// mUsr and mPwd.
					String urlStr = "http://192.168.0.30/cfg.cgi?User=admin&Psd=admin&MsgID=74&s="+random.nextInt();
					String msg = loadLib.getUrl(uid, uidpsd, urlStr);
					Log.e("gyl",String.valueOf(msg));
					// A null reply leaves the states unchanged; otherwise the parse matches the
					// direct branch.
					if (msg!=null&&!msg.equals("NO")) {
							if (msg.subSequence(0, 1).equals("1"))
								_sta1 = 1;
							else
								_sta1 = 0;
							if (msg.subSequence(1, 2).equals("1"))
								_sta2 = 1;
							else
								_sta2 = 0;
							if (msg.subSequence(2, 3).equals("1"))
								_sta3 = 1;
							else
								_sta3 = 0;
						}
				}else{//设置开关
					String urlStr = "http://192.168.0.30/cfg.cgi?User=admin&Psd=admin&MsgID=73&Chl="+_channel+"&Value="+_isOpen+"&s="+random.nextInt();
					String msg = loadLib.getUrl(uid, uidpsd, urlStr);
					// A null reply shows no dialog, so that attempt gives the user no result.
					if(msg!=null){
						if(msg.equals("OK"))ipc.result(0);
						else ipc.result(1);
					}
				}
			}

		}
	}

	class IPCHandler extends Handler {
		CtlActivity activity;
		int length;

		IPCHandler(CtlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what is the value passed to result: 0 success, 1 failure.
			switch (msg.what) {
			case 0: {
				// Pressing OK on success closes the control screen; on failure the dialog just
				// closes and the screen stays open for another try.
				new AlertDialog.Builder(CtlActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.prompt)
						.setMessage(R.string.success)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).show();
				break;
			}
			case 1: {
				new AlertDialog.Builder(CtlActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.prompt).setMessage(R.string.failed)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				break;
			}
			}
		}

		public void result(int res) {
			// Message.obtain sets what and obj to res, and sendMessage queues it for handleMessage
			// on the main thread, so worker threads may call this.
			sendMessage(Message.obtain(ipc, res, res));
		}

	}
}
