/*
 * The catalogue: restaurants, foods, cuisines, campaigns, promotions, notifications, search, favourites
 * and the grocery shelves, all computed from the seed data (see Store).
 *
 * Prices: a food's discount is its own "discount" fraction, else its restaurant's; the price to pay is
 * (int) (price - price * discount), the same arithmetic the app uses when it fills the cart.
 */
package apistandin;

import com.google.gson.*;
import java.time.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

class Catalogue extends Store {
    static final String[] DAYS = {"sun", "mon", "tues", "wed", "thu", "fri", "sat"};
    /** Ratings by restaurant id: the seeded ones, then those users add. */
    final Map<String, List<Integer>> ratings = new HashMap<>();
    /** Quantities ordered here, by item id, added to the seeded "sold" counts. */
    final Map<String, Integer> ordered = new HashMap<>();

    Catalogue(JsonObject seed) {
        super(seed);
        for (JsonObject r : restaurants) {
            List<Integer> list = new ArrayList<>();
            r.getAsJsonArray("ratings").forEach(e -> list.add(e.getAsInt()));
            ratings.put(s(r, "id"), list);
        }
    }

    @Override
    Object call(String region, String name, Map<String, String> p) {
        String user = g(p, "user_id");
        switch (name) {
            case "getFeaturedRestaurant": return restaurants(r -> tagged(r, "featured"), user);
            case "getNewRestaurants": return restaurants(r -> tagged(r, "new"), user);
            case "getHomeMadeRestaurants": return restaurants(r -> tagged(r, "home_made"), user);
            case "getStreetFoodRestaurants": return restaurants(r -> tagged(r, "street_food"), user);
            case "getFreeDeliveryRestaurants": return restaurants(r -> b(r, "free_delivery"), user);
            case "getRestaurantListHaveDiscounts": return restaurants(r -> maxDiscount(r) > 0, user);
            case "getRestaurant":
                if (p.containsKey("name")) { // the search screen: by name
                    String q = p.get("name").trim().toLowerCase();
                    return restaurants(r -> !q.isEmpty() && s(r, "name").toLowerCase().contains(q), user);
                }
                String cat = g(p, "category_id"); // the list: all, or those serving a cuisine
                return restaurants(r -> cat.isEmpty() || cuisines(r).stream().anyMatch(c -> s(c, "id").equals(cat)), user);
            case "myFavRestaurants": return restaurants(r -> favs(user).contains(s(r, "id")), user);
            case "addToFavRestaurant": {
                user(p);
                JsonObject r = restaurant(p);
                return ok(favs(user).add(s(r, "id")) ? s(r, "name") + " added to favourites" : s(r, "name") + " is already a favourite");
            }
            case "removeFavRestaurants": {
                user(p);
                JsonObject r = restaurant(p);
                if (!favs(user).remove(s(r, "id"))) throw no(s(r, "name") + " is not among your favourites");
                return ok(s(r, "name") + " removed from favourites");
            }
            case "getRestaurantInfoById": return details(restaurant(p), user);
            case "getCategoryByRestaurantId": return R(cuisines(restaurant(p)).stream().map(Catalogue::cuisine));
            case "getFoodCategory": return R(categories.stream().map(Catalogue::cuisine));
            case "getFoodBySearch": return search(p);
            case "getTrendingFood": return foods(f -> tagged(f, "trending"));
            case "getSpecialFood": return foods(f -> tagged(f, "special"));
            case "getDynamicTrendingItem": return foods(f -> s(f, "cat").equals(s(settings, "trending_category_id")));
            case "getFreeDeliveyItems": return foods(f -> b(restaurantOf(f), "free_delivery"));
            case "getDiscountedItems": return foods(f -> discount(f) > 0);
            case "getOfferFood": return foods(f -> !s(f, "offer").isEmpty());
            case "getFreeFoods": return foods(f -> s(f, "offer").toLowerCase().contains("free"));
            case "getTopTenPopularItems": return R(bySold(foods.stream()).limit(10).map(this::food));
            case "getTopSnacksFood": return R(bySold(foods.stream().filter(f -> categoryName(f).equals("Snacks"))).map(this::food));
            case "getPopularFoodCategory": return R(categories.stream()
                    .sorted(Comparator.comparingInt(c -> -sold(c)))
                    .filter(c -> sold(c) > 0).limit(6)
                    .map(c -> J("category_id", s(c, "id"), "category_name", s(c, "name"), "image", image(s(c, "name"))))
                    );
            case "getPromotionalOffer": return R(list("promotions").stream().filter(o -> !b(byId(restaurants, s(o, "type_id")), "closed")));
            case "getCampaignList": return R(list("campaigns").stream().map(c -> pick(c, "id", "title", "image_name", "policy_term")));
            case "getCampaignData": { // the campaign's restaurants, and their discounted foods
                JsonObject c = byId(list("campaigns"), g(p, "campaign_id"));
                List<String> ids = c == null ? List.of() : strings(c, "restaurants");
                return reply(c == null ? "No such campaign" : s(c, "title"), J(
                        "restaurant_list", A(ids.stream().map(id -> restaurant(byId(restaurants, id), user))),
                        "food_list", A(foods.stream().filter(f -> ids.contains(s(f, "res")) && discount(f) > 0).map(this::food))));
            }
            case "getNotifications": return R(list("notifications").stream() // those still valid
                    .filter(o -> !LocalDate.parse(s(o, "valid_until")).isBefore(LocalDate.now()))
                    .map(o -> with(pick(o, "title", "description"), "validity", "Valid till " + s(o, "valid_until"),
                            "restaurants", strings(o, "restaurants").stream().map(id -> s(byId(restaurants, id), "name")).collect(Collectors.joining(", ")))));
            case "getSpecialItem": { // type "product": the food tagged special_item
                JsonObject f = "product".equals(p.get("type")) ? foods.stream().filter(x -> tagged(x, "special_item")).findFirst().orElse(null) : null;
                return reply(f == null ? "No special item" : "success", J("result", f == null ? null : food(f)));
            }
            case "getProductCategoryGrocery": return R(groceryCategories.stream()
                    .map(c -> J("category_id", s(c, "id"), "category_name", s(c, "name"), "image", image(s(c, "name"))))
                    );
            case "getProductGrocery": return R(products.stream().filter(g -> s(g, "cat").equals(g(p, "category_id"))).map(this::product));
            case "getPopularGroceryItems": return R(products.stream().filter(g -> b(g, "popular")).map(this::food));
            default: return super.call(region, name, p);
        }
    }

    /** The search screen (title and a price range, on the price to pay) or a menu tab (restaurant and category). */
    JsonObject search(Map<String, String> p) {
        if (p.containsKey("restaurant_id")) {
            String cat = g(p, "category_id");
            return foods(f -> s(f, "res").equals(p.get("restaurant_id")) && (cat.isEmpty() || s(f, "cat").equals(cat)));
        }
        String q = g(p, "title").trim().toLowerCase(), min = g(p, "min_price"), max = g(p, "max_price");
        if (q.isEmpty() && min.isEmpty() && max.isEmpty()) return reply("Write a name to search", new JsonArray());
        return foods(f -> s(f, "title").toLowerCase().contains(q)
                && (min.isEmpty() || pay(f) >= num(min)) && (max.isEmpty() || pay(f) <= num(max)));
    }

    JsonObject restaurants(Predicate<JsonObject> which, String user) {
        JsonArray out = A(restaurants.stream().filter(which).map(r -> restaurant(r, user)));
        return reply(out.size() + " restaurants", out);
    }

    JsonObject foods(Predicate<JsonObject> which) {
        JsonArray out = A(foods.stream().filter(which).map(this::food));
        return reply(out.size() + " items", out);
    }

    JsonObject restaurant(Map<String, String> p) {
        JsonObject r = byId(restaurants, g(p, "restaurant_id"));
        if (r == null) throw no("No such restaurant");
        return r;
    }

    JsonObject restaurant(JsonObject r, String user) {
        String id = s(r, "id");
        List<Integer> rs = ratings.get(id);
        double max = maxDiscount(r);
        boolean free = b(r, "free_delivery");
        return J("restaurant_id", id, "name", s(r, "name"), "location", s(r, "location"),
                "logo", image(s(r, "name") + " logo"), "cover_photo", image(s(r, "name") + " cover"),
                "category", A(cuisines(r).stream().map(Catalogue::cuisine)),
                "is_available", yn(!b(r, "closed")), "opening_status", b(r, "closed") ? "closed" : "open",
                "is_fav", yn(favs(user).contains(id)), "max_discount_text", max > 0 ? "Up to " + percent(max) + "% off" : "",
                "delivery_text", free ? "Free Delivery" : "none", "restaurant_free_delivery", yn(free),
                "review_info", J("avg_rating", rs.isEmpty() ? null : String.format(Locale.ROOT, "%.1f", rs.stream().mapToInt(i -> i).average().orElse(0)),
                        "total_review", "" + rs.size()));
    }

    JsonObject details(JsonObject r, String user) {
        double dv = d(r, "discount");
        JsonObject times = J("opening_status", b(r, "closed") ? "closed" : "open");
        List<String> hours = strings(r, "hours");
        for (String day : DAYS) {
            boolean off = !s(r, "off").isEmpty() && day.startsWith(s(r, "off"));
            times.addProperty(day + "_open_time", off ? "Closed" : hours.get(0));
            times.addProperty(day + "_close_time", off ? "Closed" : hours.get(1));
        }
        JsonObject basic = J("name", s(r, "name"), "location", s(r, "location"), "description", s(r, "description"),
                "min_order", s(r, "min_order"), "max_order", s(r, "max_order"),
                "discount_value", dv > 0 ? "" + dv : "1.0", "discount_text", dv > 0 ? percent(dv) + "% off" : "none",
                "max_discount_text", s(restaurant(r, user), "max_discount_text"), "restaurant_free_delivery", yn(b(r, "free_delivery")));
        return reply("success", J("basic_info", basic, "time_schedule_info", times,
                "category_list", A(cuisines(r).stream().map(c -> J("category_name", s(c, "name")))),
                "menu_list", A(foods.stream().filter(f -> s(f, "res").equals(s(r, "id"))).map(this::food))));
    }

    /** A food, or a grocery product, as the app's food item (also read as a menu item and a special item). */
    JsonObject food(JsonObject f) {
        JsonObject r = restaurantOf(f);
        double dv = discount(f);
        return J("item_id", s(f, "id"), "title", s(f, "title"), "category_name", categoryName(f), "description", s(f, "description"),
                "image", image(s(f, "title")), "price", "" + n(f, "price"), "have_discount", yn(dv > 0),
                "discount_price", "" + pay(f),
                "discount_text", dv > 0 ? percent(dv) + "% off" : b(r, "free_delivery") ? "Free Delivery" : "none",
                "discount_value", dv > 0 ? "" + dv : "0", "offer", s(f, "offer"),
                "min_order_qty", f.has("min_qty") ? s(f, "min_qty") : "1", "is_available", yn(available(f)),
                "restaurant_id", s(r, "id"), "restaurants_name", r == null ? s(f, "brand") : s(r, "name"), "res_hidden", yn(b(r, "hidden")));
    }

    /** A grocery product: a food item with its pack size and brand. */
    JsonObject product(JsonObject g) {
        String[] unit = (s(g, "unit") + " ").split(" ", 2);
        return with(food(g), "quantity", unit[0], "unit", unit[1].trim(), "product_brand_name", s(g, "brand"));
    }

    static JsonObject cuisine(JsonObject c) {
        return J("category_id", s(c, "id"), "category_name", s(c, "name"));
    }

    static boolean tagged(JsonObject o, String tag) {
        return strings(o, "tags").contains(tag);
    }

    static int percent(double fraction) {
        return (int) Math.round(fraction * 100);
    }

    static String image(String name) {
        return "https://orders.example/images/" + name.toLowerCase().replaceAll("[^a-z0-9]+", "_") + ".png";
    }

    Set<String> favs(String user) {
        return favourites.computeIfAbsent(user, u -> new LinkedHashSet<>());
    }

    JsonObject restaurantOf(JsonObject f) {
        return byId(restaurants, s(f, "res"));
    }

    /** The categories of a restaurant's foods, in the seed's order. */
    List<JsonObject> cuisines(JsonObject r) {
        return categories.stream().filter(c -> foods.stream().anyMatch(f -> s(f, "res").equals(s(r, "id")) && s(f, "cat").equals(s(c, "id"))))
                .collect(Collectors.toList());
    }

    String categoryName(JsonObject f) {
        JsonObject c = byId(categories, s(f, "cat"));
        return s(c != null ? c : byId(groceryCategories, s(f, "cat")), "name");
    }

    double discount(JsonObject f) {
        return d(f, "discount") > 0 ? d(f, "discount") : d(restaurantOf(f), "discount");
    }

    double maxDiscount(JsonObject r) {
        return foods.stream().filter(f -> s(f, "res").equals(s(r, "id"))).mapToDouble(this::discount).max().orElse(0);
    }

    /** The unit price to pay. */
    int pay(JsonObject f) {
        int price = n(f, "price");
        return discount(f) > 0 ? (int) (price - price * discount(f)) : price;
    }

    boolean available(JsonObject f) {
        return !b(f, "unavailable") && !b(restaurantOf(f), "closed");
    }

    /** Sold so far: the seeded count plus what was ordered here; for a category, the sum over its foods. */
    int sold(JsonObject o) {
        if (o.has("cat")) return n(o, "sold") + ordered.getOrDefault(s(o, "id"), 0);
        return foods.stream().filter(f -> s(f, "cat").equals(s(o, "id"))).mapToInt(this::sold).sum();
    }

    Stream<JsonObject> bySold(Stream<JsonObject> items) {
        return items.sorted(Comparator.comparingInt(f -> -sold(f)));
    }
}
