// Stands in for the app's backend server (which cannot be had): the in-memory store of accounts and
// the rules behind each path that BackendServer serves. Amounts are kept in cents.
package com.bratador.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class BackendStore {

	static final long TOKEN_LIFE = 7200;
	static final long DAY = 86400000L;
	static final long SIGN_REWARD = 20;

	/** Thrown by a path that refuses the call: ret is the reply's code, the message its data. */
	static class Refused extends RuntimeException {
		final String ret;

		Refused(String ret, String message) {
			super(message);
			this.ret = ret;
		}
	}

	static class Income {
		long cents, time;
		String type, appName, source;
	}

	static class App {
		String id, name, pkg, desc;
		long first, reward;
	}

	static class Exchange {
		String sn, type, to;
		long amount, time, paytime;
		int status;
	}

	static class Gift {
		String id, name, desc;
		long expire;
		boolean inUse;
	}

	static class Message {
		String id, name, desc, body;
		long time;
		boolean read;
	}

	static class Account {
		String number, tel, qq, ali, email, nick, smsCode, spreadDl;
		boolean authed;
		long balance, smsAt;
		Account master;
		List<String> apprentices = new ArrayList<String>();
		List<Income> incomes = new ArrayList<Income>();
		List<Income> masterIncomes = new ArrayList<Income>();
		Set<String> signDates = new HashSet<String>();
		Set<String> rewards = new HashSet<String>();
		List<Map<String, Object>> appTasks = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> webTasks = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> integralTasks = new ArrayList<Map<String, Object>>();
		List<App> apps = new ArrayList<App>();
		Map<String, String[]> exchangeTypes = new LinkedHashMap<String, String[]>();
		List<Exchange> exchanges = new ArrayList<Exchange>();
		List<Gift> gifts = new ArrayList<Gift>();
		List<Message> messages = new ArrayList<Message>();
		List<String> complaints = new ArrayList<String>();
		List<String> feedback = new ArrayList<String>();
	}

	final String base;
	volatile String lastSmsCode;
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> byImei = new HashMap<String, Account>();
	private final Map<String, Account> byToken = new HashMap<String, Account>();
	private final Map<String, Long> tokenExpiry = new HashMap<String, Long>();
	private final Random random = new Random();
	private int nextAccount = 100001;
	private int nextId = 1;

	BackendStore(String base) {
		this.base = base;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String money(long cents) {
		return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "." + String.format("%02d", Math.abs(cents) % 100);
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	String id() {
		return String.valueOf(nextId++);
	}

	/** Answers the data of one JSON path, or throws Refused. */
	synchronized Object call(String path, Map<String, String> p) {
		if (path.equals("common/token")) {
			return token(p.get("imei"));
		}
		if (path.equals("common/time")) {
			return String.valueOf(System.currentTimeMillis() / 1000);
		}
		Account a = account(p.get("token"));
		if (path.equals("user/getInfo")) {
			return obj("auth", a.authed ? "1" : "0", "tel", a.tel, "qq", a.qq, "ali", a.ali, "email", a.email, "nick", a.nick);
		} else if (path.equals("user/setInfo")) {
			return setInfo(a, p);
		} else if (path.equals("func/sendmsg")) {
			checkTime(p);
			if (a.tel == null) {
				throw new Refused("1", "请先填写手机号");
			}
			a.smsCode = String.format("%06d", random.nextInt(1000000));
			a.smsAt = System.currentTimeMillis();
			lastSmsCode = a.smsCode;
			System.out.println("SMS to " + a.tel + " (account " + a.number + "): code " + a.smsCode);
			return "验证码已发送到" + a.tel;
		} else if (path.equals("user/authtel")) {
			checkTime(p);
			if (a.smsCode == null || !a.smsCode.equals(p.get("code")) || System.currentTimeMillis() - a.smsAt > 600000) {
				throw new Refused("1", "验证码错误");
			}
			a.smsCode = null;
			a.authed = true;
			return "手机号" + a.tel + "认证成功";
		} else if (path.equals("home/home")) {
			return home(a);
		} else if (path.equals("home/first")) {
			return first(a, p.get("masterid"));
		} else if (path.equals("home/list")) {
			return obj("app", url(a.appTasks, "img"), "web", url(a.webTasks, "img"), "integral", url(a.integralTasks, "url"));
		} else if (path.equals("home/app") || path.equals("home/applist")) {
			return apps(a, path.equals("home/app"));
		} else if (path.equals("home/appinstall") || path.equals("home/appreward")) {
			return appReward(a, p.get("appId"), path.equals("home/appinstall"));
		} else if (path.equals("home/dailysign")) {
			String today = date(System.currentTimeMillis());
			if (!a.signDates.add(today)) {
				throw new Refused("1", "今天已经签到过了");
			}
			credit(a, SIGN_REWARD, System.currentTimeMillis(), "签到", "每日签到", "签到");
			return "签到成功，获得" + money(SIGN_REWARD) + "元";
		} else if (path.equals("home/exchangetype")) {
			List<Object> tel = new ArrayList<Object>(), ali = new ArrayList<Object>(), qq = new ArrayList<Object>();
			for (Map.Entry<String, String[]> e : a.exchangeTypes.entrySet()) {
				String kind = e.getValue()[0];
				(kind.equals("tel") ? tel : kind.equals("ali") ? ali : qq).add(obj("id", e.getKey(), "amount", e.getValue()[1]));
			}
			return obj("tel", tel, "ali", ali, "qq", qq);
		} else if (path.equals("home/exchange")) {
			return exchange(a, p.get("exid"));
		} else if (path.equals("home/apprentice")) {
			long sum = 0;
			for (Income i : a.masterIncomes) {
				sum += i.cents;
			}
			return obj("amount", money(sum), "number", String.valueOf(a.apprentices.size()),
					"desc", "徒弟每次获得奖励，师傅额外得到10%", "spread", spreadLink(a), "spreadDl", a.spreadDl == null ? "" : a.spreadDl);
		} else if (path.equals("home/getSpreadDl")) {
			a.spreadDl = base + "files/spread-" + a.number + ".apk";
			return a.spreadDl;
		} else if (path.equals("home/share")) {
			List<Object> list = new ArrayList<Object>();
			for (String name : new String[] {"weixinfriend", "weixinfriends", "qqzone", "qqfriend", "sinaweibo", "renren"}) {
				list.add(obj("img", base + "files/share.png", "target", spreadLink(a), "content", "一起来赚钱，邀请码" + a.number, "title", "赚钱花", "name", name));
			}
			return list;
		} else if (path.equals("home/complaint")) {
			a.complaints.add(p.get("id") + " " + p.get("appName") + ": " + p.get("reason"));
			return "举报已收到（第" + a.complaints.size() + "条），我们会尽快处理";
		} else if (path.equals("about/feedback")) {
			String text = p.get("fback");
			if (text == null || text.trim().isEmpty()) {
				throw new Refused("1", "反馈内容不能为空");
			}
			a.feedback.add(text);
			return "感谢您的反馈（第" + a.feedback.size() + "条）";
		} else if (path.equals("exchange/paying") || path.equals("exchange/payed")) {
			boolean payed = path.equals("exchange/payed");
			List<Object> list = new ArrayList<Object>();
			for (Exchange e : a.exchanges) {
				if ((e.status == 1) == payed) {
					list.add(obj("amount", String.valueOf(e.amount), "to", e.to, payed ? "paytime" : "time", time(payed ? e.paytime : e.time),
							"sn", e.sn, "type", e.type, "status", String.valueOf(e.status)));
				}
			}
			Collections.reverse(list);
			return list;
		} else if (path.equals("income/income") || path.equals("income/apprenticelist")) {
			List<Object> list = new ArrayList<Object>();
			for (Income i : path.equals("income/income") ? a.incomes : a.masterIncomes) {
				list.add(0, obj("amount", money(i.cents), "time", time(i.time), "type", i.type, "app_name", i.appName, "source", i.source));
			}
			return list;
		} else if (path.equals("message")) {
			List<Object> list = new ArrayList<Object>();
			for (Message m : a.messages) {
				list.add(0, obj("url", base + "message/view?id=" + m.id, "time", time(m.time), "desc", m.desc, "name", m.name));
			}
			return list;
		} else if (path.startsWith("present/")) {
			return present(a, path.substring(8), p.get("presentId"));
		}
		throw new Refused("404", "没有这个接口: " + path);
	}

	private Map<String, Object> token(String imei) {
		Account a = imei == null || imei.isEmpty() ? null : byImei.get(imei);
		if (a == null) {
			a = newAccount();
			if (imei != null && !imei.isEmpty()) {
				byImei.put(imei, a);
			}
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		byToken.put(token, a);
		tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFE * 1000);
		return obj("expire", String.valueOf(TOKEN_LIFE), "token", token, "account", a.number, "tel", a.authed ? a.tel : "");
	}

	Account account(String token) {
		Account a = token == null ? null : byToken.get(token);
		if (a == null || tokenExpiry.get(token) < System.currentTimeMillis()) {
			throw new Refused("1001", "登录已失效，请重新进入");
		}
		return a;
	}

	private void checkTime(Map<String, String> p) {
		try {
			if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(p.get("srvTime"))) <= 600) {
				return;
			}
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Refused("1", "请求时间无效");
	}

	private String setInfo(Account a, Map<String, String> p) {
		int changed = 0;
		for (String key : new String[] {"tel", "qq", "ali", "email", "nick"}) {
			String v = p.get(key);
			if (v == null || v.isEmpty()) {
				continue;
			}
			changed++;
			if (key.equals("tel") && !v.equals(a.tel)) {
				a.tel = v;
				a.authed = false;
			} else if (key.equals("qq")) {
				a.qq = v;
			} else if (key.equals("ali")) {
				a.ali = v;
			} else if (key.equals("email")) {
				a.email = v;
			} else if (key.equals("nick")) {
				a.nick = v;
			}
		}
		if (changed == 0) {
			throw new Refused("1", "没有要修改的资料");
		}
		return "资料已保存";
	}

	private Map<String, Object> home(Account a) {
		long now = System.currentTimeMillis();
		int unread = 0, gifts = 0, pending = 0, todayIncomes = 0;
		for (Message m : a.messages) {
			unread += m.read ? 0 : 1;
		}
		for (Gift g : a.gifts) {
			gifts += !g.inUse && g.expire > now ? 1 : 0;
		}
		for (Exchange e : a.exchanges) {
			pending += e.status == 0 ? 1 : 0;
		}
		for (Income i : a.incomes) {
			todayIncomes += date(i.time).equals(date(now)) ? 1 : 0;
		}
		Map<String, Object> tips = obj("message", unread, "present", gifts, "home", a.signDates.contains(date(now)) ? 0 : 1,
				"income", todayIncomes, "about", 0, "game", 0, "user", a.authed ? 0 : 1, "exchange", pending, "top", 0);
		return obj("balance", money(a.balance), "incomes", obj("master", sums(a.masterIncomes), "mission", sums(a.incomes)), "tips", tips);
	}

	private static Map<String, Object> sums(List<Income> incomes) {
		long now = System.currentTimeMillis();
		long today = 0, yesterday = 0, week = 0;
		for (Income i : incomes) {
			today += date(i.time).equals(date(now)) ? i.cents : 0;
			yesterday += date(i.time).equals(date(now - DAY)) ? i.cents : 0;
			week += i.time > now - 7 * DAY ? i.cents : 0;
		}
		return obj("yesterday", money(yesterday), "today", money(today), "week", money(week));
	}

	private String first(Account a, String masterId) {
		Account master = masterId == null ? null : accounts.get(masterId);
		if (master == null || master == a || a.master != null) {
			return "欢迎使用";
		}
		a.master = master;
		master.apprentices.add(a.number);
		return "已成为" + master.number + "的徒弟";
	}

	private List<Object> url(List<Map<String, Object>> tasks, String key) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> t : tasks) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(t);
			row.remove("body");
			row.put(key, base + t.get(key));
			list.add(row);
		}
		return list;
	}

	private List<Object> apps(Account a, boolean fresh) {
		List<Object> list = new ArrayList<Object>();
		for (App app : a.apps) {
			boolean installed = a.rewards.contains(app.id + ":install");
			if (installed == fresh) {
				continue;
			}
			String size = String.valueOf(BackendServer.apk(app.pkg).length);
			String flogo = base + "files/" + app.pkg + ".png", download = base + "files/" + app.pkg + ".apk";
			if (fresh) {
				list.add(obj("total", money(app.first + app.reward), "id", app.id, "desc", app.desc, "reward", money(app.reward),
						"times", "1", "flogo", flogo, "img", Collections.singletonList(base + "files/" + app.pkg + "-shot.png"),
						"first", money(app.first), "rtype", "1", "pkg", app.pkg, "ver", "1.0", "size", size, "name", app.name,
						"exptime", "4", "rtime", "2", "download", download));
			} else {
				list.add(obj("id", app.id, "reward", money(app.reward), "flogo", flogo, "rtime", "2", "name", app.name, "rtype", "1",
						"pkg", app.pkg, "ver", "1.0", "size", size, "issigned", a.rewards.contains(app.id + ":again") ? "0" : "1",
						"download", download));
			}
		}
		return list;
	}

	private String appReward(Account a, String appId, boolean install) {
		App app = null;
		for (App x : a.apps) {
			app = x.id.equals(appId) ? x : app;
		}
		if (app == null) {
			throw new Refused("1", "没有这个应用");
		}
		if (!install && !a.rewards.contains(app.id + ":install")) {
			throw new Refused("1", "请先完成首次体验");
		}
		if (!a.rewards.add(app.id + (install ? ":install" : ":again"))) {
			throw new Refused("1", "已经领取过" + app.name + "的这项奖励");
		}
		long cents = install ? app.first : app.reward;
		credit(a, cents, System.currentTimeMillis(), "应用体验", app.name, install ? "首次体验" : "再次体验");
		return "体验" + app.name + "成功，获得" + money(cents) + "元";
	}

	/** Credits an income; a master gets a tenth of what the apprentice earns. */
	private void credit(Account a, long cents, long time, String type, String appName, String source) {
		a.balance += cents;
		a.incomes.add(income(cents, time, type, appName, source));
		if (a.master != null && cents / 10 > 0) {
			a.master.balance += cents / 10;
			a.master.masterIncomes.add(income(cents / 10, time, "徒弟提成", "徒弟" + a.number, source));
		}
	}

	private static Income income(long cents, long time, String type, String appName, String source) {
		Income i = new Income();
		i.cents = cents;
		i.time = time;
		i.type = type;
		i.appName = appName;
		i.source = source;
		return i;
	}

	private String exchange(Account a, String exid) {
		String[] type = exid == null ? null : a.exchangeTypes.get(exid);
		if (type == null) {
			throw new Refused("1", "没有这个兑换项");
		}
		long amount = Long.parseLong(type[1]);
		if (a.balance < amount * 100) {
			throw new Refused("1", "余额不足，当前余额" + money(a.balance) + "元");
		}
		String to = type[0].equals("tel") ? a.tel : type[0].equals("ali") ? a.ali : a.qq;
		if (to == null) {
			throw new Refused("1", "请先在账号设置中填写" + (type[0].equals("tel") ? "手机号" : type[0].equals("ali") ? "支付宝账号" : "QQ号"));
		}
		a.balance -= amount * 100;
		exchangeRecord(a, type[0], amount, to, System.currentTimeMillis(), 0);
		return "兑换申请已提交，余额" + money(a.balance) + "元";
	}

	private void exchangeRecord(Account a, String type, long amount, String to, long time, int status) {
		Exchange e = new Exchange();
		e.sn = "EX" + new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + id();
		e.type = type;
		e.amount = amount;
		e.to = to;
		e.time = time;
		e.paytime = status == 1 ? time + 3600000 : 0;
		e.status = status;
		a.exchanges.add(e);
	}

	private Object present(Account a, String which, String presentId) {
		long now = System.currentTimeMillis();
		if (!which.equals("using") && !which.equals("list") && !which.equals("usinglist") && !which.equals("expiredlist")) {
			throw new Refused("404", "没有这个接口: present/" + which);
		}
		if (which.equals("using")) {
			for (Gift g : a.gifts) {
				if (g.id.equals(presentId) && !g.inUse && g.expire > now) {
					g.inUse = true;
					return g.name + "已开始使用";
				}
			}
			throw new Refused("1", "礼物不存在或不可用");
		}
		List<Object> list = new ArrayList<Object>();
		for (Gift g : a.gifts) {
			boolean expired = g.expire <= now;
			if (which.equals("expiredlist") && expired) {
				list.add(obj("desc", g.desc, "name", g.name, "expire_time", date(g.expire), "used", g.inUse ? "1" : "0"));
			} else if (which.equals("list") && !expired && !g.inUse) {
				list.add(obj("desc", g.desc, "name", g.name, "expire_time", date(g.expire), "id", g.id));
			} else if (which.equals("usinglist") && !expired && g.inUse) {
				list.add(obj("desc", g.desc, "name", g.name, "expire_time", date(g.expire)));
			}
		}
		return list;
	}

	String spreadLink(Account a) {
		return base + "spread?master=" + a.number;
	}

	private Account newAccount() {
		Account a = new Account();
		a.number = String.valueOf(nextAccount++);
		accounts.put(a.number, a);
		long now = System.currentTimeMillis();
		a.appTasks.add(obj("img", "files/task-app.png", "type", "1", "title", "体验应用", "desc", "下载并体验应用，领取奖励"));
		a.appTasks.add(obj("img", "files/task-again.png", "type", "2", "title", "再次体验", "desc", "打开体验过的应用，再领一次"));
		a.webTasks.add(obj("img", "files/task-news.png", "type", "1", "title", "每日资讯", "desc", "看看今天的新鲜事", "body", "今天的资讯：签到可得奖励，兑换两小时内处理。"));
		a.webTasks.add(obj("img", "files/task-event.png", "type", "2", "title", "本周活动", "desc", "邀请好友得提成", "body", "本周邀请好友，徒弟每次得奖励，师傅多得10%。"));
		a.integralTasks.add(obj("limit", "5", "id", "1", "desc", "完成积分任务赚金币", "rate", "100", "url", "files/wall-a.png", "name", "积分墙一", "sourceid", "yijifen"));
		a.integralTasks.add(obj("limit", "3", "id", "2", "desc", "试玩得积分", "rate", "120", "url", "files/wall-b.png", "name", "积分墙二", "sourceid", "yinggao"));
		String[] walls = {"youmi", "anwo", "midi", "wanpu"};
		for (int i = 0; i < walls.length; i++) {
			a.integralTasks.add(obj("limit", "2", "id", String.valueOf(3 + i), "desc", "下载应用得积分", "rate", "100", "url", "files/wall-" + walls[i] + ".png", "name", "积分墙" + (3 + i), "sourceid", walls[i]));
		}
		String[][] apps = {{"记事本", "com.bratador.demo.notes"}, {"天气", "com.bratador.demo.weather"}, {"拼图", "com.bratador.demo.puzzle"}};
		for (int i = 0; i < apps.length; i++) {
			App app = new App();
			app.id = String.valueOf(101 + i);
			app.name = apps[i][0];
			app.pkg = apps[i][1];
			app.desc = app.name + "：简单好用的小应用";
			app.first = 100 + 50 * i;
			app.reward = 50;
			a.apps.add(app);
		}
		String[][] types = {{"tel", "10"}, {"tel", "30"}, {"tel", "50"}, {"ali", "10"}, {"ali", "50"}, {"ali", "100"}, {"qq", "5"}, {"qq", "10"}};
		for (int i = 0; i < types.length; i++) {
			a.exchangeTypes.put(String.valueOf(i + 1), types[i]);
		}
		credit(a, 2000, now - 2 * DAY, "奖励", "新手奖励", "注册");
		a.rewards.add("101:install");
		credit(a, 100, now - DAY, "应用体验", "记事本", "首次体验");
		a.apprentices.add("100000");
		a.masterIncomes.add(income(50, now - 3600000, "徒弟提成", "徒弟100000", "签到"));
		a.balance += 50;
		exchangeRecord(a, "tel", 10, "13800000000", now - DAY, 1);
		a.balance -= 1000;
		String[][] gifts = {{"双倍签到卡", "30"}, {"加速体验卡", "7"}, {"新手礼包", "-1"}};
		for (String[] g : gifts) {
			Gift gift = new Gift();
			gift.id = id();
			gift.name = g[0];
			gift.desc = "新手赠送的" + g[0];
			gift.expire = now + Long.parseLong(g[1]) * DAY;
			a.gifts.add(gift);
		}
		Message m = new Message();
		m.id = id();
		m.name = "欢迎加入";
		m.desc = "新手奖励20元已到账";
		m.body = "欢迎！新手奖励20元已经存入余额，完成任务可以赚更多。";
		m.time = now - 2 * DAY;
		a.messages.add(m);
		return a;
	}
}
