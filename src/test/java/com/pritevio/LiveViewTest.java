/*
 * Drives the live view and recorded-video screens end to end against a CameraStandIn, once with a
 * device row addressed by IP and port and once with a row addressed by P2P uid. Each test writes
 * one device row and walks DevList and the mainView menu to the Intent the chosen item starts. It
 * then builds that activity from the Intent and checks what the camera received or holds: its ptz
 * list, its cfg keys and its records. The app answers on worker threads, so every check on the
 * camera or on a late adapter is polled through await, which fails the test after 100 tries.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Live view and remote playback, by IP and by P2P uid. */
public class LiveViewTest extends AppTestBase {

	/**
	 * Builds an IP device row in which both ports are the server's single HTTP port. The password
	 * has & escaped to &amp; because it sits inside an XML attribute, so "tu&lip#42" is written as
	 * pwd='tu&amp;lip#42'.
	 */
	static String ipRow(CameraStandIn c) {
		int port = c.httpPort();
		return "<item sn='" + c.sn + "' ip='127.0.0.1' dataport='" + port + "' httpport='" + port + "' name='door' usr='" + c.user + "' pwd='" + c.password.replace("&", "&amp;") + "' uid='' uidpsd='' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>";
	}

	/**
	 * A P2P row leaves sn, ip and both ports empty and carries only the uid with uid password
	 * 123456, so the app can reach the camera by uid alone.
	 */
	static String p2pRow(CameraStandIn c) {
		return "<item sn='' ip='' dataport='' httpport='' name='yard' usr='' pwd='' uid='" + c.uid + "' uidpsd='123456' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>";
	}

	/**
	 * Checks done up to 100 times, running waitMain(100) between checks, and fails the test if it
	 * still does not hold.
	 */
	static void await(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			waitMain(100);
		assertTrue(done.getAsBoolean());
	}

	/** From the device list row through the device menu: the intent its item starts. */
	Intent fromMenu(String row, int item) throws Exception {
		writeDevXml(row);
		DevList devs = Robolectric.buildActivity(DevList.class).setup().get();
		shadowOf((ListView) devs.findViewById(R.id.list)).performItemClick(0);
		// Robolectric only records the Intent DevList started for the clicked row, so mainView is
		// built from it by hand.
		mainView menu = Robolectric.buildActivity(mainView.class, shadowOf(devs).getNextStartedActivity()).setup().get();
		// The menu item is clicked only once menu._sd is true; await fails the test if it never
		// becomes so.
		await(() -> menu._sd);
		shadowOf((ListView) menu.findViewById(R.id.list)).performItemClick(item);
		// The Intent is returned without being started, so the caller builds the target activity
		// itself: item 0 gives the live view and item 1 the record list.
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Sends a down, a move to (x1, y1) and an up 10 ms apart, then idles the main looper so
	 * handlers posted by the gesture run. With equal start and end points the three events form a
	 * tap rather than a drag.
	 */
	static void swipe(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The drawable resource id the view's background was inflated from, read through the
	 * Robolectric shadow; used to tell the preset images apart.
	 */
	static int resOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	void watch(String row, CameraStandIn cam, String folder, String snap) throws Exception {
		// Item 0 of the device menu starts SouthIpcamActivity; by the end of setup() it must be
		// connected to this very camera object.
		ActivityController<SouthIpcamActivity> live = Robolectric.buildActivity(SouthIpcamActivity.class, fromMenu(row, 0)).setup();
		SouthIpcamActivity act = live.get();
		assertSame(cam, ShadowLoadLib.connected);
		View player = act.findViewById(R.id.player), top = act.findViewById(R.id.ctltop);

		swipe(player, 100, 100, 100, 100); // a tap
		assertEquals(View.VISIBLE, top.getVisibility());
		// A second tap switches the top control bar off again.
		swipe(player, 100, 100, 100, 100);
		assertEquals(View.GONE, top.getVisibility());

		// Four drags on the player: 200 px left, 200 px right, 250 px up and 250 px down, in that
		// order. Each must yield exactly one MsgID=13 query, matched one for one below.
		float[][] flings = { { 250, 200, 50, 200 }, { 50, 200, 250, 200 }, { 150, 350, 150, 100 }, { 150, 100, 150, 350 } };
		for (int i = 0; i < 4; i++) {
			swipe(player, flings[i][0], flings[i][1], flings[i][2], flings[i][3]);
			// Copied into n because the lambda needs an effectively final value and i changes.
			// Waiting for size n before the next drag keeps the four commands in order.
			int n = i + 1;
			await(() -> cam.ptz.size() == n);
		}
		// ptz entries are the query strings with User, Psd, MsgID and s removed, so only the
		// command and its parameters are compared.
		assertEquals(Arrays.asList("cmd=5&sleep=400", "cmd=7&sleep=400", "cmd=1&sleep=400", "cmd=3&sleep=400"), cam.ptz);

		String[] setting = { "VIDEO_IsMirror", "VIDEO_IsFlip" };
		for (int i = 0; i < 2; i++) {
			String key = setting[i];
			// R.id.frame11 + i reaches the second button only because the loop relies on the two
			// ids being consecutive. Each button is clicked on and then off.
			click(act.row1, R.id.frame11 + i);
			await(() -> "1".equals(cam.get(key)));
			// While a setting is on, its button has a solid ColorDrawable background; switching it
			// off removes the background entirely, hence the assertNull.
			assertEquals(0xff0099cc, ((ColorDrawable) act.findViewById(R.id.frame11 + i).getBackground()).getColor());
			click(act.row1, R.id.frame11 + i);
			await(() -> "0".equals(cam.get(key)));
			assertNull(act.findViewById(R.id.frame11 + i).getBackground());
		}
		cam.ptz.clear();
		for (int i = 0; i < 4; i++) {
			// i / 2 picks frame13 for i = 0 and 1 and frame14 for i = 2 and 3, so each button is
			// pressed twice. The first press of each sends an autotype command and the second a
			// cmd=2 query.
			click(act.row1, R.id.frame13 + i / 2);
			int n = i + 1;
			await(() -> cam.ptz.size() == n);
		}
		assertEquals(Arrays.asList("cmd=33&autotype=1", "cmd=2&sleep=400", "cmd=33&autotype=2", "cmd=2&sleep=400"), cam.ptz);

		cam.ptz.clear();
		// Each round opens the preset panel and clicks set then preset 3, then go to preset 3,
		// then clear, which takes no preset number.
		int[][] presets = { { R.id.setpre, R.id.pre3 }, { R.id.topre, R.id.pre3 }, { R.id.clearpre } };
		for (int i = 0; i < 3; i++) {
			click(act.row2, R.id.pre);
			assertEquals(View.VISIBLE, act.preView.getVisibility());
			for (int id : presets[i])
				click(act.preView, id);
			int n = i + 1;
			await(() -> cam.ptz.size() == n);
			assertEquals(View.GONE, act.preView.getVisibility());
			// After setting or going to preset 3 its image is pre_num_blue; after clearing it is
			// back to pre_num.
			assertEquals(i < 2 ? R.drawable.pre_num_blue : R.drawable.pre_num, resOf(act.preView.findViewById(R.id.pre3)));
		}
		assertEquals(Arrays.asList("cmd=40&point=3", "cmd=41&point=3", "cmd=39"), cam.ptz);

		// The capture is checked right after the click: exactly one file in alarm, named with the
		// snap prefix and a '+' (the sn for the IP row, nothing for the P2P row). Its first byte
		// must be 0xFF, the byte every JPEG stream begins with.
		click(act.row2, R.id.cap);
		File[] pics = new File(sdRoot, "alarm").listFiles();
		assertEquals(1, pics.length);
		assertTrue(pics[0].getName().startsWith(snap + "+"));
		assertEquals((byte) 0xFF, Files.readAllBytes(pics[0].toPath())[0]);
		// Two clicks start and stop recording. The clip goes into record/ under a folder named
		// after the camera's ip or uid and must not be empty.
		click(act.row2, R.id.rec);
		click(act.row2, R.id.rec);
		File[] videos = new File(sdRoot, "record/" + folder).listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 0);

		// The led button only opens CtlActivity. Exit finishes the activity, and once it is
		// destroyed it must be gone from DevList.killList.
		click(act.row2, R.id.led);
		assertEquals(CtlActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		click(act.row1, R.id.exit);
		assertTrue(act.isFinishing());
		live.destroy();
		assertFalse(DevList.killList.contains(act));
	}

	@Test
	public void liveViewByIp() throws Exception {
		// The & and # in the password test escaping both in the XML row and in the query.
		// CameraStandIn splits the raw query on & before decoding, so an unescaped & would leave
		// Psd as "tu" and get a 401.
		CameraStandIn cam = camera("0000001A", "", "warden", "tu&lip#42");
		watch(ipRow(cam), cam, "127.0.0.1", cam.sn);
	}

	@Test
	public void liveViewByP2p() throws Exception {
		// The P2P row has no sn, so the snapshot name starts with '+' and clips go under the uid
		// folder.
		CameraStandIn cam = camera("0000002B", "ABCD-000123-XYZW");
		watch(p2pRow(cam), cam, cam.uid, "");
	}

	/**
	 * Inflates a fresh row with no view to recycle and reads the text of one of its TextViews.
	 */
	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	void playback(String row, CameraStandIn cam, boolean viaMenu) throws Exception {
		// 3145728 / 1048576 = 3 and 1572864 / 1048576 = 1.5, shown below as 3.00(MB) and 1.50(MB).
		cam.addRecord("/sd/rec/0101120000.mp4", 3145728, "20240101120000", 640, 480);
		cam.addRecord("/sd/rec/0101130000.mp4", 1572864, "20240101130000", 1280, 720);
		ActivityController<recordView> ctl = Robolectric.buildActivity(recordView.class, fromMenu(row, 1)).setup();
		ListView list = ctl.get().list;
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// A row shows only the file name of the path, after two spaces.
		assertEquals("  0101120000.mp4", text(list, 0, R.id.maintext));
		assertEquals("3.00(MB)", text(list, 0, R.id.size));
		assertEquals("1.50(MB)", text(list, 1, R.id.size));

		// Clicking the second row starts RecordActivity. The list is paused before playback and
		// resumed after it, as it would be while covered by the player.
		shadowOf(list).performItemClick(1);
		ctl.pause();
		RecordActivity rec = Robolectric.buildActivity(RecordActivity.class, shadowOf(ctl.get()).getNextStartedActivity()).setup().get();
		assertSame(cam, ShadowLoadLib.connected);
		// The player must get the second record's path and its own 1280x720 size, not the first
		// record's 640x480.
		assertEquals("/sd/rec/0101130000.mp4", ShadowLoadLib.playName);
		assertEquals(1280, ShadowLoadLib.playWidth);
		assertEquals(720, ShadowLoadLib.playHeight);
		// Both ways out of playback must finish the activity and leave ShadowLoadLib.connected
		// null: the first options-menu item for P2P and the back key for IP.
		if (viaMenu) {
			RoboMenu menu = new RoboMenu(rec);
			rec.onCreateOptionsMenu(menu);
			((RoboMenuItem) menu.getItem(0)).click();
		} else
			rec.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rec.isFinishing());
		assertNull(ShadowLoadLib.connected);
		ctl.resume();
		// Back on the list, the played row's name comes back as styled text whose first
		// ForegroundColorSpan has this colour.
		Spanned played = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.maintext)).getText();
		assertEquals(0xFF0000FF, played.getSpans(0, played.length(), ForegroundColorSpan.class)[0].getForegroundColor());
	}

	@Test
	public void playbackByIp() throws Exception {
		CameraStandIn cam = camera("0000001A", "", "warden", "tu&lip#42");
		playback(ipRow(cam), cam, false);
	}

	@Test
	public void playbackByP2p() throws Exception {
		CameraStandIn cam = camera("0000002B", "ABCD-000123-XYZW");
		playback(p2pRow(cam), cam, true);
	}

	@Test
	public void cameraWithoutRecordsShowsAnEmptyListAtOnce() throws Exception {
		// This camera has no records, so its MsgID=5 answer is just RecordNum=0.
		CameraStandIn cam = camera("0000001A", "");
		recordView.recordListArr.add(new recordList()); // another camera's list seen before
		recordView rv = Robolectric.buildActivity(recordView.class, fromMenu(ipRow(cam), 1)).setup().get();
		await(() -> rv.list.getAdapter() != null);
		// The empty list must arrive at once: an adapter with no rows, the waiting dialog already
		// dismissed and no other alert shown after it.
		assertEquals(0, rv.list.getAdapter().getCount());
		assertFalse(rv.mydialog.isShowing());
		assertSame(rv.mydialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unreachableCameraGetsTheLoadFailureDialog() throws Exception {
		CameraStandIn cam = camera("0000001A", "");
		// The Intent is taken while the camera still runs, because mainView has to reach it first.
		// Stopping it only afterwards makes just the record list load fail.
		Intent playback = fromMenu(ipRow(cam), 1);
		cam.stop();
		recordView rv = Robolectric.buildActivity(recordView.class, playback).setup().get();
		// Waits until some alert other than the waiting dialog appears. Its message must be
		// loadrecord and the waiting dialog must be closed.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != rv.mydialog);
		assertEquals(rv.getString(R.string.loadrecord), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(rv.mydialog.isShowing());
	}

	@Test
	public void searchAgainWhileTheListIsShown() throws Exception {
		CameraStandIn cam = camera("0000001A", "");
		cam.addRecord("/sd/rec/0101120000.mp4", 3145728, "20240101120000", 640, 480);
		recordView rv = Robolectric.buildActivity(recordView.class, fromMenu(ipRow(cam), 1)).setup().get();
		await(() -> rv.list.getAdapter() != null);
		// The second record is added only after the first list is shown, so only a new search can
		// bring it in.
		cam.addRecord("/sd/rec/0101130000.mp4", 1572864, "20240101130000", 1280, 720);
		// rv.search is passed as it stands. The loop then polls, without running the main looper,
		// until message 0 is queued on rv.ipc, for about 5 s at most.
		rv.search(rv.search);
		for (int i = 0; i < 100 && !rv.ipc.hasMessages(0); i++)
			Thread.sleep(50);
		ListView list = rv.list;
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1); // laid out as the list comes in
		// waitMain runs the queued message and the relayout before the rows are read; the list
		// must then hold both records in order.
		waitMain(100);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("  0101130000.mp4", text(list, 1, R.id.maintext));
	}
}
