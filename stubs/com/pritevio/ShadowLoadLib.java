// Stand-in for the native library (libIOTCAPIs/AVAPIs/ffvideo) behind loadLib, used by tests
// only: a Robolectric shadow that reaches the running CameraStandIn cameras over real HTTP.
package com.pritevio;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers loadLib's static calls from the cameras in CameraStandIn.running, matched by uid and uid
 * password or by ip, HTTP port, user and password, and fetched over HTTP. native_start,
 * native_startP2P and a matching play_remote call set the shared connected camera.
 * native_gl_render, capture and record act on that camera, and stopPlay and disconnect clear it.
 * reset must run between tests, because every field is static.
 */
@Implements(loadLib.class)
public class ShadowLoadLib {
	/** The camera of the last successful native_start, native_startP2P or play_remote*. */
	public static volatile CameraStandIn connected;
	/** The last record played: its name (the record path), width and height. */
	public static volatile String playName;
	public static volatile int playWidth, playHeight;
	private static OutputStream recordOut;
	/** Held by searchDev while it lists the cameras: a test that holds it keeps a search running. */
	public static final Object searchLock = new Object();

	public static synchronized void reset() {
		connected = null;
		playName = null;
		playWidth = 0;
		playHeight = 0;
		closeRecord();
	}

	/**
	 * Under Robolectric this empty method replaces loadLib's own static initializer, so none of
	 * that initializer's code runs in this shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static String searchDev() {
		synchronized (searchLock) {
			return listCameras();
		}
	}

	private static String listCameras() {
		StringBuilder sb = new StringBuilder();
		for (CameraStandIn c : CameraStandIn.running) {
			if (sb.length() > 0)
				sb.append('@');
			sb.append(c.ip()).append(',').append(c.sn).append(',').append(c.httpPort()).append(',')
					.append(c.httpPort()).append(",0,").append(c.name);
			if (!c.uid.equals(""))
				sb.append(',').append(c.wifiIp).append(',').append(c.uid);
			else if (!c.wifiIp.equals(""))
				sb.append(',').append(c.wifiIp);
		}
		return sb.toString();
	}

	@Implementation
	protected static String getUrl(String uid, String pwd, String url) {
		CameraStandIn c = byUid(uid, pwd);
		if (c == null)
			return null;
		int slash = url.indexOf('/', url.indexOf("//") + 2);
		byte[] body = fetch(c, slash < 0 ? "/" : url.substring(slash));
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	@Implementation
	protected static int get_Img(String uid, String pwd, String fileName, boolean capture) {
		CameraStandIn c = byUid(uid, pwd);
		if (c == null)
			return 0;
		byte[] alarm = fetch(c, cgi(c, "72&s=1"));
		if (alarm == null || new String(alarm, StandardCharsets.UTF_8).equals("0"))
			return 0;
		if (capture) {
			File dir = new File(Environment.getExternalStorageDirectory(), "alarm");
			dir.mkdirs();
			write(new File(dir, fileName), fetch(c, cgi(c, "20&chl=1")));
		}
		return 1;
	}

	@Implementation
	protected static void native_start(String ip, String usr, String pwd, int port, int cpuflag) {
		connected = byAddress(ip, port, usr, pwd);
	}

	@Implementation
	protected static void native_startP2P(String uid, String pwd, int cpuflag) {
		connected = byUid(uid, pwd);
	}

	@Implementation
	protected static int native_gl_render() {
		return connected != null ? 1 : 0;
	}

	@Implementation
	protected static void capture(String path) {
		CameraStandIn c = connected;
		if (c != null)
			write(new File(path), fetch(c, cgi(c, "20&chl=1")));
	}

	@Implementation
	protected static synchronized void record(String path) {
		CameraStandIn c = connected;
		if (c == null)
			return;
		closeRecord();
		byte[] jpg = fetch(c, cgi(c, "20&chl=1"));
		try {
			recordOut = new FileOutputStream(path);
			if (jpg != null)
				recordOut.write(jpg, 0, Math.min(64, jpg.length));
		} catch (IOException e) {
			closeRecord();
		}
	}

	@Implementation
	protected static synchronized void stoprecord() {
		closeRecord();
	}

	@Implementation
	protected static void play_remote(String ip, String usr, String pwd, String sn, int w, int h, int port, int cpuflag) {
		play(byAddress(ip, port, usr, pwd), sn, w, h);
	}

	@Implementation
	protected static void play_remoteP2P(String uid, String pwd, String sn, int w, int h, int cpuflag) {
		play(byUid(uid, pwd), sn, w, h);
	}

	@Implementation
	protected static void stopPlay() {
		connected = null;
	}

	@Implementation
	protected static void disconnect() {
		connected = null;
	}

	private static void play(CameraStandIn c, String sn, int w, int h) {
		if (c == null)
			return;
		for (CameraStandIn.Record r : c.records) {
			if (r.path.equals(sn)) {
				playName = sn;
				playWidth = w;
				playHeight = h;
				connected = c;
				return;
			}
		}
	}

	private static CameraStandIn byUid(String uid, String pwd) {
		for (CameraStandIn c : CameraStandIn.running) {
			if (!c.uid.equals("") && c.uid.equals(uid) && c.uidPassword.equals(pwd))
				return c;
		}
		return null;
	}

	private static CameraStandIn byAddress(String ip, int port, String usr, String pwd) {
		for (CameraStandIn c : CameraStandIn.running) {
			if (c.ip().equals(ip) && c.httpPort() == port && c.user.equals(usr) && c.password.equals(pwd))
				return c;
		}
		return null;
	}

	private static String cgi(CameraStandIn c, String msg) {
		try {
			return "/cfg.cgi?User=" + c.user + "&Psd=" + URLEncoder.encode(c.password, "UTF-8") + "&MsgID=" + msg;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GET path-and-query from the camera's own port; the body on 200, else null. */
	private static byte[] fetch(CameraStandIn c, String pathAndQuery) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://" + c.ip() + ":" + c.httpPort() + pathAndQuery).openConnection();
			try {
				if (con.getResponseCode() != 200)
					return null;
				InputStream in = con.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
				in.close();
				return out.toByteArray();
			} finally {
				con.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void write(File f, byte[] data) {
		if (data == null)
			return;
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		} catch (IOException e) {
		}
	}

	private static void closeRecord() {
		if (recordOut != null) {
			try {
				recordOut.close();
			} catch (IOException e) {
			}
			recordOut = null;
		}
	}
}
