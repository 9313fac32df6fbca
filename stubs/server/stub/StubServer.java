/*
 * Replacement for the app's servers, which cannot be had here: the match and statistics API
 * (statapi.scoreapp.example:2012, stats.example:2012), the user and comment server with its images
 * and news pages (i.scoreapp.example, i.sports.example and the news hosts on port 80) and the
 * version server (i.scoreapp.example:8083). It listens on 127.0.0.1; stubs/hosts points the names
 * there. Every answer is built from the data files (read again on each request) and the request;
 * users, comments and avatars posted while it runs are kept in memory.
 *
 * Start: java stubs/server/stub/StubServer.java [data folder, default stubs/data]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {
	static final int[] PORTS = { 80, 2012, 8083 };

	private final File data;
	private final List<String[]> newUsers = new CopyOnWriteArrayList<>();
	private final List<String[]> newComments = new CopyOnWriteArrayList<>();
	private final Map<String, String> logos = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	StubServer(File data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stub servers on 127.0.0.1 ports 80, 2012, 8083");
	}

	/** Starts the servers on every port; a port already served (by an earlier start) is left as it is. */
	public static void start(File data) throws IOException {
		StubServer stub = new StubServer(data);
		for (int port : PORTS) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				server.createContext("/", stub::handle);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
			} catch (BindException e) {
				System.out.println("port " + port + " is already served");
			}
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, List<String>> q = params(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("multipart/")) {
					send(ex, 200, "application/json; charset=UTF-8", upload(body, type));
					return;
				}
				params(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> q.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
			}
			Object answer = answer(path, q);
			if (answer instanceof Map) {
				answer = json(answer);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", (byte[]) answer);
			} else if (path.endsWith(".shtml")) {
				send(ex, 200, "text/html; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (ex.getLocalAddress().getPort() == 2012) {
				// the match API names no charset: its callers decode the bytes themselves
				send(ex, 200, answer.toString().startsWith("<") ? "text/xml" : "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException | IOException e) {
			System.out.println(ex.getRequestURI() + ": " + e);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	Object answer(String path, Map<String, List<String>> q) throws IOException {
		switch (path) {
		case "/mobile/match/query.json": return hotMatches(LocalDate.parse(one(q, "date")), Integer.parseInt(one(q, "type")));
		case "/mobile/match/date/query.json": return leagueDay(one(q, "date"), one(q, "leagueId"));
		case "/mobile/match/show.json": return liveScores(q.getOrDefault("id", List.of()));
		case "/mobile/match/month/query/count.json": return monthCounts(Integer.parseInt(one(q, "year")), Integer.parseInt(one(q, "month")), one(q, "leagueId"));
		case "/mobile/match/my_team.json": return myTeams(q.getOrDefault("id", List.of()));
		case "/nba/schedule/more/show": return nbaBoxscore(one(q, "id"));
		case "/cba/boxscore/schedule": return cbaBoxscore(one(q, "id"));
		case "/csl/goal/match_detail.json": return cslDetail(one(q, "id"));
		case "/soccer/schedule/mobile.json": return soccerDetail(one(q, "gid"));
		case "/mobile/zhibo/show.json": return zhibo(one(q, "mid"));
		case "/nba/team/standings.json": return standings();
		case "/mobile/login.htm": return login(one(q, "username"), one(q, "pwd"));
		case "/mobile/adduser.htm": return addUser(one(q, "email"), one(q, "pwd"), one(q, "nicheng"));
		case "/mobile/getTeamOfLeague.htm": return teamsOfLeague(one(q, "matchType"));
		case "/mobile/findMatchComment.htm": return comments(one(q, "matchID"), Integer.parseInt(one(q, "pageNo")), Integer.parseInt(one(q, "rowNumber")));
		case "/mobile/addComment.htm": return addComment(q);
		case "/mobile/updateUser.htm": return updateUser(one(q, "userid"), one(q, "userLogo"));
		case "/version/check": return version();
		default:
		}
		if (path.startsWith("/images/")) {
			File f = new File(data, path.substring(1));
			return f.isFile() && f.getCanonicalPath().startsWith(data.getCanonicalPath()) ? Files.readAllBytes(f.toPath()) : null;
		}
		if (path.startsWith("/upload/")) {
			return uploads.get(path);
		}
		if (path.startsWith("/apk/")) {
			// The package served here is only zero bytes, as many kibibytes as the version
			// answer's size declares, so a download has the announced length but no installable
			// content; a size of 2048 gives 2,097,152 bytes.
			return new byte[(Integer) ((Map<?, ?>) version().get("data")).get("size") * 1024];
		}
		if (path.startsWith("/wap/") && path.endsWith(".shtml")) {
			return newsPage(path);
		}
		return null;
	}

	// ---- matches ----

	Map<String, String> team(String id) throws IOException {
		for (String[] t : rows("teams.tsv")) {
			if (t[0].equals(id)) {
				return Map.of("id", t[0], "leagueId", t[1], "league", t[2], "name", t[3], "city", t[4], "stadium", t[5], "stadiumId", t[6], "cityId", t[7]);
			}
		}
		throw new IllegalArgumentException("no team " + id);
	}

	String day(String[] m) {
		// Matches carry no fixed dates in this stub: column 3 of matches.tsv is a day offset from
		// today, so a row with -1 is dated yesterday whenever the servers run, and the schedule
		// moves with the clock.
		return LocalDate.now().plusDays(Integer.parseInt(m[3])).toString();
	}

	List<String[]> matches() throws IOException {
		List<String[]> ms = new ArrayList<>(rows("matches.tsv"));
		ms.sort((a, b) -> (day(a) + a[4]).compareTo(day(b) + b[4]));
		return ms;
	}

	String[] match(String mid) throws IOException {
		for (String[] m : rows("matches.tsv")) {
			if (m[2].equals(mid)) {
				return m;
			}
		}
		throw new IllegalArgumentException("no match " + mid);
	}

	Map<String, Object> matchJson(String[] m) throws IOException {
		Map<String, String> home = team(m[5]), visitor = team(m[6]);
		return obj("hid", Integer.parseInt(m[0]), "leagueId", Integer.parseInt(m[1]), "leagueName", home.get("league"), "mid", m[2],
				"dataTime", day(m) + " " + m[4] + ":00", "homeTeam", home.get("name"), "visitorTeam", visitor.get("name"),
				"homeImage", "/images/team/" + m[5] + ".png", "visitorImage", "/images/team/" + m[6] + ".png", "state", Integer.parseInt(m[7]),
				"period", m[8], "gameClock", m[9], "homeTeamPts", m[10], "visitorTeamPts", m[11], "round", Integer.parseInt(m[12]),
				"city", home.get("city"), "stadium", home.get("stadium"));
	}

	/** type 1: the nearest earlier day with matches, the date and the nearest later one; 2: the day before; 3: the day after. */
	Map<String, Object> hotMatches(LocalDate date, int type) throws IOException {
		List<String[]> all = matches();
		TreeSet<String> days = new TreeSet<>();
		for (String[] m : all) {
			days.add(day(m));
		}
		String d = date.toString();
		List<String> chosen = new ArrayList<>();
		if (type != 3 && days.lower(d) != null) {
			chosen.add(days.lower(d));
		}
		if (type == 1 && days.contains(d)) {
			chosen.add(d);
		}
		if (type != 2 && days.higher(d) != null) {
			chosen.add(days.higher(d));
		}
		List<Object> groups = new ArrayList<>();
		for (String day : chosen) {
			List<Object> list = new ArrayList<>();
			for (String[] m : all) {
				if (day(m).equals(day)) {
					list.add(matchJson(m));
				}
			}
			groups.add(obj("time", day, "data", list));
		}
		return obj("state", 1, "matchs", groups);
	}

	/** One league's matches of a day, latest first (the app reverses them); state 2 when there are none. */
	Map<String, Object> leagueDay(String date, String league) throws IOException {
		String day = LocalDate.parse(date, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
		List<Object> list = new ArrayList<>();
		for (String[] m : matches()) {
			if (day(m).equals(day) && m[1].equals(league)) {
				list.add(0, matchJson(m));
			}
		}
		return list.isEmpty() ? obj("state", 2) : obj("state", 1, "time", date, "matchs", list);
	}

	Map<String, Object> liveScores(List<String> ids) throws IOException {
		List<Object> list = new ArrayList<>();
		for (String id : ids) {
			String[] m = match(id.substring(id.indexOf('_') + 1));
			list.add(obj("mid", m[2], "state", Integer.parseInt(m[7]), "period", m[8], "gameClock", m[9], "homeTeamPts", m[10], "visitorTeamPts", m[11]));
		}
		return obj("schedule", list);
	}

	Map<String, Object> monthCounts(int year, int month, String league) throws IOException {
		List<Object> list = new ArrayList<>();
		YearMonth ym = YearMonth.of(year, month);
		List<String[]> all = rows("matches.tsv");
		for (int d = 1; d <= ym.lengthOfMonth(); d++) {
			int count = 0;
			for (String[] m : all) {
				if (day(m).equals(ym.atDay(d).toString()) && (league.equals("-1") || m[1].equals(league))) {
					count++;
				}
			}
			list.add(obj("date", ym.atDay(d).toString(), "index", count));
		}
		return obj("matchs", list);
	}

	Map<String, Object> myTeams(List<String> teamIds) throws IOException {
		List<Object> live = new ArrayList<>(), over = new ArrayList<>(), unBegin = new ArrayList<>();
		for (String[] m : matches()) {
			if (teamIds.contains(m[5]) || teamIds.contains(m[6])) {
				(m[7].equals("1") ? live : m[7].equals("2") ? over : unBegin).add(matchJson(m));
			}
		}
		return obj("match", obj("live", live, "over", over, "unBegin", unBegin));
	}

	// ---- statistics ----

	List<String[]> players(String mid, String side) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String[] p : rows("players.tsv")) {
			if (p[0].equals(mid) && p[1].equals(side)) {
				list.add(p);
			}
		}
		return list;
	}

	/** NBA box score: homeBoxscore and visitBoxscore rows, one element a player. */
	String nbaBoxscore(String mid) throws IOException {
		String[] m = match(mid);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<game>\n<schedule><homeScore>" + m[10]
				+ "</homeScore><visitorScore>" + m[11] + "</visitorScore></schedule>\n");
		for (String side : new String[] { "home", "visitor" }) {
			String tag = side.equals("home") ? "homeBoxscore" : "visitBoxscore";
			for (String[] p : players(mid, side)) {
				x.append('<').append(tag).append('>');
				// The person id is not a stored id but the low 16 bits of the player name's hash,
				// so two players with the same name get one id and different names can share one.
				String[][] fields = { { "teamName", team(side.equals("home") ? m[5] : m[6]).get("name") }, { "personid", "" + (p[2].hashCode() & 0xffff) },
						{ "personCnname", p[2] }, { "minutes", p[3] }, { "FGmade", p[4] }, { "FGattempted", p[5] }, { "threemade", p[6] },
						{ "threeattempted", p[7] }, { "FTmade", p[8] }, { "FTattempted", p[9] }, { "offensiverebounds", p[10] },
						{ "defensiverebounds", p[11] }, { "assists", p[12] }, { "steals", p[13] }, { "blocks", p[14] }, { "turnovers", p[15] },
						{ "fouls", p[16] }, { "points", p[17] }, { "fantasy", p[18] } };
				for (String[] f : fields) {
					x.append('<').append(f[0]).append('>').append(xml(f[1])).append("</").append(f[0]).append('>');
				}
				x.append("</").append(tag).append(">\n");
			}
		}
		return x.append("</game>\n").toString();
	}

	/** CBA box score: one boxscore element a player; hostOrGuest is 1 for the home side, 0 for the visitors, listed first as in the NBA's. */
	String cbaBoxscore(String mid) throws IOException {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<boxscores>\n");
		for (String side : new String[] { "home", "visitor" }) {
			for (String[] p : players(mid, side)) {
				String[][] fields = { { "playerName", p[2] }, { "minute", p[3] }, { "fieldGoalMade", p[4] }, { "fieldGoalAttempted", p[5] },
						{ "threeGoalMade", p[6] }, { "threeGoalAttempted", p[7] }, { "rebound", "" + (Integer.parseInt(p[10]) + Integer.parseInt(p[11])) },
						{ "assist", p[12] }, { "foul", p[16] }, { "scoring", p[17] }, { "hostOrGuest", side.equals("home") ? "1" : "0" } };
				x.append("<boxscore>");
				for (String[] f : fields) {
					x.append('<').append(f[0]).append('>').append(xml(f[1])).append("</").append(f[0]).append('>');
				}
				x.append("</boxscore>\n");
			}
		}
		return x.append("</boxscores>\n").toString();
	}

	String[] footStats(String mid, String side) throws IOException {
		for (String[] s : rows("footstats.tsv")) {
			if (s[0].equals(mid) && s[1].equals(side)) {
				return s;
			}
		}
		return new String[] { mid, side, "0", "0", "0", "0" };
	}

	List<String[]> events(String mid, String side, String event) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String[] e : rows("events.tsv")) {
			if (e[0].equals(mid) && e[1].equals(side) && e[2].equals(event)) {
				list.add(e);
			}
		}
		return list;
	}

	/** CSL: events 1 goal, 3 yellow card, 5 red card. */
	Map<String, Object> cslDetail(String mid) throws IOException {
		Map<String, Object> vo = obj();
		for (String side : new String[] { "home", "visitor" }) {
			String[] s = footStats(mid, side);
			List<Object> evs = new ArrayList<>();
			String[][] kinds = { { "goal", "1" }, { "yellow", "3" }, { "red", "5" } };
			for (String[] k : kinds) {
				for (String[] e : events(mid, side, k[0])) {
					evs.add(obj("event", Integer.parseInt(k[1]), "name", e[3], "time", e[4]));
				}
			}
			String prefix = side.equals("home") ? "home" : "visit";
			vo.put(prefix + "TeamBoxscore", obj("totalShots", s[2], "cornerKick", s[3], "offside", s[4], "foul", s[5]));
			vo.put(prefix + "Event", evs);
		}
		return obj("cslScheduleVo", vo);
	}

	/** Other football: one goal or card is an object, several an array, with their amounts. */
	Map<String, Object> soccerDetail(String mid) throws IOException {
		Map<String, Object> s = obj();
		for (String side : new String[] { "home", "visitor" }) {
			String p = side.equals("home") ? "h" : "v", name = side.equals("home") ? "home" : "visit";
			String[] st = footStats(mid, side);
			s.put(name + "TeamBoxscore", obj("shoot", st[2], "corner", st[3], "offside", st[4], "foul", st[5]));
			List<Object> goals = new ArrayList<>();
			for (String[] e : events(mid, side, "goal")) {
				goals.add(obj("name", e[3], "time", e[4]));
			}
			s.put(p + "EventAmount", goals.size());
			s.put(name + "Event", goals.size() == 1 ? goals.get(0) : goals);
			for (String[] card : new String[][] { { "yellow", "YellowCard" }, { "red", "RedCard" } }) {
				List<Object> cards = new ArrayList<>();
				for (String[] e : events(mid, side, card[0])) {
					cards.add(obj("playerName", e[3], "name", e[3], "number", e[5]));
				}
				s.put(p + card[1] + "Amount", "" + cards.size());
				s.put(name + card[1], cards.size() == 1 ? cards.get(0) : cards);
			}
		}
		return obj("schedule", s);
	}

	Map<String, Object> zhibo(String mid) throws IOException {
		String[] m = match(mid);
		List<String> parts = new ArrayList<>();
		if (!m[13].equals("-")) {
			parts.add("视频直播_" + m[13]);
		}
		if (!m[14].equals("-")) {
			parts.add("文字直播_" + m[14]);
		}
		return obj("zhibo", obj("content", String.join("_分隔符_", parts)));
	}

	Map<String, Object> standings() throws IOException {
		List<Object> list = new ArrayList<>();
		for (String[] s : rows("standings.tsv")) {
			list.add(obj("area", s[0], "areaRanking", Integer.parseInt(s[1]), "teamName", s[2], "win", Integer.parseInt(s[3]), "lose", Integer.parseInt(s[4])));
		}
		return obj("standings", list);
	}

	// ---- users and comments ----

	List<String[]> users() throws IOException {
		List<String[]> all = new ArrayList<>(rows("users.tsv"));
		all.addAll(newUsers);
		return all;
	}

	Map<String, Object> login(String email, String pwd) throws IOException {
		for (String[] u : users()) {
			if (u[1].equalsIgnoreCase(email) && u[2].equals(pwd)) {
				// LastLoginIp and LastLoginTime are not recorded from earlier logins: every login
				// reports loopback and today's date, and the password is compared as plain text
				// against users.tsv.
				return obj("Result", 1, "UserBase", List.of(obj("id", u[0], "RealName", u[3], "CityName", u[4], "Email", u[1],
						"LastLoginIp", "127.0.0.1", "LastLoginTime", LocalDate.now().toString(), "Logo", logos.getOrDefault(u[0], u[6]), "Score", u[5])));
			}
		}
		return obj("Result", 0);
	}

	synchronized Map<String, Object> addUser(String email, String pwd, String nickname) throws IOException {
		for (String[] u : users()) {
			if (u[1].equalsIgnoreCase(email)) {
				return obj("Result", 0);
			}
		}
		// Ids of sign-ups count up from 1000 in the order they arrive; city is left empty, score 0
		// and the avatar is one fixed default image.
		newUsers.add(new String[] { "" + (1000 + newUsers.size()), email, pwd, nickname, "", "0", "/images/header/1.png" });
		return obj("Result", 1);
	}

	Map<String, Object> updateUser(String id, String logo) throws IOException {
		// The only check is that the user exists; user throws otherwise, which handle turns into a
		// 500 answer.
		user(id);
		logos.put(id, logo);
		return obj("Result", 1);
	}

	/** Keeps the uploaded file; it is served back at the Logo path returned. */
	byte[] upload(byte[] body, String type) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		// Only the first part of the multipart body is kept, cut from the blank line after its
		// headers to the next boundary; field and file names are ignored, and the answer is always
		// Result 1 with a fresh path under /upload/.
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		String path = "/upload/" + System.nanoTime() + ".jpg";
		uploads.put(path, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
		return json(obj("Result", "1", "Logo", path)).getBytes(StandardCharsets.UTF_8);
	}

	Map<String, Object> teamsOfLeague(String league) throws IOException {
		List<Object> list = new ArrayList<>();
		for (String[] t : rows("teams.tsv")) {
			if (t[1].equals(league)) {
				list.add(obj("id", Integer.parseInt(t[0]), "name", t[3], "cityId", Integer.parseInt(t[7]), "cityName", t[4],
						"leagueid", Integer.parseInt(t[1]), "league", t[2], "cmsStadium", t[5], "cmsStadiumid", t[6]));
			}
		}
		return obj("Result", "1", "Teams", list);
	}

	/** A match's comments, newest first, a page of rowNumber; none: no CommentList at all. */
	Map<String, Object> comments(String matchId, int page, int rows) throws IOException {
		List<String[]> all = new ArrayList<>();
		for (String[] c : rows("comments.tsv")) {
			if (c[0].equals(matchId)) {
				all.add(new String[] { c[1], c[2], c[3], LocalDate.now().plusDays(Integer.parseInt(c[4])) + " " + c[5], c[6] });
			}
		}
		for (String[] c : newComments) {
			if (c[0].equals(matchId)) {
				all.add(Arrays.copyOfRange(c, 1, 6));
			}
		}
		if (all.isEmpty()) {
			return obj("Result", 1, "allPage", 0);
		}
		all.sort((a, b) -> b[3].equals(a[3]) ? Integer.parseInt(b[0]) - Integer.parseInt(a[0]) : b[3].compareTo(a[3]));
		List<Object> list = new ArrayList<>();
		for (String[] c : all.subList(Math.min((page - 1) * rows, all.size()), Math.min(page * rows, all.size()))) {
			String[] u = user(c[1]);
			list.add(obj("id", Integer.parseInt(c[0]), "cityType", Integer.parseInt(c[2]), "jointime", c[3] + ".0",
					"content", URLEncoder.encode(c[4], StandardCharsets.UTF_8), "Uname", u[3], "Logo", logos.getOrDefault(u[0], u[6])));
		}
		return obj("Result", 1, "allPage", (all.size() + rows - 1) / rows, "CommentList", list);
	}

	String[] user(String id) throws IOException {
		for (String[] u : users()) {
			if (u[0].equals(id)) {
				return u;
			}
		}
		throw new IllegalArgumentException("no user " + id);
	}

	synchronized Map<String, Object> addComment(Map<String, List<String>> q) throws IOException {
		user(one(q, "userid"));
		String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		newComments.add(new String[] { one(q, "matchID"), "" + (10000 + newComments.size()), one(q, "userid"), one(q, "cityType"), now, one(q, "content") });
		return obj("Result", 1);
	}

	// ---- version and pages ----

	Map<String, Object> version() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(data, "version.properties"))) {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return obj("result", "true", "data", obj("version_index", Integer.parseInt(p.getProperty("version_index")), "size", Integer.parseInt(p.getProperty("size")),
				"message", p.getProperty("message"), "compel", Boolean.parseBoolean(p.getProperty("compel")), "update_url", p.getProperty("update_url")));
	}

	/** index.shtml lists a page's news; each link calls the app's myOb.test with the article's address. */
	String newsPage(String path) throws IOException {
		String section = path.substring(5, path.lastIndexOf('/'));
		String file = path.substring(path.lastIndexOf('/') + 1, path.length() - 6);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>\n");
		for (String[] n : rows("news.tsv")) {
			if (!n[0].equals(section)) {
				continue;
			}
			if (file.equals("index")) {
				String url = "/wap/" + section + "/" + n[1] + ".shtml";
				html.append("<p><a href=\"javascript:myOb.test(location.origin+'").append(url).append("')\">").append(xml(n[2])).append("</a></p>\n");
			} else if (n[1].equals(file)) {
				html.append("<h3>").append(xml(n[2])).append("</h3>\n");
			}
		}
		return html.append("</body></html>\n").toString();
	}

	// ---- helpers ----

	List<String[]> rows(String name) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				list.add(line.split("\t"));
			}
		}
		return Collections.unmodifiableList(list);
	}

	static String one(Map<String, List<String>> q, String key) {
		List<String> v = q.get(key);
		if (v == null || v.isEmpty()) {
			throw new IllegalArgumentException("missing " + key);
		}
		return v.get(0);
	}

	static Map<String, List<String>> params(String query) {
		Map<String, List<String>> q = new LinkedHashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				q.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object v) {
		if (v instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder b = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				b.append(b.length() > 1 ? "," : "").append(json(o));
			}
			return b.append(']').toString();
		}
		if (v instanceof Number || v instanceof Boolean) {
			return v.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		}
		return b.append('"').toString();
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
