/*
 * Checks the LAN search on the device list screen against two running CameraStandIn servers, and
 * the Wi-Fi setup offered when the phone is joined to a camera's own access point. The first test
 * checks the rows listed, the order of DevList.listnode and the saved XML. The second follows the
 * offered dialog to the wifiSet Intent.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class SearchTest extends AppTestBase {

	@Test
	public void searchListsWiredAndP2pCamerasAndSavesThem() throws Exception {
		camera("0000001A", "");
		CameraStandIn p2p = new CameraStandIn("0000001B", "yard", "ABCD-000123-XYZW", "admin", "admin", "123456");
		p2p.host = "127.0.0.2";
		p2p.start();
		DevList act = Robolectric.buildActivity(DevList.class).setup().get();

		// Both clicks happen while the test holds ShadowLoadLib.searchLock, so the second lands
		// while the first search is still under way and must only get the not-finished toast.
		synchronized (ShadowLoadLib.searchLock) {
			act.findViewById(R.id.btn2).performClick();
			act.findViewById(R.id.btn2).performClick();
			assertEquals(act.getString(R.string.searchnotFinished), ShadowToast.getTextOfLatestToast());
		}
		waitMain(500);

		ListView list = (ListView) act.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("127.0.0.1", DevList.listnode.get(0).ip);
		assertEquals("127.0.0.2", DevList.listnode.get(1).ip);
		assertEquals("ABCD-000123-XYZW", DevList.listnode.get(2).uid);
		// The saved device file uses double-quoted attributes, unlike the single-quoted rows the
		// tests write.
		String saved = new String(Files.readAllBytes(Paths.get(DevList.dev_path)), "UTF-8");
		assertTrue(saved.contains("uid=\"ABCD-000123-XYZW\""));
		assertTrue(saved.contains("ip=\"127.0.0.2\""));
		assertEquals(act.getString(R.string.searchFinished), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onTheCameraApWifiSearchOffersWifiSetup() throws Exception {
		CameraStandIn cam = camera("0000001A", "");
		WifiInfo info = ShadowWifiInfo.newInstance();
		// This SSID equals the camera's default wifi_SSID_AP: IPCAM_AP_ followed by the sn
		// 0000001A.
		shadowOf(info).setSSID("IPCAM_AP_0000001A");
		DevList act = Robolectric.buildActivity(DevList.class).setup().get();
		shadowOf((WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);

		act.search(null);
		waitMain(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.wifiset), shadowOf(dialog).getTitle().toString());
		// Accepting the dialog starts wifiSet with the camera's address and HTTP port as string
		// extras; waitMain(0) runs what the click posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitMain(0);
		Intent wifi = shadowOf(act).getNextStartedActivity();
		assertEquals(wifiSet.class.getName(), wifi.getComponent().getClassName());
		assertEquals("127.0.0.1", wifi.getStringExtra("ip"));
		assertEquals(String.valueOf(cam.httpPort()), wifi.getStringExtra("httpport"));
	}
}
