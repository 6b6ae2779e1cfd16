package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the app's data server, an outside host: an HTTP server on 127.0.0.1 that keeps
 * matches over five days counted from the day it starts, their follows and statistics in memory,
 * and answers the app's POST endpoints by filtering them.
 */
public class DataServer {
    static final String[] LEAGUES = {"英超", "西甲", "意甲", "德甲"};
    static final String[] TEAMS = {"曼城 阿森纳 利物浦 切尔西 热刺 曼联", "皇马 巴萨 马竞 塞维利亚 皇家社会 贝蒂斯",
            "国米 AC米兰 尤文图斯 那不勒斯 罗马 拉齐奥", "拜仁 多特蒙德 莱比锡 勒沃库森 法兰克福 斯图加特"};
    /** Matches a day from two days ago to two days on; today's first three are in play. */
    static final int[] DAY_COUNTS = {4, 5, 16, 6, 4};
    static final Gson GSON = new Gson();
    static final String[] STATS = {"控球率", "进攻次数", "危险进攻次数", "角球次数", "射门次数", "射正次数", "黄牌数", "红牌数"};

    final LocalDate today = LocalDate.now();
    final List<JsonObject> matches = new ArrayList<>();
    HttpServer http;

    public static DataServer start(int port) throws IOException {
        DataServer server = new DataServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    DataServer() {
        for (int d = 0; d < DAY_COUNTS.length; d++) {
            for (int k = 0; k < DAY_COUNTS[d]; k++) {
                matches.add(match(matches.size() + 1, d - 2, k));
            }
        }
    }

    private JsonObject match(int id, int day, int k) {
        int league = k % 4;
        int state = day < 0 || (day == 0 && k >= 3 && k < 5) ? -1 : day == 0 && k < 3 ? 1 + k % 2 * 2 : 0;
        boolean started = state != 0;
        int home = started ? id * 7 % 4 : 0, guest = started ? id % 3 : 0;
        LocalDate date = today.plusDays(day);
        String[] teams = TEAMS[league].split(" ");
        JsonObject m = obj("match_id", id, "match_state", state, "match_state_cn", state > 0 ? String.valueOf(20 + k * 25) : state == 0 ? "未开始" : "完场",
                "date", date.toString(), "match_time", String.format("%02d:%02d", 12 + k / 2, k % 2 * 30), "league_id", league + 1, "league_name", LEAGUES[league],
                "home_name", teams[(k / 4 + day + 6) % 6], "guest_name", teams[(k / 4 + day + 9) % 6], "home_logo", "", "guest_logo", "",
                "home_rank", "[" + (id % 20 + 1) + "]", "guest_rank", "[" + (id * 7 % 20 + 1) + "]", "home_score", home, "guest_score", guest,
                "half_score", started ? home / 2 + "-" + guest / 2 : "", "corners", started ? id % 8 + "-" + id % 5 : "",
                "home_red", started && id % 5 == 0 ? 1 : 0, "home_yellow", started ? id % 3 : 0, "guest_red", started && id % 7 == 0 ? 1 : 0, "guest_yellow", started ? (id + 1) % 3 : 0,
                "is_jz", k % 2 == 0 ? 1 : 0, "jz_code", "周" + weekday(date) + String.format("%03d", k + 1), "is_bd", k % 3 != 2 ? 1 : 0, "bd_code", String.format("%03d", k + 1),
                "plan_total", started ? 0 : id % 4, "qb_total", id % 3, "following", id % 7 == 0);
        if (id % 6 != 0) {
            m.add("odds", obj("crown", obj("timely_master", "0." + (80 + id % 20), "timely", id % 2 == 0 ? "半球" : "平手", "timely_guest", "1." + id % 10),
                    "dxq", obj("timely_big", "0." + (85 + id % 10), "timely", "2.5", "timely_small", "0." + (90 + id % 9))));
        }
        return m;
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static char weekday(LocalDate date) {
        return "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = obj("code", 200, "msg", "ok", "data", answer(exchange.getRequestURI().getPath(), request));
        } catch (RuntimeException e) {
            answer = obj("code", 400, "msg", String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private JsonElement answer(String path, JsonObject request) {
        switch (path) {
            case "/match/football/list":
                return page(request, filter(request).and(byState(request)));
            case "/match/football/follows":
                return page(request, m -> m.get("following").getAsBoolean());
            case "/match/football/today":
                return page(request, filter(request).and(m -> state(m) > 0));
            case "/match/football/addfollow": {
                JsonObject m = find(request);
                m.addProperty("following", !m.get("following").getAsBoolean());
                return null;
            }
            case "/match/football/scheduleDates":
                return scheduleDates(string(request, "state"));
            case "/match/football/leagues":
                return leagues(filter(request));
            case "/match/football/events":
                return events(find(request));
            case "/statistic/football":
                return "1".equals(string(request, "name")) ? lineups(find(request)) : statistics(find(request));
            default:
                throw new IllegalArgumentException("no such path " + path);
        }
    }

    private static String string(JsonObject request, String name) {
        JsonElement element = request.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int state(JsonObject m) {
        return m.get("match_state").getAsInt();
    }

    private static String date(JsonObject m) {
        return m.get("date").getAsString();
    }

    /** The request's match; an unknown match_id throws, which answers with an error code. */
    private JsonObject find(JsonObject request) {
        return matches.get(request.get("match_id").getAsInt() - 1);
    }

    /** play_code "jz" or "bd" keeps that play's matches; league_ids keeps those leagues. */
    private Predicate<JsonObject> filter(JsonObject request) {
        String play = string(request, "play_code");
        List<String> leagues = Arrays.asList(string(request, "league_ids").split(","));
        return m -> (!play.equals("jz") && !play.equals("bd") || m.get("is_" + play).getAsInt() == 1)
                && (leagues.contains("") || leagues.contains(m.get("league_id").getAsString()));
    }

    /** "0" not started, "-1" finished, "1" today's matches not in play; date narrows to one day. */
    private Predicate<JsonObject> byState(JsonObject request) {
        String state = string(request, "state");
        String date = string(request, "date");
        Predicate<JsonObject> byDate = m -> date.isEmpty() || date(m).equals(date);
        switch (state) {
            case "0":
            case "-1":
                return byDate.and(m -> state(m) == Integer.parseInt(state));
            case "1":
                return m -> date(m).equals(today.toString()) && state(m) <= 0;
            default:
                return byDate;
        }
    }

    /** The matches passing the filter, page_size (10) a page, counted from page 1. */
    private JsonArray page(JsonObject request, Predicate<JsonObject> filter) {
        int size = request.has("page_size") ? request.get("page_size").getAsInt() : 10;
        int skip = request.has("page") ? (request.get("page").getAsInt() - 1) * size : 0;
        JsonArray array = new JsonArray();
        matches.stream().filter(filter).skip(skip).limit(size).forEach(array::add);
        return array;
    }

    private JsonArray scheduleDates(String state) {
        JsonArray array = new JsonArray();
        for (JsonObject m : matches) {
            LocalDate date = LocalDate.parse(date(m));
            boolean wanted = state.equals("0") ? state(m) == 0 : state.equals("1") ? state(m) == -1 : date.equals(today);
            if (wanted && (array.isEmpty() || !date(array.get(array.size() - 1).getAsJsonObject()).equals(date(m)))) {
                array.add(obj("date", date(m), "date_str", String.format("%02d-%02d 周%s", date.getMonthValue(), date.getDayOfMonth(), weekday(date))));
            }
        }
        return array;
    }

    private JsonArray leagues(Predicate<JsonObject> filter) {
        JsonArray array = new JsonArray();
        matches.stream().filter(filter).map(m -> m.get("league_id").getAsInt()).distinct().sorted()
                .forEach(id -> array.add(obj("league_id", id, "league_name", LEAGUES[id - 1])));
        return array;
    }

    private JsonObject events(JsonObject m) {
        JsonObject data = new JsonObject();
        for (String side : new String[]{"home", "guest"}) {
            JsonArray list = new JsonArray();
            String[][] kinds = {{"score", "进球"}, {"yellow", "黄牌"}, {"red", "红牌"}};
            for (int kind = 0; kind < kinds.length; kind++) {
                for (int i = 0; i < m.get(side + "_" + kinds[kind][0]).getAsInt(); i++) {
                    list.add(obj("time", String.valueOf(10 + kind * 20 + i * 7), "type", kinds[kind][1], "player_name", m.get(side + "_name").getAsString() + (7 + i) + "号"));
                }
            }
            data.add(side + "_team_incident_list", list);
        }
        return data;
    }

    private JsonArray statistics(JsonObject m) {
        JsonArray rows = new JsonArray();
        if (state(m) == 0) {
            return rows;
        }
        int id = m.get("match_id").getAsInt();
        String[] corners = m.get("corners").getAsString().split("-");
        String[] home = {40 + id % 20 + "%", 80 + id % 30 + "", 40 + id % 15 + "", corners[0], 10 + id % 7 + "", 4 + id % 4 + "", m.get("home_yellow").getAsString(), m.get("home_red").getAsString()};
        String[] away = {60 - id % 20 + "%", 70 + id % 25 + "", 35 + id % 12 + "", corners[1], 8 + id % 5 + "", 3 + id % 3 + "", m.get("guest_yellow").getAsString(), m.get("guest_red").getAsString()};
        for (int i = 0; i < STATS.length; i++) {
            rows.add(obj("home", home[i], "type", STATS[i], "away", away[i]));
        }
        return wrap(obj("data", rows));
    }

    /** Formations, 11 starters a side and substitutes: seven at home, five away. */
    private JsonArray lineups(JsonObject m) {
        String[] formations = {"4-4-2", "4-3-3", "3-5-2"};
        int id = m.get("match_id").getAsInt();
        JsonObject lineup = new JsonObject();
        JsonObject replace = new JsonObject();
        String[][] sides = {{"master", "home"}, {"guest", "guest"}};
        for (int s = 0; s < 2; s++) {
            String team = m.get(sides[s][1] + "_name").getAsString();
            lineup.addProperty(sides[s][0] + "_lineup", formations[(id + s) % 3]);
            lineup.addProperty(sides[s][0] + "_lineup_str", team + " 首发");
            lineup.add(sides[s][0] + "_player", players(team, 1, 11));
            replace.addProperty(sides[s][0] + "_replace", team + " 替补");
            replace.add(sides[s][0], players(team, 12, s == 0 ? 7 : 5));
        }
        return wrap(obj("lineupPlayer", lineup, "replacePlayer", replace));
    }

    private static JsonArray players(String team, int first, int count) {
        JsonArray array = new JsonArray();
        for (int number = first; number < first + count; number++) {
            array.add(obj("shirt_number", number, "name", team + number + "号"));
        }
        return array;
    }

    private static JsonArray wrap(JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        JsonArray array = new JsonArray();
        array.add(obj("items", items));
        return array;
    }
}
