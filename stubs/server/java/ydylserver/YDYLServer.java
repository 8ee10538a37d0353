// Replacement for the app's own server, which can't be had here: a small HTTP server on the JDK's
// HttpServer that keeps its data in memory, seeded from ydyl-seed.json. It serves the /ydyl/ paths
// that YDYLHttpRequest names, in the reply envelope {"ret":1|0,"msg":...,"items":...}, and
// /oss/<bucket>/<key> for the storage SDK stand-in. It prints each SMS code it "sends", as the SMS
// gateway's stand-in.
package ydylserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class YDYLServer {
	/** A refusal: the message goes back with ret 0. */
	public static class Refusal extends RuntimeException {
		public Refusal(String message) {
			super(message);
		}
	}

	interface Handler {
		JsonObject handle(Map<String, String> q);
	}

	private final HttpServer http;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	final JsonObject seed;
	public final Map<String, JsonObject> doctors = new LinkedHashMap<>();
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	final Set<String> verifiedMobiles = new HashSet<>();
	final Map<String, byte[]> objects = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		YDYLServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("YDYL replacement server at " + server.url());
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static YDYLServer start(int port) throws IOException {
		return new YDYLServer(port);
	}

	private YDYLServer(int port) throws IOException {
		InputStream in = YDYLServer.class.getResourceAsStream("/ydyl-seed.json");
		seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("doctors")) {
			JsonObject doctor = e.getAsJsonObject().deepCopy();
			doctor.addProperty("password", md5(doctor.get("password").getAsString()));
			doctors.put(doctor.get("doctor_mobile").getAsString(), doctor);
		}
		registerAccounts();
		registerDoctors();
		registerArticles();
		registerProfile();
		registerPatients();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/ydyl/", this::serveApi);
		http.createContext("/oss/", this::serveObject);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	// ---- the envelope ----

	static JsonObject ok(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", 1);
		reply.addProperty("msg", msg);
		return reply;
	}

	static JsonObject ok(String msg, JsonElement items) {
		JsonObject reply = ok(msg);
		reply.add("items", items);
		return reply;
	}

	private void serveApi(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/ydyl/".length());
		Handler handler = handlers.get(path);
		JsonObject reply;
		if (handler == null) {
			send(exchange, 404, ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			synchronized (this) {
				reply = handler.handle(query(exchange.getRequestURI().getRawQuery()));
			}
		} catch (Refusal e) {
			reply = new JsonObject();
			reply.addProperty("ret", 0);
			reply.addProperty("msg", e.getMessage());
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** PUT stores the body under the path, GET serves it back, DELETE removes it. */
	private void serveObject(HttpExchange exchange) throws IOException {
		String key = exchange.getRequestURI().getPath();
		switch (exchange.getRequestMethod()) {
			case "PUT":
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				exchange.getRequestBody().transferTo(body);
				objects.put(key, body.toByteArray());
				exchange.getResponseHeaders().set("ETag", md5(Base64.getEncoder().encodeToString(body.toByteArray())));
				send(exchange, 200, new byte[0]);
				break;
			case "DELETE":
				send(exchange, objects.remove(key) == null ? 404 : 204, null);
				break;
			default:
				byte[] bytes = objects.get(key);
				send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			q.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String required(Map<String, String> q, String name) {
		String value = q.get(name);
		if (value == null || value.isEmpty()) {
			throw new Refusal("缺少参数 " + name);
		}
		return value;
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	// ---- doctors ----

	/** The doctor whose phone and token the request carries. */
	JsonObject me(Map<String, String> q) {
		JsonObject doctor = doctors.get(q.get("doctormobile"));
		if (doctor == null || !doctor.has("token") || !str(doctor, "token").equals(q.get("token"))) {
			throw new Refusal("登录已失效，请重新登录");
		}
		return doctor;
	}

	JsonObject doctor(String mobile) {
		JsonObject doctor = doctors.get(mobile);
		if (doctor == null) {
			throw new Refusal("医生不存在");
		}
		return doctor;
	}

	JsonObject find(String list, String codeName, String code) {
		for (JsonElement e : seed.getAsJsonArray(list)) {
			if (str(e.getAsJsonObject(), codeName).equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject findDepartment(String code) {
		for (JsonElement e : seed.getAsJsonArray("departments")) {
			JsonObject department = e.getAsJsonObject();
			if (str(department, "department_code").equals(code)) {
				return department;
			}
			for (JsonElement sub : department.getAsJsonArray("subnode")) {
				if (str(sub.getAsJsonObject(), "department_code").equals(code)) {
					return sub.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A doctor as the app reads him: names for his codes, counts, and whether the viewer follows him. */
	JsonObject view(JsonObject doctor, String viewerMobile) {
		JsonObject out = doctor.deepCopy();
		out.remove("password");
		out.remove("token");
		out.remove("followers");
		out.remove("schedule");
		out.addProperty("doctorschedule", busyToday(doctor));
		JsonObject hospital = find("hospitals", "hospital_code", str(doctor, "doctor_hospital_code"));
		if (hospital != null) {
			out.addProperty("doctor_hospital", str(hospital, "hospital_name"));
			out.addProperty("hospital_type", str(hospital, "hospital_type"));
		}
		JsonObject department = findDepartment(str(doctor, "doctor_department_code"));
		if (department != null) {
			out.addProperty("doctor_department", str(department, "department_name"));
		}
		JsonObject sub = findDepartment(str(doctor, "doctor_department_sub_code"));
		if (sub != null) {
			out.addProperty("doctor_department_sub", str(sub, "department_name"));
		}
		JsonObject qualification = find("qualifications", "qualification_code", str(doctor, "doctor_qualifications_code"));
		if (qualification != null) {
			out.addProperty("doctor_qualifications", str(qualification, "qualification_name"));
		}
		JsonArray followers = doctor.has("followers") ? doctor.getAsJsonArray("followers") : new JsonArray();
		out.addProperty("fannumber", String.valueOf(followers.size()));
		out.addProperty("follow", viewerMobile != null && followers.contains(new com.google.gson.JsonPrimitive(viewerMobile)) ? "Y" : "N");
		for (String name : new String[] { "goodflatrate", "consultecount", "doctor_remain" }) {
			if (!out.has(name)) {
				out.addProperty(name, "0");
			}
		}
		if (!out.has("consultswitch")) {
			out.addProperty("consultswitch", "Y");
		}
		if (!out.has("pushswitch")) {
			out.addProperty("pushswitch", "Y");
		}
		return out;
	}

	static <T> JsonArray page(List<T> all, Map<String, String> q) {
		int pageCount = Integer.parseInt(q.getOrDefault("pagecount", "10"));
		int curPage = Math.max(1, Integer.parseInt(q.getOrDefault("curPage", "1")));
		JsonArray page = new JsonArray();
		for (int i = (curPage - 1) * pageCount; i < Math.min(all.size(), curPage * pageCount); i++) {
			page.add(new Gson().toJsonTree(all.get(i)));
		}
		return page;
	}

	private void registerAccounts() {
		on("apiDoctor/getValidCode", q -> {
			String mobile = required(q, "doctormobile");
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(mobile, code);
			System.out.println("[SMS] 验证码 for " + mobile + ": " + code);
			return ok("验证码已发送");
		});
		on("apiDoctor/validCode", q -> {
			String mobile = required(q, "doctormobile");
			if (!required(q, "code").equals(smsCodes.get(mobile))) {
				throw new Refusal("验证码错误");
			}
			smsCodes.remove(mobile);
			verifiedMobiles.add(mobile);
			return ok("验证成功");
		});
		on("apiDoctor/reg", q -> {
			String mobile = required(q, "doctormobile");
			if (doctors.containsKey(mobile)) {
				throw new Refusal("该手机号已注册");
			}
			if (!verifiedMobiles.remove(mobile)) {
				throw new Refusal("请先验证手机号");
			}
			JsonObject doctor = new JsonObject();
			doctor.addProperty("doctor_mobile", mobile);
			doctor.addProperty("password", required(q, "doctorpwd"));
			doctor.addProperty("authentication", "N");
			doctor.addProperty("isprofession", "N");
			doctor.addProperty("doctor_point", 0);
			doctors.put(mobile, doctor);
			return ok("注册成功");
		});
		on("apiDoctor/modifypwd", q -> {
			String mobile = required(q, "doctormobile");
			JsonObject doctor = doctor(mobile);
			if (!verifiedMobiles.remove(mobile)) {
				throw new Refusal("请先验证手机号");
			}
			doctor.addProperty("password", required(q, "doctorpwd"));
			doctor.remove("token");
			return ok("密码修改成功");
		});
		on("apiDoctor/login", q -> {
			JsonObject doctor = doctors.get(required(q, "doctormobile"));
			if (doctor == null || !str(doctor, "password").equals(q.get("doctorpwd"))) {
				throw new Refusal("手机号或密码错误");
			}
			String token = UUID.randomUUID().toString();
			doctor.addProperty("token", token);
			JsonObject items = new JsonObject();
			items.addProperty("token", token);
			items.addProperty("authentication", str(doctor, "authentication"));
			return ok("登录成功", items);
		});
		on("apiDoctor/getDoctorInfo", q -> {
			JsonArray items = new JsonArray();
			items.add(view(doctor(required(q, "targetmobile")), q.get("doctormobile")));
			return ok("", items);
		});
		on("apiDoctor/listAllProfessionDoctor", q -> ok("", page(specialists(q, true), q)));
	}

	/** The doctor's seven days, Monday first, each {"week":"1".."7","busyhour":""|"AM"|"PM"|"ALL"}. */
	public static JsonArray schedule(JsonObject doctor) {
		if (doctor.has("schedule")) {
			return doctor.getAsJsonArray("schedule");
		}
		JsonArray week = new JsonArray();
		for (int day = 1; day <= 7; day++) {
			JsonObject row = new JsonObject();
			row.addProperty("week", String.valueOf(day));
			row.addProperty("busyhour", "");
			week.add(row);
		}
		return week;
	}

	static String busyToday(JsonObject doctor) {
		int today = java.time.LocalDate.now().getDayOfWeek().getValue();
		return str(schedule(doctor).get(today - 1).getAsJsonObject(), "busyhour");
	}

	static JsonArray followers(JsonObject doctor) {
		if (!doctor.has("followers")) {
			doctor.add("followers", new JsonArray());
		}
		return doctor.getAsJsonArray("followers");
	}

	private void registerDoctors() {
		on("apiDoctor/listAllDoctor", q -> ok("", page(specialists(q, false), q)));
		on("apiConsultOrder/listAllArea", q -> ok("", seed.getAsJsonArray("areas")));
		on("apiConsultOrder/listAllHospital", q -> {
			JsonArray hospitals = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("hospitals")) {
				if (matches(q.get("qryarea"), str(e.getAsJsonObject(), "area_code"))) {
					hospitals.add(e);
				}
			}
			return ok("", hospitals);
		});
		on("apiConsultOrder/listAllDepartment", q -> ok("", seed.getAsJsonArray("departments")));
		on("apiDoctor/listAllQualification", q -> ok("", seed.getAsJsonArray("qualifications")));
		on("apiDoctor/follow", q -> {
			JsonObject me = me(q);
			JsonArray followers = followers(doctor(required(q, "targetmobile")));
			if (followers.contains(me.get("doctor_mobile"))) {
				throw new Refusal("已关注该医生");
			}
			followers.add(me.get("doctor_mobile"));
			return ok("关注成功");
		});
		on("apiDoctor/cancelfollow", q -> {
			JsonObject me = me(q);
			if (!followers(doctor(required(q, "targetmobile"))).remove(me.get("doctor_mobile"))) {
				throw new Refusal("未关注该医生");
			}
			return ok("已取消关注");
		});
		on("apiDoctor/myfollow", q -> {
			JsonObject me = me(q);
			JsonArray followed = new JsonArray();
			for (JsonObject doctor : doctors.values()) {
				if (followers(doctor).contains(me.get("doctor_mobile"))) {
					followed.add(view(doctor, str(me, "doctor_mobile")));
				}
			}
			return ok("", followed);
		});
		on("apiDoctor/getDoctorSchedule", q -> {
			String target = q.get("targetmobile");
			return ok("", schedule(doctor(target == null || target.isEmpty() ? q.get("doctormobile") : target)));
		});
		on("apiDoctor/setDoctorSchedule", q -> {
			JsonArray week = JsonParser.parseString(required(q, "data")).getAsJsonArray();
			if (week.size() != 7) {
				throw new Refusal("日程须包含7天");
			}
			me(q).add("schedule", week);
			return ok("日程已保存");
		});
		on("apiDoctor/modifyConsultSwitch", q -> {
			me(q).addProperty("consultswitch", yesOrNo(q, "consultswitch"));
			return ok("Y".equals(q.get("consultswitch")) ? "已开启接单" : "已关闭接单");
		});
		on("apiDoctor/modifyPushSwitch", q -> {
			me(q).addProperty("pushswitch", yesOrNo(q, "pushswitch"));
			return ok("Y".equals(q.get("pushswitch")) ? "已开启推送" : "已关闭推送");
		});
		on("apiDoctor/modifyPrice", q -> {
			JsonObject me = me(q);
			for (String name : new String[] { "doctor_diagnosis_price", "doctor_treatment_price" }) {
				if (number(q, name) <= 0) {
					throw new Refusal("请填写大于0的数字");
				}
			}
			me.addProperty("doctor_diagnosis_price", q.get("doctor_diagnosis_price"));
			me.addProperty("doctor_treatment_price", q.get("doctor_treatment_price"));
			return ok("价格已保存");
		});
	}

	static String yesOrNo(Map<String, String> q, String name) {
		String value = required(q, name);
		if (!value.equals("Y") && !value.equals("N")) {
			throw new Refusal(name + " 只能是 Y 或 N");
		}
		return value;
	}

	static double number(Map<String, String> q, String name) {
		try {
			return Double.parseDouble(required(q, name));
		} catch (NumberFormatException e) {
			throw new Refusal(name + " 不是数字");
		}
	}

	final List<JsonObject> comments = new java.util.ArrayList<>();
	private int nextCommentId = 1;

	private void registerArticles() {
		on("apiInfo/infolist", q -> ok("", seed.getAsJsonArray("articles")));
		on("apiInfoComments/listCommentsByInfoId", q -> {
			List<JsonObject> found = new java.util.ArrayList<>();
			for (JsonObject comment : comments) {
				if (str(comment, "infoid").equals(q.get("infoid"))) {
					JsonObject shown = comment.deepCopy();
					JsonObject author = doctors.get(str(comment, "doctor_mobile"));
					shown.addProperty("comment_name", str(author, "doctor_name"));
					shown.addProperty("comment_headphoto", str(author, "doctor_headphoto"));
					found.add(shown);
				}
			}
			return ok("", page(found, q));
		});
		on("apiInfoComments/postComment", q -> {
			JsonObject me = me(q);
			String content = required(q, "content").trim();
			if (content.isEmpty()) {
				throw new Refusal("评论不能为空");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("comment_id", "C" + nextCommentId++);
			comment.addProperty("infoid", required(q, "infoid"));
			comment.addProperty("doctor_mobile", str(me, "doctor_mobile"));
			comment.addProperty("comment_content", content);
			comment.addProperty("comment_date", now());
			comments.add(comment);
			return ok("评论成功");
		});
		on("apiInfoComments/deleteComment", q -> {
			JsonObject me = me(q);
			for (JsonObject comment : comments) {
				if (str(comment, "comment_id").equals(q.get("commentid"))) {
					if (!str(comment, "doctor_mobile").equals(str(me, "doctor_mobile"))) {
						throw new Refusal("不能删除他人的评论");
					}
					comments.remove(comment);
					return ok("删除成功");
				}
			}
			throw new Refusal("评论不存在");
		});
	}

	public final List<JsonObject> feedbacks = new java.util.ArrayList<>();

	private void registerProfile() {
		on("apiDoctor/modifyDoctorInfo", q -> {
			JsonObject me = me(q);
			String[][] fields = { { "doctor_headphoto", "doctor_headphoto" }, { "doctor_certificate", "doctor_certificate" },
					{ "doctor_name", "doctor_name" }, { "doctor_qualifications", "doctor_qualifications_code" },
					{ "doctor_department", "doctor_department_code" }, { "doctor_department_sub", "doctor_department_sub_code" },
					{ "doctor_hospital", "doctor_hospital_code" }, { "doctor_brief", "doctor_brief" }, { "doctor_goodat", "doctor_goodat" },
					{ "cardowner", "cardowner" }, { "card", "card" }, { "bank", "bank" } };
			for (String[] field : fields) {
				if (q.containsKey(field[0])) {
					me.addProperty(field[1], q.get(field[0]));
				}
			}
			// A doctor who is not verified yet has handed in his papers for review.
			if (!"Y".equals(str(me, "authentication"))) {
				me.addProperty("authentication", "A");
			}
			return ok("资料已保存");
		});
		for (String group : new String[] { "joingroup", "joincommittee" }) {
			on("apiDoctor/" + group, q -> {
				JsonObject me = me(q);
				// A call without the application's fields records nothing.
				if (!q.containsKey("doctor_name")) {
					return ok("");
				}
				JsonObject application = new JsonObject();
				for (String name : new String[] { "doctor_name", "doctor_certificate", "doctor_hospital", "doctor_department",
						"doctor_department_sub", "doctor_qualifications", "doctor_brief" }) {
					application.addProperty(name, q.get(name));
				}
				application.addProperty("join_state", "A");
				me.add(group, application);
				return ok("申请已提交,请等待审核");
			});
			on("apiDoctor/" + group + "check", q -> {
				JsonObject me = me(q);
				JsonObject state = new JsonObject();
				state.addProperty("join_state", me.has(group) ? str(me.getAsJsonObject(group), "join_state") : "");
				return ok("", state);
			});
		}
		on("apiDoctor/feedback", q -> {
			JsonObject me = me(q);
			String content = q.getOrDefault("feedback_content", "").trim();
			if (content.isEmpty()) {
				throw new Refusal("请填写反馈内容");
			}
			JsonObject feedback = new JsonObject();
			feedback.addProperty("doctor_mobile", str(me, "doctor_mobile"));
			feedback.addProperty("feedback_from", q.get("feedback_from"));
			feedback.addProperty("feedback_content", content);
			feedbacks.add(feedback);
			return ok("感谢您的反馈");
		});
	}

	public final Map<String, JsonObject> patients = new LinkedHashMap<>();
	private int nextId = 1;

	private static final String[] PATIENT_FIELDS = { "patient_code", "patient_name", "patient_headphoto", "patient_age",
			"patient_bloodtype", "patient_sex", "patient_diagnosis", "patient_genetic_history", "patient_mobile", "patient_address" };

	/** One of the requesting doctor's patients. */
	JsonObject myPatient(Map<String, String> q, String idName) {
		String mobile = str(me(q), "doctor_mobile");
		JsonObject patient = patients.get(q.get(idName));
		if (patient == null || !str(patient, "doctor_mobile").equals(mobile)) {
			throw new Refusal("患者不存在");
		}
		return patient;
	}

	/** A case of one of the requesting doctor's patients, and its patient. */
	JsonObject[] myCase(Map<String, String> q, String idName) {
		String id = required(q, idName);
		for (JsonObject patient : patients.values()) {
			for (JsonElement e : patient.getAsJsonArray("patientdetail")) {
				if (str(e.getAsJsonObject(), "detail_id").equals(id)) {
					q.put("patientid", str(patient, "patient_id"));
					return new JsonObject[] { myPatient(q, "patientid"), e.getAsJsonObject() };
				}
			}
		}
		throw new Refusal("病历不存在");
	}

	private void registerPatients() {
		on("apiPatient/listMyPatients", q -> {
			String mobile = str(me(q), "doctor_mobile");
			List<JsonObject> mine = new java.util.ArrayList<>();
			for (JsonObject patient : patients.values()) {
				if (str(patient, "doctor_mobile").equals(mobile)) {
					JsonObject row = patient.deepCopy();
					row.remove("patientdetail");
					mine.add(0, row);
				}
			}
			return ok("", page(mine, q));
		});
		on("apiPatient/getPatientDetail", q -> ok("", myPatient(q, "patientid")));
		on("apiPatient/saveinfo", q -> {
			JsonObject patient = new JsonObject();
			patient.addProperty("patient_id", "P" + nextId++);
			patient.addProperty("doctor_mobile", str(me(q), "doctor_mobile"));
			for (String field : PATIENT_FIELDS) {
				patient.addProperty(field, q.getOrDefault(field, ""));
			}
			required(q, "patient_name");
			patient.addProperty("lastUpdated", now());
			patient.add("patientdetail", new JsonArray());
			patients.put(str(patient, "patient_id"), patient);
			JsonObject items = new JsonObject();
			items.addProperty("patient_id", str(patient, "patient_id"));
			return ok("添加成功", items);
		});
		on("apiPatient/modifyinfo", q -> {
			JsonObject patient = myPatient(q, "patient_id");
			for (String field : PATIENT_FIELDS) {
				if (q.containsKey(field)) {
					patient.addProperty(field, q.get(field));
				}
			}
			patient.addProperty("lastUpdated", now());
			return ok("修改成功");
		});
		on("apiPatient/deleteinfo", q -> {
			patients.remove(str(myPatient(q, "patient_id"), "patient_id"));
			return ok("删除成功");
		});
		on("apiPatient/savedetail", q -> {
			JsonObject patient = myPatient(q, "patientid");
			JsonObject record = new JsonObject();
			record.addProperty("detail_id", "D" + nextId++);
			record.addProperty("case_type", required(q, "case_type"));
			record.addProperty("illness_brief", required(q, "illness_brief"));
			record.addProperty("diagnosis_date", q.getOrDefault("diagnosis_date", ""));
			record.addProperty("dateCreated", now());
			record.add("attachment", new JsonArray());
			patient.getAsJsonArray("patientdetail").add(record);
			JsonObject items = new JsonObject();
			items.addProperty("detailid", str(record, "detail_id"));
			return ok("保存成功", items);
		});
		on("apiPatient/modifydetail", q -> {
			JsonObject record = myCase(q, "detail_id")[1];
			record.addProperty("case_type", required(q, "case_type"));
			record.addProperty("illness_brief", required(q, "illness_brief"));
			return ok("修改成功");
		});
		on("apiPatient/deletedetail", q -> {
			JsonObject[] found = myCase(q, "detail_id");
			found[0].getAsJsonArray("patientdetail").remove(found[1]);
			return ok("删除成功");
		});
		on("apiPatient/saveattachment", q -> {
			JsonObject record = myCase(q, "detailid")[1];
			JsonObject attachment = new JsonObject();
			attachment.addProperty("attachment_id", "A" + nextId++);
			attachment.addProperty("attachment_path", required(q, "attachment_path"));
			record.getAsJsonArray("attachment").add(attachment);
			return ok("上传成功");
		});
		on("apiPatient/deleteattachment", q -> {
			String mobile = str(me(q), "doctor_mobile");
			for (JsonObject patient : patients.values()) {
				for (JsonElement record : patient.getAsJsonArray("patientdetail")) {
					JsonArray attachments = record.getAsJsonObject().getAsJsonArray("attachment");
					for (JsonElement attachment : attachments) {
						if (str(attachment.getAsJsonObject(), "attachment_id").equals(q.get("attachment_id"))
								&& str(patient, "doctor_mobile").equals(mobile)) {
							attachments.remove(attachment);
							return ok("删除成功");
						}
					}
				}
			}
			throw new Refusal("附件不存在");
		});
		on("apiPatient/getPatientOtherPics", q -> {
			me(q);
			List<JsonObject> studies = new java.util.ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("studies")) {
				if (str(e.getAsJsonObject(), "patient_code").equals(q.get("patient_code"))) {
					studies.add(e.getAsJsonObject());
				}
			}
			return ok("", page(studies, q));
		});
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** Verified doctors matching the hospital and department filters, best rated first unless sorted by distance. */
	List<JsonObject> specialists(Map<String, String> q, boolean professionsOnly) {
		List<JsonObject> found = new java.util.ArrayList<>();
		for (JsonObject doctor : doctors.values()) {
			if (!"Y".equals(str(doctor, "authentication")) || (professionsOnly && !"Y".equals(str(doctor, "isprofession")))) {
				continue;
			}
			if (!matches(q.get("qryhospital"), str(doctor, "doctor_hospital_code"))
					|| !matches(q.get("qrydepartment"), str(doctor, "doctor_department_code"))
					|| !matches(q.get("qrydepartmentsub"), str(doctor, "doctor_department_sub_code"))) {
				continue;
			}
			found.add(view(doctor, q.get("doctormobile")));
		}
		boolean byDistance = "Y".equals(q.get("distance"));
		found.sort((a, b) -> byDistance ? Double.compare(number(a, "distance"), number(b, "distance"))
				: Double.compare(number(b, "goodflatrate"), number(a, "goodflatrate")));
		return found;
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.isEmpty() || filter.equals(value);
	}

	private static double number(JsonObject o, String name) {
		try {
			return Double.parseDouble(str(o, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
