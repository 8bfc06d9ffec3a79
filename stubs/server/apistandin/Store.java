/*
 * The stand-in's data and helpers (see ApiServer): the seed data, read once, and what users do, kept in
 * memory. The answers are layered on it one area at a time: Catalogue, Orders, Accounts, Endpoints; each
 * layer answers its endpoints and hands the others down to the layer below.
 */
package apistandin;

import com.google.gson.*;
import java.util.*;
import java.util.stream.*;

class Store {
    final JsonObject seed, settings;
    final List<JsonObject> restaurants, foods, categories, products, groceryCategories, accounts;
    /** Favourite restaurant ids by user id. */
    final Map<String, Set<String>> favourites = new HashMap<>();
    /** Codes sent by e-mail or SMS, in order: {to, code, via, purpose}; served at GET /_outbox. */
    final List<JsonObject> outbox = new ArrayList<>();

    Store(JsonObject seed) {
        this.seed = seed;
        settings = seed.getAsJsonObject("settings");
        restaurants = list("restaurants");
        foods = list("foods");
        categories = list("categories");
        products = list("products");
        groceryCategories = list("grocery_categories");
        accounts = list("accounts");
        for (JsonObject a : accounts) favourites.put(s(a, "id"), new LinkedHashSet<>(strings(a, "favourites")));
    }

    /** Answers an API call, or null when this layer and those below don't serve the name. */
    Object call(String region, String name, Map<String, String> p) {
        return null;
    }

    /** Answers a path outside /<region>/api/. */
    Object other(String path, Map<String, String> p) {
        return null;
    }

    /** A refusal: the caller answers {type: "error", message}. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message, null, false, false);
        }
    }

    static Refused no(String message) {
        return new Refused(message);
    }

    /** A copy of a list in the seed data. */
    List<JsonObject> list(String key) {
        return objects(seed.getAsJsonArray(key).deepCopy());
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static boolean b(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    static String yn(boolean yes) {
        return yes ? "yes" : "no";
    }

    static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        for (JsonObject o : items) if (s(o, "id").equals(id)) return o;
        return null;
    }

    /** A JSON object from key, value pairs; values are strings, numbers, JSON or null. */
    static JsonObject J(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Some of an object's values, as text (null stays null). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, o.get(k) == null || o.get(k).isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(o.get(k).getAsString()));
        return out;
    }

    /** The object with these key, value pairs added (see J). */
    static JsonObject with(JsonObject o, Object... kv) {
        J(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static JsonArray A(Collection<? extends JsonElement> items) {
        return A(items.stream());
    }

    static JsonArray A(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String g(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    static JsonObject reply(String message, JsonElement data) {
        return J("type", "success", "message", message, "code", "200", "data", data);
    }

    /** A successful reply with a list. */
    static JsonObject R(Stream<? extends JsonElement> items) {
        return reply("success", A(items));
    }

    static JsonObject ok(String message) {
        return J("type", "success", "message", message, "code", "200");
    }

    static JsonObject refuse(String message) {
        return J("type", "error", "message", message, "code", "400", "data", null);
    }

    /** The account of a user id, or null for a guest or an unknown id. */
    JsonObject account(String userId) {
        return byId(accounts, userId);
    }

    JsonObject user(Map<String, String> p) {
        JsonObject a = account(g(p, "user_id"));
        if (a == null) throw no("Please log in first");
        return a;
    }
}
