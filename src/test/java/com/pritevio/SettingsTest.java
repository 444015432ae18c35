/*
 * Walks the app's settings screens against a CameraStandIn, running every test once for an
 * IP-addressed row and once for a P2P-uid row through IP_P2P. settings writes a single device row,
 * goes from DevList through mainView menu item 2 to setActivity, and waits until the camera's
 * configuration has been read. Each test then clicks list items and checks the screens together
 * with the camera's cfg, its switch array or the saved device XML. Waits go through until, which
 * never fails by itself, so each wait is followed by its own assertion.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Switches, settings, device info and Wi-Fi, each by IP and by P2P uid. */
public class SettingsTest extends AppTestBase {

	/**
	 * The uid shared by the P2P camera and the P2P row that settings writes.
	 */
	static final String UID = "ABCD-000123-XYZW";
	static final boolean[] IP_P2P = { false, true };

	/**
	 * The IP camera's password holds & and #, which the app must URL-escape because CameraStandIn
	 * splits the raw query on & before decoding.
	 */
	private static CameraStandIn cam(boolean p2p) throws IOException {
		return p2p ? camera("0000002B", UID) : camera("0000001A", "", "warden", "tu&lip#42");
	}

	/** DevList row -> mainView -> item 2 -> setActivity, once its MsgID=28 is read. */
	private setActivity settings(CameraStandIn c, boolean p2p) throws IOException {
		// The P2P row empties every address field and the IP row empties the uid fields, so each
		// run can reach the camera one way only; & in the password is escaped for the XML
		// attribute.
		String at = p2p ? "ip='' dataport='' httpport='' usr='' pwd='' uid='" + UID + "' uidpsd='123456'"
				: "ip='127.0.0.1' dataport='" + c.httpPort() + "' httpport='" + c.httpPort() + "' usr='" + c.user + "' pwd='" + c.password.replace("&", "&amp;") + "' uid='' uidpsd=''";
		writeDevXml("<item sn='" + (p2p ? "" : c.sn) + "' " + at
				+ " name='cam' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>");
		// listnode is static and survives from the previous loop round, so it is cleared before
		// DevList loads the new file.
		DevList.listnode.clear();
		DevList list = Robolectric.buildActivity(DevList.class).setup().get();
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		mainView menu = start(list, mainView.class);
		// Only a P2P menu has to wait for _p2pConnected; for IP the condition is true at once.
		until(() -> menu._p2pConnected || !p2p);
		shadowOf((ListView) menu.findViewById(R.id.list)).performItemClick(2);
		setActivity set = start(menu, setActivity.class);
		// The extra 100 ms after isFinished lets whatever setActivity posted afterwards run before
		// the test clicks.
		until(() -> set.isFinished);
		waitMain(100);
		return set;
	}

	/**
	 * Takes the activity's last started Intent, checks that it targets cls and builds that
	 * activity up to resumed.
	 */
	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Clicks the activity's button that shows the given string. */
	private static void click(Activity a, int text) {
		button(a.getWindow().getDecorView(), a.getString(text)).performClick();
	}

	/**
	 * Depth-first search of the view tree for a Button whose text equals text. It returns null
	 * when none matches, and click then throws a NullPointerException.
	 */
	private static View button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	/** Runs what worker threads post until done holds, at most 5 s. */
	private static void until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			waitMain(50);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The message of the first alert dialog shown after ShadowAlertDialog.reset(). */
	private static String message() {
		// Must follow ShadowAlertDialog.reset(), or a dialog from an earlier step would be
		// returned at once.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void settingsSetResolutionAndAlarmsAndTellOfNoWifi() throws Exception {
		for (boolean p2p : IP_P2P) {
			CameraStandIn c = cam(p2p);
			// The width starts at 320 so that picking item 1 of the resolution dialog visibly
			// changes it to 640. With INFO_ExistWiFi at 0, item 3 must show nowifi instead of
			// opening wifiSet.
			c.set("VIDEO_Width1", "320");
			c.set("INFO_ExistWiFi", "0");
			setActivity set = settings(c, p2p);
			shadowOf(set.getListView()).performItemClick(1);
			AlertDialog pix = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(pix).clickOnItem(1);
			pix.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			until(() -> "640".equals(c.get("VIDEO_Width1")));
			assertEquals("640", c.get("VIDEO_Width1"));

			shadowOf(set.getListView()).performItemClick(2);
			AlertDialog alarms = ShadowAlertDialog.getLatestAlertDialog();
			// Clicks all six alarm toggles. Confirming must set MD_Active, AUDIO_SoundTouchActive
			// and SMTP_Active to 1 on the camera, which stores the keys of any MsgID=29 or 40
			// query except User, Psd, MsgID and s. It must also write vibrate, sound and capture
			// as true into the saved device XML.
			for (int id : new int[] { R.id.tg11, R.id.tg22, R.id.tg33, R.id.tg44, R.id.tg55, R.id.tg66 })
				alarms.findViewById(id).performClick();
			alarms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			until(() -> "1".equals(c.get("SMTP_Active")));
			String xml = new String(Files.readAllBytes(Paths.get(DevList.dev_path)), "UTF-8");
			for (String kept : new String[] { "vibrate=\"true\"", "sound=\"true\"", "capture=\"true\"" })
				assertTrue(xml, xml.contains(kept));
			for (String key : new String[] { "MD_Active", "AUDIO_SoundTouchActive", "SMTP_Active" })
				assertEquals(key, "1", c.get(key));

			// Reset so message() sees only the dialog item 3 brings up.
			ShadowAlertDialog.reset();
			shadowOf(set.getListView()).performItemClick(3);
			assertEquals(set.getString(R.string.nowifi), message());
			assertNull(shadowOf(set).getNextStartedActivity());
		}
	}

	@Test
	public void settingsReadTheMotionAlarmWithoutAFrameRateAndBesideTheOutputKey() throws Exception {
		for (boolean p2p : IP_P2P) {
			CameraStandIn c = cam(p2p);
			// An empty frame rate is served as VIDEO_FrameRate1="", since quote leaves only
			// all-digit values bare. MD_ActiveDO is a new key, so it is appended at the end of the
			// MsgID=28 answer, and its name begins with MD_Active. tg44 must still follow
			// MD_Active=1.
			c.set("VIDEO_FrameRate1", "");
			c.set("MD_Active", "1");
			c.set("MD_ActiveDO", "0");
			setActivity set = settings(c, p2p);
			shadowOf(set.getListView()).performItemClick(2);
			assertTrue(((ToggleButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tg44)).isChecked());
		}
	}

	@Test
	public void deviceInfoShowsElevenValuesAndAWrongPasswordOnlyLabels() throws Exception {
		for (boolean p2p : IP_P2P) {
			CameraStandIn c = cam(p2p);
			setActivity set = settings(c, p2p);
			shadowOf(set.getListView()).performItemClick(0);
			InfoActivity info = start(set, InfoActivity.class);
			ListView list = (ListView) info.findViewById(R.id.list);
			until(() -> list.getAdapter() != null);
			String on = info.getString(R.string.open), off = info.getString(R.string.close);
			// Expected values in list order: name, model, sn, software version, the two disk
			// figures from cfg, then four open or close values of which only the tenth differs
			// between the runs, and an empty last value.
			String[] want = { c.name, "IPC100", c.sn, "1.0.0", "7580", "3020", on, on, off, p2p ? on : off, "" };
			assertEquals(11, list.getAdapter().getCount());
			for (int i = 0; i < 11; i++)
				assertEquals(info.Items[i] + want[i], list.getAdapter().getItem(i));
		}
		// A hand-built Intent to the P2P camera with uid password 654321, while the rows use
		// 123456.
		Intent wrong = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
				.putExtra("ip", "").putExtra("uid", UID).putExtra("uidpsd", "654321");
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, wrong).setup().get();
		// The long wait runs the main looper until the failed load has reported.
		waitMain(5400);
		assertEquals(info.getString(R.string.failloadinfo), message());
		ListView list = (ListView) info.findViewById(R.id.list);
		// After the failure the rows still show their labels, each after one space, with no value.
		assertEquals(" " + info.getString(R.string.INFO_DevName), list.getAdapter().getItem(0));
	}

	@Test
	public void wifiShowsStateSearchesJoinsAndSetsApAndTellsOfAFailedJoin() throws Exception {
		for (boolean p2p : IP_P2P) {
			CameraStandIn c = cam(p2p);
			c.set("wifi_SSID_STA", "office");
			// The camera lists this network as SSID:my home: 2 Signal:80 Type:WPA Channel:6
			// Auth:WPA2PSK Enc=AES, so the row must still show the whole name.
			c.addNetwork("my home: 2", 80, 6, "WPA", "WPA2PSK", "AES"); // its name holds a space and a colon
			setActivity set = settings(c, p2p);
			shadowOf(set.getListView()).performItemClick(3);
			wifiSet wifi = start(set, wifiSet.class);
			until(() -> text(wifi.findViewById(R.id.curlink)).length() > 0);
			assertEquals("office", text(wifi.findViewById(R.id.curlink)));
			// wifi_IsAPMode is 0, so the station choice sta1 must be checked.
			assertTrue(((RadioButton) wifi.findViewById(R.id.sta1)).isChecked());

			ListView list = (ListView) wifi.findViewById(R.id.list);
			wifi.findViewById(R.id.search1).performClick();
			until(() -> list.getAdapter() != null);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("  my home: 2", text(row.findViewById(R.id.maintext)));
			assertEquals(wifi.getString(R.string.signal) + "80", text(row.findViewById(R.id.signal)));

			shadowOf(list).performItemClick(0);
			wifiItemSet item = start(wifi, wifiItemSet.class);
			EditText pwd = (EditText) item.findViewById(R.id.wifipwd);
			// A five-character password is refused with the pwdwrong2 toast and leaves the
			// camera's wifi_SSID_STA unchanged.
			pwd.setText("12345");
			click(item, R.string.ok);
			assertEquals(item.getString(R.string.pwdwrong2), ShadowToast.getTextOfLatestToast());
			assertEquals("office", c.get("wifi_SSID_STA"));
			// This password holds & and #, so finding it stored verbatim shows that the app
			// escaped it in the query.
			pwd.setText("se&cret#12");
			click(item, R.string.ok);
			until(() -> item.isFinishing());
			assertEquals("my home: 2", c.get("wifi_SSID_STA"));
			assertEquals("se&cret#12", c.get("wifi_Password_STA"));
			assertTrue(item.isFinishing());
			ShadowAlertDialog.reset();
			// Robolectric does not deliver results by itself, so the finished item's result Intent
			// is fed to wifi. wifi must then show the new network and ask for a reboot.
			shadowOf(wifi).receiveResult(item.getIntent(), 0, shadowOf(item).getResultIntent());
			assertEquals("my home: 2", text(wifi.findViewById(R.id.curlink)));
			assertEquals(wifi.getString(R.string.reboot), message());

			// Choosing AP mode fills the name field from the camera's wifi_SSID_AP. Confirming
			// must store the new name and password and set wifi_IsAPMode to 1.
			wifi.findViewById(R.id.ap1).performClick();
			EditText name = (EditText) wifi.findViewById(R.id.wifiname);
			assertEquals(c.get("wifi_SSID_AP"), text(name));
			name.setText("my ap");
			((EditText) wifi.findViewById(R.id.wifipwd)).setText("ap&secret#9");
			ShadowAlertDialog.reset();
			click(wifi, R.string.ok);
			assertEquals(wifi.getString(R.string.reboot), message());
			assertEquals("1", c.get("wifi_IsAPMode"));
			assertEquals("my ap", c.get("wifi_SSID_AP"));
			assertEquals("ap&secret#9", c.get("wifi_Password_AP"));

			shadowOf(list).performItemClick(0);
			wifiItemSet failing = start(wifi, wifiItemSet.class);
			// The camera is stopped after the item screen is open, so the join fails: the screen
			// must show the failed toast and stay open.
			c.stop();
			((EditText) failing.findViewById(R.id.wifipwd)).setText("secret123");
			click(failing, R.string.ok);
			until(() -> failing.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(failing.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
			assertFalse(failing.isFinishing());
		}
	}

	/** Started with the Intent SouthIpcamActivity's switch button builds. */
	private static CtlActivity ctl(CameraStandIn c, boolean p2p) {
		// IP runs pass the camera's host; P2P runs pass an empty ip and leave only the uid to
		// reach it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CtlActivity.class).putExtra("ip", p2p ? "" : c.ip())
				.putExtra("httpport", "" + c.httpPort()).putExtra("usr", c.user).putExtra("pwd", c.password)
				.putExtra("uid", c.uid).putExtra("uidpsd", "123456");
		CtlActivity a = Robolectric.buildActivity(CtlActivity.class, i).setup().get();
		// The activity is returned once _sta3 is no longer -1; until does not fail if it never
		// changes.
		until(() -> a._sta3 != -1);
		return a;
	}

	@Test
	public void switchThreeOpensAndARefusedSetFails() throws Exception {
		for (boolean p2p : IP_P2P) {
			CameraStandIn c = cam(p2p);
			CtlActivity ctl = ctl(c, p2p);
			// Opening switch 3 must make the camera answer OK and store 1 in switches[2], so the
			// three read 001.
			ctl.findViewById(R.id.switch33).performClick();
			ctl.findViewById(R.id.open).performClick();
			ShadowAlertDialog.reset();
			click(ctl, R.string.ok);
			assertEquals(ctl.getString(R.string.success), message());
			assertEquals("001", "" + c.switches[0] + c.switches[1] + c.switches[2]);

			// A fresh CtlActivity reads the switches back, so open must be checked. With outputs
			// set to 2 the camera refuses channel 2, since chl must be below outputs, and the app
			// must report failed while switches[2] stays 1.
			ctl = ctl(c, p2p);
			ctl.findViewById(R.id.switch33).performClick();
			assertTrue(((RadioButton) ctl.findViewById(R.id.open)).isChecked());
			c.outputs = 2;
			ctl.findViewById(R.id.close).performClick();
			ShadowAlertDialog.reset();
			click(ctl, R.string.ok);
			assertEquals(ctl.getString(R.string.failed), message());
			assertEquals(1, c.switches[2]);
		}
	}
}
