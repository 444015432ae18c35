/*
 * Lets the user enter a password for one scanned Wi-Fi network and sends the device a cfg.cgi
 * request that switches it to station mode on that network. onCreate reads the device's address,
 * ports and credentials from the launching intent and picks the network from wifiSet.wifiarray by
 * position. set checks the password against the network type, stores the request in urlStr and
 * starts GetThread. GetThread sends it over HTTP, or through loadLib.getUrl when no device IP is
 * known, then posts status 0 or 1 to IPCHandler on the UI thread. A 10-second timer closes the
 * screen if no result has arrived.
 */
package com.pritevio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class wifiItemSet extends Activity {

	/**
	 * Network entry at index pos in wifiSet.wifiarray; its type, auth and encode strings choose
	 * the request parameters.
	 */
	wifiNode nd;
	TextView nme;
	EditText pwd;
	int pos;
	public String devIp;
	public int devdataPort;
	public int devhttpPort;
	/**
	 * Written by GetThread and read by the timer task on another thread; while false, the timer
	 * closes the screen.
	 */
	boolean isFinished;
	Timer timer;
	String dataport="2000";
	String mUsr = "admin";
	String mPwd = "admin";
	String httpport;
	String uid;
	String uidpsd;
	String urlStr;
	int key;
	/**
	 * Created with the activity so that GetThread can post its result to the UI thread.
	 */
	public IPCHandler ipc = new IPCHandler(this);

	// 用于向UI线程传递消息 响应处理
	class IPCHandler extends Handler {
		int length;
		wifiItemSet activity;

		IPCHandler(wifiItemSet activity) {
			this.activity = activity;
		}

		@Override
		// 对消息进行处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success stops the timeout and returns the shown SSID under "name", with the same
			// result code the back key uses.
			case 0: {
				// 设置修改成功
				Toast.makeText(wifiItemSet.this, R.string.seted,
						Toast.LENGTH_SHORT).show();
				timer.cancel();
				String wifiNme = nme.getText().toString();
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", wifiNme);
				mIntent.putExtras(bundle);
				setResult(RESULT_CANCELED, mIntent);
				finish();
			}
				break;
			// On failure only the timer is stopped, so the screen stays open for another try.
			case 1:
				Toast.makeText(wifiItemSet.this, R.string.failed,
						Toast.LENGTH_SHORT).show();
				timer.cancel();
				break;
			}
		}

		// 向UI线程发送消息
		public void send(int status) {
			// The status goes in both what and obj; handleMessage reads only what.
			sendMessage(Message.obtain(ipc, status, status));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 设置语言
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// -1 means no language was ever saved, so the system locale is kept; values other than 0
		// to 3 leave config.locale unset.
		int lanChoice = settings.getInt("choice", -1);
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

	// 重载back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent();
			setResult(RESULT_CANCELED, mIntent);
			finish();
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wifitemset);
		Bundle bl = getIntent().getExtras();
		// bl is used without a null check, so the caller must always supply extras.
		pos = bl.getInt("pos");
		devIp = bl.getString("ip");
		mUsr = bl.getString("usr");
		mPwd = bl.getString("pwd");
		dataport = bl.getString("dataport");
		httpport = bl.getString("httpport");
		uid = bl.getString("uid");
		uidpsd = bl.getString("uidpsd");
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int width = display.getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Widens the window to the full display width.
		lp.width = width;
		getWindow().setAttributes(lp);
		nd = wifiSet.wifiarray.get(pos);
		pwd = (EditText) findViewById(R.id.wifipwd);
		nme = (TextView) findViewById(R.id.wifiname);
		nme.setText(nd.wifiName);
		pwd.beginBatchEdit();
	}

	public void set(View v) {
		String strPwd = pwd.getText().toString();
		// Spaces are removed before the length checks, so "ab cd e" counts as 5 characters.
		strPwd = strPwd.replace(" ", "");
		String wifiNme = nme.getText().toString();
		int auth = 0;
		int enc = 0;
		if (nd.type.equals("WEP")) {
			// A WEP key is accepted only at 5, 10, 13 or 26 characters; for example, 12 characters
			// shows pwdwrong1 and nothing is sent.
			if (!(strPwd.length() == 5 || strPwd.length() == 10
					|| strPwd.length() == 13 || strPwd.length() == 26)) {
				Toast.makeText(this, R.string.pwdwrong1, Toast.LENGTH_LONG)
						.show();
				return;
			}
			// auth becomes 1 for OPEN, 2 for SHARED and 0 for anything else.
			auth = 0;
			if (nd.auth.equals("OPEN"))
				auth = 1;
			if (nd.auth.equals("SHARED"))
				auth = 2;
			// With a device IP, the device's own port and credentials go in the URL; with an empty
			// IP, a fixed URL is built and GetThread sends it through loadLib.
			if (!this.devIp.equals("")) {
				urlStr="http://"
						+ devIp
						+ ":"
						+ httpport
						+ "/cfg.cgi?User="
						+ mUsr
						+ "&Psd="
						+ StrOps.encode(mPwd)
						+ "&MsgID=29&s=23482&wifi_Active=1&wifi_IsAPMode=0&wifi_SSID_STA="
						+ StrOps.encode(wifiNme) + "&wifi_Password_STA=" + StrOps.encode(strPwd)
						+ "&wifi_EncryptType=1&wifi_auth=" + auth;
			} else {
				urlStr="http://192.168.0.170/cfg.cgi?User="
						+ "admin"
						+ "&Psd="
						+ "admin"
						+ "&MsgID=29&s=23482&wifi_Active=1&wifi_IsAPMode=0&wifi_SSID_STA="
						+ StrOps.encode(wifiNme) + "&wifi_Password_STA=" + StrOps.encode(strPwd)
						+ "&wifi_EncryptType=1&wifi_auth=" + auth;
			}
			GetThread get=new GetThread();
			get.start();
		}
		if (nd.type.equals("WPA")) {
			// WPA needs at least 8 characters after the spaces are removed.
			if (!(strPwd.length() >= 8)) {
				Toast.makeText(this, R.string.pwdwrong2, Toast.LENGTH_LONG)
						.show();
				return;
			}
			// enc is 1 for TKIP, 2 for AES and 0 otherwise; auth is 1 for WPAPSK, 2 for WPA2PSK
			// and 0 otherwise.
			enc = 0;
			if (nd.encode.equals("TKIP"))
				enc = 1;
			if (nd.encode.equals("AES"))
				enc = 2;
			auth = 0;
			if (nd.auth.equals("WPAPSK"))
				auth = 1;
			if (nd.auth.equals("WPA2PSK"))
				auth = 2;
			if (!this.devIp.equals("")) {
				urlStr="http://"
						+ this.devIp
						+ ":"
						+ httpport
						+ "/cfg.cgi?User="
						+ mUsr
						+ "&Psd="
						+ StrOps.encode(mPwd)
						+ "&MsgID=29&s=23483&wifi_Active=1&wifi_IsAPMode=0&wifi_SSID_STA="
						+ StrOps.encode(wifiNme) + "&wifi_Password_STA=" + StrOps.encode(strPwd)
						+ "&wifi_EncryptType=2&wifi_auth=" + auth
						+ "&wifi_enc=" + enc;
			} else {
				
				urlStr="http://192.168.0.170/cfg.cgi?User="
						+ "admin"
						+ "&Psd="
						+ "admin"
						+ "&MsgID=29&s=23483&wifi_Active=1&wifi_IsAPMode=0&wifi_SSID_STA="
						+ StrOps.encode(wifiNme) + "&wifi_Password_STA=" + StrOps.encode(strPwd)
						+ "&wifi_EncryptType=2&wifi_auth=" + auth
						+ "&wifi_enc=" + enc;
			}
			GetThread get=new GetThread();
			get.start();
		}
		// 如果在10秒钟之后仍然没有响应 ，则关闭页面
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (!isFinished) {
					String wifiNme = nme.getText().toString();
					Intent mIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("name", wifiNme);
					mIntent.putExtras(bundle);
					setResult(RESULT_CANCELED, mIntent);
					finish();
				}
			}
		}, 10000);
	}

	class GetThread extends Thread{
		public void run() {
			// Cleared first so that a true value left by an earlier attempt does not stop the
			// timeout.
			isFinished = false;
			int status = 0;
			if (!wifiItemSet.this.devIp.equals("")) {
				HttpGet get = new HttpGet(urlStr);
				try {
					// Any HTTP response counts as success, because the response is never read;
					// only an IOException sets status 1.
					new DefaultHttpClient().execute(get);
				} catch (IOException e) {
					e.printStackTrace();
					status = 1;
				}
			} else if (null == loadLib.getUrl(uid, uidpsd, urlStr)) {
				status = 1;
			}
			ipc.send(status);
			isFinished = true;
		}
	}
}
