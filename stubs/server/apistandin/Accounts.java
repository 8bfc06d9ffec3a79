/*
 * Accounts and membership (see Store): log in, register, verification codes, password reset, profile
 * changes, and the member discount from the member categories in the seed data.
 *
 * Codes are six digits, sent to an e-mail address or a mobile number; each one is recorded in the outbox
 * (served at GET /_outbox, see Endpoints) as a user would read it. A code checked right lets that address
 * go on: "verify" for a new or changed mobile number, "reset" for a forgotten password. The app checks the
 * registration e-mail code itself, against the code the reply to sendCodeToEmail carries.
 */
package apistandin;

import com.google.gson.*;
import java.time.*;
import java.util.*;
import java.util.stream.*;

class Accounts extends Orders {
    final Random random = new Random();
    /** The latest code sent, by purpose + ":" + address. */
    final Map<String, String> codes = new HashMap<>();
    /** Addresses whose code was checked, as purpose + ":" + address. */
    final Set<String> verified = new HashSet<>();

    Accounts(JsonObject seed) {
        super(seed);
    }

    @Override
    Object call(String region, String name, Map<String, String> p) {
        switch (name) {
            case "userLogin": {
                String email = g(p, "email").trim();
                JsonObject a = accounts.stream().filter(x -> s(x, "email").equalsIgnoreCase(email)).findFirst()
                        .orElseThrow(() -> no("No account with this email"));
                if (!s(a, "password").equals(g(p, "password"))) throw no("Wrong password");
                return J("type", "success", "message", "Welcome back, " + s(a, "name"), "data", login(a),
                        "not_reviewed_orders", A(mine(s(a, "id")).stream()
                                .filter(o -> s(o, "order_status").equals("completed") && s(o, "can_review").equals("yes"))
                                .map(o -> new JsonPrimitive(s(o, "order_id")))));
            }
            case "checkEmail": return ok(email(p) + " can be used");
            case "sendCodeToEmail": {
                String email = email(p);
                return J("type", "success", "message", "A code was sent to " + email, "data", J("verification_code", send(email, "email", "registration")));
            }
            case "userRegistration": {
                String email = email(p), name2 = g(p, "name").trim(), mobile = g(p, "mobile_number");
                if (name2.isEmpty()) throw no("Please give your name");
                password(p.get("password"), p.get("retype_password"));
                if (!mobile.isEmpty()) mobile = mobile(mobile, true);
                if (!codes.containsKey("registration:" + email) && !verified.contains("verify:" + mobile))
                    throw no("Please verify your email or mobile number first");
                String by = g(p, "invitation_by").trim();
                JsonObject inviter = by.isEmpty() ? null : accounts.stream().filter(x -> s(x, "invitation_code").equalsIgnoreCase(by)).findFirst()
                        .orElseThrow(() -> no("Invalid referral code"));
                String id = "" + (accounts.stream().mapToInt(x -> n(x, "id")).max().orElse(0) + 1);
                String code = name2.split(" ")[0].toUpperCase().replaceAll("[^A-Z]", "") + id, token = UUID.randomUUID().toString();
                JsonObject a = J("id", id, "name", name2, "email", email, "password", p.get("password"), "mobile", mobile,
                        "coins", inviter == null ? 0 : n(coins, "referral_bonus"), "invitation_code", code, "invited_by", s(inviter, "invitation_code"),
                        "address", "", "city", "", "country", "Bangladesh");
                accounts.add(a);
                codes.remove("registration:" + email);
                verified.remove("verify:" + mobile);
                return J("type", "success", "message", "Welcome, " + name2, "data", J("access_token", token, "authorization_token", token,
                        "user_id", id, "name", name2, "email", email, "mobile_number", mobile, "image", "", "invitation_code", code,
                        "total_invite", 0, "earned_coin", n(a, "coins")));
            }
            case "checkMobileNumber": return ok(mobile(p.get("mobile_number"), true) + " can be used");
            case "sendVerificationCode": {
                String mobile = mobile(p.get("mobile_number"), true);
                send(mobile, "sms", "verify");
                return ok("A code was sent to " + mobile);
            }
            case "verifyCodeWithMobileNumber": return ok(check("verify", mobile(p.get("mobile_number"), false), p.get("code")) + " verified");
            case "updateMobileNumber": {
                JsonObject a = user(p);
                String mobile = mobile(p.get("mobile_number"), true);
                if (!verified.remove("verify:" + mobile)) throw no("Please verify the number first");
                a.addProperty("mobile", mobile);
                return ok("Mobile number updated");
            }
            case "updateProfile": {
                JsonObject a = user(p);
                if (g(p, "name").trim().isEmpty()) throw no("Please give your name");
                a.addProperty("name", p.get("name").trim());
                return ok("Name updated");
            }
            case "updateUserAddress": {
                JsonObject a = user(p);
                if (g(p, "home_address").trim().isEmpty()) throw no("Please give an address");
                a.addProperty("address", p.get("home_address").trim());
                return ok("Address saved");
            }
            case "changePassword": {
                JsonObject a = user(p);
                if (!s(a, "password").equals(p.get("old_password"))) throw no("The old password is wrong");
                a.addProperty("password", password(p.get("new_password"), p.get("confirm_new_password")));
                return ok("Password changed");
            }
            case "forgotPasswordVerificationCode": {
                String mobile = mobile(p.get("mobile_number"), false);
                holder(mobile);
                send(mobile, "sms", "reset");
                return ok("A code was sent to " + mobile);
            }
            case "forgotPasswordVerifyCodeWithMobileNumber": return ok(check("reset", mobile(p.get("mobile_number"), false), p.get("code")) + " verified");
            case "forgotPassword": {
                String mobile = mobile(p.get("mobile_number"), false);
                if (!verified.contains("reset:" + mobile)) throw no("Please verify your number first");
                holder(mobile).addProperty("password", password(p.get("new_password"), p.get("confirm_new_password")));
                verified.remove("reset:" + mobile);
                return ok("Password reset. Please log in");
            }
            case "getMemberInfoById": {
                JsonObject a = member(p), c = category(a);
                return J("type", "success", "message", "Welcome, " + s(a, "name"), "data", with(pick(c, "member_category_id", "member_category_name",
                        "res_percentage", "online_parcentage", "minimum_bill", "maximum_bill"), "name", s(a, "name"), "email", s(a, "email"),
                        "mobile_number", s(a, "mobile"), "home_address", s(a, "address"), "home_city", s(a, "city"), "validity_date", s(a, "member_valid_until"),
                        "restaurants", A(strings(c, "restaurants").stream().map(id -> J("name", s(byId(restaurants, id), "name"))))));
            }
            case "getMemberRestaurant": return R(strings(category(member(p)), "restaurants").stream()
                    .map(id -> J("restaurant_id", id, "name", s(byId(restaurants, id), "name"))));
            case "getMemberUserDiscount": { // res_percentage of the bill, counted up to maximum_bill; below minimum_bill none
                JsonObject c = category(member(p)), r = byId(restaurants, g(p, "restaurant_id"));
                if (r == null || !strings(c, "restaurants").contains(s(r, "id"))) throw no("This restaurant gives no member discount");
                int bill = num(g(p, "bill_amount")), counted = Math.min(bill, n(c, "maximum_bill")), pct = n(c, "res_percentage");
                if (bill < n(c, "minimum_bill")) throw no("The member discount needs a bill of at least " + n(c, "minimum_bill") + " Tk");
                return ok(s(c, "member_category_name") + " member discount at " + s(r, "name") + ": " + pct + "% of " + counted + " Tk is "
                        + counted * pct / 100 + " Tk. You pay " + (bill - counted * pct / 100) + " Tk");
            }
            default: return super.call(region, name, p);
        }
    }

    JsonObject login(JsonObject a) {
        return J("user_id", s(a, "id"), "name", s(a, "name"), "email", s(a, "email"), "mobile_number", s(a, "mobile"),
                "foodshahi_id", s(a, "foodshahi_id"), "member_cat_id", s(a, "member_cat_id"), "fs_member", yn(isMember(a)),
                "invitation_code", s(a, "invitation_code"), "is_deliveryman", yn(b(a, "deliveryman")),
                "user_type", b(a, "deliveryman") ? "deliveryman" : "general",
                "total_invite", accounts.stream().filter(x -> s(x, "invited_by").equals(s(a, "invitation_code"))).count(),
                "earned_coin", n(a, "coins"), "home_address", s(a, "address"), "home_city", s(a, "city"), "home_country", s(a, "country"));
    }

    /** Sends a code and records it in the outbox. */
    String send(String to, String via, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + to, code);
        outbox.add(J("to", to, "code", code, "via", via, "purpose", purpose));
        return code;
    }

    String check(String purpose, String to, String code) {
        String sent = codes.get(purpose + ":" + to);
        if (sent == null) throw no("No code was sent to " + to);
        if (!sent.equals(code == null ? "" : code.trim())) throw no("Wrong verification code");
        codes.remove(purpose + ":" + to);
        verified.add(purpose + ":" + to);
        return to;
    }

    /** The e-mail sent, if well formed and not taken. */
    String email(Map<String, String> p) {
        String email = g(p, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw no("Please put a valid email");
        if (accounts.stream().anyMatch(x -> s(x, "email").equalsIgnoreCase(email))) throw no("Email already exists");
        return email;
    }

    /** A mobile number as 01XXXXXXXXX; when it must be free, one no account has. */
    String mobile(String text, boolean free) {
        String m = text == null ? "" : text.replace("+88", "").replaceAll("[\\s-]", "");
        if (!m.matches("01\\d{9}")) throw no("Please put a valid mobile number");
        if (free && accounts.stream().anyMatch(x -> s(x, "mobile").equals(m))) throw no("Mobile number already exists");
        return m;
    }

    JsonObject holder(String mobile) {
        return accounts.stream().filter(x -> s(x, "mobile").equals(mobile)).findFirst().orElseThrow(() -> no("No account with this number"));
    }

    static String password(String password, String again) {
        if (password == null || password.length() < 6) throw no("The password needs at least 6 characters");
        if (!password.equals(again)) throw no("The two passwords do not match");
        return password;
    }

    static boolean isMember(JsonObject a) {
        return !s(a, "foodshahi_id").isEmpty() && !LocalDate.parse(s(a, "member_valid_until")).isBefore(LocalDate.now());
    }

    /** The member whose id (foodshahi_id) was sent. */
    JsonObject member(Map<String, String> p) {
        String id = g(p, "foodshahi_id").trim();
        JsonObject a = accounts.stream().filter(x -> !id.isEmpty() && s(x, "foodshahi_id").equalsIgnoreCase(id)).findFirst()
                .orElseThrow(() -> no("No member with this id"));
        if (!isMember(a)) throw no("This membership expired on " + s(a, "member_valid_until"));
        return a;
    }

    JsonObject category(JsonObject member) {
        return list("member_categories").stream().filter(c -> s(c, "member_category_id").equals(s(member, "member_cat_id"))).findFirst().orElseThrow();
    }
}
