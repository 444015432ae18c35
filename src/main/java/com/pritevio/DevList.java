/*
 * Shows the saved network devices as a list, stores them in an XML file on external storage, and
 * polls them for alarms. The static listnode is the one store: domParseXML loads it from dev_path,
 * createXmlFile writes it back, listAdapter renders it, and onActivityResult, the search handler
 * and the duplicate passes in init and onResume edit it. A device search runs on GetThread and
 * hands its result string to IPCHandler on the UI thread, which merges it into the list. A Timer,
 * started once per process, checks every device that has an alert flag every 20 seconds and then
 * vibrates, notifies or saves a snapshot.
 */
package com.pritevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Views are looked up again after every setContentView, because the locale and orientation paths
 * inflate the layout again. After that, fields such as btn1, lay or list refer to the new views.
 */
public class DevList extends Activity {

	private Map<String, Object> map;
	LinearLayout linlayout;
	private MenuItem menuExit;
	private MenuItem menuCancel;
	/**
	 * Static, so domParseXML and createXmlFile can run without an instance; the temporary file is
	 * this path with .tmp appended.
	 */
	public static String dev_path = "/sdcard/dev.xml";
	/**
	 * Shared by the UI thread, the timer thread and every DevList instance. CopyOnWriteArrayList
	 * lets the timer iterate a snapshot while the UI thread removes or inserts entries, without
	 * ConcurrentModificationException. Positions in this list are what the adapter and the edit
	 * screens pass around as index or key.
	 */
	public static CopyOnWriteArrayList<node> listnode = new CopyOnWriteArrayList<node>();

	/**
	 * Raw search result written by GetThread or setIp and parsed by IPCHandler case 0: records are
	 * separated by @ and fields by commas.
	 */
	String dev;
	public int screenWidth;
	int screenHeight;
	ListView list;
	String[] devArray;
	/**
	 * _search is true while a GetThread runs, so search() refuses to start a second one.
	 * background decides whether an alarm tick posts a notification or only vibrates.
	 */
	boolean _search, background;
	GetThread search;
	/**
	 * Each instance owns a Timer, but askAlm schedules on it only while timeCnt is still 0.
	 */
	Timer timer = new Timer();
	ImageButton btn1, btn2, helpBtn, almBtn;
	Button lanBtn;
	TableLayout lay;
	RelativeLayout layhelp;
	TableRow row;
	HelpDialog help;
	public String fileName = "/sdcard/dev.txt";
	NotificationManager notificationManager;
	/**
	 * Every DevList adds itself in onCreate and removes itself in onDestroy; the Exit menu item
	 * finishes every entry before killing the process.
	 */
	public static ArrayList<Activity> killList = new ArrayList<Activity>();
	/**
	 * First visible row, saved when a device is opened and passed to setSelection in onResume; it
	 * stays -1 until the first click.
	 */
	int ItemPosition = -1;
	String PREFERENCES_NAME = "LANGUAGE";
	/**
	 * lanChoice indexes the language dialog (0 simplified Chinese, 1 traditional Chinese, 2
	 * English, 3 Korean), and -1 means no saved choice. addChoice holds the add dialog's pick: 0
	 * for IP mode, 1 for p2p.
	 */
	int lanChoice = -1, addChoice;
	/**
	 * Static, so it survives new DevList instances in the same process. Each alarm tick increments
	 * it, and onCreate starts polling only while it is still 0.
	 */
	static int timeCnt = 0;

	/**
	 * Must run before any setAdapter call that passes ClickListener, because the field is null
	 * until then. onCreate calls it before init or onResume can attach it.
	 */
	private void initClickListeners() {
		ClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Keeps the scroll position so onResume can restore it when mainView returns.
				ItemPosition = list.getFirstVisiblePosition();
				Log.e("gyl", "ItemPosition 00 is" + ItemPosition);
				node nd = listnode.get(position);
				// Gives mainView the connection and alert settings plus the list index. It is
				// started without a result, so nothing comes back to this list from it.
				Intent intent = new Intent(DevList.this, mainView.class);
				Bundle bundle = new Bundle();
				bundle.putString("ip", nd.ip);
				bundle.putString("dataport", nd.dataport);
				bundle.putString("httpport", nd.httpport);
				bundle.putString("usr", nd.usr);
				bundle.putString("pwd", nd.pwd);
				bundle.putString("uid", nd.uid);
				bundle.putString("uidpsd", nd.uidpsd);
				bundle.putBoolean("vibrate", nd.vibrate);
				bundle.putBoolean("sound", nd.sound);
				bundle.putBoolean("capture", nd.capture);
				bundle.putInt("index", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		};
	}

	AdapterView.OnItemClickListener ClickListener;

	public IPCHandler ipc = new IPCHandler(this);

	/**
	 * Renders listnode directly: getCount reads the live size. Every edit of the list is followed
	 * by setting a new adapter, not by notifying this one.
	 */
	public class listAdapter extends BaseAdapter {
		public listAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			choice = 0;
		}

		String[] phoneNum;

		Map<String, Object> phonemap;

		private LayoutInflater mInflater;
		int choice;

		public int getCount() {
			return listnode.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the node; callers look up listnode instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// Inflation and sizing happen only for new rows. Recycled rows reuse their holder and
			// keep the sizes set when they were created.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.list_item, null);
				RelativeLayout lay = (RelativeLayout) convertView
						.findViewById(R.id.devItem);
				WindowManager manage = getWindowManager();
				Display display = manage.getDefaultDisplay();
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.ip = (TextView) convertView.findViewById(R.id.ip);
				holder.btn = (ImageButton) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					// Small portrait screens get fixed proportions. At 320x480 a row is 320x60,
					// and the edit button is 53x35 (320/6 by 320/9), pinned 20 px from the right.
					if (screenWidth < 450) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								screenWidth, screenHeight / 8);
						lay.setLayoutParams(layoutParams);
						RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
								screenWidth / 6, screenWidth / 9);
						pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						pambtn.rightMargin = 20;
						pambtn.topMargin = 4;
						holder.btn.setLayoutParams(pambtn);
					}
				} else {
					// Small landscape screens take the row height from the width instead: 480x320
					// gives rows 480/7 = 68 px high.
					if (screenHeight < 450) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								screenWidth, screenWidth / 7);
						lay.setLayoutParams(layoutParams);
						RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
								screenWidth / 6, screenWidth / 9);
						pambtn.rightMargin = 20;
						pambtn.topMargin = 4;
						pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						holder.btn.setLayoutParams(pambtn);
					}
				}
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Looked up on every call, because a recycled view may now show a different position.
			final node nd = listnode.get(position);

			// An empty ip marks a p2p entry, shown in blue with its uid. IP entries show sn&ip, in
			// red when the red flag is set.
			if (!nd.ip.equals("")) {

				if (!nd.red) {
					holder.name.setText(nd.name);
					holder.ip.setText(nd.sn + "&" + nd.ip);
				} else {
					CharSequence ch = Html.fromHtml("<font color='red'>"
							+ nd.name + "</font>");
					holder.name.setText(ch);
					ch = Html.fromHtml("<font color='red'>" + nd.sn + "&"
							+ nd.ip + "</font>");
					holder.ip.setText(ch);
				}
			} else {
				CharSequence ch = Html.fromHtml("<font color='blue'>"
						+ nd.name + "</font>");
				holder.name.setText(ch);
				ch = Html.fromHtml("<font color='blue'>" + nd.uid + "</font>");
				holder.ip.setText(ch);
			}

			// The listener is replaced on every bind, so a recycled button opens the row it now
			// shows. The position travels as the string key, which onActivityResult parses back
			// into an index.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// IP entries are edited in devSet and p2p entries in p2pCfg. Both are started
					// for result with request code 0 and type change.
					if (!nd.ip.equals("")) {
						Intent intent = new Intent(DevList.this, devSet.class);
						Bundle bundle = new Bundle();
						bundle.putString("key", position + "");
						bundle.putString("type", "change");
						bundle.putString("sn", nd.sn);
						bundle.putString("ip", nd.ip);
						bundle.putString("dataport", nd.dataport);
						bundle.putString("httpport", nd.httpport);
						bundle.putString("name", nd.name);
						bundle.putString("usr", nd.usr);
						bundle.putString("pwd", nd.pwd);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(DevList.this, p2pCfg.class);
						Bundle bundle = new Bundle();
						bundle.putString("key", position + "");
						bundle.putString("type", "change");
						bundle.putString("name", nd.name);
						bundle.putString("uid", nd.uid);
						bundle.putString("uidpsd", nd.uidpsd);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView ip;
			ImageButton btn;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved locale is applied before setContentView, so the inflated layout gets its
		// strings in that language.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		lanChoice = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getInt(
				"choice", -1);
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
		setContentView(R.layout.devlist);
		initClickListeners();
		// Registered so that the Exit menu item can finish it.
		killList.add(this);
		btn1 = (ImageButton) findViewById(R.id.btn1);
		btn2 = (ImageButton) findViewById(R.id.btn2);
		lay = (TableLayout) findViewById(R.id.lay);
		row = (TableRow) findViewById(R.id.row);
		lanBtn = (Button) findViewById(R.id.language);
		layhelp = (RelativeLayout) findViewById(R.id.layhelp);
		helpBtn = (ImageButton) findViewById(R.id.helpbtn);
		almBtn = (ImageButton) findViewById(R.id.almbtn);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Portrait sizes the toolbar from the width. At 480 px wide each button is 60x60, the bar
		// is 480x80 and the row's top margin is 10.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
					screenWidth / 8, screenWidth / 8);
			layoutParams1.leftMargin = 10;
			btn1.setLayoutParams(layoutParams1);

			TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
					screenWidth / 8, screenWidth / 8);
			layoutParams2.rightMargin = 10;
			btn2.setLayoutParams(layoutParams2);

			TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
					screenWidth, screenWidth / 6);
			lay.setLayoutParams(layout);

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
			layoutParams.topMargin = screenWidth / 48;
			row.setLayoutParams(layoutParams);

			// Screens under 500 px tall get a bottom help bar one ninth of the height. At 480 px
			// tall the bar is 53 and the help and alarm buttons are 45x45, with an 8 px top
			// margin.
			if (screenHeight < 500) {
				RelativeLayout.LayoutParams pamlay = new RelativeLayout.LayoutParams(
						screenWidth, screenHeight / 9);
				pamlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layhelp.setLayoutParams(pamlay);
				RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
						screenHeight / 9 - 8, screenHeight / 9 - 8);
				pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				pambtn.topMargin = 8;
				helpBtn.setLayoutParams(pambtn);

				RelativeLayout.LayoutParams pamalm = new RelativeLayout.LayoutParams(
						screenHeight / 9 - 8, screenHeight / 9 - 8);
				pamalm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				pamalm.topMargin = 8;
				almBtn.setLayoutParams(pamalm);

				pambtn = new RelativeLayout.LayoutParams(screenHeight / 9 - 8,
						screenHeight / 9 - 8);
				pamalm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				pamalm.topMargin = 8;
				almBtn.setLayoutParams(pamalm);

				RelativeLayout.LayoutParams lanParams = new RelativeLayout.LayoutParams(
						screenWidth / 5, screenWidth / 8);
				lanParams.leftMargin = 50;
				lanParams.topMargin = 8;
				lanBtn.setLayoutParams(lanParams);
			}

		} else {
			// Landscape applies the same ratios to the height: 480 px tall gives 60x60 buttons and
			// an 80 px bar.
			TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
					screenHeight / 8, screenHeight / 8);
			layoutParams1.leftMargin = 10;
			btn1.setLayoutParams(layoutParams1);

			TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
					screenHeight / 8, screenHeight / 8);
			layoutParams2.rightMargin = 10;
			btn2.setLayoutParams(layoutParams2);

			TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
					screenWidth, screenHeight / 6);
			lay.setLayoutParams(layout);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
			layoutParams.topMargin = screenHeight / 48;
			row.setLayoutParams(layoutParams);

			// On narrow landscape screens the help bar and help button take their size from the
			// width.
			if (screenWidth < 500) {
				RelativeLayout.LayoutParams pamlay = new RelativeLayout.LayoutParams(
						screenWidth, screenWidth / 9);
				pamlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layhelp.setLayoutParams(pamlay);

				RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
						screenWidth / 9 - 8, screenWidth / 9 - 8);
				pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				pambtn.topMargin = 8;
				helpBtn.setLayoutParams(pambtn);

				RelativeLayout.LayoutParams pamalm = new RelativeLayout.LayoutParams(
						screenHeight / 9 - 8, screenHeight / 9 - 8);
				pamalm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				pamalm.topMargin = 8;
				almBtn.setLayoutParams(pamalm);
			}
		}

		_search = false;
		help = new HelpDialog(this);
		Log.e("gyl", "on create timeCnt " + timeCnt);
		// Only the first DevList in the process starts alarm polling; once a tick has run, timeCnt
		// is above 0.
		if (timeCnt == 0) {
			askAlm();
		}
		forbidScreenLock();
		// Used by the Exit menu and by backNotification; startNotification fetches its own
		// manager.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	private void forbidScreenLock() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The framework calls this only for changes the activity declares it handles itself. The
	 * layout is inflated again, init binds the views again, resizes them and reloads the list from
	 * dev_path, and then the size rules are applied again for the current orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.devlist);
			init();

			WindowManager manage = getWindowManager();
			Display display = manage.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
						screenWidth / 8, screenWidth / 8);
				layoutParams1.leftMargin = 10;
				TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
						screenWidth / 8, screenWidth / 8);
				layoutParams2.rightMargin = 10;

				TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
						screenWidth, screenWidth / 6);
				lay.setLayoutParams(layout);

				TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
				layoutParams.topMargin = screenWidth / 48;
				row.setLayoutParams(layoutParams);
				if (screenHeight < 500) {
					RelativeLayout.LayoutParams pamlay = new RelativeLayout.LayoutParams(
							screenWidth, screenHeight / 9);
					pamlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layhelp.setLayoutParams(pamlay);
					RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
							screenHeight / 9 - 8, screenHeight / 9 - 8);
					pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					pambtn.topMargin = 8;
					helpBtn.setLayoutParams(pambtn);
					pambtn = new RelativeLayout.LayoutParams(
							screenHeight / 9 - 8, screenHeight / 9 - 8);
					pambtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					pambtn.topMargin = 8;
					almBtn.setLayoutParams(pambtn);
				}

			} else {
				TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
						screenHeight / 8, screenHeight / 8);
				layoutParams1.leftMargin = 10;
				btn1.setLayoutParams(layoutParams1);

				TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
						screenHeight / 8, screenHeight / 8);
				layoutParams2.rightMargin = 10;
				btn2.setLayoutParams(layoutParams2);

				TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
						screenWidth, screenHeight / 6);
				lay.setLayoutParams(layout);
				TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
				layoutParams.topMargin = screenHeight / 48;
				row.setLayoutParams(layoutParams);
				if (screenWidth < 500) {
					RelativeLayout.LayoutParams pamlay = new RelativeLayout.LayoutParams(
							screenWidth, screenWidth / 9);
					pamlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layhelp.setLayoutParams(pamlay);
					RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
							screenWidth / 9 - 8, screenWidth / 9 - 8);
					pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					pambtn.topMargin = 8;
					helpBtn.setLayoutParams(pambtn);
					pambtn = new RelativeLayout.LayoutParams(
							screenHeight / 9 - 8, screenHeight / 9 - 8);
					pambtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					pambtn.topMargin = 8;
					almBtn.setLayoutParams(pambtn);
				}

			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.devlist);
			init();
			WindowManager manage = getWindowManager();
			Display display = manage.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
						screenWidth / 8, screenWidth / 8);
				layoutParams1.leftMargin = 10;
				btn1.setLayoutParams(layoutParams1);

				TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
						screenWidth / 8, screenWidth / 8);
				layoutParams2.rightMargin = 10;
				btn2.setLayoutParams(layoutParams2);

				TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
						screenWidth, screenWidth / 6);
				lay.setLayoutParams(layout);
				TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
				layoutParams.topMargin = screenWidth / 48;
				row.setLayoutParams(layoutParams);

			} else {

				TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
						screenHeight / 8, screenHeight / 8);
				layoutParams1.leftMargin = 10;
				btn1.setLayoutParams(layoutParams1);

				TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
						screenHeight / 8, screenHeight / 8);
				layoutParams2.rightMargin = 10;
				btn2.setLayoutParams(layoutParams2);

				TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
						screenWidth, screenHeight / 6);
				lay.setLayoutParams(layout);
				TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
				layoutParams.topMargin = screenHeight / 48;
				row.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Rebuilds everything that depends on the current layout and reloads the device list from
	 * storage. Callers must call setContentView first, because every findViewById here searches
	 * the new layout.
	 */
	void init() {

		// The options menu may not exist yet; when it does, its titles are refreshed in the
		// current locale.
		if (menuExit != null) {
			menuCancel.setTitle(getString(R.string.cancel));
			menuExit.setTitle(getString(R.string.exit));
		}

		btn1 = (ImageButton) findViewById(R.id.btn1);
		btn2 = (ImageButton) findViewById(R.id.btn2);
		lay = (TableLayout) findViewById(R.id.lay);
		row = (TableRow) findViewById(R.id.row);
		lanBtn = (Button) findViewById(R.id.language);
		layhelp = (RelativeLayout) findViewById(R.id.layhelp);
		helpBtn = (ImageButton) findViewById(R.id.helpbtn);
		almBtn = (ImageButton) findViewById(R.id.almbtn);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
					screenWidth / 8, screenWidth / 8);
			layoutParams1.leftMargin = 10;
			btn1.setLayoutParams(layoutParams1);

			TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
					screenWidth / 8, screenWidth / 8);
			layoutParams2.rightMargin = 10;
			btn2.setLayoutParams(layoutParams2);

			TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
					screenWidth, screenWidth / 6);
			lay.setLayoutParams(layout);

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
			layoutParams.topMargin = screenWidth / 48;
			row.setLayoutParams(layoutParams);

			if (screenHeight < 500) {
				RelativeLayout.LayoutParams pamlay = new RelativeLayout.LayoutParams(
						screenWidth, screenHeight / 9);
				pamlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layhelp.setLayoutParams(pamlay);
				RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
						screenHeight / 9 - 8, screenHeight / 9 - 8);
				pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				pambtn.topMargin = 8;
				helpBtn.setLayoutParams(pambtn);

				RelativeLayout.LayoutParams pamalm = new RelativeLayout.LayoutParams(
						screenHeight / 9 - 8, screenHeight / 9 - 8);
				pamalm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				pamalm.topMargin = 8;
				almBtn.setLayoutParams(pamalm);

				pambtn = new RelativeLayout.LayoutParams(screenHeight / 9 - 8,
						screenHeight / 9 - 8);
				pamalm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				pamalm.topMargin = 8;
				almBtn.setLayoutParams(pamalm);

				RelativeLayout.LayoutParams lanParams = new RelativeLayout.LayoutParams(
						screenWidth / 5, screenWidth / 8);
				lanParams.leftMargin = 50;
				lanParams.topMargin = 8;
				lanBtn.setLayoutParams(lanParams);
			}

		} else {
			TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
					screenHeight / 8, screenHeight / 8);
			layoutParams1.leftMargin = 10;
			btn1.setLayoutParams(layoutParams1);

			TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
					screenHeight / 8, screenHeight / 8);
			layoutParams2.rightMargin = 10;
			btn2.setLayoutParams(layoutParams2);

			TableLayout.LayoutParams layout = new TableLayout.LayoutParams(
					screenWidth, screenHeight / 6);
			lay.setLayoutParams(layout);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
			layoutParams.topMargin = screenHeight / 48;
			row.setLayoutParams(layoutParams);

			if (screenWidth < 500) {
				RelativeLayout.LayoutParams pamlay = new RelativeLayout.LayoutParams(
						screenWidth, screenWidth / 9);
				pamlay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layhelp.setLayoutParams(pamlay);

				RelativeLayout.LayoutParams pambtn = new RelativeLayout.LayoutParams(
						screenWidth / 9 - 8, screenWidth / 9 - 8);
				pambtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				pambtn.topMargin = 8;
				helpBtn.setLayoutParams(pambtn);

				RelativeLayout.LayoutParams pamalm = new RelativeLayout.LayoutParams(
						screenHeight / 9 - 8, screenHeight / 9 - 8);
				pamalm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				pamalm.topMargin = 8;
				almBtn.setLayoutParams(pamalm);
			}
		}
		// Rebuilt so that the help dialog uses the current locale.
		help = new HelpDialog(this);
		background = false;
		list = (ListView) findViewById(R.id.list);
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Reserves 25 dp for the title area.
		int title = dip2px(this, 25);
		// List height in portrait at 480x800 and density 1.5: title is 38, so the list gets 800 -
		// 68 - 80 - 38 = 614 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth, screenHeight - 68 - screenWidth / 6 - title);
			list.setLayoutParams(layoutParams);
		} else {
			// Landscape subtracts a fixed 130 px plus the title.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth, screenHeight - 130 - title);
			list.setLayoutParams(layoutParams);
		}

		Log.e("gyl", "resume");
		// An empty or unreadable file makes domParseXML return early, which leaves listnode as it
		// was.
		try {
			domParseXML();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// With an empty list the newly inflated ListView gets no adapter.
		if (listnode.size() != 0) {
			if (listnode.size() > 1) {
				node nd_n, nd_m;
				// Drops later duplicates: an entry is removed when an earlier one has the same
				// non-empty ip or the same non-empty uid. m-- keeps the scan on the element that
				// slid into the freed slot. For [A ip1, B ip1, C ip2], B is removed and C is then
				// compared at the same index.
				for (int n = 0; n < listnode.size(); n++) {
					nd_m = listnode.get(n);
					for (int m = n + 1; m < listnode.size(); m++) {
						nd_n = listnode.get(m);
						if (nd_m.ip.equals(nd_n.ip) && !nd_m.ip.equals("")) {
							listnode.remove(m--);
						} else if (nd_m.uid.equals(nd_n.uid) && !nd_m.uid.equals("")) {
							listnode.remove(m--);
						}
					}
				}

				// The list is written back whenever it has more than one entry, so the file
				// matches what is shown.
				createXmlFile();
			}
			list.setAdapter(new listAdapter(this));
			list.setOnItemClickListener(ClickListener);

		}

	}

	/**
	 * Rounds to the nearest pixel: 25 dp at density 1.5 is 37.5, plus 0.5 gives 38.0, which
	 * truncates to 38.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public void about(View v) {

		help.show();

	}

	/**
	 * Picking a row only updates lanChoice. OK applies and saves it; Cancel reloads the saved
	 * value, so a pick that was not confirmed does not carry over to the next dialog.
	 */
	public void language(View v) {
		// The language names are written in their own script, so they read the same whatever
		// locale is active.
		final CharSequence[] items = { "简体中文", "繁體中文", "English", "한국의" };

		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.langset)
				// 定义显示内容的列表
				// 定义第一个被选中的项
				.setSingleChoiceItems(items, lanChoice,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								lanChoice = item;
							}
						})
				// 添加按钮
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Each branch switches the application locale, then inflates the
								// layout again and runs init so the visible text changes at once.
								if (lanChoice == 0) {
									Configuration config = new Configuration();
									// 系統設置語言簡體中文
									config.locale = Locale.CHINESE;
									getApplicationContext()
											.getResources()
											.updateConfiguration(
													config,
													getBaseContext()
															.getResources()
															.getDisplayMetrics());
									setContentView(R.layout.devlist);
									init();
								} else if (1 == lanChoice) {
									Configuration config = new Configuration();
									// 系統設置語言繁體中文
									config.locale = Locale.TAIWAN;
									getApplicationContext()
											.getResources()
											.updateConfiguration(
													config,
													getBaseContext()
															.getResources()
															.getDisplayMetrics());
									setContentView(R.layout.devlist);
									init();
								} else if (2 == lanChoice) {
									Configuration config = new Configuration();
									// 系統設置語言英文
									config.locale = Locale.ENGLISH;
									getApplicationContext()
											.getResources()
											.updateConfiguration(
													config,
													getBaseContext()
															.getResources()
															.getDisplayMetrics());
									setContentView(R.layout.devlist);
									init();
								} else if (3 == lanChoice) {
									Configuration config = new Configuration();
									// 系統 設置所語言韓國
									config.locale = Locale.KOREAN;
									getApplicationContext()
											.getResources()
											.updateConfiguration(
													config,
													getBaseContext()
															.getResources()
															.getDisplayMetrics());
									setContentView(R.layout.devlist);
									init();
								}
								// Saved even when no branch matched. OK with nothing picked and
								// nothing saved stores -1, which onCreate and onResume read as no
								// preference.
								final SharedPreferences agPreferences = getSharedPreferences(
										PREFERENCES_NAME, MODE_PRIVATE);
								final SharedPreferences.Editor editor = agPreferences
										.edit();
								editor.putInt("choice", lanChoice);
								editor.commit();
							}
						})
				// 添加按钮
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								final SharedPreferences preferences = getSharedPreferences(
										PREFERENCES_NAME, MODE_PRIVATE);
								lanChoice = preferences.getInt("choice", -1);
							}
						}).show();

	}

	/**
	 * Opens the alarm image list with an empty extras bundle.
	 */
	public void alarmList(View v) {
		Intent intent = new Intent(DevList.this, ImgListActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * No row is preselected and addChoice keeps its last value. OK without a pick therefore opens
	 * the screen chosen last time, or devSet on first use because the field starts at 0.
	 * onActivityResult branches on the returned type, not on the request code.
	 */
	public void add(View v) {

		final CharSequence[] items = { getString(R.string.ipmode),
				getString(R.string.p2pmode) };
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getString(R.string.slectType))
				// 定义显示内容的列表
				// 定义第一个被选中的项
				.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								addChoice = item;
							}
						})
				// 添加按钮
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								if (addChoice == 0) {
									Intent intent = new Intent(DevList.this,
											devSet.class);
									Bundle bundle = new Bundle();
									bundle.putString("type", "add");
									intent.putExtras(bundle);
									startActivityForResult(intent, 0);

								} else if (1 == addChoice) {
									Intent intent = new Intent(DevList.this,
											p2pCfg.class);
									Bundle bundle = new Bundle();
									bundle.putString("type", "add");
									intent.putExtras(bundle);
									startActivityForResult(intent, 0);

								}
							}
						})
				// 添加取消
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// The order of items in the menu resource decides which one is Exit and which is Cancel.
		menuExit = menu.getItem(0);
		menuCancel = menu.getItem(1);

		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Finishes every registered DevList, clears this app's notifications, then kills
				// the process, which also ends the Timer thread.
				for (Activity act : killList) {
					act.finish();
				}

				notificationManager.cancelAll();
				android.os.Process.killProcess(android.os.Process.myPid());
				return false;
			}
		});
		menuCancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning false only lets the menu close; nothing else happens.
				return false;
			}
		});
		return true;
	}

	/**
	 * Back does not finish this activity. It brings the home screen to the front, marks the
	 * instance as background so alarm ticks notify, and posts the return notification. The method
	 * never calls super and returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			background = true;
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			backNotification();

		}
		return false;
	}

	/**
	 * Notification id 0 is shared with startNotification, so an alarm replaces this entry and the
	 * reverse. Tapping starts DevList with FLAG_ACTIVITY_MULTIPLE_TASK, and FLAG_AUTO_CANCEL
	 * removes the entry on tap.
	 */
	private void backNotification() {
		Intent intent = new Intent(this, DevList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		Notification alarmNotification = new Notification();
		alarmNotification.icon = R.drawable.app1;
		alarmNotification.tickerText = getString(R.string.app_name);
		alarmNotification.setLatestEventInfo(this, getString(R.string.app_name),
				getString(R.string.app_name), pendingIntent);
		alarmNotification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, alarmNotification);
	}

	/**
	 * Called from the timer thread; tapping the notification opens ImgListActivity. The vibration
	 * lasts 1.5 s, and the sound is the default notification ringtone.
	 */
	private void startNotification(String sn, Boolean vib, Boolean snd) {
		Intent intent = new Intent(this, ImgListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		Notification alarmNotification = new Notification();
		alarmNotification.icon = R.drawable.app1;
		alarmNotification.tickerText = getString(R.string.alarm);
		alarmNotification.setLatestEventInfo(this, getString(R.string.alarm),
				sn, pendingIntent);
		alarmNotification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(0, alarmNotification);
		if (vib) {
			Vibrate(this, 1500);
		}
		if (snd) {
			Uri uri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),
					uri);
			rt.play();
		}
	}

	/**
	 * The first run comes after 1 ms, and each later run follows 20 s after the previous one. The
	 * HTTP calls and get_Img run on the timer thread, so one slow device delays the rest of that
	 * tick.
	 */
	void askAlm() {

		timer.schedule(new TimerTask() {
			public void run() {
				timeCnt++;
				for (node ndn : listnode) {
					// Entries with none of vibrate, capture or sound set are never polled.
					if (ndn.vibrate | ndn.capture | ndn.sound) {
						// IP entries are asked over HTTP. Entries with an empty ip go through
						// loadLib.get_Img using uid and uidpsd.
						if (!ndn.ip.equals("")) {

							// The password goes through StrOps.encode before it is placed in the
							// query.
							String urlStr = "http://" + ndn.ip + ":"
									+ ndn.httpport + "/cfg.cgi?" + "User="
									+ ndn.usr + "&Psd=" + StrOps.encode(ndn.pwd)
									+ "&MsgID=72&s=23231";

							HttpGet request = new HttpGet(urlStr);

							try {
								HttpResponse response = new DefaultHttpClient()
										.execute(request);

								// Only a 200 reply whose body is not exactly 0 counts as an alarm.
								if (response.getStatusLine().getStatusCode() == 200) {

									String msg = EntityUtils.toString(response
											.getEntity());

									if (!msg.equals("0")) {

										if (ndn.vibrate | ndn.sound) {
											// In the foreground only a vibration is given. In the
											// background a notification carries the serial number,
											// with vibration and sound as flagged.
											if (background) {

												startNotification(ndn.sn,
														ndn.vibrate, ndn.sound);

											} else {
												Vibrate(DevList.this, 1500);
											}
										}

										// With capture set, a snapshot is fetched with a second
										// request, whatever the vibrate and sound settings are.
										if (ndn.capture) {
											String absUrlStr = "http://"
													+ ndn.ip + ":"
													+ ndn.httpport + "/"
													+ "cfg.cgi?" + "User="
													+ ndn.usr + "&Psd="
													+ StrOps.encode(ndn.pwd)
													+ "&MsgID=20&chl=1";
											Bitmap bitmap = NetOps
													.httpGetBitmap(absUrlStr);
											// continue skips only this device. The return
											// statements below end the whole tick, and the timer
											// still fires again 20 s later.
											if (bitmap == null) {
												continue;
											}
											String sdRootPath = FileSysOps
													.getSDRootPath();
											if (sdRootPath == null) {
												return;
											}
											// The name is sn, a plus sign, a
											// month-day-hour-minute-second stamp with no year, and
											// .jpg. Two alarms from one device within the same
											// second produce the same name.
											SimpleDateFormat sDateFormat = new SimpleDateFormat(
													"MMddHHmmss");
											String date = sDateFormat
													.format(new java.util.Date());
											String fileName = ndn.sn + "+"
													+ date + ".jpg";
											String filePath = sdRootPath
													+ "/alarm/" + fileName;
											if (!FileSysOps
													.makeDir(FileSysOps
															.getSDRootPath()
															+ "/alarm/")) {
												return;
											}
											// The serial comes from the device. The canonical-path
											// check keeps the write inside the alarm folder even
											// when the serial contains separators or .. segments.
											if (!isInsideDir(sdRootPath
													+ "/alarm/", filePath)) {
												continue;
											}
											Log.d("gyl", "file path :"
													+ filePath);
											FileSysOps
													.saveBitmapInJPG(filePath,
															bitmap);
										}

									}
								}
							} catch (IOException e) {
								e.printStackTrace();

							}
						} else {
							// The p2p path builds the same file name but passes only the bare name
							// to get_Img, together with the capture flag. The full path is used
							// only for the directory check and the log.
							String sdRootPath = FileSysOps.getSDRootPath();
							if (sdRootPath == null) {
								return;
							}
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"MMddHHmmss");
							String date = sDateFormat.format(new java.util.Date());
							String fileName = ndn.sn + "+" + date + ".jpg";
							String filePath = sdRootPath + "/alarm/" + fileName;
							if (!FileSysOps.makeDir(FileSysOps.getSDRootPath()
									+ "/alarm/")) {
								return;
							}
							if (!isInsideDir(sdRootPath + "/alarm/", filePath)) {
								continue;
							}
							Log.d("gyl", "file path :" + filePath);
							int ret = loadLib.get_Img(ndn.uid, ndn.uidpsd,
									fileName, ndn.capture);
							// A non-zero return from get_Img is treated as an alarm; here the
							// notification text is the uid.
							if (ret != 0) {
								if (ndn.vibrate | ndn.sound) {
									if (background) {

										startNotification(ndn.uid,
												ndn.vibrate, ndn.sound);

									} else {
										Vibrate(DevList.this, 1500);
									}
								}
							}

						}
					}

				}

			}
		}, 1, 20000);

	}

	/**
	 * Resolves both paths canonically, following .. and symbolic links, and accepts path only if
	 * it lies strictly below dir. The added separator rejects a sibling such as /sdcard/alarm2/x
	 * and also the directory itself. Any IOException during resolution counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on both the UI thread and the timer thread; the duration is in milliseconds.
	 */
	public void Vibrate(final Activity activity, long milliseconds) {

		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);

	}

	/**
	 * Replaces listnode with the item elements of dev_path, reading every attribute as a string. A
	 * missing attribute reads as the empty string, so a flag is true only when it is written
	 * exactly as true. A missing file is created empty first; parsing it then fails, and any parse
	 * or read failure returns before the list is cleared, so the list in memory remains.
	 */
	public static void domParseXML() throws IOException {
		File file = new File(dev_path);
		if (!file.exists()) {
			file.createNewFile();
		}
		// Create a DocumentBuilderFactory object (XML document factory object)

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// Create a DocumentBuilder object (XML document construction object, DocumentBuilder requires factory object to create)
		DocumentBuilder db = null;
		// Create Document object (representing a complete XML file)
		Document doc;
		try {

			db = dbf.newDocumentBuilder();
		}

		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			doc = db.parse(file);
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Get the root element
		Element root;
		root = doc.getDocumentElement();
		// Items are found anywhere under the root, in document order, which is the order
		// createXmlFile wrote them.
		NodeList dev = root.getElementsByTagName("item");
		Element temp;

		// Traverse to read the contents stored in the XML file; they replace the list held so far
		listnode.clear();

		for (int i = 0; i < dev.getLength(); i++) {
			node nd = new node();
			temp = (Element) dev.item(i);
			nd.sn = temp.getAttribute("sn");
			nd.ip = temp.getAttribute("ip");
			nd.dataport = temp.getAttribute("dataport");
			nd.httpport = temp.getAttribute("httpport");
			nd.name = temp.getAttribute("name");
			nd.usr = temp.getAttribute("usr");
			nd.pwd = temp.getAttribute("pwd");
			nd.uid = temp.getAttribute("uid");
			nd.uidpsd = temp.getAttribute("uidpsd");
			if (temp.getAttribute("byhand").equals("true")) {
				nd.byhand = true;
			} else {
				nd.byhand = false;
			}
			if (temp.getAttribute("vibrate").equals("true")) {
				nd.vibrate = true;
			} else {
				nd.vibrate = false;
			}
			if (temp.getAttribute("capture").equals("true")) {
				nd.capture = true;
			} else {
				nd.capture = false;
			}
			if (temp.getAttribute("sound").equals("true")) {
				nd.sound = true;
			} else {
				nd.sound = false;
			}
			if (temp.getAttribute("red").equals("true")) {
				nd.red = true;
			} else {
				nd.red = false;
			}
			listnode.add(nd);

		}
		// Runs after loading so that entries sharing a serial sit next to each other.
		sort_list();

	}

	/**
	 * For each position m, finds the first later entry with the same serial that is not already
	 * next to it, ignoring empty serials and 00000000. It moves that entry directly after m, or
	 * one place further if it has no ip, and stops searching for that m. Because n is at least
	 * m+2, the list still holds at least m+2 entries after the removal, so add(m+2) stays in
	 * range. Example: [X sn S, Y sn T, Z sn S with ip] becomes [X, Z, Y].
	 */
	public static void sort_list() {
		node nd_n, nd_m;

		for (int m = 0; m < listnode.size() - 1; m++) {
			nd_m = listnode.get(m);

			for (int n = m + 1; n < listnode.size(); n++) {
				nd_n = listnode.get(n);

				if (nd_n.sn.equals(nd_m.sn) && !nd_n.sn.equals("00000000")
						&& n != (m + 1) && !nd_n.sn.equals("")) {
					listnode.remove(n);
					if (nd_n.ip.equals(""))
						listnode.add(m + 2, nd_n);
					else
						listnode.add(m + 1, nd_n);
					break;
				}
			}
		}

	}

	/**
	 * Writes listnode to the temporary file as one item element per entry, in list order. Every
	 * field is written as an attribute and every flag as true or false, matching what domParseXML
	 * reads back. Any failure while writing is swallowed before the rename, so dev_path keeps its
	 * earlier content.
	 */
	public static void createXmlFile() {
		FileOutputStream fileos = null;
		try {

			fileos = new FileOutputStream(dev_path + ".tmp");
		} catch (FileNotFoundException e) {

		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");

			// Standalone is declared as yes; the encoding is taken from setOutput.
			serializer.startDocument(null, true);

			serializer.startTag(null, "infor");
			node nd;
			for (int i = 0; i < listnode.size(); i++) {

				nd = listnode.get(i);
				serializer.startTag(null, "item");
				serializer.attribute(null, "sn", nd.sn);
				serializer.attribute(null, "ip", nd.ip);
				serializer.attribute(null, "dataport", nd.dataport);
				serializer.attribute(null, "httpport", nd.httpport);
				serializer.attribute(null, "name", nd.name);
				serializer.attribute(null, "usr", nd.usr);
				serializer.attribute(null, "pwd", nd.pwd);
				serializer.attribute(null, "uid", nd.uid);
				serializer.attribute(null, "uidpsd", nd.uidpsd);
				if (nd.byhand) {
					serializer.attribute(null, "byhand", "true");
				} else {
					serializer.attribute(null, "byhand", "false");
				}
				if (nd.sound) {
					serializer.attribute(null, "sound", "true");
				} else {
					serializer.attribute(null, "sound", "false");
				}
				if (nd.vibrate) {
					serializer.attribute(null, "vibrate", "true");
				} else {
					serializer.attribute(null, "vibrate", "false");
				}
				if (nd.red) {
					serializer.attribute(null, "red", "true");
				} else {
					serializer.attribute(null, "red", "false");
				}
				if (nd.capture) {
					serializer.attribute(null, "capture", "true");
				} else {
					serializer.attribute(null, "capture", "false");
				}
				serializer.endTag(null, "item");
			}
			serializer.endTag(null, "infor");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			// dev.xml is replaced only by a file written whole
			new File(dev_path + ".tmp").renameTo(new File(dev_path));
		} catch (Exception e) {

		}
	}

	/**
	 * Only one search runs at a time. GetThread clears _search after it has posted its result.
	 */
	public void search(View v) {
		if (!_search) {
			_search = true;
			search = new GetThread(this);
			search.start();
		} else
			Toast.makeText(this, R.string.searchnotFinished, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Created as a field initializer, so it is bound to the Looper of the thread that constructs
	 * the activity, the UI thread. handleMessage therefore runs there even when got is called from
	 * GetThread.
	 */
	class IPCHandler extends Handler {
		DevList activity;
		int length;

		IPCHandler(DevList activity) {
			this.activity = activity;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Case 0 merges the search result in dev into listnode; case 1 only shows dev in a
			// toast.
			switch (msg.what) {
			case 0:
				String[] array;
				String mstr;
				node nd_n;
				// An empty result leaves the list as it is, though the file is still rewritten
				// below.
				if (!dev.equals("")) {
					Log.e("gyl", dev);
					boolean equal;
					// keep only the devices that were added by hand
					ArrayList<node> tmpnode = new ArrayList<node>();
					for (int n = 0; n < listnode.size(); n++) {
						node nd = listnode.get(n);
						if (nd.byhand) {
							tmpnode.add(nd);
						}
					}
					// Entries found by an earlier search are dropped here and return only if this
					// search finds them again.
					listnode.clear();

					for (int m = 0; m < tmpnode.size(); m++) {
						node nd = tmpnode.get(m);
						listnode.add(nd);
					}

					// Fields of each record: 0 ip, 1 sn, 2 dataport, 3 httpport, 5 name, and
					// optionally 6 a second ip and 7 a p2p uid. Every record must have at least
					// six fields.
					String[] devArray = dev.split("@");
					int port;
					for (int n = 0; n < devArray.length; n++) {
						mstr = devArray[n];
						array = mstr.split(",");

						final node nd = new node();
						nd.sn = array[1];
						nd.ip = array[0];
						nd.dataport = array[2];
						nd.httpport = array[3];
						nd.name = array[5];

						equal = false;
						for (int k = 0; k < listnode.size(); k++) {
							nd_n = listnode.get(k);
							if (nd_n.ip.equals(nd.ip)) {
								equal = true;
							}
						}
						// A record is processed when its ip is new, or when the ip is known but
						// the record carries extra fields. A device already listed can still add
						// its second ip or its p2p entry.
						if (!equal || (equal && array.length > 6)) {
							Log.e("gyl", "array len is " + array.length);
							if (!equal) {
								listnode.add(nd);

								// When the phone's Wi-Fi SSID contains IPCAM_AP, each newly found
								// device gets a dialog that offers wifiSet for it.
								if (getDevssid().contains("IPCAM_AP")) {

									new AlertDialog.Builder(DevList.this)
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setTitle(R.string.wifiset)
											.setMessage(nd.name)
											.setPositiveButton(
													R.string.ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {

															Intent intent = new Intent(
																	DevList.this,
																	wifiSet.class);
															Bundle bundle = new Bundle();
															bundle.putString(
																	"ip",
																	nd.ip);
															bundle.putString(
																	"dataport",
																	nd.dataport);
															bundle.putString(
																	"httpport",
																	nd.httpport);
															bundle.putString(
																	"usr",
																	nd.usr);
															bundle.putString(
																	"pwd",
																	nd.pwd);
															bundle.putString(
																	"uid", "");
															bundle.putString(
																	"uidpsd",
																	"");
															intent.putExtras(bundle);
															startActivity(intent);

														}
													})
											.setNegativeButton(
													R.string.cancel,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
														}
													})
											.show();

								}
							}

							// Records with seven or eight fields add an entry for the second ip,
							// shown in red, with ports derived from the serial.
							if (array.length != 6) {

								node nd_w = new node();

								// Characters 6 and 7 of the serial are read as hex and offset. For
								// serial ABCDEF1A, 1A is 26, which gives dataport 7026 and
								// httpport 8026. The serial must have at least eight characters.
								port = Integer.valueOf(nd.sn.substring(6, 8),
										16);
								nd_w.ip = array[6]; // wireless ip

								equal = false; // determine if equal
								for (int k = 0; k < listnode.size(); k++) {
									nd_n = listnode.get(k);
									if (nd_n.ip.equals(nd_w.ip)) {
										equal = true;
									}
								}
								nd_w.dataport = (port + 7000) + "";
								nd_w.httpport = (port + 8000) + "";
								nd_w.sn = array[1];
								nd_w.name = array[5];
								nd_w.red = true;
								if (!equal && !nd_w.ip.equals("")) {
									listnode.add(nd_w);
								}

								// Eight fields add a separate p2p entry with an empty ip and the
								// uid from field 7, unless an entry with that uid is already
								// listed.
								if (array.length == 8) {
									node nd_p2p = new node();

									nd_p2p.sn = "";
									nd_p2p.ip = "";
									nd_p2p.dataport = "";
									nd_p2p.httpport = "";
									nd_p2p.name = array[5];
									nd_p2p.usr = "";
									nd_p2p.pwd = "";
									nd_p2p.uid = array[7]; // p2p id
									nd_p2p.uidpsd = "123456";
									nd_p2p.byhand = false;

									equal = false; // determine if equal
									for (int k = 0; k < listnode.size(); k++) {
										nd_n = listnode.get(k);
										if (nd_n.uid.equals(array[7])) {
											equal = true;
										}
									}

									if (!equal) {
										listnode.add(nd_p2p);
									}
								}
							}
						}
					}

					// A new adapter is set instead of notifying the old one.
					list.setAdapter(new listAdapter(DevList.this));
					list.setOnItemClickListener(ClickListener);

				}

				else {
					Log.e("gyl", "dev null");
				}
				// Saving and the toast happen on both branches.
				createXmlFile();
				Toast.makeText(DevList.this, R.string.searchFinished, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(DevList.this, "gyl :" + dev, Toast.LENGTH_LONG)
						.show();
				break;

			}
		}

		/**
		 * Posts a message whose what and obj both carry status. Any thread may call it; the
		 * message is handled on the handler's thread.
		 */
		public void got(int status) {
			sendMessage(Message.obtain(ipc, status, status));
		}
	}

	/**
	 * Runs the blocking loadLib.searchDev call off the UI thread. It stores the result in dev
	 * before posting message 0, so the handler reads this search's result.
	 */
	@SuppressWarnings("unused")
	class GetThread extends Thread {
		public Looper mLooper;

		public GetThread(DevList activity) {
		}

		@Override
		public void run() {
			Looper.prepare();
			mLooper = Looper.myLooper();
			dev = loadLib.searchDev();
			ipc.got(0);
			// Cleared only after the message is posted, so search() keeps refusing until the
			// result is on its way.
			_search = false;
		}

	}

	/**
	 * devSet and p2pCfg report back through extras. Type change replaces the entry at index key,
	 * add appends new entries, and delete removes index key. Each branch rebuilds the adapter and
	 * saves the file. A result without an Intent returns with no change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();

		if (bundle != null) {
			String type = bundle.getString("type");
			if (type.equals("change")) {
				String key = bundle.getString("key");
				String sn = bundle.getString("sn");
				String ip = bundle.getString("ip");
				String dataport = bundle.getString("dataport");
				String httpport = bundle.getString("httpport");
				String name = bundle.getString("name");
				String usr = bundle.getString("usr");
				String pwd = bundle.getString("pwd");
				String uid = bundle.getString("uid");
				String uidpsd = bundle.getString("uidpsd");
				// The edited entry is marked byhand so the next search keeps it, and it takes the
				// alert flags of the entry it replaces; red is not carried over.
				node nd = new node();
				nd.sn = sn;
				nd.ip = ip;
				nd.dataport = dataport;
				nd.httpport = httpport;
				nd.name = name;
				nd.usr = usr;
				nd.pwd = pwd;
				nd.byhand = true;
				// key is the position string the adapter sent, so that index must still point at
				// the same entry.
				node tmp = listnode.get(Integer.parseInt(key));
				nd.capture = tmp.capture;
				nd.vibrate = tmp.vibrate;
				nd.sound = tmp.sound;
				nd.uid = uid;
				nd.uidpsd = uidpsd;
				listnode.remove(Integer.parseInt(key));
				listnode.add(Integer.parseInt(key), nd);
				list.setAdapter(new listAdapter(DevList.this));
				list.setOnItemClickListener(ClickListener);
				createXmlFile();
			}
			if (type.equals("add")) {
				String sn = bundle.getString("sn");
				String ip = bundle.getString("ip");
				String dataport = bundle.getString("dataport");
				String httpport = bundle.getString("httpport");
				String name = bundle.getString("name");
				String usr = bundle.getString("usr");
				String pwd = bundle.getString("pwd");
				String uid = bundle.getString("uid");
				String uidpsd = bundle.getString("uidpsd");

				node nd = new node();
				nd.sn = sn;
				nd.ip = ip;
				nd.dataport = dataport;
				nd.httpport = httpport;
				nd.name = name;
				nd.usr = usr;
				nd.pwd = pwd;
				nd.uid = "";
				nd.uidpsd = "";
				nd.byhand = true;
				// An IP entry is added only when ip is non-empty and no entry has that ip yet. Its
				// uid and uidpsd are blanked, because a non-empty uid becomes its own entry below.
				boolean equal = false;
				if (!ip.equals("")) {

					for (int n = 0; n < listnode.size(); n++) {
						if (listnode.get(n).ip.equals(ip))
							equal = true;
					}
					if (!equal)
						listnode.add(nd);
				}

				// A separate p2p entry with an empty ip is added for a non-empty uid that is not
				// yet listed, so one add can create two rows.
				node uidnd = new node();
				uidnd.sn = "";
				uidnd.ip = "";
				uidnd.dataport = "";
				uidnd.httpport = "";
				uidnd.name = name;
				uidnd.usr = "";
				uidnd.pwd = "";
				uidnd.uid = uid;
				uidnd.uidpsd = uidpsd;
				uidnd.byhand = true;
				if (!uid.equals("")) {
					equal = false;
					for (int n = 0; n < listnode.size(); n++) {
						if (listnode.get(n).uid.equals(uid))
							equal = true;
					}
					if (!equal)
						listnode.add(uidnd);
				}

				list.setAdapter(new listAdapter(DevList.this));
				list.setOnItemClickListener(ClickListener);
				createXmlFile();
			}
			if (type.equals("delete")) {
				String key = bundle.getString("key");

				// Removes by index; positions after it shift down by one.
				listnode.remove(Integer.parseInt(key));
				list.setAdapter(new listAdapter(DevList.this));
				list.setOnItemClickListener(ClickListener);
				createXmlFile();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps killList to live instances, so Exit does not finish a destroyed activity.
		killList.remove(this);
	}

	@Override
	protected void onPause() {

		super.onPause(); // Call the parent pause event
		// From here on, alarm ticks post notifications instead of only vibrating.
		background = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		String PREFERENCES_NAME = "LANGUAGE";
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				MODE_PRIVATE);
		// A local copy; the field lanChoice used by the language dialog is not touched here.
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
		// Alarm ticks go back to vibrating only.
		background = false;
		list = (ListView) findViewById(R.id.list);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			list = (ListView) findViewById(R.id.list);
			int title = dip2px(this, 25);
			LinearLayout.LayoutParams layoutParamsx = new LinearLayout.LayoutParams(
					screenWidth, screenHeight - 68 - screenWidth / 6 - title);
			list.setLayoutParams(layoutParamsx);
		} else {
			// Landscape height is screenHeight minus 130, with no title deduction here.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth, screenHeight - 130);
			list.setLayoutParams(layoutParams);
		}

		Log.e("gyl", "resume");
		try {
			// listnode is reloaded from dev_path every time the activity returns to the
			// foreground.
			domParseXML();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Same duplicate removal as in init; the file is saved whenever the list has more than one
		// entry.
		if (listnode.size() != 0) {
			if (listnode.size() > 1) {
				node nd_n, nd_m;
				for (int n = 0; n < listnode.size(); n++) {
					nd_m = listnode.get(n);
					for (int m = n + 1; m < listnode.size(); m++) {
						nd_n = listnode.get(m);
						if (nd_m.ip.equals(nd_n.ip) && !nd_m.ip.equals("")) {
							listnode.remove(m--);
						} else if (nd_m.uid.equals(nd_n.uid) && !nd_m.uid.equals("")) {
							listnode.remove(m--);
						}
					}
				}

				createXmlFile();
			}
			list.setAdapter(new listAdapter(this));
			list.setOnItemClickListener(ClickListener);
			Log.e("gyl", "ItemPosition is " + ItemPosition);
			// Scrolls back to the row that was first visible when a device was opened.
			list.setSelection(ItemPosition);
		}
	}

	/**
	 * Reads the SSID of the current Wi-Fi connection. The handler tests it only with contains, so
	 * quotes the platform may put around the name do not matter.
	 */
	public String getDevssid() {
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		Log.e("wifiInfo", wifiInfo.toString());
		Log.e("SSID", wifiInfo.getSSID());
		return wifiInfo.getSSID();
	}

	/**
	 * Stores a search result string in dev, the same field that GetThread writes and IPCHandler
	 * case 0 parses.
	 */
	public void setIp(String msg) throws UnsupportedEncodingException {
		dev = msg;
	}

}
