package server;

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
    static final String[][] TEAMS = {
            {"曼城", "阿森纳", "利物浦", "切尔西", "热刺", "曼联"},
            {"皇马", "巴萨", "马竞", "塞维利亚", "皇家社会", "贝蒂斯"},
            {"国米", "AC米兰", "尤文图斯", "那不勒斯", "罗马", "拉齐奥"},
            {"拜仁", "多特蒙德", "莱比锡", "勒沃库森", "法兰克福", "斯图加特"}};
    /** Matches a day from two days ago to two days on; today's first three are in play. */
    static final int[] DAY_COUNTS = {4, 5, 16, 6, 4};
    static final String[] STATS = {"控球率", "进攻次数", "危险进攻次数", "角球次数", "射门次数", "射正次数", "黄牌数", "红牌数"};

    final LocalDate today = LocalDate.now();
    final List<LocalDate> dates = new ArrayList<>();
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
                dates.add(today.plusDays(d - 2));
                matches.add(match(matches.size() + 1, d - 2, k));
            }
        }
    }

    private JsonObject match(int id, int day, int k) {
        int league = k % 4;
        int state = day < 0 || (day == 0 && k >= 3 && k < 5) ? -1 : day == 0 && k < 3 ? 1 + k % 2 * 2 : 0;
        JsonObject m = new JsonObject();
        m.addProperty("match_id", id);
        m.addProperty("match_state", state);
        m.addProperty("match_state_cn", state > 0 ? String.valueOf(20 + k * 25) : state == 0 ? "未开始" : "完场");
        m.addProperty("match_time", String.format("%02d:%02d", 12 + k / 2, k % 2 * 30));
        m.addProperty("league_id", league + 1);
        m.addProperty("league_name", LEAGUES[league]);
        m.addProperty("home_name", TEAMS[league][(k / 4 + day + 6) % 6]);
        m.addProperty("guest_name", TEAMS[league][(k / 4 + day + 9) % 6]);
        m.addProperty("home_logo", "");
        m.addProperty("guest_logo", "");
        m.addProperty("home_rank", "[" + (id % 20 + 1) + "]");
        m.addProperty("guest_rank", "[" + (id * 7 % 20 + 1) + "]");
        boolean started = state != 0;
        int home = started ? id * 7 % 4 : 0, guest = started ? id % 3 : 0;
        m.addProperty("home_score", home);
        m.addProperty("guest_score", guest);
        m.addProperty("half_score", started ? home / 2 + "-" + guest / 2 : "");
        m.addProperty("corners", started ? id % 8 + "-" + id % 5 : "");
        m.addProperty("home_red", started && id % 5 == 0 ? 1 : 0);
        m.addProperty("home_yellow", started ? id % 3 : 0);
        m.addProperty("guest_red", started && id % 7 == 0 ? 1 : 0);
        m.addProperty("guest_yellow", started ? (id + 1) % 3 : 0);
        m.addProperty("is_jz", k % 2 == 0 ? 1 : 0);
        m.addProperty("jz_code", "周" + "一二三四五六日".charAt(today.plusDays(day).getDayOfWeek().getValue() - 1) + String.format("%03d", k + 1));
        m.addProperty("is_bd", k % 3 != 2 ? 1 : 0);
        m.addProperty("bd_code", String.format("%03d", k + 1));
        m.addProperty("plan_total", started ? 0 : id % 4);
        m.addProperty("qb_total", id % 3);
        m.addProperty("following", id % 7 == 0);
        if (id % 6 != 0) {
            JsonObject crown = new JsonObject();
            crown.addProperty("timely_master", "0." + (80 + id % 20));
            crown.addProperty("timely", id % 2 == 0 ? "半球" : "平手");
            crown.addProperty("timely_guest", "1." + (id % 10));
            JsonObject dxq = new JsonObject();
            dxq.addProperty("timely_big", "0." + (85 + id % 10));
            dxq.addProperty("timely", "2.5");
            dxq.addProperty("timely_small", "0." + (90 + id % 9));
            JsonObject odds = new JsonObject();
            odds.add("crown", crown);
            odds.add("dxq", dxq);
            m.add("odds", odds);
        }
        return m;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer.add("data", answer(exchange.getRequestURI().getPath(), request));
            answer.addProperty("code", 200);
            answer.addProperty("msg", "ok");
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", String.valueOf(e.getMessage()));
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
                return page(null, filter(request).and(m -> state(m) > 0));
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

    private LocalDate date(JsonObject m) {
        return dates.get(m.get("match_id").getAsInt() - 1);
    }

    private JsonObject find(JsonObject request) {
        int id = request.has("match_id") ? request.get("match_id").getAsInt() : 0;
        if (id < 1 || id > matches.size()) {
            throw new IllegalArgumentException("no match " + id);
        }
        return matches.get(id - 1);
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
        Predicate<JsonObject> byDate = m -> date.isEmpty() || date(m).toString().equals(date);
        switch (state) {
            case "0":
            case "-1":
                return byDate.and(m -> state(m) == Integer.parseInt(state));
            case "1":
                return m -> date(m).equals(today) && state(m) <= 0;
            default:
                return byDate;
        }
    }

    /** The matches passing the filter, page_size (10) a page counted from 1; all of them for no request. */
    private JsonArray page(JsonObject request, Predicate<JsonObject> filter) {
        int size = request == null ? Integer.MAX_VALUE : request.has("page_size") ? request.get("page_size").getAsInt() : 10;
        int skip = request == null || !request.has("page") ? 0 : (request.get("page").getAsInt() - 1) * size;
        JsonArray array = new JsonArray();
        matches.stream().filter(filter).skip(skip).limit(size).forEach(array::add);
        return array;
    }

    private JsonArray scheduleDates(String state) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < matches.size(); i++) {
            LocalDate date = dates.get(i);
            boolean wanted = state.equals("0") ? state(matches.get(i)) == 0 : state.equals("1") ? state(matches.get(i)) == -1 : date.equals(today);
            if (wanted && (array.isEmpty() || !array.get(array.size() - 1).getAsJsonObject().get("date").getAsString().equals(date.toString()))) {
                JsonObject bean = new JsonObject();
                bean.addProperty("date", date.toString());
                bean.addProperty("date_str", String.format("%02d-%02d 周%s", date.getMonthValue(), date.getDayOfMonth(), "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1)));
                array.add(bean);
            }
        }
        return array;
    }

    private JsonArray leagues(Predicate<JsonObject> filter) {
        JsonArray array = new JsonArray();
        matches.stream().filter(filter).map(m -> m.get("league_id").getAsInt()).distinct().sorted().forEach(id -> {
            JsonObject league = new JsonObject();
            league.addProperty("league_id", id);
            league.addProperty("league_name", LEAGUES[id - 1]);
            array.add(league);
        });
        return array;
    }

    private JsonObject events(JsonObject m) {
        JsonObject data = new JsonObject();
        for (String side : new String[]{"home", "guest"}) {
            JsonArray list = new JsonArray();
            String[][] kinds = {{"score", "进球"}, {"yellow", "黄牌"}, {"red", "红牌"}};
            for (int kind = 0; kind < kinds.length; kind++) {
                for (int i = 0; i < m.get(side + "_" + kinds[kind][0]).getAsInt(); i++) {
                    JsonObject incident = new JsonObject();
                    incident.addProperty("time", String.valueOf(10 + kind * 20 + i * 7));
                    incident.addProperty("type", kinds[kind][1]);
                    incident.addProperty("player_name", m.get(side + "_name").getAsString() + (7 + i) + "号");
                    list.add(incident);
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
        String[][] values = {{40 + id % 20 + "%", 60 - id % 20 + "%"}, {80 + id % 30 + "", 70 + id % 25 + ""},
                {40 + id % 15 + "", 35 + id % 12 + ""}, corners, {10 + id % 7 + "", 8 + id % 5 + ""}, {4 + id % 4 + "", 3 + id % 3 + ""},
                {m.get("home_yellow").getAsString(), m.get("guest_yellow").getAsString()}, {m.get("home_red").getAsString(), m.get("guest_red").getAsString()}};
        for (int i = 0; i < STATS.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("home", values[i][0]);
            row.addProperty("type", STATS[i]);
            row.addProperty("away", values[i][1]);
            rows.add(row);
        }
        JsonObject item = new JsonObject();
        item.add("data", rows);
        return wrap(item);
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
        JsonObject item = new JsonObject();
        item.add("lineupPlayer", lineup);
        item.add("replacePlayer", replace);
        return wrap(item);
    }

    private static JsonArray players(String team, int first, int count) {
        JsonArray array = new JsonArray();
        for (int number = first; number < first + count; number++) {
            JsonObject player = new JsonObject();
            player.addProperty("shirt_number", number);
            player.addProperty("name", team + number + "号");
            array.add(player);
        }
        return array;
    }

    private static JsonArray wrap(JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject group = new JsonObject();
        group.add("items", items);
        JsonArray array = new JsonArray();
        array.add(group);
        return array;
    }
}
