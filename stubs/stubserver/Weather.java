package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;

import stubserver.StubServer.Reply;

/**
 * Part of the stand-in server (see StubServer): a stand-in for the weather service that
 * app.util3.AppUtils.fetchWeather asks, a third party's that can't be had here. It answers the
 * current conditions (/data/2.5/weather) and the daily forecast (/data/2.5/forecast/daily) of the
 * place of the data folder's weather.json nearest the request's lat and lon: an array of places,
 * each with its "lat", "lon", "current" ({temp, temp_min, temp_max, humidity, description, icon})
 * and "days" ([{min, max, humidity, description, icon}]), temperatures in °C, given in the unit
 * that "units" asks (imperial °F, metric °C, none kelvin).
 */
final class Weather {
    private final Store store;

    Weather(Store store) {
        this.store = store;
    }

    /** args[0]: "weather" or "forecast/daily". 404 when the file holds no place. */
    Reply answer(Request request, String[] args) throws Exception {
        double lat = Double.parseDouble(request.query.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(request.query.getOrDefault("lon", "0"));
        File file = new File(store.dataDir, "weather.json");
        JSONArray places = file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        JSONObject place = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject candidate = places.getJSONObject(i);
            double dLat = candidate.optDouble("lat") - lat;
            double dLon = (candidate.optDouble("lon") - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                place = candidate;
            }
        }
        if (place == null) {
            return Reply.json(404, new JSONObject().put("cod", "404").put("message", "city not found"));
        }
        String units = request.query.getOrDefault("units", "");
        JSONObject coord = new JSONObject().put("lat", place.optDouble("lat")).put("lon", place.optDouble("lon"));
        long today = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        if (args[0].equals("weather")) {
            JSONObject now = place.optJSONObject("current");
            JSONObject main = new JSONObject().put("humidity", now.optDouble("humidity"));
            for (String key : new String[]{"temp", "temp_min", "temp_max"}) {
                main.put(key, degrees(now.optDouble(key), units));
            }
            return Reply.json(200, new JSONObject().put("coord", coord).put("weather", conditions(now)).put("main", main)
                    .put("dt", System.currentTimeMillis() / 1000).put("cod", 200));
        }
        JSONArray days = place.optJSONArray("days");
        int count = Math.min(days.length(), Integer.parseInt(request.query.getOrDefault("cnt", String.valueOf(days.length()))));
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject day = days.getJSONObject(i);
            list.put(new JSONObject().put("dt", today + i * 86400L).put("humidity", day.optDouble("humidity"))
                    .put("temp", new JSONObject().put("min", degrees(day.optDouble("min"), units)).put("max", degrees(day.optDouble("max"), units)))
                    .put("weather", conditions(day)));
        }
        return Reply.json(200, new JSONObject().put("city", new JSONObject().put("coord", coord)).put("cnt", count).put("list", list).put("cod", "200"));
    }

    /** The conditions' one entry, as the service gives them. */
    private static JSONArray conditions(JSONObject data) throws Exception {
        return new JSONArray().put(new JSONObject().put("description", data.optString("description")).put("icon", data.optString("icon")));
    }

    /** A temperature in °C in the unit asked for. */
    private static double degrees(double celsius, String units) {
        return units.equals("imperial") ? celsius * 9 / 5 + 32 : units.equals("metric") ? celsius : celsius + 273.15;
    }
}
