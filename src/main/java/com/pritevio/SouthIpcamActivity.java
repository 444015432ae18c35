/*
 * Shows a camera's live video full screen and sends it control commands from on-screen controls
 * and swipe gestures. onCreate reads the target from the launching Intent, hands address and
 * credentials to the GlBufferView player, and builds a floating preset window. onResume starts the
 * native stream and onPause stops it. Each command is a cfg.cgi query string run on its own
 * GetThread. The thread sends it over HTTP when devIp is set, or hands it to loadLib.getUrl with
 * uid/uidpsd when devIp is empty. That same empty-or-not test on devIp picks the connection method
 * and the command URLs in nearly every method.
 */
package com.pritevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SouthIpcamActivity extends Activity
		implements
			GestureDetector.OnGestureListener,
			View.OnTouchListener {
	/**
	 * Video surface; it gets this activity as cnx, plus the device address, port and credentials
	 * when devIp is non-empty.
	 */
	public GlBufferView mPlayer;
	/**
	 * Defaults here are replaced in onCreate by the Intent extras, so they only last until the
	 * extras are read.
	 */
	String dataport = "2000";
	String httpport;
	int pixChoice;
	public boolean _isrecord = false;
	/**
	 * Starts true, so audio stays silent until audio() is pressed; onResume only sends
	 * setSlience(0) when this is false.
	 */
	public boolean _slience = true;
	/**
	 * Static, so alarmback can set it without an instance and every instance of the activity sees
	 * the same value.
	 */
	static boolean _alarm = false;
	NotificationManager notificationManager;
	Button topreBtn, setpreBtn, clearpreBtn;
	LinearLayout Ctlview, preView;
	ImageButton exitBtn;
	boolean ytCtl, showDialog;
	ImageButton preBtn, capBtn, recBtn, audBtn, speechBtn, ledBtn, ptzBtn1,
			ptzBtn2, ptzBtn3, ptzBtn4;
	String mUsr = "admin";
	String mPwd = "admin";
	Timer timer;
	EditText usr, pwd;
	/**
	 * _isSpeeching outlives onPause on purpose: onPause stops the native recorder but leaves the
	 * flag set, and onResume restarts it.
	 */
	boolean _isPlay, _isSpeeching = false;
	Boolean show;
	/**
	 * pretpe is the cmd value sent with a preset-number button: 41 after topre or clearpre, 40
	 * after setpre.
	 */
	int screenWidth, screenHeight, pretpe, index;
	/**
	 * Boxed Booleans that onCreate sets to false; toggling one before that would unbox null and
	 * throw. prehid true means the preset window is hidden.
	 */
	Boolean ptz1, ptz2, ptz3, ptz4, prehid;
	WindowManager wm;
	private GestureDetector mygesture;
	TableRow row1, row2;
	TableLayout ctltop, ctlbtm;

	public String devIp, uid, uidpsd, sn;
	public int devdataPort, devhttpPort;
	LoadingDialog lod;
	/**
	 * The launching Intent must carry extras with a non-null "ip". An empty "ip" selects the
	 * uid/uidpsd route, and "index" must be a valid position in DevList.listnode.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No title bar and full-screen flags must be set before setContentView, or
		// requestWindowFeature throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vid);
		notificationManager = (NotificationManager) getSystemService(android.app.Service.NOTIFICATION_SERVICE);
		forbidScreenLock();
		// Registered so the menu's exit item can finish every live activity; onDestroy removes it
		// again.
		DevList.killList.add(this);
		mPlayer = (GlBufferView) findViewById(R.id.player);
		// The player keeps a reference to this activity.
		mPlayer.cnx = this;
		capBtn = (ImageButton) findViewById(R.id.cap);
		recBtn = (ImageButton) findViewById(R.id.rec);
		audBtn = (ImageButton) findViewById(R.id.aud);
		speechBtn = (ImageButton) findViewById(R.id.speech);
		ledBtn = (ImageButton) findViewById(R.id.led);
		preBtn = (ImageButton) findViewById(R.id.pre);
		// onTouch forwards every event to the gesture detector, which then calls onFling for swipe
		// control.
		mPlayer.setOnTouchListener(this);
		// onDown returns false, so onTouch does not consume the down event. Being long-clickable
		// lets the view consume it itself, and so the later move and up events still reach this
		// listener.
		mPlayer.setLongClickable(true);

		// Built with this activity as both context and OnGestureListener, so onDown, onFling and
		// the rest below are its callbacks.
		mygesture = new GestureDetector(this);

		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		ctltop = (TableLayout) findViewById(R.id.ctltop);
		ctlbtm = (TableLayout) findViewById(R.id.ctlbtm);
		ctltop.setVisibility(View.GONE);
		ctlbtm.setVisibility(View.GONE);
		show = false;
		prehid = true;

		// getExtras returns null when the Intent has no extras, and then the next line throws.
		Bundle bd = getIntent().getExtras();
		devIp = bd.getString("ip");
		uid = bd.getString("uid");
		uidpsd = bd.getString("uidpsd");
		mUsr = bd.getString("usr");
		mPwd = bd.getString("pwd");
		index = bd.getInt("index");
		dataport = bd.getString("dataport");
		httpport = bd.getString("httpport");
		ytCtl = bd.getBoolean("ytCtl");
		// The device node at the given index provides sn, which capture() puts in snapshot file
		// names.
		node nd = DevList.listnode.get(index);
		sn = nd.sn;

		Log.e("gyl sou", devIp);
		// devIp must not be null here. Only the direct route parses dataport: a non-numeric port
		// throws NumberFormatException, and nothing is copied into the player, so it keeps its own
		// defaults.
		if (!devIp.equals("")) {
			dataport = bd.getString("dataport");
			devdataPort = Integer.parseInt(dataport);
			Log.e("gyl sou", "1111");
			mPlayer.devIp = devIp;
			mPlayer.devPort = devdataPort;
			mPlayer.mUsr = mUsr;
			mPlayer.mPwd = mPwd;
		}
		// Prepares the player here; the native stream itself starts in onResume via native_start
		// or native_startP2P.
		mPlayer.play();
		
		timer = new Timer();
		// A loading dialog is shown on entry and showDialog records that it is up.
		lod = new LoadingDialog(this);
		lod.dialogShow();
		showDialog = true;
		pretpe = 41;
		// Must run before onResume, which sets text on the three buttons this inflates.
		createFloatView();
		ptz1 = false;
		ptz2 = false;
		ptz3 = false;
		ptz4 = false;
		ptzBtn1 = (ImageButton) findViewById(R.id.frame11);
		ptzBtn2 = (ImageButton) findViewById(R.id.frame12);
		ptzBtn3 = (ImageButton) findViewById(R.id.frame13);
		ptzBtn4 = (ImageButton) findViewById(R.id.frame14);
		exitBtn = (ImageButton) findViewById(R.id.exit);
		row1 = (TableRow) findViewById(R.id.row1);
		row2 = (TableRow) findViewById(R.id.row2);

		// Fifty dip becomes pixels. At density 3.0 that is (int)(150 + 0.5) = 150.
		int wid = dip2px(this, 50);
		TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(wid, wid);
		// Leaves seven equal gaps around six buttons in a row. For a 1080-pixel-wide screen and
		// wid 150: (1080 − 900) / 7 = 25.
		layoutParams1.leftMargin = (screenWidth - 6 * wid) / 7;

		// The exit button is five sixths of the normal size: 5 × 150 / 6 = 125 in the example
		// above.
		TableRow.LayoutParams layoutParams4 = new TableRow.LayoutParams(5 * wid / 6, 5 * wid / 6);
		// Three gaps plus one button width from the left: with the numbers above, 3 × 25 + 150 =
		// 225. topMargin is 150 / 12 = 12.
		layoutParams4.leftMargin = 3 * ((screenWidth - 6 * wid) / 7) + wid;
		layoutParams4.topMargin = wid / 12;

		// One LayoutParams object is shared by ten buttons, so changing it later would resize all
		// of them at once.
		ptzBtn1.setLayoutParams(layoutParams1);
		ptzBtn2.setLayoutParams(layoutParams1);
		ptzBtn3.setLayoutParams(layoutParams1);
		ptzBtn4.setLayoutParams(layoutParams1);
		exitBtn.setLayoutParams(layoutParams4);
		capBtn.setLayoutParams(layoutParams1);
		recBtn.setLayoutParams(layoutParams1);
		audBtn.setLayoutParams(layoutParams1);
		speechBtn.setLayoutParams(layoutParams1);
		ledBtn.setLayoutParams(layoutParams1);
		preBtn.setLayoutParams(layoutParams1);
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest instead of truncating: 33 dip at density
	 * 1.5 gives 49.5 + 0.5 = 50, not 49.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empty devIp starts the stream from uid/uidpsd; otherwise from the address, port and
		// credentials copied into mPlayer in onCreate.
		if (devIp.equals("")) {
			loadLib.native_startP2P(uid, uidpsd, mPlayer.highcpufreq);
		}
		else
			loadLib.native_start(mPlayer.devIp, mPlayer.mUsr, mPlayer.mPwd,
					mPlayer.devPort, mPlayer.highcpufreq);

		// Brings back the user's audio and talk state after a pause, since the native stream was
		// restarted just above.
		if (!_slience) {
			loadLib.setSlience(0);
		}
		if (_isSpeeching) {
			loadLib.startRecording();
		}
		final String PREFERENCES_NAME = "LANGUAGE";
		int lanChoice = this.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getInt("choice", -1);// 获取语言选项
		// −1 means no language was stored and the current locale is kept. Values 0–3 map to the
		// four locales below; any other value leaves the new Configuration's locale untouched.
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
		// preView was inflated once and lives in its own window, so its labels are set again here
		// to pick up strings in the locale just applied.
		topreBtn.setText(getString(R.string.usepreset));
		setpreBtn.setText(getString(R.string.setpreset));
		clearpreBtn.setText(getString(R.string.clearpreset));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the floating window added in createFloatView; it belongs to the WindowManager,
		// not to this activity's layout.
		wm.removeView(preView);
		DevList.killList.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only playback and talk are stopped here; a running record() session and the timer are
		// left as they are.
		loadLib.stopPlay();
		if (_isSpeeching) {
			loadLib.stopRecording();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Relies on the menu resource's item order: index 0 is the exit item and index 1 the
		// cancel item.
		MenuItem menuExit = menu.getItem(0);
		MenuItem menuCancel = menu.getItem(1);
		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Tears down this screen first (timer, player, talk, recording), then clears
				// notifications and finishes every activity registered in DevList.killList.
				exit(null);
				notificationManager.cancelAll();
				for (Activity act : DevList.killList) {
					act.finish();
				}
				return false;
			}
		});
		// The second item does nothing but let the menu close.
		menuCancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		});
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final String PREFERENCES_NAME = "LANGUAGE";
		// Applies the stored language again after each configuration change, using the same
		// mapping as onResume but without refreshing the preset labels.
		int lanChoice = this.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getInt("choice", -1);// 获取语言选项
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

	public void onGlClick(android.view.View v) {
		Log.e("xxx", "on press");
		// Each call flips both control bars between shown and hidden, with a slide animation for
		// each.
		show = !show;
		if (show) {
			ctltop.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.show_top));
			ctlbtm.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.show_btm));
			ctltop.setVisibility(View.VISIBLE);
			ctlbtm.setVisibility(View.VISIBLE);
		} else {
			ctltop.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.gone_top));
			ctlbtm.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.gone_btm));
			ctltop.setVisibility(View.GONE);
			ctlbtm.setVisibility(View.GONE);
			// Hiding the bars also hides the preset window and resets prehid, so the next pre()
			// call shows it again.
			prehid = true;
			preView.setVisibility(View.GONE);
		}
	}

	Random random = new Random();

	public void pre_btn_click(View v) {
		Log.e("xx", "pre");
		String url;
		// Mode buttons only change pretpe and highlight and return early, keeping the window open.
		// Number buttons send a command and then fall through to the hiding code after the switch.
		switch (v.getId()) {
			case R.id.topre :
				topreBtn.setBackgroundResource(R.drawable.btn_pre_on);
				setpreBtn.setBackgroundResource(R.drawable.btn_pre);
				// In the command URLs below, s carries random.nextInt(), so two otherwise equal
				// commands never produce the same URL.
				pretpe = 41;
				return;
			case R.id.setpre :
				topreBtn.setBackgroundResource(R.drawable.btn_pre);
				setpreBtn.setBackgroundResource(R.drawable.btn_pre_on);
				pretpe = 40;
				return;
			// clearpre sends cmd=39, puts the mode back to 41, and resets all sixteen number
			// buttons to the plain background.
			case R.id.clearpre :
				topreBtn.setBackgroundResource(R.drawable.btn_pre_on);
				setpreBtn.setBackgroundResource(R.drawable.btn_pre);
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=39&s=" + random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=39&s="
							+ random.nextInt();

				// The request runs on its own thread so the click handler returns at once; the
				// response is not read.
				new GetThread(url).start();
				// Set after the URL is built, so a blue highlight from setpre mode is not
				// reapplied below for this button.
				pretpe = 41;
				Button b1 = (Button) preView.findViewById(R.id.pre1);
				Button b2 = (Button) preView.findViewById(R.id.pre2);
				Button b3 = (Button) preView.findViewById(R.id.pre3);
				Button b4 = (Button) preView.findViewById(R.id.pre4);
				Button b5 = (Button) preView.findViewById(R.id.pre5);
				Button b6 = (Button) preView.findViewById(R.id.pre6);
				Button b7 = (Button) preView.findViewById(R.id.pre7);
				Button b8 = (Button) preView.findViewById(R.id.pre8);
				Button b9 = (Button) preView.findViewById(R.id.pre9);
				Button b10 = (Button) preView.findViewById(R.id.pre10);
				Button b11 = (Button) preView.findViewById(R.id.pre11);
				Button b12 = (Button) preView.findViewById(R.id.pre12);
				Button b13 = (Button) preView.findViewById(R.id.pre13);
				Button b14 = (Button) preView.findViewById(R.id.pre14);
				Button b15 = (Button) preView.findViewById(R.id.pre15);
				Button b16 = (Button) preView.findViewById(R.id.pre16);
				// Resetting every background removes the blue marks that setpre mode left on
				// numbers.
				b1.setBackgroundResource(R.drawable.pre_num);
				b2.setBackgroundResource(R.drawable.pre_num);
				b3.setBackgroundResource(R.drawable.pre_num);
				b4.setBackgroundResource(R.drawable.pre_num);
				b5.setBackgroundResource(R.drawable.pre_num);
				b6.setBackgroundResource(R.drawable.pre_num);
				b7.setBackgroundResource(R.drawable.pre_num);
				b8.setBackgroundResource(R.drawable.pre_num);
				b9.setBackgroundResource(R.drawable.pre_num);
				b10.setBackgroundResource(R.drawable.pre_num);
				b11.setBackgroundResource(R.drawable.pre_num);
				b12.setBackgroundResource(R.drawable.pre_num);
				b13.setBackgroundResource(R.drawable.pre_num);
				b14.setBackgroundResource(R.drawable.pre_num);
				b15.setBackgroundResource(R.drawable.pre_num);
				b16.setBackgroundResource(R.drawable.pre_num);
				break;
			// Number N sends cmd=pretpe and point=N. With pretpe 40 and pre5 pressed, the query
			// carries cmd=40&point=5; cases pre2 to pre16 follow the same pattern.
			case R.id.pre1 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=1&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=1&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre2 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=2&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=2&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre3 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=3&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=3&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre4 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=4&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=4&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre5 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=5&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=5&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre6 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=6&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=6&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre7 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=7&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=7&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre8 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=8&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=8&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre9 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=9&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=9&s=" + random.nextInt();

				new GetThread(url).start();
				break;
			case R.id.pre10 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=10&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=10&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre11 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=11&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=11&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre12 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=12&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=12&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre13 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=13&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=13&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre14 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=14&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=14&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre15 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=15&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=15&s=" + random.nextInt();
				new GetThread(url).start();
				break;
			case R.id.pre16 :
				if (!devIp.equals(""))
					url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
							+ mUsr + "&Psd=" + StrOps.encode(mPwd)
							+ "&MsgID=13&cmd=" + pretpe + "&point=16&s="
							+ random.nextInt();
				else
					url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd="
							+ pretpe + "&point=16&s=" + random.nextInt();
				new GetThread(url).start();
				break;

		}
		// Only reached after clearpre or a number button. In setpre mode the pressed number turns
		// blue, and it stays blue until clearpre resets it.
		if (40 == pretpe) {
			((Button) v).setBackgroundResource(R.drawable.pre_num_blue);
		}
		// Any command from the preset window closes it and both control bars, and sets show false
		// so the next onGlClick opens the bars again.
		prehid = true;
		show = false;
		preView.setVisibility(View.GONE);
		ctltop.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.gone_top));
		ctlbtm.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.gone_btm));
		ctltop.setVisibility(View.GONE);
		ctlbtm.setVisibility(View.GONE);
	}

	/**
	 * FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this window is shown.
	 */
	private void forbidScreenLock() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void createFloatView() {
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
		// NOT_FOCUSABLE keeps key events such as Back going to the activity.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// On a 1080×1920 screen the window is 648 wide and 1280 high.
		params.width = 3 * screenWidth / 5;
		params.height = 2 * screenHeight / 3;
		preView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.float_pre, null, false);
		topreBtn = (Button) preView.findViewById(R.id.topre);
		setpreBtn = (Button) preView.findViewById(R.id.setpre);
		clearpreBtn = (Button) preView.findViewById(R.id.clearpre);
		wm.addView(preView, params);
		// Added hidden; pre() and onGlClick switch its visibility through prehid.
		preView.setVisibility(View.GONE);
	}

	/**
	 * Static callback: it logs the message and sets the class-wide _alarm flag.
	 */
	public static void alarmback(String msg) {
		Log.e("gyl", "alarm msg is :" + msg);
		_alarm = true;
	}

	/**
	 * Vibrates for the given number of milliseconds, using the vibrator service of the activity
	 * passed in.
	 */
	public void Vibrate(final Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/*
	 * 手势检测
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back runs the same teardown as exit(); other keys are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			timer.cancel();
			mPlayer.stop();
			if (_isSpeeching) {
				loadLib.stopRecording();
			}
			if (_isrecord) {
				this._isrecord = false;
				loadLib.stoprecord();
			}
			this.finish();
		}
		// False is returned for every key, Back included, so the event is not reported as
		// consumed.
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("gyl", "on down");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
		boolean handled = false;
		// e is the down event and e1 the current one. A down at x=400 and a lift at x=250 gives
		// 150 > 120 and sends cmd=5. Horizontal tests come first, so a diagonal swipe past 120 on
		// both axes is treated as horizontal.
		if (e.getX() - e1.getX() > 120) { // left
			handled = true;
			Log.e("gyl", "left");
			String url;
			if(!devIp.equals(""))
				url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
						+ mUsr + "&Psd=" + StrOps.encode(mPwd)
						+ "&MsgID=13&cmd=5&sleep=400&s=" + random.nextInt();
			else
				url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=5&sleep=400&s="
						+ random.nextInt();
			GetThread g = new GetThread(url);
			g.start();
		} else if (e.getX() - e1.getX() < -120) {
			handled = true;
			Log.e("gyl", "right");
			String url;
			if(!devIp.equals(""))
				url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
						+ mUsr + "&Psd=" + StrOps.encode(mPwd)
						+ "&MsgID=13&cmd=7&sleep=400&s=" + random.nextInt();
			else
				url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=7&sleep=400&s="
						+ random.nextInt();
			GetThread g = new GetThread(url);
			g.start();
		} else if (e.getY() - e1.getY() < -120) {
			handled = true;
			Log.e("gyl", "down");
			String url;
			if(!devIp.equals(""))
				url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
						+ mUsr + "&Psd=" + StrOps.encode(mPwd)
						+ "&MsgID=13&cmd=3&sleep=400&s=" + random.nextInt();
			else
				url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=3&sleep=400&s="
						+ random.nextInt();
			GetThread g = new GetThread(url);
			g.start();
		} else if (e.getY() - e1.getY() > 120) {
			handled = true;
			Log.e("gyl", "up");
			String url;
			if(!devIp.equals(""))
				url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
						+ mUsr + "&Psd=" + StrOps.encode(mPwd)
						+ "&MsgID=13&cmd=1&sleep=400&s=" + random.nextInt();
			else
				url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=1&sleep=400&s="
						+ random.nextInt();
			GetThread g = new GetThread(url);
			g.start();
		}
		// Swipes of 120 pixels or less on both axes send nothing and return false.
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("gyl", "on touch");
		return mygesture.onTouchEvent(event);
	}

	/**
	 * Four toggle buttons, each backed by a ptz flag held only in this activity. They start false
	 * on every launch whatever the device's actual setting, and each press flips the flag, sets or
	 * clears the blue highlight and sends the matching on or off command.
	 */
	public void ptzYt(View v) {
		String url;
		switch (v.getId()) {
			case R.id.frame11 :
				// frame11 sends MsgID=40 with VIDEO_IsMirror 1 or 0; frame12 does the same with
				// VIDEO_IsFlip.
				ptz1 = !ptz1;
				if (ptz1) {
					ptzBtn1.setBackgroundColor(0xff0099cc);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=40&VIDEO_IsMirror=1&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=40&VIDEO_IsMirror=1&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				} else {

					ptzBtn1.setBackgroundDrawable(null);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=40&VIDEO_IsMirror=0&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=40&VIDEO_IsMirror=0&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				}
				break;
			case R.id.frame12 :
				ptz2 = !ptz2;
				if (ptz2) {
					ptzBtn2.setBackgroundColor(0xff0099cc);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=40&VIDEO_IsFlip=1&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=40&VIDEO_IsFlip=1&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				} else {

					ptzBtn2.setBackgroundDrawable(null);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=40&VIDEO_IsFlip=0&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=40&VIDEO_IsFlip=0&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				}
				break;
			case R.id.frame13 :
				// frame13 on sends cmd=33&autotype=1 and frame14 on sends autotype=2. Turning
				// either off sends cmd=2&sleep=400, without clearing the other button's flag or
				// highlight.
				ptz3 = !ptz3;
				if (ptz3) {
					ptzBtn3.setBackgroundColor(0xff0099cc);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=13&cmd=33&autotype=1&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=33&autotype=1&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				} else {

					ptzBtn3.setBackgroundDrawable(null);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=13&cmd=2&sleep=400&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=2&sleep=400&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				}

				break;
			case R.id.frame14 :

				ptz4 = !ptz4;
				if (ptz4) {
					ptzBtn4.setBackgroundColor(0xff0099cc);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=13&cmd=33&autotype=2&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=33&autotype=2&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				} else {

					ptzBtn4.setBackgroundDrawable(null);
					if(!devIp.equals(""))
						url = "http://" + devIp + ":" + httpport + "/cfg.cgi?User="
								+ mUsr + "&Psd=" + StrOps.encode(mPwd)
								+ "&MsgID=13&cmd=2&sleep=400&s="
								+ random.nextInt();
					else
						url = "http://192.168.0.67/cfg.cgi?User=admin&Psd=admin&MsgID=13&cmd=2&sleep=400&s="
								+ random.nextInt();
					GetThread g = new GetThread(url);
					g.start();
				}
				break;
		}
		// Both rows are set back to their gray background after every toggle.
		setRowBg();
	}

	/**
	 * Opens CtlActivity with the connection extras; it sends the same extras as ctl().
	 */
	public void led(View v) {
		Intent intent = new Intent(SouthIpcamActivity.this, CtlActivity.class);
		Bundle bd = new Bundle();
		bd.putString("ip", devIp);
		bd.putString("dataport", dataport);
		bd.putString("httpport", httpport);
		bd.putString("usr", mUsr);
		bd.putString("pwd", mPwd);
		// These put usr and pwd a second time with the same values, overwriting the first puts
		// with no change.
		bd.putString("usr", mUsr);
		bd.putString("pwd", mPwd);
		bd.putString("uid", uid);
		bd.putString("uidpsd", uidpsd);
		intent.putExtras(bd);
		startActivity(intent);
	}

	/**
	 * 0xee666666 is gray with alpha 0xee, so the rows stay slightly see-through over the video.
	 */
	void setRowBg() {
		row1.setBackgroundColor(0xee666666);
		row2.setBackgroundColor(0xee666666);
	}

	public void pre(View v) {
		Log.e("xx", "pre");
		// prehid true means hidden, so each press flips between showing and hiding the floating
		// preset window.
		prehid = !prehid;
		if (prehid) {
			preView.setVisibility(View.GONE);
		} else {
			preView.setVisibility(View.VISIBLE);
		}
	}

	public void ctl(View v) {
		Intent intent = new Intent(SouthIpcamActivity.this, CtlActivity.class);
		Bundle bd = new Bundle();
		bd.putString("ip", devIp);
		bd.putString("dataport", dataport);
		bd.putString("httpport", httpport);
		bd.putString("usr", mUsr);
		bd.putString("pwd", mPwd);
		bd.putString("usr", mUsr);
		bd.putString("pwd", mPwd);
		bd.putString("uid", uid);
		bd.putString("uidpsd", uidpsd);
		intent.putExtras(bd);
		startActivity(intent);
	}

	/**
	 * Teardown order: timer, player, talk, recording, then finish. The menu handler calls it with
	 * a null View, which is never read.
	 */
	public void exit(View v) {
		timer.cancel();
		mPlayer.stop();
		if (_isSpeeching) {
			loadLib.stopRecording();
		}
		if (_isrecord) {
			this._isrecord = false;
			loadLib.stoprecord();
		}
		this.finish();
	}

	public void audio(View v) {
		// Passes 0 to setSlience when sound is turned on and 1 when it is turned off; the button
		// is highlighted while sound is on.
		_slience = !_slience;
		if (!_slience) {
			audBtn.setBackgroundColor(0xff0099cc);
			loadLib.setSlience(0);
		} else {
			audBtn.setBackgroundDrawable(null);
			loadLib.setSlience(1);
		}
		setRowBg();
	}

	public void record(View v) throws IOException {
		// The flag flips first, so false here means a recording was running and is now stopped.
		_isrecord = !_isrecord;
		if (!_isrecord) {
			recBtn.setBackgroundDrawable(null);
			loadLib.stoprecord();
			Toast.makeText(getApplicationContext(), R.string.susrecord, Toast.LENGTH_SHORT)
					.show();
		} else {
			recBtn.setBackgroundColor(0xff0099cc);

			// Ten digits (month, day, hour, minute, second) with no year. Two recordings started
			// in the same second get the same name; createNewFile then returns false and the
			// existing file is passed on.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmmss");
			String date = sDateFormat.format(new java.util.Date());

			// mkdir makes only one level, so /record/ must exist before the per-device folder
			// below is created.
			createPath(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/record/");
			String filename;
			// Files go under a folder named after devIp for direct devices, or after uid when
			// devIp is empty.
			if(!devIp.equals("")) {
				filename = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/record/" + devIp + "/" + date + ".mp4";
				createPath(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/record/" + devIp + "/");
			} else {
				filename = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/record/" + uid + "/" + date + ".mp4";
				createPath(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/record/" + uid + "/");
			}
			File f = new File(filename);
			// The empty file is created before the native recorder is given its path.
			f.createNewFile();
			loadLib.record(filename);
			Toast.makeText(getApplicationContext(), R.string.begrecord, Toast.LENGTH_SHORT)
					.show();
		}
		setRowBg();
	}

	public void speech(View v) {
		// Starts or stops the native audio recorder for talk; onPause and onResume respect this
		// flag.
		_isSpeeching = !_isSpeeching;
		if (_isSpeeching) {
			speechBtn.setBackgroundColor(0xff0099cc);
			loadLib.startRecording();
		} else {
			speechBtn.setBackgroundDrawable(null);
			loadLib.stopRecording();
		}
		setRowBg();
	}

	public void capture(View v) throws IOException {
		// Same ten-digit timestamp as record(), so two captures in one second map to the same
		// file.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmmss");
		String date = sDateFormat.format(new java.util.Date());

		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"alarm"+"/";
		// When makeDir returns false, nothing is captured and no toast is shown.
		if(FileSysOps.makeDir(path)){
			// Name is sn, a literal '+', then the timestamp.
			String filename=path+sn+"+"+date+".bmp";
		File f = new File(filename);
		f.createNewFile();
		loadLib.capture(filename);
		
		Toast.makeText(getApplicationContext(), R.string.suscapture, Toast.LENGTH_SHORT)
				.show();
		setRowBg();
		}
	}

	/**
	 * Creates only the last folder of the path and ignores mkdir's result, so a missing parent
	 * leaves the folder uncreated without an error.
	 */
	public static void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Inner class, so run() reads devIp from the activity when it runs, not when it was built.
	 * Each command gets its own thread, so commands sent close together may reach the device in
	 * any order.
	 */
	class GetThread extends Thread {
		String url;

		GetThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {

			// With an address, the URL is sent over HTTP and the response is discarded; an
			// IOException is only printed.
			if(!devIp.equals("")) {
				HttpGet request = new HttpGet(url);
				// The password value is replaced with *** before the URL is logged.
				Log.e("gyl", url.replaceAll("Psd=[^&]*", "Psd=***"));
				try {
					new DefaultHttpClient().execute(request);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				Log.e("gyl", url.replaceAll("Psd=[^&]*", "Psd=***"));
				// With no address, the URL goes to the native layer together with uid and uidpsd.
				loadLib.getUrl(uid,uidpsd, url);
			}
		}

	}

}
