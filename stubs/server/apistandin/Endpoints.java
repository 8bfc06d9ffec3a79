/*
 * The API stand-in's answers (see ApiServer): each one computed from the request and the seed data,
 * with what users do kept in memory. The areas are layered below this class: Accounts, Orders, Catalogue,
 * Store. Every region gets the same data. A refusal answers {type: "error", message, code: "400"}.
 *
 * Paths outside /<region>/api/, for a run to read or drive what the server holds:
 *   GET /_outbox[?to=<address>]  the codes sent, oldest first: [{"to", "code", "via": "email"|"sms",
 *                                "purpose": "registration"|"verify"|"reset"}]
 *   GET /_orders                 the orders held, oldest first, as kept (items, amounts, state, reviews)
 *   /_orders?order_id=<id>&order_status=<state>[&reason=<text>]  sets an order's state as the restaurant
 *                                would (confirmed, delivered, completed, or cancelled with a reason)
 *   /_settings?<key>=<value>…  changes app settings (e.g. order_receive=no stops orders) and answers them
 *   /_fail?call=<name>&status=<code>  the API call answers with this HTTP status from now on, status 0: with
 *                                the connection closed unanswered (call alone: it answers again; neither: all do)
 *   GET /store/apps/details?id=<package>  the app store page, with the seed's store_version
 *   GET /images/<name>.png       a small one-colour picture for any name
 */
package apistandin;

import com.google.gson.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import java.util.stream.*;
import javax.imageio.*;

public class Endpoints extends Accounts {
    /** Devices that registered, by device id. */
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** API calls made to fail (see /_fail), by name: the HTTP status, 0 for none. */
    final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    Endpoints(JsonObject seed) {
        super(seed);
    }

    @Override
    synchronized Object call(String region, String name, Map<String, String> p) {
        try {
            switch (name) {
                case "saveDeviceInfo":
                    boolean known = devices.containsKey(p.get("device_id"));
                    devices.put(p.get("device_id"), p);
                    return reply(known ? "Device info updated" : "Device info saved", null);
                case "getAppSettings": return reply("success", settings);
                case "getServiceAreas": return reply("success", seed.get("service_areas"));
                default: return super.call(region, name, p);
            }
        } catch (Refused r) {
            return refuse(r.getMessage());
        }
    }

    @Override
    synchronized Object other(String path, Map<String, String> p) {
        try {
            if (path.equals("/_outbox"))
                return A(outbox.stream().filter(o -> !p.containsKey("to") || s(o, "to").equals(p.get("to"))));
            if (path.equals("/_orders")) {
                if (p.containsKey("order_id")) {
                    JsonObject o = byOrderId(p.get("order_id"));
                    String to = g(p, "order_status");
                    if (to.equals("cancelled")) {
                        o.addProperty("order_status", to);
                        o.addProperty("order_cancel_reason", p.getOrDefault("reason", "Cancelled by the restaurant"));
                    } else if (STATES.contains(to)) setStatus(o, to);
                    else throw no("Unknown order state " + to);
                }
                return A(orders);
            }
            if (path.equals("/_settings")) { // e.g. order_receive=no: the checkout banner shows order_message
                p.forEach(settings::addProperty);
                return settings;
            }
            if (path.equals("/_fail")) {
                if (!p.containsKey("call")) failing.clear();
                else if (!p.containsKey("status")) failing.remove(p.get("call"));
                else failing.put(p.get("call"), Integer.valueOf(p.get("status")));
                return failing;
            }
            if (path.equals("/store/apps/details") && !g(p, "id").isEmpty())
                return "<html><body><h1>" + p.get("id") + "</h1><div class=\"hAyfc\"><div>Current Version</div>"
                        + "<div itemprop=\"softwareVersion\">" + s(seed, "store_version") + "</div></div></body></html>";
            if (path.matches("/images/[\\w-]+\\.png")) return png(path.hashCode());
        } catch (Refused r) {
            return refuse(r.getMessage());
        }
        return null;
    }

    static byte[] png(int colour) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, colour & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
