package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the weather service (GET weather, forecast: by lat/lon, q=name[,country] or id, in
 * units metric, imperial or kelvin, key in appid) and the city search (GET latlon.php?location=,
 * key in the x-rapidapi-key header), on 127.0.0.1, from a data file of cities (cities.tsv).
 * The app reaches it through -Dweather.server=http://127.0.0.1:PORT/.
 * Run: java weatherservice.WeatherService [port (8089)] [data file (stubs/weather-service/cities.tsv)]
 */
public class WeatherService {

    /** One line of the data file; temperatures in C, wind in m/s. */
    static class City {
        long id;
        String name, country, description;
        double lat, lon, temp, wind, windDeg;
        int condition, humidity, pressure;
    }

    private final List<City> cities = new ArrayList<>();
    private HttpServer server;

    public WeatherService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            City c = new City();
            c.id = Long.parseLong(f[0]);
            c.name = f[1];
            c.country = f[2];
            c.lat = Double.parseDouble(f[3]);
            c.lon = Double.parseDouble(f[4]);
            c.condition = Integer.parseInt(f[5]);
            c.description = f[6];
            c.temp = Double.parseDouble(f[7]);
            c.humidity = Integer.parseInt(f[8]);
            c.pressure = Integer.parseInt(f[9]);
            c.wind = Double.parseDouble(f[10]);
            c.windDeg = Double.parseDouble(f[11]);
            cities.add(c);
        }
    }

    /** Starts on the port (0: a free one) and gives the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String[] answer;
        try {
            if (path.endsWith("/latlon.php")) {
                answer = search(exchange.getRequestHeaders().getFirst("x-rapidapi-key"), query.get("location"));
            } else if (path.endsWith("/weather") || path.endsWith("/forecast")) {
                answer = weather(query, path.endsWith("/forecast"));
            } else {
                answer = error(404, "Not found");
            }
        } catch (RuntimeException e) {
            answer = error(500, "Internal error");
        }
        byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String[] search(String key, String location) {
        if (key == null || key.isEmpty()) return new String[]{"401", "{\"message\":\"Missing API key\"}"};
        StringBuilder json = new StringBuilder("{\"Results\":[");
        String part = location == null ? "" : location.trim().toLowerCase(Locale.ROOT);
        for (City c : cities) {
            if (part.isEmpty() || !c.name.toLowerCase(Locale.ROOT).contains(part)) continue;
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append(String.format(Locale.ROOT, "{\"name\":\"%s, %s\",\"lat\":\"%.4f\",\"lon\":\"%.4f\"}",
                    esc(c.name), esc(c.country), c.lat, c.lon));
        }
        return new String[]{"200", json.append("]}").toString()};
    }

    private String[] weather(Map<String, String> query, boolean forecast) {
        String key = query.get("appid");
        // Any non-empty appid passes. The real service answers 401 for a key it does not know.
        if (key == null || key.isEmpty()) return error(401, "Invalid API key");
        City city;
        if (query.containsKey("lat") && query.containsKey("lon")) {
            city = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        } else if (query.containsKey("q")) {
            city = byName(query.get("q"));
        } else if (query.containsKey("id")) {
            city = null;
            for (City c : cities) if (String.valueOf(c.id).equals(query.get("id"))) city = c;
        } else {
            return error(400, "Nothing to geocode");
        }
        if (city == null) return error(404, "city not found");
        String units = query.getOrDefault("units", "standard");
        long now = System.currentTimeMillis() / 1000;
        if (!forecast) return new String[]{"200", entry(city, units, now, true)};
        // 5 days in 3-hour steps, from the next full 3 hours
        StringBuilder list = new StringBuilder();
        long first = (now / 10800 + 1) * 10800;
        for (int i = 0; i < 40; i++) {
            list.append(i == 0 ? "" : ",").append(entry(city, units, first + i * 10800L, false));
        }
        return new String[]{"200", String.format(Locale.ROOT,
                "{\"cod\":\"200\",\"cnt\":40,\"list\":[%s],\"city\":{\"id\":%d,\"name\":\"%s\",\"country\":\"%s\"}}",
                list, city.id, esc(city.name), esc(city.country))};
    }

    /** The weather of a city at a time: the day's temperature cycle, warmest at 15:00 local sun time. */
    private String entry(City c, String units, long time, boolean current) {
        double hour = ((time % 86400) / 3600.0 + c.lon / 15 + 24) % 24;
        // The readings are not observed. Each comes from the city's fixed line in the data file,
        // and only the temperature moves, by up to 4 degrees over the local day, so every forecast
        // day repeats the same cycle. For example, a city at lon 0 with temp 10 gives 14 at 15:00
        // UTC and 6 at 03:00 UTC.
        double temp = c.temp + 4 * Math.cos((hour - 15) / 24 * 2 * Math.PI);
        double wind = c.wind;
        if ("imperial".equals(units)) {
            temp = temp * 9 / 5 + 32;
            wind = wind * 2.236936;
        } else if (!"metric".equals(units)) {
            temp = temp + 273.15;
        }
        String json = String.format(Locale.ROOT, "\"dt\":%d,\"main\":{\"temp\":%.2f,\"pressure\":%d,\"humidity\":%d},"
                        + "\"weather\":[{\"id\":%d,\"description\":\"%s\"}],\"wind\":{\"speed\":%.2f,\"deg\":%.0f}",
                time, temp, c.pressure, c.humidity, c.condition, esc(c.description), wind, c.windDeg);
        if (!current) return "{" + json + "}";
        // The replies carry only part of the real service's fields. main has no feels_like,
        // temp_min or temp_max, and there are no clouds, visibility or sunrise and sunset times.
        return String.format(Locale.ROOT, "{\"coord\":{\"lat\":%.4f,\"lon\":%.4f},%s,\"sys\":{\"country\":\"%s\"},"
                + "\"id\":%d,\"name\":\"%s\",\"cod\":200}", c.lat, c.lon, json, esc(c.country), c.id, esc(c.name));
    }

    City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            // distance on the sphere (haversine), in radians
            double dLat = Math.toRadians(c.lat - lat), dLon = Math.toRadians(c.lon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
            double distance = 2 * Math.asin(Math.sqrt(a));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }

    /** "name" or "name,country", as the search answers it ("London, GB"). */
    private City byName(String q) {
        String[] parts = q.split(",");
        for (City c : cities) {
            if (c.name.equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || c.country.equalsIgnoreCase(parts[1].trim()))) return c;
        }
        return null;
    }

    private static String[] error(int code, String message) {
        return new String[]{String.valueOf(code), String.format("{\"cod\":\"%d\",\"message\":\"%s\"}", code, message)};
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/weather-service/cities.tsv");
        port = new WeatherService(data).start(port);
        System.out.println("Weather stand-in on http://127.0.0.1:" + port + "/");
    }
}
