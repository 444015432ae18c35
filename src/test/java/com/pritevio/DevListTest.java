/*
 * Robolectric tests of DevList, the device list screen. They cover reading dev.xml into rows, how
 * IP, wireless and P2P rows look, rotation, the language choice, help, Exit and Back. Each test
 * writes dev.xml from the constant rows and builds DevList through setup, which leaves it resumed
 * and visible. It then reads rows from the adapter and follows clicks through the intents the
 * shadow recorded.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class DevListTest extends AppTestBase {

	/**
	 * IP_DEV and WIFI_DEV share serial 0000001A but differ in ip, byhand and red, and both stay as
	 * rows. P2P_DEV has only uid and uidpsd.
	 */
	static final String IP_DEV = "<item sn='0000001A' ip='10.0.0.5' dataport='7026' httpport='8026' name='door' usr='admin' pwd='admin' uid='' uidpsd='' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>";
	static final String WIFI_DEV = "<item sn='0000001A' ip='10.0.0.6' dataport='7026' httpport='8026' name='door' usr='admin' pwd='admin' uid='' uidpsd='' byhand='false' sound='false' vibrate='false' red='true' capture='false'/>";
	static final String P2P_DEV = "<item sn='' ip='' dataport='' httpport='' name='yard' usr='' pwd='' uid='ABCD-000123-XYZW' uidpsd='123456' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>";

	/**
	 * Colour of the first ForegroundColorSpan in a row text. The cast fails on plain text and
	 * spans[0] fails when there is no colour span, and either failure fails the test.
	 */
	private static int colorOf(CharSequence text) {
		ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
		return spans[0].getForegroundColor();
	}

	/**
	 * Builds the row afresh from the adapter with no recycled view, so it doesn't depend on the
	 * ListView's layout.
	 */
	private TextView rowText(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return (TextView) v.findViewById(id);
	}

	@Test
	public void listShowsIpWirelessAndP2pDevicesWithoutRepeats() throws Exception {
		// IP_DEV appears twice to check that the repeat is dropped both from the list and from the
		// file written back.
		writeDevXml(IP_DEV + WIFI_DEV + P2P_DEV + IP_DEV);
		DevList act = Robolectric.buildActivity(DevList.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.list);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("door", rowText(list, 0, R.id.name).getText().toString());
		// IP rows show serial&ip, while the P2P row shows its uid.
		assertEquals("0000001A&10.0.0.5", rowText(list, 0, R.id.ip).getText().toString());
		assertEquals("0000001A&10.0.0.6", rowText(list, 1, R.id.ip).getText().toString());
		// The row with red='true' and byhand='false' has its name in red, and the P2P row has its
		// name in blue.
		assertEquals(Color.RED, colorOf(rowText(list, 1, R.id.name).getText()));
		assertEquals("ABCD-000123-XYZW", rowText(list, 2, R.id.ip).getText().toString());
		assertEquals(Color.BLUE, colorOf(rowText(list, 2, R.id.name).getText()));
		String saved = new String(Files.readAllBytes(Paths.get(DevList.dev_path)), "UTF-8");
		// Splitting on <item gives one part more than there are items: three items give four
		// parts.
		assertEquals(3, saved.split("<item").length - 1);

		// Clicking the P2P row starts mainView.
		shadowOf(list).performItemClick(2);
		assertEquals(mainView.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void turningThePhoneKeepsTheList() throws Exception {
		writeDevXml(IP_DEV + P2P_DEV);
		ActivityController<DevList> c = Robolectric.buildActivity(DevList.class).setup();
		// Landscape, then back to portrait. Each change recreates the activity, so c.get() returns
		// the new instance.
		for (String turn : new String[] { "+land", "+port" }) {
			RuntimeEnvironment.setQualifiers(turn);
			c.configurationChange();
			ListView list = (ListView) c.get().findViewById(R.id.list);
			// Both rows, and the uid of row 1, must survive each recreation, and clicks on the new
			// instance must still start mainView.
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("ABCD-000123-XYZW", rowText(list, 1, R.id.ip).getText().toString());
			shadowOf(list).performItemClick(0);
			assertEquals(mainView.class.getName(),
					shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void eachLanguageChangesTheListAndComesBackAfterRestart() {
		// Button texts in the order of the dialog's items, so the index choice picks both.
		String[] words = { "语言", "語言", "Language", "언어" };
		for (int choice = 0; choice < 4; choice++) {
			DevList act = Robolectric.buildActivity(DevList.class).setup().get();
			// The click handler is called directly with null, since the button itself isn't
			// clicked.
			act.language(null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(choice);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// With 0 ms only the idle happens, running what the choice posted.
			waitMain(0);
			assertEquals(words[choice], ((Button) act.findViewById(R.id.language)).getText().toString());
			// The choice index is kept in preferences LANGUAGE under key choice; -1 means nothing
			// was saved.
			assertEquals(choice, act.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getInt("choice", -1));

			// a new start of the app finds the language saved
			RuntimeEnvironment.setQualifiers("en");
			// The locale is set to English first, so for the Chinese and Korean choices the saved
			// preference, not the locale, must decide the button text.
			Button restarted = (Button) Robolectric.buildActivity(DevList.class).setup().get()
					.findViewById(R.id.language);
			assertEquals(words[choice], restarted.getText().toString());
		}
	}

	@Test
	public void helpShowsItsDialog() {
		DevList act = Robolectric.buildActivity(DevList.class).setup().get();
		// helpbtn must open a HelpDialog, which is the latest AlertDialog and already showing.
		act.findViewById(R.id.helpbtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof HelpDialog);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void menuExitFinishesEveryScreen() {
		// Two DevList screens are open; Exit from one must finish both.
		ActivityController<DevList> list = Robolectric.buildActivity(DevList.class).setup();
		Activity other = Robolectric.buildActivity(DevList.class).setup().get();
		RoboMenu menu = new RoboMenu(list.get());
		list.get().onCreateOptionsMenu(menu);
		// Item 0 of the options menu must be Exit.
		assertEquals("Exit", menu.getItem(0).getTitle().toString());
		((org.robolectric.fakes.RoboMenuItem) menu.getItem(0)).click();
		assertTrue(list.get().isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void backGoesHomeAndPostsTheNotification() {
		DevList act = Robolectric.buildActivity(DevList.class).setup().get();
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		// onKeyDown is called directly with a Back down event.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts the home screen and posts one notification, and the list stays open rather
		// than finishing.
		assertEquals("android.intent.category.HOME",
				shadowOf(act).getNextStartedActivity().getCategories().iterator().next());
		assertEquals(1, shadowOf(nm).size());
		assertFalse(act.isFinishing());
	}
}
