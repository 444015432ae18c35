/*
 * The tests drive DevList and its two forms the way Android would. add and rowButton return the
 * intent the list started, and form pauses the list and builds that form from the intent. press
 * clicks a form button, hands its result back to the list through receiveResult, and resumes the
 * list. scan does the same between a form and CaptureActivity, feeding the camera one generated
 * preview frame. Results are then checked both in the list rows and in dev.xml.
 */
package com.pritevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlavio.zxing.CaptureActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, changing and deleting devices through the IP and P2P forms, and the QR scanner that fills them. */
public class FormsTest extends AppTestBase {

	/**
	 * Double-quoted attributes with no sound, red or capture. vibrate="true" must survive an edit
	 * through the form.
	 */
	private static final String IP_ITEM = "<item sn=\"0000001A\" ip=\"0000001A.example\" dataport=\"7026\" httpport=\"8026\""
			+ " name=\"door\" usr=\"admin\" pwd=\"pw\" uid=\"\" uidpsd=\"\" byhand=\"true\" vibrate=\"true\"/>";
	private static final String P2P_ITEM = "<item sn=\"\" ip=\"\" dataport=\"\" httpport=\"\" name=\"yard\" usr=\"\" pwd=\"\""
			+ " uid=\"UIDABC123\" uidpsd=\"123456\" byhand=\"true\"/>";

	/**
	 * Field ids in the order fill and values use, so an IP values string reads
	 * name|ip|dataport|httpport|usr|pwd|.
	 */
	private static final int[] IP_FORM = { R.id.name, R.id.ip, R.id.dataport, R.id.httpport, R.id.usr, R.id.pwd };
	private static final int[] P2P_FORM = { R.id.name, R.id.uid, R.id.uidpsd };

	/**
	 * One list controller lasts the whole test, so pause and resume can follow each form.
	 */
	private ActivityController<DevList> ctl;
	private DevList dl;

	private void openList() {
		ctl = Robolectric.buildActivity(DevList.class).setup();
		dl = ctl.get();
	}

	/** DevList's add button and the mode picked in its dialog (0 IP, 1 P2P); gives the form it starts. */
	private Intent add(int mode) {
		dl.findViewById(R.id.btn1).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(mode);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the choice posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dl).getNextStartedActivity();
	}

	/** The button on list row i; gives the form it starts. */
	private Intent rowButton(int i) {
		row(i).findViewById(R.id.btn).performClick();
		return shadowOf(dl).getNextStartedActivity();
	}

	private <T extends Activity> T form(Class<T> cls, Intent started) {
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// The list is paused first, as it would be under a new screen, so the resume in press
		// matches Android's order.
		ctl.pause();
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** Presses a form button; the form's result goes back to the list, which resumes as Android does. */
	private void press(Activity form, Intent started, int button) {
		form.findViewById(button).performClick();
		// Every pressed button must finish the form; its result code and intent are then delivered
		// to the list by hand.
		assertTrue(form.isFinishing());
		shadowOf(dl).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// Resuming after the result matches Android, which calls onActivityResult before onResume.
		ctl.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int i) {
		// Idles first so the ListView has rebuilt its children. getChildAt counts only visible
		// children, which here is every row.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) dl.findViewById(R.id.list)).getChildAt(i);
	}

	private String rowText(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	private int rows() {
		return ((ListView) dl.findViewById(R.id.list)).getAdapter().getCount();
	}

	private static TextView field(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/**
	 * values needs at least as many entries as ids; any extra values are ignored.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int n = 0; n < ids.length; n++)
			field(a, ids[n]).setText(values[n]);
	}

	/**
	 * Each field ends with a |, for example 7026|8026| for the two port fields.
	 */
	private static String values(Activity a, int... ids) {
		String s = "";
		for (int id : ids)
			s += field(a, id).getText() + "|";
		return s;
	}

	private static String devXml() throws Exception {
		return new String(Files.readAllBytes(Paths.get(DevList.dev_path)), "UTF-8");
	}

	@Test
	public void addByIpFillsPortsFromHost() throws Exception {
		openList();
		Intent started = add(0);
		devSet f = form(devSet.class, started);
		// Focus enters ip, the host is typed, and focus moves to usr. Leaving ip fills both ports,
		// 7026 and 8026 for this host.
		field(f, R.id.ip).requestFocus();
		field(f, R.id.ip).setText("0000001A.example");
		field(f, R.id.usr).requestFocus();
		assertEquals("7026|8026|", values(f, R.id.dataport, R.id.httpport));
		fill(f, new int[] { R.id.name, R.id.usr, R.id.pwd }, "door", "admin", "pw");
		press(f, started, R.id.done);

		assertEquals(1, rows());
		assertEquals("door", rowText(0, R.id.name));
		// The row shows the serial then the host, joined by &.
		assertEquals("0000001A&0000001A.example", rowText(0, R.id.ip));
		// dev.xml is written with double-quoted attributes in the order sn, ip, dataport,
		// httpport, name.
		assertTrue(devXml().contains("sn=\"0000001A\" ip=\"0000001A.example\" dataport=\"7026\" httpport=\"8026\" name=\"door\""));
	}

	@Test
	public void addByP2pUid() throws Exception {
		openList();
		Intent started = add(1);
		p2pCfg f = form(p2pCfg.class, started);
		fill(f, P2P_FORM, "yard", "UIDABC123", "123456");
		press(f, started, R.id.done);

		assertEquals(1, rows());
		assertEquals("yard", rowText(0, R.id.name));
		assertEquals("UIDABC123", rowText(0, R.id.ip));
		// A P2P device is stored with empty address, port and login fields.
		assertTrue(devXml().contains("ip=\"\" dataport=\"\" httpport=\"\" name=\"yard\" usr=\"\" pwd=\"\" uid=\"UIDABC123\" uidpsd=\"123456\""));
	}

	@Test
	public void emptyFieldShowsTipAndKeepsForm() {
		// Built straight from an add intent, with no list behind the form.
		Activity ipForm = Robolectric.buildActivity(devSet.class, new Intent().putExtra("type", "add")).setup().get();
		// An empty pwd must give the tip toast and keep the form open.
		fill(ipForm, IP_FORM, "door", "10.0.0.5", "7026", "8026", "admin", "");
		ipForm.findViewById(R.id.done).performClick();
		assertEquals(ipForm.getString(R.string.tip), ShadowToast.getTextOfLatestToast());
		assertFalse(ipForm.isFinishing());

		// Clears the toast record so the second check can't pass on the first toast.
		ShadowToast.reset();
		Activity p2pForm = Robolectric.buildActivity(p2pCfg.class, new Intent().putExtra("type", "add")).setup().get();
		fill(p2pForm, P2P_FORM, "yard", "", "123456");
		p2pForm.findViewById(R.id.done).performClick();
		assertEquals(p2pForm.getString(R.string.tip), ShadowToast.getTextOfLatestToast());
		assertFalse(p2pForm.isFinishing());
	}

	@Test
	public void rowButtonChangesOrDeletes() throws Exception {
		// Row 0 is the IP device and row 1 the P2P device.
		writeDevXml(IP_ITEM + P2P_ITEM);
		openList();
		Intent started = rowButton(0);
		devSet f = form(devSet.class, started);
		assertEquals("door|0000001A.example|7026|8026|admin|pw|", values(f, IP_FORM));
		// ip can't be edited for an existing device.
		assertFalse(field(f, R.id.ip).isEnabled());
		field(f, R.id.name).setText("gate");
		press(f, started, R.id.done);
		assertEquals("gate", rowText(0, R.id.name));
		assertTrue(devXml().contains("name=\"gate\""));
		// The edit keeps the original row's vibrate="true".
		assertTrue(devXml().contains("vibrate=\"true\""));

		started = rowButton(1);
		// dele on the P2P edit form deletes the device, leaving one row.
		press(form(p2pCfg.class, started), started, R.id.dele);
		assertEquals(1, rows());
		assertFalse(devXml().contains("UIDABC123"));
	}

	/** Scan on a form, then the camera shows `code` (Back when null); the scanner's result goes back to the form. */
	private void scan(Activity form, String code) throws Exception {
		// The forms here are opened for adding, and on them the dele button starts the scanner.
		form.findViewById(R.id.dele).performClick();
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		// setup runs onResume, which opens the camera the frame goes through.
		CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
		if (code == null) {
			// Back goes through onKeyDown and ends the scanner with RESULT_CANCELED.
			cap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			// camera is private, so it is read by reflection to reach its shadow; renaming the
			// field breaks this.
			Field f = CaptureActivity.class.getDeclaredField("camera");
			f.setAccessible(true);
			Camera camera = (Camera) f.get(cap);
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The QR square is as large as the shorter preview side.
			int side = Math.min(size.width, size.height);
			BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
			// An NV21 frame is width*height luma bytes followed by half as many chroma bytes; for
			// example, 640x480 gives 307200 + 153600 = 460800.
			byte[] nv21 = new byte[size.width * size.height * 3 / 2];
			// 128 is neutral chroma; the loop below then overwrites the first width*height bytes.
			Arrays.fill(nv21, (byte) 128);
			for (int y = 0; y < size.height; y++)
				for (int x = 0; x < size.width; x++)
					nv21[y * size.width + x] = (x < side && y < side && qr.get(x, y)) ? 0 : (byte) 255;
			// Sends the frame to onPreviewFrame, which decodes it and finishes the scanner on
			// success.
			shadowOf(camera).invokePreviewCallback(nv21);
		}
		assertTrue(cap.isFinishing());
		// The scanner's result, either the str extra or a cancel, reaches the form the way its
		// onActivityResult would get it.
		shadowOf(form).receiveResult(started, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
	}

	@Test
	public void scanFillsIpForm() throws Exception {
		openList();
		Intent started = add(0);
		devSet f = form(devSet.class, started);
		scan(f, "ip:0000001A.example\r\nhttpport:8026\r\ndataport:7026\r\nusr:admin\r\npwd:pw");
		// From the key:value form, the name field takes the whole ip value.
		assertEquals("0000001A.example|0000001A.example|7026|8026|admin|pw|", values(f, IP_FORM));
		// hosts shorter than a serial, a path after the port, no port at all
		scan(f, "ip:1.2.3.4\r\nhttpport:81\r\ndataport:7000\r\nusr:admin\r\npwd:pw");
		assertEquals("1.2.3.4|1.2.3.4|7000|81|admin|pw|", values(f, IP_FORM));
		// The URL's port becomes httpport, and dataport is expected 1000 lower, so 8027 gives
		// 7027. usr and pwd go back to admin.
		scan(f, "http://1.2.3.4:8027/");
		assertEquals("1.2.3.4|1.2.3.4|7027|8027|admin|admin|", values(f, IP_FORM));
		scan(f, "http://0000001C.example");
		// With no port, httpport is 80 and dataport stays empty; the name is the host's first
		// label, 0000001C.
		assertEquals("0000001C|0000001C.example||80|admin|admin|", values(f, IP_FORM));

		scan(f, "http://0000001B.example:8027");
		assertEquals("0000001B|0000001B.example|7027|8027|admin|admin|", values(f, IP_FORM));
		press(f, started, R.id.done);
		// The values from the last scan are the ones saved.
		assertTrue(devXml().contains("sn=\"0000001B\" ip=\"0000001B.example\""));
	}

	@Test
	public void scanFillsP2pForm() throws Exception {
		openList();
		p2pCfg f = form(p2pCfg.class, add(1));
		scan(f, "uid:UIDABC123");
		// A uid-only code puts the uid in both name and uid and leaves uidpsd at 123456.
		assertEquals("UIDABC123|UIDABC123|123456|", values(f, P2P_FORM));
		scan(f, "ip:1.2.3.4\r\nhttpport:81\r\ndataport:7000\r\nusr:admin\r\npwd:pw\r\nuid:UIDDEF456\r\nuidpsd:654321");
		// From a full code the P2P form takes ip as the name, plus uid and uidpsd; the other keys
		// have no field here.
		assertEquals("1.2.3.4|UIDDEF456|654321|", values(f, P2P_FORM));
	}

	@Test
	public void backFromScannerLeavesForm() throws Exception {
		Activity f = Robolectric.buildActivity(devSet.class, new Intent().putExtra("type", "add")).setup().get();
		fill(f, IP_FORM, "door", "10.0.0.5", "7026", "8026", "admin", "pw");
		scan(f, null);
		// Cancelling the scan neither closes the form nor clears what was typed.
		assertFalse(f.isFinishing());
		assertEquals("door|10.0.0.5|7026|8026|admin|pw|", values(f, IP_FORM));
	}
}
