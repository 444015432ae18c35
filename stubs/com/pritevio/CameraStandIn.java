// Stand-in for the camera device, used by tests only: a small HTTP server on a loopback address that
// serves /cfg.cgi the way the app's parsers read it and keeps its own state.
package com.pritevio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {
	/** Cameras between start() and stop(); the loadLib shadow looks cameras up here. */
	public static final List<CameraStandIn> running = new CopyOnWriteArrayList<CameraStandIn>();

	public final String sn, name, uid, user, password, uidPassword;
	/** Wireless address reported by the LAN search; "" for a wired-only camera. */
	public volatile String wifiIp = "";
	/** How many of the three switch outputs this model has; MsgID=73 refuses (NO) the others. */
	public volatile int outputs = 3;
	/** Query strings of MsgID=13 requests without User, Psd, MsgID and s, e.g. "cmd=41&point=3". */
	public final List<String> ptz = new CopyOnWriteArrayList<String>();
	/** MsgID=36 lines, "SSID:n Signal:n Type:WEP|WPA Channel:n Auth:a[ Enc=e]". */
	public final List<String> networks = new CopyOnWriteArrayList<String>();
	/** The SD card records listed by MsgID=5. */
	public final List<Record> records = new CopyOnWriteArrayList<Record>();
	/** Switch outputs read by MsgID=74 and set by MsgID=73, 0 or 1 each. */
	public final int[] switches = new int[3];
	/** False while it can take no snapshot: MsgID=20 then answers 503. */
	public volatile boolean snapshots = true;
	/** The loopback address it listens on; set before start(). */
	public String host = "127.0.0.1";

	private final Map<String, String> cfg = new LinkedHashMap<String, String>();
	private boolean alarm;
	private HttpServer server;
	private ExecutorService pool;

	public static class Record {
		public final String path, time;
		public final int size, width, height;
		Record(String path, int size, String time, int width, int height) {
			this.path = path;
			this.size = size;
			this.time = time;
			this.width = width;
			this.height = height;
		}
	}

	public CameraStandIn(String sn, String name, String uid, String user, String password, String uidPassword) {
		this.sn = sn;
		this.name = name;
		this.uid = uid;
		this.user = user;
		this.password = password;
		this.uidPassword = uidPassword;
		cfg.put("INFO_DevName", name);
		cfg.put("INFO_DevModal", "IPC100");
		cfg.put("INFO_HardType", "1");
		cfg.put("INFO_SN", sn);
		cfg.put("INFO_SoftVersion", "1.0.0");
		cfg.put("INFO_ExistSD", "1");
		cfg.put("DISK_DiskSize", "7580");
		cfg.put("DISK_FreeSize", "3020");
		cfg.put("INFO_ethLinkStatus", "0");
		cfg.put("INFO_upnpStatus", "1");
		cfg.put("INFO_WlanStatus", "0");
		cfg.put("INFO_p2pStatus", uid.equals("") ? "0" : "1");
		cfg.put("INFO_ExistWiFi", "1");
		cfg.put("NET_DDNSDomain", "");
		cfg.put("VIDEO_Width1", "640");
		cfg.put("VIDEO_Height1", "480");
		cfg.put("VIDEO_BitRate1", "512");
		cfg.put("VIDEO_FrameRate1", "15");
		cfg.put("VIDEO_IsMirror", "0");
		cfg.put("VIDEO_IsFlip", "0");
		cfg.put("MD_Active", "0");
		cfg.put("AUDIO_SoundTouchActive", "0");
		cfg.put("SMTP_Active", "0");
		cfg.put("wifi_Active", "1");
		cfg.put("wifi_IsAPMode", "0");
		cfg.put("wifi_SSID_AP", "IPCAM_AP_" + sn);
		cfg.put("wifi_Password_AP", "12345678");
		cfg.put("wifi_SSID_STA", "");
		cfg.put("wifi_Password_STA", "");
		cfg.put("wifi_EncryptType", "2");
		cfg.put("wifi_auth", "2");
		cfg.put("wifi_enc", "2");
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, 0), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/cfg.cgi", this::handle);
		server.start();
		running.add(this);
	}

	public void stop() {
		running.remove(this);
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public String ip() {
		return host;
	}

	public int httpPort() {
		return server.getAddress().getPort();
	}

	public synchronized String get(String key) {
		return cfg.get(key);
	}

	public synchronized void set(String key, String value) {
		cfg.put(key, value);
	}

	public synchronized void setAlarm(boolean raised) {
		alarm = raised;
	}

	public void addNetwork(String ssid, int signal, int channel, String type, String auth, String enc) {
		String line = "SSID:" + ssid + " Signal:" + signal + " Type:" + type + " Channel:" + channel + " Auth:" + auth;
		if (enc != null)
			line += " Enc=" + enc;
		networks.add(line);
	}

	public void addRecord(String path, int size, String time, int width, int height) {
		records.add(new Record(path, size, time, width, height));
	}

	/** A JPEG of the current resolution (VIDEO_Width1 x VIDEO_Height1), one solid colour. */
	public synchronized byte[] snapshot() throws IOException {
		int w = Integer.parseInt(cfg.get("VIDEO_Width1"));
		int h = Integer.parseInt(cfg.get("VIDEO_Height1"));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, 0x2878c8);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = new LinkedHashMap<String, String>();
			StringBuilder rest = new StringBuilder();
			String raw = ex.getRequestURI().getRawQuery();
			for (String part : (raw == null ? "" : raw).split("&")) {
				if (part.equals(""))
					continue;
				int eq = part.indexOf('=');
				String k = decode(eq < 0 ? part : part.substring(0, eq));
				String v = eq < 0 ? "" : decode(part.substring(eq + 1));
				q.put(k, v);
				if (!k.equals("User") && !k.equals("Psd") && !k.equals("MsgID") && !k.equals("s")) {
					if (rest.length() > 0)
						rest.append('&');
					rest.append(k).append('=').append(v);
				}
			}
			if (!user.equals(q.get("User")) || !password.equals(q.get("Psd"))) {
				reply(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String id = q.get("MsgID") == null ? "" : q.get("MsgID");
			if (id.equals("20")) {
				if (snapshots)
					reply(ex, 200, "image/jpeg", snapshot());
				else
					reply(ex, 503, "text/plain", "Busy".getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(ex, 200, "text/plain; charset=UTF-8", answer(id, q, rest.toString()).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private synchronized String answer(String id, Map<String, String> q, String rest) {
		if (id.equals("28") || id.equals("37")) {
			List<String> lines = new ArrayList<String>();
			for (Map.Entry<String, String> e : cfg.entrySet()) {
				if (e.getKey().startsWith("wifi_") == id.equals("37"))
					lines.add(e.getKey() + "=" + quote(e.getValue()) + ";");
			}
			return String.join("\r\n", lines);
		}
		if (id.equals("29") || id.equals("40")) {
			for (Map.Entry<String, String> e : q.entrySet()) {
				String k = e.getKey();
				if (!k.equals("User") && !k.equals("Psd") && !k.equals("MsgID") && !k.equals("s"))
					cfg.put(k, e.getValue());
			}
			return "OK";
		}
		if (id.equals("36")) {
			return networks.isEmpty() ? "NO" : String.join("\r\n", networks);
		}
		if (id.equals("13")) {
			ptz.add(rest);
			return "OK";
		}
		if (id.equals("5")) {
			StringBuilder sb = new StringBuilder("RecordNum=" + records.size());
			for (Record r : records)
				sb.append("\r\n").append(r.path).append(' ').append(r.size).append(' ').append(r.time)
						.append(' ').append(r.width).append(' ').append(r.height);
			return sb.toString();
		}
		if (id.equals("72")) {
			return alarm ? "1" : "0";
		}
		if (id.equals("73")) {
			try {
				int chl = Integer.parseInt(q.get("Chl"));
				int value = Integer.parseInt(q.get("Value"));
				if (chl < 0 || chl >= outputs || (value != 0 && value != 1))
					return "NO";
				switches[chl] = value;
				return "OK";
			} catch (NumberFormatException e) {
				return "NO";
			}
		}
		if (id.equals("74")) {
			return "" + switches[0] + switches[1] + switches[2];
		}
		return "NO";
	}

	/** Numbers go bare (the Wi-Fi parser strips only ';' from wifi_Active), text in quotes. */
	private static String quote(String v) {
		return v.matches("[0-9]+") ? v : "\"" + v + "\"";
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
