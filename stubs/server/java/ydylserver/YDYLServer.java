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
import java.util.ArrayList;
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
		registerConsults();
		registerPayments();
		registerChat();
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
	/** What the app reads as an unknown distance: Float.MAX_VALUE written out in full. */
	static final String NO_POSITION = "340282350000000000000000000000000000000";

	/** Kilometres between two doctors' last positions, or Float.MAX_VALUE when either is unknown. */
	static double distance(JsonObject doctor, JsonObject viewer) {
		if (viewer == null || !viewer.has("latitude") || !doctor.has("latitude")) {
			return Float.MAX_VALUE;
		}
		double lat1 = Math.toRadians(number(viewer, "latitude"));
		double lat2 = Math.toRadians(number(doctor, "latitude"));
		double dLng = Math.toRadians(number(doctor, "longitude") - number(viewer, "longitude"));
		double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return 6371 * Math.acos(Math.min(1, cos));
	}

	JsonObject view(JsonObject doctor, String viewerMobile) {
		JsonObject out = doctor.deepCopy();
		out.remove("password");
		out.remove("token");
		out.remove("followers");
		out.remove("schedule");
		out.remove("latitude");
		out.remove("longitude");
		double km = distance(doctor, viewerMobile == null ? null : doctors.get(viewerMobile));
		out.addProperty("distance", km == Float.MAX_VALUE ? NO_POSITION : String.format("%.1fkm", km));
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
		for (String name : new String[] { "doctor_name", "doctor_headphoto", "doctor_hospital", "doctor_department", "doctor_department_sub",
				"doctor_qualifications" }) {
			if (!out.has(name)) {
				out.addProperty(name, "");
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
			List<JsonObject> followed = new ArrayList<>();
			for (JsonObject doctor : doctors.values()) {
				if (followers(doctor).contains(me.get("doctor_mobile"))) {
					followed.add(view(doctor, str(me, "doctor_mobile")));
				}
			}
			return ok("", page(followed, q));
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
		on("apiDoctor/setmyposition", q -> {
			JsonObject me = me(q);
			me.addProperty("latitude", number(q, "latitude"));
			me.addProperty("longitude", number(q, "longitude"));
			return ok("");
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

	final List<JsonObject> comments = new ArrayList<>();
	private int nextCommentId = 1;

	private void registerArticles() {
		on("apiInfo/infolist", q -> ok("", seed.getAsJsonArray("articles")));
		on("apiInfoComments/listCommentsByInfoId", q -> {
			List<JsonObject> found = new ArrayList<>();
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

	public final List<JsonObject> feedbacks = new ArrayList<>();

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
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject patient : patients.values()) {
				if (str(patient, "doctor_mobile").equals(mobile)) {
					JsonObject row = patient.deepCopy();
					row.remove("patientdetail");
					mine.add(0, row);
				}
			}
			return ok("", page(mine, q));
		});
		on("apiPatient/getPatientDetail", q -> {
			// Experts invited to a consultation about the patient read the record too.
			JsonObject patient = patients.get(q.get("patientid"));
			String mobile = str(me(q), "doctor_mobile");
			for (JsonObject consult : consults.values()) {
				if (patient != null && str(consult, "patient_id").equals(str(patient, "patient_id")) && expert(consult, mobile) != null) {
					return ok("", patient);
				}
			}
			return ok("", myPatient(q, "patientid"));
		});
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
			List<JsonObject> studies = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("studies")) {
				if (str(e.getAsJsonObject(), "patient_code").equals(q.get("patient_code"))) {
					studies.add(e.getAsJsonObject());
				}
			}
			return ok("", page(studies, q));
		});
	}

	/** Consultations by id: applicant, patient, experts with their states, attachments and diagnoses. */
	public final Map<String, JsonObject> consults = new LinkedHashMap<>();

	static final String[] CONSULT_METHODS = { "一对一咨询", "广播咨询", "多人咨询" };

	JsonObject consult(Map<String, String> q) {
		String id = q.containsKey("consultid") ? q.get("consultid") : q.get("consult_id");
		JsonObject consult = consults.get(id);
		if (consult == null) {
			throw new Refusal("咨询单不存在");
		}
		return consult;
	}

	public static JsonObject expert(JsonObject consult, String mobile) {
		for (JsonElement e : consult.getAsJsonArray("experts")) {
			if (str(e.getAsJsonObject(), "doctor_mobile").equals(mobile)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Whether the doctor applied for the consultation or is one of its experts. */
	static boolean takesPart(JsonObject consult, String mobile) {
		return str(consult, "doctor_mobile").equals(mobile) || expert(consult, mobile) != null;
	}

	/** The requesting doctor's row in the consultation; he must be invited. */
	JsonObject myExpertRow(Map<String, String> q, JsonObject consult) {
		JsonObject row = expert(consult, str(me(q), "doctor_mobile"));
		if (row == null) {
			throw new Refusal("您不是该咨询的专家");
		}
		return row;
	}

	/** The consultation, which the requesting doctor must have applied for. */
	JsonObject myConsult(Map<String, String> q) {
		JsonObject consult = consult(q);
		if (!str(consult, "doctor_mobile").equals(str(me(q), "doctor_mobile"))) {
			throw new Refusal("您不是该咨询的申请人");
		}
		return consult;
	}

	static void moveExpert(JsonObject row, int from, int to) {
		if (row.get("doctor_state").getAsInt() != from) {
			throw new Refusal("当前状态不能进行该操作");
		}
		row.addProperty("doctor_state", String.valueOf(to));
	}

	/** The order is done once no expert is consulting, waiting for a diagnosis or for evaluation. */
	static void completeIfDone(JsonObject consult) {
		boolean anyDone = false;
		for (JsonElement e : consult.getAsJsonArray("experts")) {
			int state = e.getAsJsonObject().get("doctor_state").getAsInt();
			if (state == 3 || state == 4 || state == 5 || state == 1 || state == 2) {
				return;
			}
			anyDone |= state == 6;
		}
		if (anyDone) {
			consult.addProperty("consult_state", "2");
		}
	}

	/** What an expert is paid for this consultation's purpose. */
	static String price(JsonObject consult, JsonObject doctor) {
		double price = 0;
		String purpose = str(consult, "consult_purpose");
		if (purpose.contains("诊断")) {
			price += number(doctor, "doctor_diagnosis_price");
		}
		if (purpose.contains("治疗")) {
			price += number(doctor, "doctor_treatment_price");
		}
		return String.valueOf((long) price);
	}

	JsonObject consultDetail(JsonObject consult, String viewer) {
		JsonObject out = new JsonObject();
		JsonObject applicant = view(doctors.get(str(consult, "doctor_mobile")), viewer);
		for (String name : new String[] { "doctor_name", "doctor_mobile", "doctor_headphoto", "doctor_hospital", "doctor_department",
				"doctor_department_sub" }) {
			out.addProperty(name, str(applicant, name));
		}
		for (String name : new String[] { "consult_id", "consult_code", "consult_purpose", "patient_id", "patient_name", "patient_age",
				"patient_sex", "patient_diagnosis", "patient_illness", "consult_state", "consult_num", "discussion_id" }) {
			out.addProperty(name, str(consult, name));
		}
		long wait = consult.get("created").getAsLong() + CANCEL_WAIT_MS - System.currentTimeMillis();
		out.addProperty("remaintimes", String.valueOf(Math.max(0, wait)));
		out.add("attachment", consult.getAsJsonArray("attachment"));
		JsonArray professions = new JsonArray();
		for (JsonElement e : consult.getAsJsonArray("experts")) {
			JsonObject doctor = doctors.get(str(e.getAsJsonObject(), "doctor_mobile"));
			JsonObject row = view(doctor, viewer);
			row.addProperty("doctor_state", str(e.getAsJsonObject(), "doctor_state"));
			row.addProperty("paymoney", price(consult, doctor));
			professions.add(row);
		}
		out.add("professions", professions);
		return out;
	}

	/** A consultation as a row of the order lists; the other side is named. */
	JsonObject orderRow(JsonObject consult, String viewer) {
		JsonObject row = new JsonObject();
		for (String name : new String[] { "consult_id", "consult_code", "consult_state", "consult_method", "consult_data", "patient_illness" }) {
			row.addProperty(name, str(consult, name));
		}
		String other = str(consult, "doctor_mobile");
		if (other.equals(viewer)) {
			JsonArray experts = consult.getAsJsonArray("experts");
			other = experts.size() > 0 ? str(experts.get(0).getAsJsonObject(), "doctor_mobile") : null;
		}
		JsonObject doctor = other == null ? null : doctors.get(other);
		row.addProperty("doctor_name", doctor == null ? "" : str(doctor, "doctor_name"));
		row.addProperty("doctor_headphoto", doctor == null ? "" : str(doctor, "doctor_headphoto"));
		return row;
	}

	/** Orders of the given month ("2026-12") and doctor state ("" for all), newest first. */
	List<JsonObject> orders(Map<String, String> q, boolean applicant) {
		String mobile = str(me(q), "doctor_mobile");
		String month = q.getOrDefault("years", "");
		String state = q.getOrDefault("state", "");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject consult : consults.values()) {
			boolean mine = applicant ? str(consult, "doctor_mobile").equals(mobile) : expert(consult, mobile) != null;
			String[] ym = str(consult, "consult_data").split("-");
			boolean inMonth = month.isEmpty() || (ym[0] + "-" + Integer.parseInt(ym[1])).equals(month);
			boolean inState = state.isEmpty();
			for (JsonElement e : consult.getAsJsonArray("experts")) {
				JsonObject row = e.getAsJsonObject();
				if ((applicant || str(row, "doctor_mobile").equals(mobile)) && str(row, "doctor_state").equals(state)) {
					inState = true;
				}
			}
			if (mine && inMonth && inState) {
				found.add(0, orderRow(consult, mobile));
			}
		}
		return found;
	}

	static final long CANCEL_WAIT_MS = 5 * 60 * 1000;
	private int nextConsult = 1;

	private void registerConsults() {
		String[] applyPaths = { "pubConsultOne", "pubConsultBroadcast", "pubConsultMany" };
		for (int i = 0; i < applyPaths.length; i++) {
			final int method = i;
			on("apiConsultOrder/" + applyPaths[i], q -> {
				JsonObject me = me(q);
				if (!"Y".equals(str(me, "authentication"))) {
					throw new Refusal("请先通过身份认证");
				}
				JsonObject consult = new JsonObject();
				int n = nextConsult++;
				consult.addProperty("consult_id", "C" + n);
				consult.addProperty("consult_code", String.format("ZX%06d", n));
				consult.addProperty("doctor_mobile", str(me, "doctor_mobile"));
				for (String name : new String[] { "consult_purpose", "patient_id", "patient_name", "patient_age", "patient_sex",
						"patient_diagnosis", "patient_illness" }) {
					consult.addProperty(name, q.getOrDefault(name, ""));
				}
				consult.addProperty("consult_state", "0");
				consult.addProperty("consult_method", CONSULT_METHODS[method]);
				consult.addProperty("consult_num", method == 1 ? "broadcast" : method == 2 ? "many" : "one");
				consult.addProperty("created", System.currentTimeMillis());
				consult.addProperty("consult_data", now());
				consult.addProperty("discussion_id", "");
				consult.add("attachment", new JsonArray());
				consult.add("experts", new JsonArray());
				consult.add("diagnoses", new JsonArray());
				consults.put(str(consult, "consult_id"), consult);
				JsonArray items = new JsonArray();
				JsonObject created = new JsonObject();
				created.addProperty("consult_id", str(consult, "consult_id"));
				items.add(created);
				return ok("咨询单已创建", items);
			});
		}
		on("apiConsultOrder/uploadConsultAttachment", q -> {
			JsonObject attachment = new JsonObject();
			attachment.addProperty("attachment_path", required(q, "attachment_path"));
			myConsult(q).getAsJsonArray("attachment").add(attachment);
			return ok("附件已保存");
		});
		on("apiConsultOrder/notifyProfessional", q -> {
			JsonObject consult = myConsult(q);
			for (String mobile : required(q, "professions").split("\\|")) {
				doctor(mobile);
				// The applicant is never his own expert, even when a broadcast pick lists him.
				if (!mobile.equals(str(consult, "doctor_mobile")) && expert(consult, mobile) == null) {
					JsonObject row = new JsonObject();
					row.addProperty("doctor_mobile", mobile);
					row.addProperty("doctor_state", "1");
					consult.getAsJsonArray("experts").add(row);
				}
			}
			return ok("已通知专家");
		});
		on("apiConsultOrder/consultDetail", q -> {
			JsonObject consult = consult(q);
			String mobile = str(me(q), "doctor_mobile");
			boolean open = "broadcast".equals(str(consult, "consult_num")) && "0".equals(str(consult, "consult_state"));
			if (!open && !takesPart(consult, mobile)) {
				throw new Refusal("无权查看该咨询");
			}
			JsonArray items = new JsonArray();
			items.add(consultDetail(consult, mobile));
			return ok("", items);
		});
		on("apiConsultOrder/cancelConsult", q -> {
			JsonObject consult = myConsult(q);
			if (!"0".equals(str(consult, "consult_state"))) {
				throw new Refusal("该咨询不能取消");
			}
			for (JsonElement e : consult.getAsJsonArray("experts")) {
				if (e.getAsJsonObject().get("doctor_state").getAsInt() >= 3) {
					throw new Refusal("已有专家在咨询中,不能取消");
				}
				e.getAsJsonObject().addProperty("doctor_state", "7");
			}
			consult.addProperty("consult_state", "3");
			return ok("咨询已取消");
		});
		on("apiConsultOrder/consultDelete", q -> {
			consults.remove(str(myConsult(q), "consult_id"));
			return ok("咨询单已删除");
		});
		on("apiConsultOrder/acceptConsult", q -> {
			JsonObject consult = consult(q);
			moveExpert(myExpertRow(q, consult), 1, 2);
			return ok("已同意咨询,等待对方付款");
		});
		on("apiConsultOrder/fastAcceptConsult", q -> {
			JsonObject consult = consult(q);
			JsonObject me = me(q);
			String mobile = str(me, "doctor_mobile");
			JsonObject row = expert(consult, mobile);
			if (row != null) {
				moveExpert(row, 1, 2);
				return ok("已同意咨询,等待对方付款");
			}
			if (!"broadcast".equals(str(consult, "consult_num")) || !"0".equals(str(consult, "consult_state"))) {
				throw new Refusal("该咨询已不能接单");
			}
			if (mobile.equals(str(consult, "doctor_mobile")) || !"Y".equals(str(me, "authentication"))) {
				throw new Refusal("不能接该咨询单");
			}
			row = new JsonObject();
			row.addProperty("doctor_mobile", mobile);
			row.addProperty("doctor_state", "2");
			consult.getAsJsonArray("experts").add(row);
			return ok("接单成功,等待对方付款");
		});
		on("apiConsultOrder/consultBroadcast", q -> {
			JsonObject me = me(q);
			String mobile = str(me, "doctor_mobile");
			List<JsonObject> open = new ArrayList<>();
			for (JsonObject consult : consults.values()) {
				JsonObject mine = expert(consult, mobile);
				// A doctor who accepts no consultations is offered no broadcasts.
				if (!"N".equals(str(me, "consultswitch")) && "broadcast".equals(str(consult, "consult_num")) && "0".equals(str(consult, "consult_state"))
						&& !str(consult, "doctor_mobile").equals(mobile) && (mine == null || "1".equals(str(mine, "doctor_state")))) {
					JsonObject row = orderRow(consult, mobile);
					open.add(0, row);
				}
			}
			return ok("", page(open, q));
		});
		on("apiConsultOrder/myConsult", q -> ok("", page(orders(q, true), q)));
		on("apiConsultOrder/consultMe", q -> ok("", page(orders(q, false), q)));
		on("apiConsultOrder/consultDiagnosis", q -> {
			JsonObject consult = consult(q);
			JsonObject row = myExpertRow(q, consult);
			String content = required(q, "content").trim();
			moveExpert(row, 5, 4);
			JsonObject diagnosis = new JsonObject();
			diagnosis.addProperty("doctor_name", str(doctors.get(str(row, "doctor_mobile")), "doctor_name"));
			diagnosis.addProperty("content", content);
			diagnosis.addProperty("dateCreated", now());
			consult.getAsJsonArray("diagnoses").add(diagnosis);
			return ok("诊断已提交");
		});
		on("apiConsultOrder/listConsultDiagnosis", q -> {
			JsonObject consult = consult(q);
			String mobile = str(me(q), "doctor_mobile");
			if (!takesPart(consult, mobile)) {
				throw new Refusal("无权查看该咨询");
			}
			return ok("", consult.getAsJsonArray("diagnoses"));
		});
		on("apiConsultOrder/doctorcomments", q -> {
			JsonObject consult = myConsult(q);
			JsonObject row = expert(consult, required(q, "targetmobile"));
			if (row == null) {
				throw new Refusal("该医生不是本咨询的专家");
			}
			moveExpert(row, 4, 6);
			row.addProperty("comment", q.getOrDefault("content", ""));
			JsonObject expertDoctor = doctors.get(str(row, "doctor_mobile"));
			expertDoctor.addProperty("consultecount", String.valueOf((int) number(expertDoctor, "consultecount") + 1));
			completeIfDone(consult);
			return ok("评价成功");
		});
		on("apiConsultOrder/finishConsult", q -> {
			JsonObject consult = myConsult(q);
			for (JsonElement e : consult.getAsJsonArray("experts")) {
				JsonObject row = e.getAsJsonObject();
				int state = row.get("doctor_state").getAsInt();
				row.addProperty("doctor_state", state == 3 ? "5" : state == 1 || state == 2 ? "7" : String.valueOf(state));
			}
			return ok("咨询已结束");
		});
		on("apiConsultOrder/professionfinishConsult", q -> {
			moveExpert(myExpertRow(q, consult(q)), 3, 5);
			return ok("咨询已结束,请填写诊断");
		});
	}

	static JsonArray records(JsonObject doctor, String name) {
		if (!doctor.has(name)) {
			doctor.add(name, new JsonArray());
		}
		return doctor.getAsJsonArray(name);
	}

	static void addFinance(JsonObject doctor, String type, double money) {
		JsonObject record = new JsonObject();
		record.addProperty("finance_type", type);
		record.addProperty("finance_money", String.valueOf((long) money));
		record.addProperty("createdate", now());
		records(doctor, "finance").add(record);
	}

	static void addPoints(JsonObject doctor, String optype, long points, String consultCode) {
		JsonObject record = new JsonObject();
		record.addProperty("optype", optype);
		record.addProperty("doctor_point", String.valueOf(points));
		record.addProperty("createdate", now());
		record.addProperty("consult_code", consultCode);
		records(doctor, "points").add(record);
	}

	/** The applicant has paid the expert: the expert starts consulting, and so does the order. */
	void paid(JsonObject consult, String expertMobile, double money) {
		JsonObject row = expert(consult, expertMobile);
		moveExpert(row, 2, 3);
		consult.addProperty("consult_state", "1");
		JsonObject expertDoctor = doctors.get(expertMobile);
		addFinance(expertDoctor, "1", money);
	}

	/** The consultation and its expert waiting for payment from the requesting applicant. */
	JsonObject payable(Map<String, String> q) {
		JsonObject consult = myConsult(q);
		JsonObject row = expert(consult, required(q, "targetmobile"));
		if (row == null || row.get("doctor_state").getAsInt() != 2) {
			throw new Refusal("该专家当前不需要付款");
		}
		return consult;
	}

	/** WeChat payment orders by out trade number; "paid" is set when WeChat reports the payment. */
	public final Map<String, JsonObject> payOrders = new LinkedHashMap<>();

	JsonObject newPayOrder(JsonObject me, String kind, String money) {
		JsonObject order = new JsonObject();
		String outtradeno = "WX" + System.currentTimeMillis() + nextId++;
		order.addProperty("outtradeno", outtradeno);
		order.addProperty("kind", kind);
		order.addProperty("doctor_mobile", str(me, "doctor_mobile"));
		order.addProperty("money", money);
		order.addProperty("paid", false);
		payOrders.put(outtradeno, order);
		return order;
	}

	/** The fields the app hands to WeChat to start paying the order. */
	static JsonObject prepay(JsonObject order) {
		JsonObject items = new JsonObject();
		items.addProperty("partnerId", "ydyl-partner");
		// The prepay id is made up from the order number here. WeChat Pay issues the real one from
		// its own order API, so the WeChat client will not start a payment with this value.
		items.addProperty("prepayId", "prepay-" + str(order, "outtradeno"));
		items.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
		items.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		items.addProperty("package", "Sign=WXPay");
		// This sign is the MD5 of the order number and amount alone. WeChat Pay's app-pay sign is
		// computed over all the request fields plus a merchant key, so a real WeChat client
		// rejects this one.
		items.addProperty("paySign", md5(str(order, "outtradeno") + str(order, "money")));
		items.addProperty("outtradeno", str(order, "outtradeno"));
		return items;
	}

	private void registerPayments() {
		for (String path : new String[] { "appPay", "scanCodePay" }) {
			on("apiWeiXin/" + path, q -> {
				JsonObject consult = payable(q);
				JsonObject order = newPayOrder(me(q), "consult", String.valueOf((long) number(q, "money")));
				order.addProperty("consultid", str(consult, "consult_id"));
				order.addProperty("targetmobile", q.get("targetmobile"));
				JsonObject items = prepay(order);
				// WeChat's order API returns the code URL for scan-to-pay; this one is built
				// locally from the order number.
				items.addProperty("code_url", "weixin://wxpay/bizpayurl?pr=" + str(order, "outtradeno"));
				return ok("", items);
			});
		}
		on("apiWeiXin/appChargemoney", q -> {
			if (number(q, "money") <= 0) {
				throw new Refusal("请输入充值金额");
			}
			return ok("", prepay(newPayOrder(me(q), "recharge", String.valueOf((long) number(q, "money")))));
		});
		on("apiWeiXin/webOrderQuery", q -> {
			me(q);
			JsonObject order = payOrders.get(required(q, "outtradeno"));
			if (order == null || !order.get("paid").getAsBoolean()) {
				throw new Refusal("订单未支付");
			}
			if (!order.has("settled")) {
				order.addProperty("settled", true);
				double money = number(order, "money");
				if ("recharge".equals(str(order, "kind"))) {
					JsonObject doctor = doctors.get(str(order, "doctor_mobile"));
					doctor.addProperty("doctor_remain", String.valueOf((long) (number(doctor, "doctor_remain") + money)));
					addFinance(doctor, "7", money);
				} else {
					paid(consults.get(str(order, "consultid")), str(order, "targetmobile"), money);
				}
			}
			return ok("支付成功");
		});
		on("apiDoctor/myfinance", q -> {
			JsonObject me = me(q);
			String month = q.getOrDefault("years", "");
			List<JsonObject> details = new ArrayList<>();
			double income = 0;
			int orders = 0;
			for (JsonElement e : records(me, "finance")) {
				JsonObject record = e.getAsJsonObject();
				if (str(record, "createdate").startsWith(month)) {
					details.add(0, record);
					if ("1".equals(str(record, "finance_type"))) {
						income += number(record, "finance_money");
						orders++;
					}
				}
			}
			JsonObject items = new JsonObject();
			items.addProperty("ordercount", String.valueOf(orders));
			items.addProperty("incomemoney", String.valueOf((long) income));
			items.addProperty("remainmoney", str(view(me, null), "doctor_remain"));
			items.add("details", page(details, q));
			return ok("", items);
		});
		on("apiDoctor/mypoint", q -> {
			List<JsonObject> points = new ArrayList<>();
			for (JsonElement e : records(me(q), "points")) {
				points.add(0, e.getAsJsonObject());
			}
			return ok("", page(points, q));
		});
		on("apiDoctor/outfinance", q -> {
			JsonObject consult = payable(q);
			JsonObject me = me(q);
			double money = number(q, "money");
			if (number(me, "doctor_remain") < money) {
				throw new Refusal("余额不足");
			}
			me.addProperty("doctor_remain", String.valueOf((long) (number(me, "doctor_remain") - money)));
			addFinance(me, "6", -money);
			paid(consult, q.get("targetmobile"), money);
			return ok("支付成功");
		});
		on("apiDoctor/outpoint", q -> {
			JsonObject consult = payable(q);
			JsonObject me = me(q);
			long points = (long) number(q, "point");
			if (me.get("doctor_point").getAsLong() < points) {
				throw new Refusal("积分不足");
			}
			me.addProperty("doctor_point", me.get("doctor_point").getAsLong() - points);
			addPoints(me, "扣除", points, str(consult, "consult_code"));
			paid(consult, q.get("targetmobile"), points);
			return ok("支付成功");
		});
	}

	private void registerChat() {
		on("apiRongCloud/getRongCloudToken", q -> {
			String mobile = str(me(q), "doctor_mobile");
			JsonObject items = new JsonObject();
			// The chat token is built locally from the Base64 of the mobile number and a random
			// UUID. RongCloud issues real tokens from its own server, so the real RongCloud SDK
			// cannot connect with this one.
			items.addProperty("token", Base64.getUrlEncoder().withoutPadding().encodeToString(mobile.getBytes(StandardCharsets.UTF_8))
					+ "." + UUID.randomUUID());
			return ok("", items);
		});
		on("apiConsultOrder/saveDiscussionid", q -> {
			JsonObject consult = consult(q);
			String mobile = str(me(q), "doctor_mobile");
			if (!takesPart(consult, mobile)) {
				throw new Refusal("无权修改该咨询");
			}
			consult.addProperty("discussion_id", required(q, "discussion_id"));
			return ok("讨论组已保存");
		});
		on("apiConsultOrder/getConsultidByDiscussionid", q -> {
			me(q);
			for (JsonObject consult : consults.values()) {
				if (str(consult, "discussion_id").equals(required(q, "discussionid"))) {
					JsonObject items = new JsonObject();
					items.addProperty("consultid", str(consult, "consult_id"));
					return ok("", items);
				}
			}
			throw new Refusal("讨论组不存在");
		});
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/**
	 * Verified doctors who accept consultations and match the hospital and department filters,
	 * nearest to the asking doctor first when sorted by distance and his position is known, else
	 * best rated first.
	 */
	List<JsonObject> specialists(Map<String, String> q, boolean professionsOnly) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject doctor : doctors.values()) {
			if (!"Y".equals(str(doctor, "authentication")) || (professionsOnly && !"Y".equals(str(doctor, "isprofession")))
					|| "N".equals(str(doctor, "consultswitch"))) {
				continue;
			}
			if (!matches(q.get("qryhospital"), str(doctor, "doctor_hospital_code"))
					|| !matches(q.get("qrydepartment"), str(doctor, "doctor_department_code"))
					|| !matches(q.get("qrydepartmentsub"), str(doctor, "doctor_department_sub_code"))) {
				continue;
			}
			found.add(doctor);
		}
		JsonObject asker = q.get("doctormobile") == null ? null : doctors.get(q.get("doctormobile"));
		boolean byDistance = "Y".equals(q.get("distance")) && asker != null && asker.has("latitude");
		found.sort((a, b) -> byDistance ? Double.compare(distance(a, asker), distance(b, asker))
				: Double.compare(number(b, "goodflatrate"), number(a, "goodflatrate")));
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject doctor : found) {
			views.add(view(doctor, q.get("doctormobile")));
		}
		return views;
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
