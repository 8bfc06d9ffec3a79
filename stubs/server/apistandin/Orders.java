/*
 * Cart pricing and orders (see Store): delivery fees from the cart sent, coupons and points by the rules
 * in the seed data, orders kept in memory with their state, reviews, and the delivery man's orders.
 *
 * The cart arrives as food_info: [{"res_id": …, "res_order": [{"item_id": …, "quantity": …}]}].
 * Delivery fee: the district's charge ("district_fees", else the settings' delivery_fee) for the first
 * restaurant that does not deliver free, plus "extra_restaurant_fee" for each further one; a grocery
 * order pays its district's charge and must name a district.
 * Points ("coins" in the seed): usable from "min" points, "per_taka" points per Taka, at most
 * "max_percent" of the amount. A completed order earns its buyer "earn_percent" of the subtotal in points,
 * and whoever invited the buyer the settings' user_percentage_from_referral.
 * Order state: pending → confirmed → delivered → completed (or cancelled); see Endpoints for /_orders.
 * An order is kept under the app's own keys (order_id, order_status, total_receivable_amount, product_info…).
 */
package apistandin;

import com.google.gson.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.stream.*;

class Orders extends Catalogue {
    static final List<String> STATES = List.of("pending", "confirmed", "delivered", "completed");
    final JsonObject coins;
    final List<JsonObject> orders = new ArrayList<>();
    /** Coupon codes each user has used, by user id. */
    final Map<String, Set<String>> couponsUsed = new HashMap<>();
    int nextOrder = 1001;

    record Line(JsonObject item, int qty) {}

    Orders(JsonObject seed) {
        super(seed);
        coins = seed.getAsJsonObject("coins");
        for (JsonObject s : list("orders")) { // priced like new orders, then given the seeded state
            List<Line> lines = new ArrayList<>();
            s.remove("items").getAsJsonArray().forEach(e -> lines.add(new Line(byId(foods, e.getAsJsonArray().get(0).getAsString()), e.getAsJsonArray().get(1).getAsInt())));
            JsonObject o = order(account(s(s, "user_id")), lines, false, fee(lines, "", false));
            s.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            o.addProperty("can_review", yn(s(o, "order_status").equals("completed")));
            add(o);
        }
    }

    @Override
    Object call(String region, String name, Map<String, String> p) {
        String user = g(p, "user_id");
        int amount = num(g(p, "amount"));
        switch (name) {
            case "getDistrictWiseFee": return reply("success", seed.get("district_fees"));
            case "getCalculatedDeliveryFee":
            case "getCalculatedDeliveryFeeGrocery": {
                boolean grocery = name.endsWith("Grocery");
                int fee = fee(grocery ? List.of() : lines(p, false), g(p, "district"), grocery);
                return reply(fee == 0 ? "Free delivery" : "Delivery fee " + fee + " Tk", J("delivery_fee", fee));
            }
            case "getUserDiscountByCouponCode": {
                int off = coupon(user(p), g(p, "coupon_code"), amount, List.of(g(p, "restaurant_ids").split(",")));
                return ok(g(p, "coupon_code").trim().toUpperCase() + " applied: " + off + " Tk off. Your payable amount is " + (amount - off));
            }
            case "getUserDiscountByEarnCoin": {
                int points = points(user(p), amount);
                return ok("You used " + points + " points, your discounted price is " + (amount - points / n(coins, "per_taka")) + " Taka");
            }
            case "getCurrentOrderStatus":
                return J("type", "success", "message", s(settings, "order_message"), "code", "yes".equals(s(settings, "order_receive")) ? "200" : "1024");
            case "createAnOrder": return create(p, false);
            case "createAnOrderGrocery": return create(p, true);
            case "getOrderHistory": return R(mine(user).stream().map(o -> pick(o, "order_id", "order_status", "order_created_date_time", "total_receivable_amount")));
            case "getNotCompletedOrderOfUser": return R(mine(user).stream()
                    .filter(o -> STATES.indexOf(s(o, "order_status")) >= 0 && !s(o, "order_status").equals("completed"))
                    .map(o -> pick(o, "order_id", "total_receivable_amount", "order_status", "order_type", "payment_status", "custom_order")));
            case "getAnOrderDetails": {
                JsonObject o = own(p), out = with(pick(o, "order_status", "order_created_date_time", "shipping_cost", "discount",
                        "total_receivable_amount", "can_review", "rider_id", "order_cancel_reason"), "rider_name", s(account(s(o, "rider_id")), "name"));
                out.add("product_info", A(items(o).stream().map(i -> {
                    JsonObject item = byId(s(o, "order_type").equals("grocery") ? products : foods, s(i, "product_id"));
                    return with(pick(i, i.keySet().toArray(new String[0])), "product_price", "" + pay(item), "is_available", yn(available(item)),
                            "min_order_qty", item.has("min_qty") ? s(item, "min_qty") : "1", "product_status", "active");
                })));
                return reply("success", out);
            }
            case "addRestaurantReview":
            case "addRiderReview": {
                JsonObject o = own(p);
                if (!s(o, "order_status").equals("completed")) throw no("An order can be rated once it is completed");
                if (!s(o, "can_review").equals("yes")) throw no("This order was already rated");
                String key = name.equals("addRiderReview") ? "rider_id" : "restaurant_id", id = g(p, key);
                if (key.equals("rider_id") ? !id.equals(s(o, "rider_id")) : items(o).stream().noneMatch(i -> s(i, "restaurant_id").equals(id)))
                    throw no(key.equals("rider_id") ? "This rider did not deliver the order" : "This restaurant is not in the order");
                JsonArray reviews = o.getAsJsonArray("reviews");
                for (JsonElement e : reviews) if (s(e.getAsJsonObject(), key).equals(id)) throw no("You already rated this");
                int rating = num(g(p, "rating"));
                if (rating < 1 || rating > 5) throw no("Please give a rating from 1 to 5");
                reviews.add(J(key, id, "rating", rating, "title", g(p, "title")));
                if (key.equals("restaurant_id")) ratings.get(id).add(rating);
                return ok("Thanks for rating " + (key.equals("rider_id") ? s(account(id), "name") : s(byId(restaurants, id), "name")));
            }
            case "updateCanOrder":
                own(p).addProperty("can_review", "no");
                return ok("Thanks for your feedback");
            case "getAssignedOrderOfDeliveryMan": {
                JsonObject a = user(p);
                if (!b(a, "deliveryman")) throw no("Only a delivery man has assigned orders");
                List<JsonObject> out = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i), c = account(s(o, "user_id"));
                    if (s(o, "rider_id").equals(s(a, "id"))) out.add(with(pick(o, "order_id", "order_status", "order_created_date_time",
                            "shipping_address", "note", "total_receivable_amount"), "customer_name", s(c, "name"), "customer_mobile_number", s(c, "mobile"),
                            "product_info", A(items(o).stream().map(t -> pick(t, "product_title", "quantity", "price", "restaurant_name")))));
                }
                return reply(out.size() + " assigned orders", A(out));
            }
            case "updateOrderStatus": {
                JsonObject a = user(p), o = byOrderId(g(p, "order_id"));
                String to = g(p, "order_status");
                if (!b(a, "deliveryman") || !s(o, "rider_id").equals(s(a, "id"))) throw no("This order is not assigned to you");
                if (!to.equals("delivered") && !to.equals("completed")) throw no("A delivery man can set an order delivered or completed");
                if (STATES.indexOf(s(o, "order_status")) < 0 || STATES.indexOf(to) <= STATES.indexOf(s(o, "order_status")))
                    throw no("Order #" + s(o, "order_id") + " is already " + s(o, "order_status"));
                setStatus(o, to);
                return ok("Order #" + s(o, "order_id") + " is now " + to);
            }
            default: return super.call(region, name, p);
        }
    }

    /** The cart sent as food_info, item by item. */
    List<Line> lines(Map<String, String> p, boolean grocery) {
        List<Line> out = new ArrayList<>();
        try {
            for (JsonElement group : JsonParser.parseString(p.getOrDefault("food_info", "[]")).getAsJsonArray())
                for (JsonElement e : group.getAsJsonObject().getAsJsonArray("res_order")) {
                    JsonObject line = e.getAsJsonObject(), item = byId(grocery ? products : foods, s(line, "item_id"));
                    if (item == null) throw no("Item " + s(line, "item_id") + " is not sold here");
                    if (num(s(line, "quantity")) > 0) out.add(new Line(item, num(s(line, "quantity"))));
                }
        } catch (IllegalStateException | JsonParseException e) {
            throw no("The cart could not be read");
        }
        if (out.isEmpty()) throw no("Your cart is empty");
        return out;
    }

    int fee(List<Line> lines, String district, boolean grocery) {
        JsonObject row = null;
        for (JsonElement e : seed.getAsJsonArray("district_fees"))
            if (s(e.getAsJsonObject(), "district_name").equalsIgnoreCase(district.replace("District", "").trim())) row = e.getAsJsonObject();
        if (grocery && row == null) throw no("Please select your district");
        long paying = grocery ? 1 : lines.stream().map(l -> restaurantOf(l.item)).filter(r -> !b(r, "free_delivery")).distinct().count();
        return paying == 0 ? 0 : (row == null ? n(settings, "delivery_fee") : n(row, "delivery_charge")) + (int) (paying - 1) * n(seed, "extra_restaurant_fee");
    }

    /** The Taka a coupon takes off an amount, by the coupon's rules. */
    int coupon(JsonObject a, String code, int amount, Collection<String> restaurantIds) {
        JsonObject c = list("coupons").stream().filter(x -> s(x, "code").equalsIgnoreCase(code.trim())).findFirst().orElseThrow(() -> no("Invalid coupon code"));
        if (LocalDate.parse(s(c, "valid_until")).isBefore(LocalDate.now())) throw no("This coupon has expired");
        if (amount < n(c, "min_amount")) throw no("This coupon needs an order of at least " + n(c, "min_amount") + " Tk");
        if (c.has("restaurants") && !strings(c, "restaurants").containsAll(restaurantIds)) throw no("This coupon is not valid for the restaurants in your cart");
        if (b(c, "once") && couponsUsed.getOrDefault(s(a, "id"), Set.of()).contains(s(c, "code"))) throw no("You have already used this coupon");
        int off = s(c, "type").equals("percent") ? amount * n(c, "value") / 100 : n(c, "value");
        return Math.min(c.has("max_discount") ? Math.min(off, n(c, "max_discount")) : off, amount);
    }

    /** The points a user can use on an amount: as many as they have, up to max_percent of it. */
    int points(JsonObject a, int amount) {
        int per = n(coins, "per_taka"), use = Math.min(n(a, "coins"), amount * n(coins, "max_percent") / 100 * per);
        if (n(a, "coins") < n(coins, "min")) throw no("You need at least " + n(coins, "min") + " points to use them");
        if (use - use % per <= 0) throw no("Points cannot be used on this amount");
        return use - use % per;
    }

    JsonObject create(Map<String, String> p, boolean grocery) {
        JsonObject a = user(p);
        if (!"yes".equals(s(settings, "order_receive"))) throw no(s(settings, "order_message"));
        List<Line> lines = lines(p, grocery);
        for (Line l : lines) if (!available(l.item)) throw no(s(l.item, "title") + " is not available now");
        String code = g(p, "coupon_code").trim();
        if (g(p, "shipping_address").trim().isEmpty()) throw no("Please give a delivery address");
        JsonObject o = order(a, lines, grocery, fee(lines, g(p, "district"), grocery));
        int subtotal = n(o, "subtotal"), used = Math.max(num(g(p, "user_coin")), 0), per = n(coins, "per_taka");
        int off = code.isEmpty() ? 0 : coupon(a, code, subtotal, items(o).stream().map(i -> s(i, "restaurant_id")).collect(Collectors.toSet()));
        if (used > 0 && (used % per != 0 || used > points(a, subtotal))) throw no("These points cannot be used on this order");
        // Accepted: from here on nothing is refused.
        a.addProperty("coins", n(a, "coins") - used);
        if (!code.isEmpty()) couponsUsed.computeIfAbsent(s(a, "id"), k -> new HashSet<>()).add(code.toUpperCase());
        lines.forEach(l -> ordered.merge(s(l.item, "id"), l.qty, Integer::sum));
        o.addProperty("discount", off + used / per);
        o.addProperty("total_receivable_amount", subtotal + n(o, "shipping_cost") - off - used / per);
        for (String k : List.of("shipping_address", "note", "district", "coupon_code", "user_coin")) o.addProperty(k, g(p, k));
        o.addProperty("rider_id", accounts.stream().filter(r -> b(r, "deliveryman")) // the least busy delivery man
                .min(Comparator.comparingLong(r -> orders.stream().filter(x -> s(x, "rider_id").equals(s(r, "id")) && !s(x, "order_status").equals("completed")).count()))
                .map(r -> s(r, "id")).orElse(""));
        add(o);
        return ok("Order #" + s(o, "order_id") + " placed. Total " + s(o, "total_receivable_amount") + " Tk");
    }

    /** A new pending order of these lines, priced from the data. */
    JsonObject order(JsonObject a, List<Line> lines, boolean grocery, int fee) {
        JsonArray items = new JsonArray();
        int subtotal = 0;
        for (Line l : lines) {
            JsonObject r = restaurantOf(l.item);
            items.add(J("product_id", s(l.item, "id"), "product_title", s(l.item, "title"), "product_image", image(s(l.item, "title")), "restaurant_id", s(r, "id"),
                    "restaurant_name", r == null ? s(l.item, "brand") : s(r, "name"), "price", pay(l.item), "quantity", l.qty));
            subtotal += pay(l.item) * l.qty;
        }
        return J("order_id", "", "user_id", s(a, "id"), "order_type", grocery ? "grocery" : "restaurant", "order_status", "pending",
                "order_created_date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "subtotal", subtotal, "shipping_cost", fee, "discount", 0, "total_receivable_amount", subtotal + fee, "payment_status", "unpaid",
                "custom_order", "no", "can_review", "no", "rider_id", "", "order_cancel_reason", null, "product_info", items, "reviews", new JsonArray());
    }

    void add(JsonObject o) {
        o.addProperty("order_id", "" + nextOrder++);
        orders.add(o);
    }

    void setStatus(JsonObject o, String status) {
        o.addProperty("order_status", status);
        if (!status.equals("completed")) return;
        o.addProperty("can_review", "yes");
        JsonObject a = account(s(o, "user_id"));
        int subtotal = n(o, "subtotal");
        a.addProperty("coins", n(a, "coins") + subtotal * n(coins, "earn_percent") / 100);
        for (JsonObject inviter : accounts)
            if (!s(a, "invited_by").isEmpty() && s(inviter, "invitation_code").equals(s(a, "invited_by")))
                inviter.addProperty("coins", n(inviter, "coins") + subtotal * n(settings, "user_percentage_from_referral") / 100);
    }

    static List<JsonObject> items(JsonObject o) {
        return objects(o.getAsJsonArray("product_info"));
    }

    /** A user's orders, newest first. */
    List<JsonObject> mine(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (!user.isEmpty() && s(orders.get(i), "user_id").equals(user)) out.add(orders.get(i));
        return out;
    }

    JsonObject byOrderId(String id) {
        return orders.stream().filter(o -> s(o, "order_id").equals(id)).findFirst().orElseThrow(() -> no("No such order"));
    }

    /** The order sent, which must be the user's own. */
    JsonObject own(Map<String, String> p) {
        JsonObject o = byOrderId(g(p, "order_id"));
        if (!s(o, "user_id").equals(s(user(p), "id"))) throw no("No such order");
        return o;
    }
}
