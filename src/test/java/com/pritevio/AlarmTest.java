/*
 * Robolectric tests of the alarm path. DevList polls the cameras served by CameraStandIn and saves
 * a JPEG named serial+time.jpg in alarm/ for each alarming camera; it vibrates in the foreground
 * and posts a notification in the background. The alarm button opens ImgListActivity over those
 * files. Each alarm test writes dev.xml with ipRow rows, builds DevList, and waits on real threads
 * with waitUntil and waitMain before asserting. The gallery tests fill alarm/ through openGallery
 * and go on to ImgShowActivity, the outside image viewer and the Clear menu.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlarmTest extends AppTestBase {

	private DevList list;

	/**
	 * The timer is cancelled after each test so it can't poll into the next test's freshly reset
	 * statics.
	 */
	@After
	public void stopAlarmTimer() {
		if (list != null)
			list.timer.cancel();
	}

	/**
	 * dataport and httpport both get the camera's one HTTP port. The & in a password is escaped
	 * for the XML attribute, so tu&lip#42 is written as tu&amp;lip#42.
	 */
	private static String ipRow(CameraStandIn c) {
		return "<item sn='" + c.sn + "' ip='127.0.0.1' dataport='" + c.httpPort() + "' httpport='" + c.httpPort()
				+ "' name='door' usr='" + c.user + "' pwd='" + c.password.replace("&", "&amp;") + "' uid='' uidpsd='' byhand='true' sound='false' vibrate='true' red='false' capture='true'/>";
	}

	/**
	 * Gives an empty array instead of null when alarm/ doesn't exist yet.
	 */
	private File[] alarmFiles() {
		File[] files = new File(sdRoot, "alarm").listFiles();
		return files == null ? new File[0] : files;
	}

	/**
	 * Checks up to 100 times, 100 ms apart, so it gives up after about ten seconds. It returns
	 * quietly either way, and the asserts after it report a timeout.
	 */
	private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++)
			Thread.sleep(100);
	}

	@Test
	public void ipCameraAlarmSavesSnapshotAndVibrates() throws Exception {
		CameraStandIn busy = camera("0000002B", ""); // polled first, its snapshot fails
		busy.setAlarm(true);
		// With snapshots off, the first polled camera alarms but yields no picture, so the single
		// file asserted below must be 0000001A's.
		busy.snapshots = false;
		// Credentials other than admin/admin, with & and # in the password, go through dev.xml for
		// the camera whose file is expected.
		CameraStandIn cam = camera("0000001A", "", "warden", "tu&lip#42");
		cam.setAlarm(true);
		writeDevXml(ipRow(busy) + ipRow(cam));
		DevList.domParseXML(); // the list a running app already holds when the poll fires
		// 0 instead of the base's 1 makes the new DevList poll for alarms.
		DevList.timeCnt = 0;
		list = Robolectric.buildActivity(DevList.class).create().get();
		// The first file can appear before its bytes are all written, hence the extra wait below.
		waitUntil(() -> alarmFiles().length > 0);
		waitMain(500); // lets the JPEG be written out

		File[] files = alarmFiles();
		assertEquals(1, files.length);
		// The name is the serial, '+', then ten digits, for example 0000001A+0101080000.jpg. The
		// message shows the actual name on failure.
		assertTrue(files[0].getName(), files[0].getName().matches("0000001A\\+\\d{10}\\.jpg"));
		byte[] jpg = Files.readAllBytes(files[0].toPath());
		// The file begins with the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpg[0]);
		assertEquals((byte) 0xD8, jpg[1]);
		// The stored picture keeps the snapshot's full width of 640 pixels.
		assertEquals(640, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
		Vibrator vib = (Vibrator) list.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow vibrator records the duration of the last vibrate call, and this row has
		// vibrate='true'.
		assertEquals(1500, shadowOf(vib).getMilliseconds());
	}

	@Test
	public void inBackgroundP2pAlarmPostsNotificationAndQuietCameraSavesNothing() throws Exception {
		// quiet never gets setAlarm, so it must add no file.
		CameraStandIn quiet = camera("0000001A", "");
		CameraStandIn p2p = camera("0000002B", "ABCD-000123-XYZW");
		p2p.setAlarm(true);
		// The P2P row has no address or ports, only the uid p2p was started with, and its own
		// serial 0000002B.
		writeDevXml(ipRow(quiet) + "<item sn='0000002B' ip='' dataport='' httpport='' name='yard' usr='' pwd='' uid='ABCD-000123-XYZW' uidpsd='123456' byhand='true' sound='false' vibrate='true' red='false' capture='true'/>");
		ActivityController<DevList> c = Robolectric.buildActivity(DevList.class).setup();
		list = c.get();
		// Pausing puts DevList in the background, where the alarm is expected as a notification.
		c.pause();
		NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		// askAlm polls once on the spot. timeCnt is still the base's 1 here, so the timer does not
		// poll.
		list.askAlm();
		waitUntil(() -> shadowOf(nm).size() > 0);

		assertEquals(1, shadowOf(nm).size());
		assertEquals("Alarm", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		File[] files = alarmFiles();
		assertEquals(1, files.length);
		// The snapshot is named after the row's serial, not its uid.
		assertTrue(files[0].getName(), files[0].getName().matches("0000002B\\+\\d{10}\\.jpg"));
	}

	/**
	 * Writes one copy of a camera snapshot per name into alarm/, each a minute newer than the one
	 * before, with names[0] the oldest. It then follows the alarm button into ImgListActivity and
	 * returns its controller after a second of worker output has run on the main looper.
	 */
	private ActivityController<ImgListActivity> openGallery(String... names) throws Exception {
		byte[] jpg = camera("0000001A", "").snapshot();
		File dir = new File(sdRoot, "alarm");
		dir.mkdirs();
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			FileOutputStream out = new FileOutputStream(f);
			out.write(jpg);
			out.close();
			// 1000000000000 ms plus i minutes, so with two names the second is 60000 ms newer.
			f.setLastModified(1000000000000L + i * 60000L);
		}
		list = Robolectric.buildActivity(DevList.class).setup().get();
		list.findViewById(R.id.almbtn).performClick();
		// Robolectric records the started intent but starts nothing, so the intent is replayed
		// into a fresh ImgListActivity.
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<ImgListActivity> c = Robolectric.buildActivity(ImgListActivity.class, intent).setup();
		waitMain(1000);
		return c;
	}

	/**
	 * Builds cell i from the adapter. Its second child holds the time part of the file name, for
	 * example 0101080000 from 0000001A+0101080000.jpg.
	 */
	private static String timeAt(GridView grid, int i) {
		LinearLayout row = (LinearLayout) grid.getAdapter().getView(i, null, grid);
		return ((TextView) row.getChildAt(1)).getText().toString();
	}

	@Test
	public void alarmButtonShowsPicturesNewestFirstAndOpensOneWhole() throws Exception {
		ImgListActivity gallery = openGallery("0000002B+0102090000.jpg", "0000001A+0101080000.jpg").get();
		GridView grid = (GridView) gallery.findViewById(R.id.gv_imglist_imglist);
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, gallery.getWindow().getAttributes().type); // refused once attached
		assertEquals(2, grid.getAdapter().getCount());
		// Position 0 holds the file written second, which is a minute newer by lastModified.
		assertEquals("0101080000", timeAt(grid, 0));
		assertEquals("0102090000", timeAt(grid, 1));

		// The cell click starts ImgShowActivity for that file, and its intent is replayed by hand
		// like the gallery's.
		shadowOf(grid).performItemClick(0);
		Intent show = shadowOf(gallery).getNextStartedActivity();
		ActivityController<ImgShowActivity> showing = Robolectric.buildActivity(ImgShowActivity.class, show).setup();
		ImgShowActivity shown = showing.get();
		assertEquals("0000001A+0101080000.jpg",
				((TextView) shown.findViewById(R.id.tv_imgshow_filename)).getText().toString());
		ImageView iv = (ImageView) shown.findViewById(R.id.iv_imgshow_img);
		// The screen shows the full picture at 640 pixels wide, not a scaled copy.
		assertEquals(640, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

		shown.findViewById(R.id.btn_imshow_zoommode).performClick();
		Intent view = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(new File(sdRoot, "alarm/0000001A+0101080000.jpg").getPath(), view.getData().getPath());
		// After destroy the screen must be gone from DevList.killList, which the base clears
		// before each test.
		showing.pause().stop().destroy();
		assertFalse(DevList.killList.contains(shown));
	}

	@Test
	public void menuClearEmptiesFolderAndGridAfterConfirming() throws Exception {
		ImgListActivity gallery = openGallery("0000001A+0101080000.jpg").get();
		GridView grid = (GridView) gallery.findViewById(R.id.gv_imglist_imglist);
		assertEquals(1, grid.getAdapter().getCount());
		// RoboMenu lets the test fill the options menu directly; item 0 must be Clear.
		RoboMenu menu = new RoboMenu(gallery);
		gallery.onCreateOptionsMenu(menu);
		assertEquals("Clear", menu.getItem(0).getTitle().toString());
		((RoboMenuItem) menu.getItem(0)).click();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the file.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitMain(300);
		assertEquals(1, alarmFiles().length);

		((RoboMenuItem) menu.getItem(0)).click();
		// Positive confirms the clear. The second wait runs whatever worker threads post after the
		// first idle, so both the deletion and the grid refresh have landed before the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitMain(500);
		waitMain(500);
		assertEquals(0, alarmFiles().length);
		assertEquals(0, grid.getAdapter().getCount());
	}
}
