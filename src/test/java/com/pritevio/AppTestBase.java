/*
 * Before each test, the DevList statics point at a dev.xml on emulated external storage and drop
 * the devices, screens and polling of the previous test. After each test every CameraStandIn still
 * running is stopped and ShadowLoadLib is reset. Subclasses start cameras with camera, write
 * device rows with writeDevXml, and let worker threads hand results to the main looper through
 * waitMain.
 */
package com.pritevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** What every test of the app starts from: external storage mounted, dev.xml there, statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected File sdRoot;

	@Before
	public void resetApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sdRoot = Environment.getExternalStorageDirectory();
		sdRoot.mkdirs();
		// Only the path is set here; writeDevXml fills the file.
		DevList.dev_path = new File(sdRoot, "dev.xml").getPath();
		DevList.listnode.clear();
		DevList.killList.clear();
		DevList.timeCnt = 1; // no alarm polling unless a test asks for it
	}

	@After
	public void stopCameras() {
		// The loop walks a copy, so it is unaffected if stop changes running.
		for (CameraStandIn camera : new java.util.ArrayList<CameraStandIn>(CameraStandIn.running))
			camera.stop();
		ShadowLoadLib.reset();
	}

	/** A camera stand-in on 127.0.0.1, running until the test ends. */
	protected static CameraStandIn camera(String sn, String uid) throws IOException {
		return camera(sn, uid, "admin", "admin");
	}

	protected static CameraStandIn camera(String sn, String uid, String user, String password) throws IOException {
		CameraStandIn camera = new CameraStandIn(sn, "cam" + sn, uid, user, password, "123456");
		camera.start();
		return camera;
	}

	protected void writeDevXml(String items) throws IOException {
		FileWriter w = new FileWriter(DevList.dev_path);
		// The rows go inside an infor root without escaping, so callers must escape their own
		// attribute values.
		w.write("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><infor>" + items + "</infor>");
		w.close();
	}

	/** Waits for worker threads to post to the main looper, then runs what they posted. */
	protected static void waitMain(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// idle runs only what is queued at that moment; anything posted later needs another call.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
