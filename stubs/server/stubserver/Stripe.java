/*
 * Keeps customers, card payment methods and payment intents in in-memory maps and answers /v1
 * calls through handle. Unlike Stripe, whose test card numbers decide whether a payment succeeds
 * or is declined, this stub sets the result of a confirmation from the server's confirmedStatus.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;

import static stubserver.BrandServer.obj;
import static stubserver.BrandServer.rnd;

/**
 * The plain stand-in for Stripe's API (api.stripe.com/v1): customers, card payment methods and the
 * payment intents the brand's UserCartLockV3 creates. It is a billing service that answers unpaid: a
 * confirmed intent takes the status of {@link BrandServer#confirmedStatus()}.
 */
class Stripe {
    private final BrandServer server;
    private final Map<String, ObjectNode> customers = new HashMap<>(), methods = new HashMap<>(), intents = new HashMap<>(), orders = new HashMap<>();

    Stripe(BrandServer server) {
        this.server = server;
    }

    static long sec() {
        return System.currentTimeMillis() / 1000;
    }

    ObjectNode customer(String id) {
        return customers.computeIfAbsent(id, k -> {
            ObjectNode c = obj().put("id", k).put("object", "customer").put("created", sec()).putNull("default_source").put("description", "")
                    .putNull("email").put("livemode", false).putNull("shipping");
            c.putObject("sources").put("object", "list").put("has_more", false).put("total_count", 0).put("url", "/v1/customers/" + k + "/sources").putArray("data");
            return c;
        });
    }

    /** A raw Stripe ephemeral key for the member's customer (created on first use). */
    ObjectNode ephemeralKey(ObjectNode member) {
        String cus = "cus_" + member.path("memberID").asText();
        customer(cus).put("email", member.path("email").asText());
        ObjectNode k = obj().put("id", "ephkey_" + rnd(24)).put("object", "ephemeral_key");
        k.putArray("associated_objects").addObject().put("type", "customer").put("id", cus);
        return k.put("created", sec()).put("expires", sec() + 3600).put("livemode", false).put("secret", "ek_test_" + rnd(32));
    }

    void createIntent(ObjectNode order, ObjectNode member) {
        String id = "pi_" + rnd(24);
        ObjectNode pi = obj().put("id", id).put("object", "payment_intent").put("amount", Math.round(order.path("totalInc").asDouble() * 100))
                .putNull("canceled_at").putNull("cancellation_reason").put("capture_method", "automatic").put("client_secret", id + "_secret_" + rnd(25))
                .put("confirmation_method", "automatic").put("created", sec()).put("currency", server.brand.path("brandCurrencyName").asText().toLowerCase())
                .put("customer", member == null ? null : "cus_" + member.path("memberID").asText())
                .put("description", "Order #" + order.path("cartSummaryID").asInt()).putNull("last_payment_error").put("livemode", false)
                .putNull("next_action").putNull("payment_method").putNull("receipt_email").putNull("setup_future_usage").putNull("shipping")
                .put("status", "requires_payment_method");
        pi.putArray("payment_method_types").add("card");
        intents.put(id, pi);
        orders.put(id, order);
        order.put("paymentIntentId", id).put("stripeClientSecret", pi.path("client_secret").asText());
    }

    static Object[] error(int code, String type, String errorCode, String message) {
        ObjectNode e = obj();
        e.putObject("error").put("type", type).put("code", errorCode).put("message", message);
        return new Object[]{code, e};
    }

    static Object[] missing(String what, String id) {
        return error(404, "invalid_request_error", "resource_missing", "No such " + what + ": '" + id + "'");
    }

    /** [status code, JSON body] for a call on /v1/...; p holds the query and form parameters. */
    Object[] handle(String method, String path, Map<String, String> p) {
        String[] s = path.split("/");
        String kind = s.length > 2 ? s[2] : "", id = s.length > 3 ? s[3] : null, act = s.length > 4 ? s[4] : "";
        boolean get = method.equals("GET");
        if (kind.equals("customers") && id != null) {
            return customers.containsKey(id) ? new Object[]{200, customers.get(id)} : missing("customer", id);
        }
        if (kind.equals("payment_methods")) {
            if (id == null && get) {
                ObjectNode l = obj().put("object", "list").put("has_more", false).put("url", "/v1/payment_methods");
                ArrayNode data = l.putArray("data");
                for (ObjectNode pm : methods.values())
                    if (pm.path("customer").asText().equals(p.get("customer")) && pm.path("type").asText().equals(p.getOrDefault("type", "card"))) data.add(pm);
                return new Object[]{200, l};
            }
            if (id == null) return createMethod(p);
            ObjectNode pm = methods.get(id);
            if (pm == null) return missing("PaymentMethod", id);
            if (act.equals("attach") && !customers.containsKey(p.get("customer"))) return missing("customer", p.get("customer"));
            if (act.equals("attach")) pm.put("customer", p.get("customer"));
            if (act.equals("detach")) pm.putNull("customer");
            return new Object[]{200, pm};
        }
        if (kind.equals("payment_intents") && id != null) {
            ObjectNode pi = intents.get(id);
            if (pi == null || !pi.path("client_secret").asText().equals(p.get("client_secret"))) return missing("payment_intent", id);
            if (act.equals("confirm") && !get) {
                Object[] r = confirm(id, pi, p);
                if (r != null) return r;
            }
            ObjectNode out = pi.deepCopy();
            if (p.containsValue("payment_method") && methods.containsKey(pi.path("payment_method").asText()))
                out.set("payment_method", methods.get(pi.path("payment_method").asText()));
            return new Object[]{200, out};
        }
        // Any other route gets a 404 here, including creating or updating customers, which Stripe
        // supports.
        return error(404, "invalid_request_error", null, "Unrecognized request URL (" + method + ": " + path + ")");
    }

    private Object[] confirm(String id, ObjectNode pi, Map<String, String> p) {
        if (pi.path("status").asText().equals("succeeded"))
            return error(400, "invalid_request_error", "payment_intent_unexpected_state", "This PaymentIntent's status is succeeded.");
        String pmId = p.get("payment_method");
        ObjectNode pm = pmId == null ? null : methods.get(pmId);
        if (pm == null) return error(400, "invalid_request_error", "resource_missing", "No such PaymentMethod: '" + pmId + "'");
        // The outcome comes from the server's setting, not from the card as it does in Stripe.
        String status = server.confirmedStatus();
        pi.put("status", status);
        if (status.equals("succeeded")) {
            pi.put("payment_method", pmId).putNull("last_payment_error");
            server.paid(orders.get(id));
        } else {
            pi.putNull("payment_method");
            pi.putObject("last_payment_error").put("type", "card_error").put("code", "card_declined").put("decline_code", "generic_decline")
                    .put("message", "Your card was declined.").put("doc_url", "https://stripe.com/docs/error-codes/card-declined").set("payment_method", pm.deepCopy());
        }
        return null;
    }

    /** Creates a card payment method from the form fields card[number], card[exp_month], card[exp_year]. */
    private Object[] createMethod(Map<String, String> p) {
        String number = p.getOrDefault("card[number]", "").replaceAll("\\D", "");
        if (!p.getOrDefault("type", "card").equals("card")) return error(400, "invalid_request_error", "parameter_invalid", "Only card payment methods are supported.");
        // Stripe rejects a card number that fails the Luhn check, but this stub accepts any number
        // with at least 12 digits.
        if (number.length() < 12) return error(402, "card_error", "incorrect_number", "Your card number is incorrect.");
        String brand = number.startsWith("4") ? "visa" : number.matches("(5[1-5]|2[2-7]).*") ? "mastercard" : number.matches("3[47].*") ? "amex"
                : number.matches("(6011|65).*") ? "discover" : "unknown";
        ObjectNode pm = obj().put("id", "pm_" + rnd(24)).put("object", "payment_method");
        ObjectNode bd = pm.putObject("billing_details").putNull("email").put("name", p.get("billing_details[name]")).putNull("phone");
        bd.putObject("address").putNull("city").putNull("country").putNull("line1").putNull("line2").putNull("postal_code").putNull("state");
        ObjectNode card = pm.putObject("card").put("brand", brand);
        card.putObject("checks").putNull("address_line1_check").putNull("address_postal_code_check").put("cvc_check", "unchecked");
        // Stripe derives country and funding from the card, but here they are fixed. A missing
        // expiry month or year defaults to 12 or 2030 instead of giving Stripe's missing-parameter
        // error.
        card.put("country", "AU").put("exp_month", Integer.parseInt(p.getOrDefault("card[exp_month]", "12")))
                .put("exp_year", Integer.parseInt(p.getOrDefault("card[exp_year]", "2030"))).put("fingerprint", Integer.toHexString(number.hashCode()))
                .put("funding", "credit").put("last4", number.substring(number.length() - 4));
        card.putObject("networks").putNull("preferred").putArray("available").add(brand);
        card.putObject("three_d_secure_usage").put("supported", true);
        card.putNull("wallet");
        pm.put("created", sec()).putNull("customer").put("livemode", false).put("type", "card").putObject("metadata");
        methods.put(pm.get("id").asText(), pm);
        return new Object[]{200, pm};
    }
}
