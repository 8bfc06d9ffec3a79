/*
 * The API stand-in's answers (see ApiServer): each one computed from the request and the seed data,
 * with what users do kept in memory.
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Endpoints {
    final JsonObject seed;
    /** Devices that registered, by device id. */
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    Endpoints(JsonObject seed) {
        this.seed = seed;
    }

    synchronized Object call(String region, String name, Map<String, String> p) {
        switch (name) {
            case "saveDeviceInfo":
                boolean known = devices.containsKey(p.get("device_id"));
                devices.put(p.get("device_id"), p);
                return reply(known ? "Device info updated" : "Device info saved", null);
            case "getAppSettings":
                return reply("success", seed.get("settings"));
            case "getServiceAreas":
                return reply("success", seed.get("service_areas"));
            default:
                return null;
        }
    }

    /** Paths outside the API. */
    synchronized Object other(String path, Map<String, String> p) {
        return null;
    }

    static JsonObject reply(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("type", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject refuse(String message) {
        JsonObject o = reply(message, null);
        o.addProperty("type", "error");
        return o;
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
