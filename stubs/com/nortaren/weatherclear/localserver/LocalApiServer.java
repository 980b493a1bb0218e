/**
 * STAND-IN: a small local HTTP server (plain JDK, 127.0.0.1, free port) that takes the place of
 * the servers the app calls (weather, timezone, site real-time, reverse geocode, city search,
 * city report, upgrade config, red packet, upload), so no run or test reaches the real hosts.
 * It answers from the request (coordinates pick the nearest row, keywords match) and the data
 * file stubs/local-server-cities.csv, in the JSON shapes the app's beans read. Point the app at
 * it with ApiConfig.apiHost = server.baseUrl() (or -Dweatherclear.api_host=...).
 *
 * To add an endpoint: put one line in ROUTES (a path fragment and the method that answers).
 * Run standalone: java -cp target/classes com.nortaren.weatherclear.localserver.LocalApiServer [port]
 */
package com.nortaren.weatherclear.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class LocalApiServer {

    /** Answers one request with a body (JSON unless the route says otherwise). */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** One request: its path, decoded query and form parameters, and raw body. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final LocalApiServer server;

        Call(LocalApiServer server, String path, String query, byte[] body) {
            this.server = server;
            this.path = path;
            this.body = body;
            parseParams(query, params);
        }

        public String param(String name) {
            return params.get(name);
        }

        public double number(String name, double fallback) {
            try {
                return Double.parseDouble(params.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    /** One row of the data file. */
    public static class City {
        public String code, name, country, timezoneId, skycon;
        public double lat, lon;
        public int tzshift, aqi;
        public float temp, humidity, cloudrate, windSpeed, windDir, precipitation;
    }

    /** Path fragment -> answer; the first fragment contained in the request path wins. */
    public static final Map<String, Route> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("/forecast.json", c -> c.server.forecast(c.server.cityFromPath(c.path)));
        ROUTES.put("/realtime.json", c -> c.server.realtime(c.server.cityFromPath(c.path)));
        ROUTES.put("/getdetail", c -> c.server.forecast(c.server.nearest(c.number("lat", 0), c.number("lng", 0))));
        ROUTES.put("/getcurrent", c -> c.server.realtime(c.server.nearest(c.number("lat", 0), c.number("lng", 0))));
        ROUTES.put("/town/api/v1/sk", LocalApiServer::siteRealtime);
        ROUTES.put("/timezone/v1", LocalApiServer::timezone);
        ROUTES.put("/reverse_geocode", c -> cityJson(c.server.nearest(c.number("lat", 0), c.number("lng", 0))));
        ROUTES.put("/search_city", LocalApiServer::searchCity);
        ROUTES.put("/upload_select_city", c -> "{\"status\":\"ok\"}");
        ROUTES.put("/update_config", LocalApiServer::upgradeConfig);
        ROUTES.put("/weather_new.json", LocalApiServer::redPacket);
        // Stores nothing, unlike a real upload: it only echoes the key and the body's byte count,
        // so a 2048-byte file gives "size":2048.
        ROUTES.put("/upload", c -> "{\"key\":\"" + esc(c.param("key")) + "\",\"size\":" + c.body.length + "}");
    }

    /** Rows of the data file; tests may change them (e.g. a city's sky between loads). */
    public final List<City> cities = new ArrayList<>();
    private HttpServer http;
    /** When set, every request is answered with this body (e.g. "not json") to test parse errors. */
    public volatile String forcedBody;
    /** Upgrade config and red packet data (stubs/local-server-services.properties); tests may change them. */
    public final Properties services = new Properties();
    /** Files served as they are: request path -> services key naming a file next to the data files. */
    static final Map<String, String> FILES = new HashMap<>();

    static {
        FILES.put("/download/app.apk", "upgrade.apk");
        FILES.put("/redpacket.png", "redpacket.file");
    }

    private File dataDir;

    public LocalApiServer(File dataFile) throws IOException {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        try (java.io.Reader r = Files.newBufferedReader(new File(dataDir, "local-server-services.properties").toPath(),
                StandardCharsets.UTF_8)) {
            services.load(r);
        }
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            City c = new City();
            c.code = f[0]; c.name = f[1]; c.country = f[2];
            c.lat = Double.parseDouble(f[3]); c.lon = Double.parseDouble(f[4]);
            c.timezoneId = f[5]; c.tzshift = Integer.parseInt(f[6]);
            c.temp = Float.parseFloat(f[7]); c.humidity = Float.parseFloat(f[8]);
            c.cloudrate = Float.parseFloat(f[9]); c.skycon = f[10];
            c.windSpeed = Float.parseFloat(f[11]); c.windDir = Float.parseFloat(f[12]);
            c.aqi = Integer.parseInt(f[13]); c.precipitation = Float.parseFloat(f[14]);
            cities.add(c);
        }
    }

    /** Starts a server on 127.0.0.1 and a free port with the data file under stubs/. */
    public static LocalApiServer start() throws IOException {
        LocalApiServer server = new LocalApiServer(new File(
                System.getProperty("weatherclear.stub_data", "stubs/local-server-cities.csv")));
        server.listen(0);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Call call = new Call(this, ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(body, StandardCharsets.UTF_8), call.params);
            }
            String file = FILES.get(call.path);
            if (file != null && forcedBody == null) {
                byte[] data = Files.readAllBytes(new File(dataDir, services.getProperty(file)).toPath());
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(data);
                }
                return;
            }
            Route route = null;
            for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                if (call.path.contains(e.getKey())) { route = e.getValue(); break; }
            }
            if (forcedBody != null) {
                out = forcedBody;
            } else if (route == null) {
                code = 404;
                out = "{\"status\":\"not found\"}";
            } else {
                out = route.answer(call);
            }
        } catch (Exception e) {
            code = 500;
            out = "{\"status\":\"error\",\"message\":\"" + esc(String.valueOf(e)) + "\"}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- lookups ----

    City nearest(double lat, double lon) {
        // Snaps any coordinates to the closest row by squared degree distance, however far away
        // that row is, whereas the real services answer for the point itself. With no rows this
        // gives null, and the request then fails with a 500 response.
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities) {
            double d = (c.lat - lat) * (c.lat - lat) + (c.lon - lon) * (c.lon - lon);
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    /** Caiyun-style path ".../{lon},{lat}/forecast.json". */
    City cityFromPath(String path) {
        String[] parts = path.split("/");
        String[] ll = parts[parts.length - 2].split(",");
        return nearest(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
    }

    // ---- answers ----

    static String timezone(Call c) {
        String[] ll = String.valueOf(c.param("location")).split(",");
        City city = c.server.nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
        // dst_offset is always 0 here and raw_offset is the row's fixed tzshift, whereas a real
        // time zone service adds a daylight-saving offset while one is in effect.
        return "{\"status\":0,\"timezone_id\":\"" + city.timezoneId + "\",\"dst_offset\":0,\"raw_offset\":"
                + city.tzshift + "}";
    }

    /** Like the real endpoint, wraps the JSON in the callback named by the request (JSONP). */
    static String siteRealtime(Call c) {
        City city = c.server.nearest(c.number("lat", 0), c.number("lng", 0));
        // The wind direction is fixed text here rather than an observation. The wind level is the
        // row's speed divided by 6, rounded and capped at 11: a speed of 20 gives 3.
        String json = "{\"temp\":\"" + Math.round(city.temp) + "\",\"humidity\":\"" + Math.round(city.humidity * 100)
                + "\",\"WD\":\"东风\",\"WS\":\"" + Math.min(11, Math.round(city.windSpeed / 6)) + "级\",\"weather\":\""
                + city.skycon + "\"}";
        String callback = c.param("callback");
        return callback == null ? json : callback + "(" + json + ")";
    }

    static String searchCity(Call c) {
        String key = String.valueOf(c.param("keyword")).toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("{\"status\":\"ok\",\"result\":[");
        String sep = "";
        for (City city : c.server.cities) {
            if (city.name.toLowerCase(Locale.ROOT).contains(key) || city.code.equals(key)) {
                sb.append(sep).append(cityJson(city));
                sep = ",";
            }
        }
        return sb.append("]}").toString();
    }

    /** Upgrade config (KUpgradeVersionBean); the apk url is on this server. */
    static String upgradeConfig(Call c) {
        Properties p = c.server.services;
        return "{\"ver\":" + p.getProperty("upgrade.ver") + ",\"force\":" + p.getProperty("upgrade.force")
                + ",\"url\":\"" + c.server.baseUrl() + "/download/app.apk\",\"title\":\"" + esc(p.getProperty("upgrade.title"))
                + "\",\"msg\":\"" + esc(p.getProperty("upgrade.msg")) + "\"}";
    }

    /** Red packet (ad) answer (KRedPacketBean); the image url is on this server. */
    static String redPacket(Call c) {
        Properties p = c.server.services;
        return "{\"id\":" + p.getProperty("redpacket.id") + ",\"enable\":" + p.getProperty("redpacket.enable")
                + ",\"action\":\"" + esc(p.getProperty("redpacket.action")) + "\",\"img\":\"" + c.server.baseUrl()
                + "/redpacket.png\"}";
    }

    static String cityJson(City c) {
        return "{\"code\":\"" + c.code + "\",\"name\":\"" + esc(c.name) + "\",\"country\":\"" + c.country
                + "\",\"lat\":" + c.lat + ",\"lng\":" + c.lon + ",\"timezone_id\":\"" + c.timezoneId + "\"}";
    }

    String realtime(City c) {
        long now = System.currentTimeMillis() / 1000;
        return "{\"status\":\"ok\",\"server_time\":" + now + ",\"tzshift\":" + c.tzshift
                + ",\"location\":[" + c.lat + "," + c.lon + "],\"result\":{\"status\":\"ok\",\"temperature\":" + c.temp
                + ",\"skycon\":\"" + c.skycon + "\",\"cloudrate\":" + c.cloudrate + ",\"aqi\":" + c.aqi
                + ",\"humidity\":" + c.humidity + ",\"precipitation\":{\"local\":{\"status\":\"ok\",\"intensity\":"
                + c.precipitation + "}},\"wind\":{\"direction\":" + c.windDir + ",\"speed\":" + c.windSpeed + "}}}";
    }

    String forecast(City c) {
        long now = System.currentTimeMillis();
        SimpleDateFormat hourFmt = new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.US);
        SimpleDateFormat dayFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TimeZone zone = TimeZone.getTimeZone("GMT");
        hourFmt.setTimeZone(zone);
        dayFmt.setTimeZone(zone);
        long local = now + c.tzshift * 1000L;

        StringBuilder sky = new StringBuilder(), cloud = new StringBuilder(), rain = new StringBuilder(),
                temp = new StringBuilder(), hum = new StringBuilder(), aqi = new StringBuilder(), wind = new StringBuilder();
        // All 48 hourly entries repeat the row's sky, cloud rate, rain and humidity. Only
        // temperature, aqi (row + i % 5) and wind speed (row + i % 3) vary, so the series never
        // shows a real change of weather.
        for (int i = 0; i < 48; i++) {
            String t = "\"datetime\":\"" + hourFmt.format(new Date(local + i * 3600000L)) + "\"";
            String sep = i == 0 ? "" : ",";
            // Hourly temperatures are synthetic, unlike a real forecast: a 24-hour sine of
            // amplitude 4 around the row's temp. With a temp of 20, hour 6 gives 24 and hour 18
            // gives 16.
            float tv = c.temp + (float) (4 * Math.sin(i * Math.PI / 12));
            sky.append(sep).append("{\"value\":\"").append(c.skycon).append("\",").append(t).append('}');
            cloud.append(sep).append("{\"value\":").append(c.cloudrate).append(',').append(t).append('}');
            rain.append(sep).append("{\"value\":").append(c.precipitation).append(',').append(t).append('}');
            temp.append(sep).append("{\"value\":").append(tv).append(',').append(t).append('}');
            hum.append(sep).append("{\"value\":").append(c.humidity).append(',').append(t).append('}');
            aqi.append(sep).append("{\"value\":").append(c.aqi + i % 5).append(',').append(t).append('}');
            wind.append(sep).append("{\"direction\":").append(c.windDir).append(",\"speed\":")
                    .append(c.windSpeed + i % 3).append(',').append(t).append('}');
        }

        StringBuilder astro = new StringBuilder(), dTemp = new StringBuilder(), dCloud = new StringBuilder(),
                dAqi = new StringBuilder(), dHum = new StringBuilder(), dRain = new StringBuilder(),
                dWind = new StringBuilder(), dSky = new StringBuilder(), uv = new StringBuilder(),
                wash = new StringBuilder(), cold = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            String d = "\"date\":\"" + dayFmt.format(new Date(local + i * 86400000L)) + "\"";
            String sep = i == 0 ? "" : ",";
            float max = c.temp + 4 + i % 3, min = c.temp - 4 - i % 2;
            // Sunrise and sunset are fixed clock times, 06:10 to 06:24 and 18:10 to 18:24 over the
            // 15 days, not times computed for the place as real astronomy data would be.
            astro.append(sep).append('{').append(d).append(",\"sunrise\":{\"time\":\"06:").append(10 + i % 20)
                    .append("\"},\"sunset\":{\"time\":\"18:").append(10 + i % 20).append("\"}}");
            dTemp.append(sep).append(range(d, max, (max + min) / 2, min));
            dCloud.append(sep).append(range(d, c.cloudrate, c.cloudrate, c.cloudrate));
            dAqi.append(sep).append(range(d, c.aqi + 10, c.aqi + i % 7, c.aqi - 10));
            dHum.append(sep).append(range(d, c.humidity, c.humidity, c.humidity));
            dRain.append(sep).append(range(d, c.precipitation, c.precipitation, c.precipitation));
            dWind.append(sep).append('{').append(d).append(",\"avg\":{\"direction\":").append(c.windDir)
                    .append(",\"speed\":").append(c.windSpeed + i % 4).append("}}");
            dSky.append(sep).append('{').append(d).append(",\"value\":\"").append(c.skycon).append("\"}");
            uv.append(sep).append('{').append(d).append(",\"index\":\"").append(1 + i % 5).append("\"}");
            wash.append(sep).append('{').append(d).append(",\"index\":\"").append(1 + i % 4).append("\"}");
            cold.append(sep).append('{').append(d).append(",\"index\":\"").append(1 + i % 3).append("\"}");
        }

        StringBuilder minutes = new StringBuilder();
        // All 120 minutely values equal the row's precipitation, so no start or stop of rain
        // within the two hours is ever forecast.
        for (int i = 0; i < 120; i++) {
            minutes.append(i == 0 ? "" : ",").append(c.precipitation);
        }

        // The alert list is always empty, so no real weather alert ever reaches the app from this
        // server.
        return "{\"status\":\"ok\",\"server_time\":" + now / 1000 + ",\"tzshift\":" + c.tzshift
                + ",\"result\":{\"hourly\":{\"status\":\"ok\",\"skycon\":[" + sky + "],\"cloudrate\":[" + cloud
                + "],\"precipitation\":[" + rain + "],\"temperature\":[" + temp + "],\"humidity\":[" + hum
                + "],\"aqi\":[" + aqi + "],\"wind\":[" + wind + "]},"
                + "\"minutely\":{\"status\":\"ok\",\"precipitation_2h\":[" + minutes + "]},"
                + "\"daily\":{\"status\":\"ok\",\"astro\":[" + astro + "],\"temperature\":[" + dTemp
                + "],\"cloudrate\":[" + dCloud + "],\"aqi\":[" + dAqi + "],\"humidity\":[" + dHum
                + "],\"precipitation\":[" + dRain + "],\"wind\":[" + dWind + "],\"skycon\":[" + dSky
                + "],\"ultraviolet\":[" + uv + "],\"carWashing\":[" + wash + "],\"coldRisk\":[" + cold + "]},"
                + "\"alert\":{\"status\":\"ok\",\"content\":[]}}}";
    }

    private static String range(String date, float max, float avg, float min) {
        return "{" + date + ",\"max\":" + max + ",\"avg\":" + avg + ",\"min\":" + min + "}";
    }

    // ---- helpers ----

    static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void parseParams(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        LocalApiServer server = new LocalApiServer(new File(
                System.getProperty("weatherclear.stub_data", "stubs/local-server-cities.csv")));
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
