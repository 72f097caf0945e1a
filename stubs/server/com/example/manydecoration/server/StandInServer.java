package com.example.manydecoration.server;

import com.example.manydecoration.bean.BidDetailBean;
import com.example.manydecoration.bean.BiddingBean;
import com.example.manydecoration.bean.CommissionDetailBean;
import com.example.manydecoration.bean.FindFlag;
import com.example.manydecoration.bean.HouseTypeBean;
import com.example.manydecoration.bean.MyAcountBean;
import com.example.manydecoration.bean.MyCommissionBean;
import com.example.manydecoration.bean.PersonalInfoBean;
import com.example.manydecoration.bean.User;
import com.example.manydecoration.bean.VersionBean;
import com.example.manydecoration.bean.WithdrawBean;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

/**
 * 服务器替身：代替应用的 HTTP 服务器（StaticData.former_url 下的 index.php/iosduo/NAME，POST 表单，
 * 回复 JSON）和短信网关（发送的验证码保存在内存中并打印到标准输出）。
 * 账号、验证码、招标及其审核状态、收支记录和余额、反馈都保存在内存中，每个调用都真实处理。
 * timestamp 和 sig 被忽略，因为代码中的签名盐是占位符。
 * 后台操作（审核招标、入账佣金、设置版本）是本类的普通 Java 方法，不走 HTTP，只供测试和启动用。
 */
public class StandInServer {

	/** 账号 */
	public static class Account {
		public String userid, phone, password, name = "", sex = "", company = "",
				alipayAccount = "", alipayName = "", serviceid, invitedBy = "";
	}

	/** 招标：表单字段原样保存 */
	public static class Bid {
		public String id, userid, state = "1", remark = "", created;
		public Map<String, String> f;
	}

	/** 收支记录：type "1" 收入，"2" 支出 */
	public static class Money {
		public String id, userid, type, specificType, name, money, tradeno, created;
	}

	static final String[] PROVINCES = { "江苏省", "浙江省" };
	static final String[][] CITIES = { { "南京市", "苏州市" }, { "杭州市", "宁波市" } };
	static final String[][][] AREAS = { { { "玄武区", "鼓楼区" }, { "姑苏区", "吴中区" } },
			{ { "西湖区", "上城区" }, { "海曙区", "鄞州区" } } };
	static final String REGION_FLAG = "1";
	static final String[] HOUSE_TYPES = { "一室一厅", "两室一厅", "三室两厅", "四室两厅" };
	static final String[] STYLES = { "现代简约", "中式", "欧式", "田园" };
	static final String[] BUDGETS = { "5万以下", "5-10万", "10-20万", "20万以上" };
	static final String[] WAYS = { "半包", "全包", "清包" };
	static final String[] KEYS = { "有钥匙", "无钥匙" };

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, String> regionNames = new HashMap<String, String>();
	private final List<Object> regionTree = new ArrayList<Object>();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Bid> bids = new ArrayList<Bid>();
	private final List<Money> records = new ArrayList<Money>();
	private final List<String> feedback = new ArrayList<String>();
	private int nextId = 1;
	private int version = 1;
	private byte[] apk = "stand-in apk".getBytes();
	private HttpServer http;
	private String base;

	public StandInServer() {
		for (int p = 0; p < PROVINCES.length; p++) {
			List<Object> cities = new ArrayList<Object>();
			for (int c = 0; c < CITIES[p].length; c++) {
				List<Object> areas = new ArrayList<Object>();
				for (int a = 0; a < AREAS[p][c].length; a++) {
					areas.add(region("" + (p + 1) + (c + 1) + (a + 1), AREAS[p][c][a], null, null));
				}
				cities.add(region("" + (p + 1) + (c + 1), CITIES[p][c], "area", areas));
			}
			regionTree.add(region("" + (p + 1), PROVINCES[p], "city", cities));
		}
	}

	private Map<String, Object> region(String id, String name, String childKey, List<Object> children) {
		regionNames.put(id, name);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", name);
		if (childKey != null) {
			m.put(childKey, children);
		}
		return m;
	}

	// ---------- 启动与后台操作（测试和启动用） ----------

	/** 在 127.0.0.1 的空闲端口启动，返回 "http://127.0.0.1:PORT/" */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/index.php/iosduo/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/index.php/iosduo/".length());
			String reply = call(name, form(ex.getRequestBody()));
			send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
					(reply == null ? "{}" : reply).getBytes("UTF-8"));
		});
		http.createContext("/download/", ex -> {
			byte[] b;
			synchronized (this) {
				b = apk;
			}
			send(ex, 200, "application/vnd.android.package-archive", b);
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** 新建账号，返回 userid */
	public synchronized String addUser(String phone, String password, String name) {
		Account a = new Account();
		a.userid = "" + nextId++;
		a.phone = phone;
		a.password = password;
		a.name = name;
		a.serviceid = "" + (100000 + Integer.parseInt(a.userid));
		accounts.add(a);
		return a.userid;
	}

	/** 最近一次"发送"到该号码的验证码 */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 审核：is_checked "1".."4" */
	public synchronized void setBidState(String bidid, String is_checked) {
		for (Bid b : bids) {
			if (b.id.equals(bidid)) {
				b.state = is_checked;
			}
		}
	}

	/** 入账一笔佣金（收入），返回记录 id */
	public synchronized String creditCommission(String userid, String money, String name) {
		return record(userid, "1", "1", name, money).id;
	}

	/** 设置服务端版本号和下载文件 */
	public synchronized void setVersion(int versionCode, byte[] apkBytes) {
		version = versionCode;
		apk = apkBytes;
	}

	public synchronized Account account(String phone) {
		for (Account a : accounts) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	public synchronized List<Bid> bids() {
		return new ArrayList<Bid>(bids);
	}

	public synchronized List<Money> records() {
		return new ArrayList<Money>(records);
	}

	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	// ---------- HTTP ----------

	private static Map<String, String> form(InputStream in) throws IOException {
		Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A");
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
						URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private String reply(Object code, String info, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("info", info);
		if (data != null) {
			m.put("data", data);
		}
		return gson.toJson(m);
	}

	/** 处理一次调用，返回 JSON；未知调用返回 null */
	synchronized String call(String name, Map<String, String> p) {
		Account me = null;
		for (Account a : accounts) {
			if (a.userid.equals(p.get("userid"))) {
				me = a;
			}
		}
		if (me == null && name.matches("UserAccout|GetCash|PersonInfo|Update(Name|Sex|Company|Alipay|InviteCode)")) {
			return reply("1", "账号不存在", null);
		}
		switch (name) {
		case "FindFlag": {
			FindFlag.FlagOne d = new FindFlag.FlagOne();
			d.flag = REGION_FLAG;
			return reply(0, "", d);
		}
		case "Login": {
			Account a = account(p.get("telephone"));
			if (a == null) {
				return reply(2, "账号不存在", null);
			}
			if (!a.password.equals(p.get("password"))) {
				return reply(1, "密码错误", null);
			}
			User.UserOne d = new User.UserOne();
			d.userid = a.userid;
			d.username = a.name;
			d.serviceid = a.invitedBy;
			return reply(0, "登录成功", d);
		}
		case "GetCode":
			if (account(p.get("telephone")) != null) {
				return reply("1", "账号已存在", null);
			}
			sendCode(p.get("telephone"));
			return reply("0", "验证码已发送", null);
		case "GetCode2":
			if (account(p.get("telephone")) == null) {
				return reply("1", "账号不存在", null);
			}
			sendCode(p.get("telephone"));
			return reply("0", "验证码已发送", null);
		case "Register":
			if (account(p.get("telephone")) != null) {
				return reply("1", "账号已存在", null);
			}
			if (!codeOk(p)) {
				return reply("1", "验证码错误", null);
			}
			addUser(p.get("telephone"), p.get("password"), "");
			return reply("0", "注册成功", null);
		case "UpdatePwd": {
			Account a = account(p.get("telephone"));
			if (a == null) {
				return reply("1", "账号不存在", null);
			}
			if (!codeOk(p)) {
				return reply("1", "验证码错误", null);
			}
			a.password = p.get("newpwd");
			return reply("0", "修改成功", null);
		}
		case "ChooseCity":
			return reply("0", "", regionTree);
		case "HouseType":
			return reply("0", "", choices(HOUSE_TYPES));
		case "DecoType":
			return reply("0", "", choices(STYLES));
		case "BudgetAmount":
			return reply("0", "", choices(BUDGETS));
		case "ZhaobiaoAdd": {
			Bid b = new Bid();
			b.id = "" + nextId++;
			b.userid = p.get("userid");
			b.created = now();
			b.f = p;
			bids.add(b);
			return reply("0", "发布成功", null);
		}
		case "ZhaobiaoList": {
			List<BiddingBean.BidOne> list = new ArrayList<BiddingBean.BidOne>();
			for (Bid b : bids) {
				if (b.userid.equals(p.get("userid")) && b.state.equals(p.get("is_checked"))) {
					BiddingBean.BidOne o = new BiddingBean.BidOne();
					o.id = b.id;
					o.countyname = regionName(b.f.get("county"));
					o.village = b.f.get("village");
					o.area = b.f.get("area");
					o.need = b.f.get("need");
					o.needname = pick(WAYS, o.need);
					o.budget_amount = pick(BUDGETS, b.f.get("budget_amount"));
					o.created_time = b.created;
					o.havepay_zhaobiao = "0";
					list.add(0, o);
				}
			}
			return list.isEmpty() ? reply("1", "暂无数据", list) : reply("0", "", list);
		}
		case "ZhaobiaoDetail":
			for (Bid b : bids) {
				if (b.id.equals(p.get("id"))) {
					BidDetailBean.BidDetailOne d = new BidDetailBean.BidDetailOne();
					d.is_checked = b.state;
					d.remark_to_user = b.remark;
					d.zhaobiaoid = b.id;
					d.linkman = b.f.get("linkman");
					d.telephone = b.f.get("telephone");
					d.provincename = regionName(b.f.get("province"));
					d.cityname = regionName(b.f.get("city"));
					d.areaname = regionName(b.f.get("county"));
					d.village = b.f.get("village");
					d.area = b.f.get("area");
					d.housetype = pick(HOUSE_TYPES, b.f.get("housetype"));
					d.need = b.f.get("need");
					d.needname = pick(WAYS, d.need);
					d.decostyle = pick(STYLES, b.f.get("deco_style"));
					d.is_havekey = pick(KEYS, b.f.get("ishavekey"));
					d.budgetamount = pick(BUDGETS, b.f.get("budget_amount"));
					d.dec_require = b.f.get("dec_require");
					return reply("0", "", d);
				}
			}
			return reply("1", "暂无数据", null);
		case "MyMoney": {
			MyAcountBean.AcountOne d = new MyAcountBean.AcountOne();
			d.totalamount = total(p.get("userid")).toPlainString();
			return reply("0", "", d);
		}
		case "MyMoneyList": {
			List<MyCommissionBean.CommissionOne> list = new ArrayList<MyCommissionBean.CommissionOne>();
			for (Money r : records) {
				if (r.userid.equals(p.get("userid")) && r.type.equals(p.get("type"))) {
					MyCommissionBean.CommissionOne o = new MyCommissionBean.CommissionOne();
					o.id = r.id;
					o.specific_type = r.specificType;
					o.specific_name = r.name;
					o.money = r.money;
					o.created_time = r.created;
					list.add(0, o);
				}
			}
			return list.isEmpty() ? reply("1", "暂无数据", list) : reply("0", "", list);
		}
		case "MyMoneyDetail":
			for (Money r : records) {
				if (r.id.equals(p.get("id"))) {
					CommissionDetailBean.CommissionDetailOne d = new CommissionDetailBean.CommissionDetailOne();
					d.money = r.money;
					d.tradeno = r.tradeno;
					d.specific_type = r.specificType;
					d.specific_name = r.name;
					d.created_time = r.created;
					return reply("0", "", d);
				}
			}
			return reply("1", "暂无数据", null);
		case "UserAccout": {
			WithdrawBean.DrawOne d = new WithdrawBean.DrawOne();
			d.alipay_account = me.alipayAccount;
			d.alipay_name = me.alipayName;
			d.totalamount = total(me.userid).toPlainString();
			return reply("0", "", d);
		}
		case "GetCash": {
			if (!codeOk(p)) {
				return reply("1", "验证码错误", null);
			}
			BigDecimal money = new BigDecimal(p.get("money"));
			if (total(me.userid).compareTo(money) < 0) {
				return reply("1", "余额不足", null);
			}
			record(me.userid, "2", "3", "提现", money.toPlainString());
			return reply("0", "提交成功", null);
		}
		case "PersonInfo": {
			PersonalInfoBean.PersonalInfoOne d = new PersonalInfoBean.PersonalInfoOne();
			d.username = me.name;
			d.sex = me.sex.equals("1") ? "男" : me.sex.equals("2") ? "女" : "";
			d.company = me.company;
			d.alipay_account = me.alipayAccount;
			d.alipay_name = me.alipayName;
			return reply("0", "", d);
		}
		case "UpdateName":
			me.name = p.get("username");
			return reply("0", "修改成功", null);
		case "UpdateSex":
			me.sex = p.get("sex");
			return reply("0", "修改成功", null);
		case "UpdateCompany":
			me.company = p.get("company");
			return reply("0", "修改成功", null);
		case "UpdateAlipay":
			me.alipayAccount = p.get("alipay_account");
			me.alipayName = p.get("alipay_name");
			return reply("0", "修改成功", null);
		case "UpdateFeedback":
			feedback.add(p.get("userid") + ": " + p.get("feedback"));
			return reply("0", "提交成功", null);
		case "UpdateInviteCode":
			for (Account a : accounts) {
				if (a.serviceid.equals(p.get("serviceid"))) {
					me.invitedBy = a.serviceid;
					return reply("0", "关联成功", null);
				}
			}
			return reply("1", "无法匹配邀请码", null);
		case "GetVersion": {
			VersionBean.VersionOne d = new VersionBean.VersionOne();
			d.version = "" + version;
			d.filename = "manydecoration.apk";
			d.url = base + "download/" + d.filename;
			return reply("0", "", d);
		}
		default:
			return null;
		}
	}

	private void sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[StandInServer] SMS to " + phone + ": 验证码 " + code);
	}

	private boolean codeOk(Map<String, String> p) {
		String code = codes.get(p.get("telephone"));
		return code != null && code.equals(p.get("input_code"));
	}

	private Money record(String userid, String type, String specificType, String name, String money) {
		Money r = new Money();
		r.id = "" + nextId++;
		r.userid = userid;
		r.type = type;
		r.specificType = specificType;
		r.name = name;
		r.money = money;
		r.created = now();
		r.tradeno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.id;
		records.add(r);
		return r;
	}

	private BigDecimal total(String userid) {
		BigDecimal t = BigDecimal.ZERO;
		for (Money r : records) {
			if (r.userid.equals(userid)) {
				BigDecimal m = new BigDecimal(r.money);
				t = r.type.equals("1") ? t.add(m) : t.subtract(m);
			}
		}
		return t;
	}

	private static List<HouseTypeBean.HouseTypeOne> choices(String[] names) {
		List<HouseTypeBean.HouseTypeOne> list = new ArrayList<HouseTypeBean.HouseTypeOne>();
		for (int i = 0; i < names.length; i++) {
			HouseTypeBean.HouseTypeOne o = new HouseTypeBean.HouseTypeOne();
			o.typeid = "" + (i + 1);
			o.name = names[i];
			list.add(o);
		}
		return list;
	}

	private static String pick(String[] names, String id) {
		try {
			return names[Integer.parseInt(id) - 1];
		} catch (RuntimeException e) {
			return "";
		}
	}

	private String regionName(String id) {
		String n = regionNames.get(id);
		return n == null ? "" : n;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
