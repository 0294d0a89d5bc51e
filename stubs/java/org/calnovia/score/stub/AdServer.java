/*
 * Stand-in for the ad server of the score-wall SDK (org.calnovia.score), which cannot be had.
 * A plain local HTTP server (JDK com.sun.net.httpserver): sign-in, ad lists and scores kept simply per
 * device (uuid), the wall pages, the ads' images and web pages, the APK files, the exit, report and event
 * endpoints. Every path sits under /EScore_Service/; the SDK reaches it when the system property
 * calnovia.server.url names it.
 * Run alone: java org.calnovia.score.stub.AdServer [port]
 */
package org.calnovia.score.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AdServer implements HttpHandler {

	/** the ads: ids 101..103; ad i has ad_type AD_TYPES[i-1], 4096*i bytes and pays 10*i points */
	private static final int ADS = 3;
	private static final int[] AD_TYPES = { 3, 0, 1 };
	private static final int[] COLOURS = { 0xE65100, 0x2E7D32, 0x1565C0 };

	private final HttpServer server;
	private final Map<String, Device> devices = new HashMap<String, Device>();

	private static class Device {
		int score;
		final Set<Integer> credited = new HashSet<Integer>();
		final List<String> events = new ArrayList<String>();
	}

	public AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/EScore_Service/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		AdServer s = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("-Dcalnovia.server.url=" + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** what the device did: "exit", "event:<code>", "report:<type>:<ids>", "credit:<id>" */
	public synchronized List<String> events(String uuid) {
		Device d = devices.get(uuid);
		return d == null ? new ArrayList<String>() : new ArrayList<String>(d.events);
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String type = "application/json; charset=utf-8";
		byte[] body;
		int i = adIndex(name.replaceAll("\\D", ""));
		if (name.equals("scorewall.html") || name.equals("recommendwall.html")) {
			type = "text/html; charset=utf-8";
			body = page(name.startsWith("score") ? 0 : 1).getBytes("UTF-8");
		} else if (path.contains("/img/")) {
			type = "image/png";
			body = i < 1 ? null : image(i);
		} else if (path.contains("/ad/")) {
			type = "text/html; charset=utf-8";
			body = i < 1 ? null : ("<!DOCTYPE html><html><head><meta charset='utf-8'></head><body><h1>Demo app "
					+ (100 + i) + "</h1><p>Install it to earn " + 10 * i + " points</p></body></html>").getBytes("UTF-8");
		} else if (path.contains("/apk/")) {
			type = "application/vnd.android.package-archive";
			// The package served here is 4096*i zero bytes, not a valid APK, so a downloaded demo
			// app never installs, unlike the real score-wall server, whose resourceUrl leads to
			// the advertised app's package; the length still equals the resourceSize that adList
			// reports, which the wall page's downloadedFile check is given.
			body = i < 1 ? null : new byte[4096 * i];
		} else {
			String reply;
			Map<String, String> p = params(ex);
			synchronized (this) {
				reply = answer(name, p);
			}
			body = reply == null ? null : reply.getBytes("UTF-8");
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** the ad image: a plain 64x20 PNG in one colour per ad */
	private static byte[] image(int i) throws IOException {
		BufferedImage img = new BufferedImage(64, 20, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[64 * 20];
		Arrays.fill(px, COLOURS[i - 1]);
		img.setRGB(0, 0, 64, 20, px, 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** the form body, the query, and the wall page's query q (Base64, URL-escaped; c=1 names that encoding) */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		Map<String, String> p = new HashMap<String, String>();
		split(ex.getRequestURI().getRawQuery() + "&" + out.toString("UTF-8"), p);
		if (p.containsKey("q") && "1".equals(p.get("c"))) {
			split(new String(Base64.getDecoder().decode(URLDecoder.decode(p.get("q"), "UTF-8")), "UTF-8"), p);
		}
		return p;
	}

	private static void split(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
	}

	private static int adIndex(String id) {
		try {
			int i = Integer.parseInt(id) - 100;
			return i >= 1 && i <= ADS ? i : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String ok(String data) {
		return "{\"status\":\"ok\",\"data\":" + data + "}";
	}

	private static String error(int code, String message) {
		return "{\"status\":\"error\",\"data\":{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}}";
	}

	private String answer(String name, Map<String, String> p) {
		String uuid = p.get("uuid");
		Device d = uuid == null ? null : devices.get(uuid);
		if (name.equals("uuid_loginE.do")) {
			if (p.get("appId") == null || p.get("appId").equals("")) {
				return error(1001, "应用未注册");
			}
			if (d == null) {
				uuid = UUID.randomUUID().toString();
				devices.put(uuid, new Device());
			}
			return ok("{\"uuid\":\"" + uuid + "\",\"sid\":\"" + UUID.randomUUID() + "\",\"scoreShow\":\"1\","
					+ "\"scoreUrl\":\"vm1/scorewall.html\",\"recoShow\":\"1\",\"recoUrl\":\"vm1/recommendwall.html\","
					+ "\"plaqueShow\":\"1\"}");
		}
		if (name.equals("page_adlistE.do")) {
			return adList(d, number(p.get("pageNo"), 1), number(p.get("pageSize"), 10), number(p.get("page_type"), 0));
		}
		if (name.equals("uuid_exitE.do") || name.equals("eventE.do") || name.equals("reportE.do")) {
			if (d != null) {
				d.events.add(name.startsWith("uuid") ? "exit" : name.startsWith("event") ? "event:" + p.get("code")
						: "report:" + p.get("type") + ":" + p.get("ids"));
			}
			return ok("{}");
		}
		if (d == null) {
			return name.startsWith("uuid_") ? error(5001, "设备未登录") : null;
		}
		int updated = 0;
		if (name.equals("uuid_consumeScoreE.do")) {
			updated = number(p.get("consumeScore"), -1);
			if (updated < 0 || updated > d.score) {
				return error(1002, "积分不足");
			}
			d.score -= updated;
		} else if (name.equals("uuid_addScoreE.do")) {
			int id = number(p.get("id"), 0);
			if (adIndex(p.get("id")) == 0) {
				return error(1003, "广告不存在");
			}
			if (!d.credited.add(id)) {
				return error(2000, "重复激活");
			}
			updated = 10 * adIndex(p.get("id"));
			d.score += updated;
			d.events.add("credit:" + id);
		} else if (!name.equals("uuid_getScoreE.do")) {
			return null;
		}
		return ok("{\"score\":" + d.score + ",\"updateScore\":" + updated + ",\"unit\":\"积分\"}");
	}

	/** the ads this device has not been credited for, one page of them */
	private String adList(Device d, int pageNo, int pageSize, int pageType) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int id = 101; id <= 100 + ADS; id++) {
			if (d == null || !d.credited.contains(id)) {
				ids.add(id);
			}
		}
		pageNo = Math.max(pageNo, 1);
		pageSize = Math.max(pageSize, 1);
		StringBuilder list = new StringBuilder();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(ids.size(), pageNo * pageSize); i++) {
			int id = ids.get(i);
			int n = id - 100;
			list.append(list.length() == 0 ? "" : ",").append(String.format("{\"id\":%1$d,\"adv_id\":%1$d,"
					+ "\"resourceSize\":%4$d,\"title\":\"Demo app %1$d\",\"resourceUrl\":\"%2$sapk/app%1$d.apk\","
					+ "\"fileName\":\"app%1$d.apk\",\"packageName\":\"org.calnovia.demo.app%1$d\",\"page_type\":%3$d,"
					+ "\"interval\":30,\"adimage_url\":\"%2$simg/%1$d.png\",\"adimage_width\":640,\"adimage_height\":200,"
					+ "\"ad_url\":\"%2$sad/%1$d.html\",\"ad_type\":%5$d,\"isDownload\":0,\"score\":%6$d,"
					+ "\"score_msg\":\"+%6$d\",\"general\":{\"wall_icon_Url\":\"%2$simg/%1$d.png\","
					+ "\"wall_left_first\":\"Demo app %1$d\",\"wall_left_second\":\"%4$d bytes\",\"wall_left_third\":\"\","
					+ "\"wall_right\":\"+%6$d\",\"wall_desc\":\"Install it to earn %6$d points\"}}", id,
					url() + "/EScore_Service/", pageType, 4096 * n, AD_TYPES[n - 1], 10 * n));
		}
		if (list.length() == 0) {
			return error(5002, "暂无广告");
		}
		return ok("{\"wallPage\":{\"resultSize\":" + ids.size() + ",\"pageCount\":"
				+ ((ids.size() + pageSize - 1) / pageSize) + "},\"adList\":[" + list + "]}");
	}

	/** the wall page (pageType 0 score wall, 1 recommend wall); it calls the bridges WallActivity registers */
	private static String page(int pageType) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>wall</title></head><body>"
				+ "<ul id='list'></ul><script>\n"
				+ "var type=" + pageType + ", ads=[];\n"
				+ "function onPageReady(t){ type=t; load(); }\n"
				+ "function load(){ if(!network.isNetworkAvailable()){ toast.showToast('no network'); return; }\n"
				+ " statusMessage.sendStatus(1); var x=new XMLHttpRequest();\n"
				+ " x.open('GET','../visit/page_adlistE.do?q='+listQuery.getAdList('10','1',''+type,'0'));\n"
				+ " x.onload=function(){ statusMessage.sendStatus(0); var r=JSON.parse(x.responseText);\n"
				+ "  ads=r.status=='ok'?r.data.adList:[]; show(); }; x.send(); }\n"
				+ "function state(a){ return packageCheck.isInstalled(a.packageName)?3:"
				+ "downloadedFile.isFileDownloaded(a.resourceSize,a.fileName)?2:(a.state||0); }\n"
				+ "function show(){ var h=''; for(var i=0;i<ads.length;i++){ h+='<li>'+ads[i].title+' +'+ads[i].score\n"
				+ "  +' <button onclick=\"go('+i+')\">'+['get','downloading','install','installed'][state(ads[i])]+'</button></li>'; }\n"
				+ " document.getElementById('list').innerHTML=h; }\n"
				+ "function go(i){ var a=ads[i];\n"
				+ " download.startDownload(a.resourceUrl,''+a.id,a.title,a.packageName,''+type,a.resourceSize,0,1); }\n"
				+ "function updateStatus(id,s){ for(var i=0;i<ads.length;i++){ if(ads[i].id==id) ads[i].state=s; } show(); }\n"
				+ "function onCredit(a,b){ load(); }\n"
				+ "</script></body></html>";
	}
}
