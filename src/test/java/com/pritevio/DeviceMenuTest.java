/*
 * Robolectric tests of mainView, the menu a DevList row opens for one camera. They check which
 * screen each item starts, depending on whether the camera has an SD card and whether the P2P link
 * is up. Rows point at a CameraStandIn through ipRow or p2pRow. openMenu taps a row and builds the
 * mainView it started, and clickItem reports what an item started.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeviceMenuTest extends AppTestBase {

	/**
	 * dataport and httpport both get the camera's one HTTP port; sn, ip and name come from the
	 * camera.
	 */
	static String ipRow(CameraStandIn c) {
		return "<item sn='" + c.sn + "' ip='" + c.ip() + "' dataport='" + c.httpPort() + "' httpport='" + c.httpPort()
				+ "' name='" + c.name + "' usr='admin' pwd='admin' uid='' uidpsd='' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>";
	}

	/**
	 * uidpsd 123456 matches the last argument AppTestBase.camera passes to every CameraStandIn.
	 */
	static String p2pRow(String uid) {
		return "<item sn='' ip='' dataport='' httpport='' name='p2p' usr='' pwd='' uid='" + uid
				+ "' uidpsd='123456' byhand='true' sound='false' vibrate='false' red='false' capture='false'/>";
	}

	/** Taps row of the device list and opens the device menu it starts. */
	private mainView openMenu(int row) {
		DevList list = Robolectric.buildActivity(DevList.class).setup().get();
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(row);
		mainView menu = Robolectric.buildActivity(mainView.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Lets background work mainView started report back before any item is clicked.
		waitMain(1000);
		return menu;
	}

	private static String clickItem(mainView menu, int item) {
		shadowOf((ListView) menu.findViewById(R.id.list)).performItemClick(item);
		Intent next = shadowOf(menu).getNextStartedActivity();
		// null when the click started nothing, for example when it showed a dialog instead.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void ipAndP2pDeviceMenusOpenPlaybackWhenTheCameraHasAnSdCard() throws Exception {
		// One camera serves both rows, by address and by its uid.
		CameraStandIn cam = camera("0000001A", "ABCD-000123-XYZW");
		writeDevXml(ipRow(cam) + p2pRow(cam.uid));
		// Row 0 is the IP row and row 1 the P2P row; both menus must map items the same way.
		for (int row = 0; row < 2; row++) {
			mainView menu = openMenu(row);
			assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, menu.getWindow().getAttributes().type); // refused once attached
			// Item 1 is playback in recordView, which this camera allows because it has an SD
			// card; item 0 starts SouthIpcamActivity and item 2 setActivity.
			assertEquals(recordView.class.getName(), clickItem(menu, 1));
			assertEquals(SouthIpcamActivity.class.getName(), clickItem(menu, 0));
			assertEquals(setActivity.class.getName(), clickItem(menu, 2));
		}
	}

	@Test
	public void withoutSdCardPlaybackShowsTheSdDialog() throws Exception {
		CameraStandIn cam = camera("0000001A", "");
		// INFO_ExistSD 0 makes the camera report no SD card.
		cam.set("INFO_ExistSD", "0");
		writeDevXml(ipRow(cam));
		mainView menu = openMenu(0);
		assertNull(clickItem(menu, 1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.sd), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void unknownP2pUidGivesTheFailureDialogAfterTenSeconds() throws Exception {
		writeDevXml(p2pRow("NOPE-000000-NONE"));
		mainView menu = openMenu(0);
		// No camera has this uid, so the P2P link is down once the menu is up.
		assertFalse(menu._p2pConnected);
		assertNull(clickItem(menu, 0));
		// A real ten-second sleep, since the failure dialog only shows after that time.
		waitMain(10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("failed to load p2p state!", shadowOf(dialog).getMessage().toString());
	}
}
