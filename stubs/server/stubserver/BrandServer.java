package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the brand's servers the app talks to: the OAuth token server (token.example/token),
 * brand details (brand-api.example/api/brandnoimage), the loyalty/member API (brand-api.example/loyalty/),
 * the ordering API (brand-api.example/ordering/), the image hosts (images.example, media.example: a
 * generated placeholder PNG), and, through {@link Stripe}, a plain stand-in for Stripe's API
 * (api.stripe.com; q/m/r.stripe.com get "{}"). One HTTPS server on port 443 of the address the hosts file gives brand-api.example (127.0.0.1) answers every host
 * (a JVM hosts file points them here). Members, guests, carts, orders, rewards and transactions are
 * kept in memory, seeded from seed.json; the SMS and e-mails it would send go to {@link #log()}.
 */
public class BrandServer {
    static final ObjectMapper M = new ObjectMapper();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String[] STATUS = {"Rejected", "Accepted", "Preparing", "Ready", "Collected", "Refunded", "Waiting"};
    static final SecureRandom RND = new SecureRandom();
    private static BrandServer running;

    private HttpsServer http;
    private ExecutorService pool;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    Stripe stripe;

    ObjectNode seed, brand, lastRegistered;
    double taxRate;
    List<ObjectNode> members, orders;
    Map<Integer, ObjectNode> stores, products;
    Map<Integer, ObjectNode[]> mods;
    Map<Long, ObjectNode[]> linked;
    Map<String, ObjectNode> carts;
    ArrayNode productDetails;
    int nextId;

    public BrandServer() {
        reset();
    }

    /** Starts the server once per JVM on port 443 of brand-api.example's address and returns the running instance. */
    public static synchronized BrandServer start() throws Exception {
        return running != null ? running : start(new BrandServer());
    }

    /** Starts the given instance (e.g. a test subclass), stopping any other one first. */
    public static synchronized BrandServer start(BrandServer instance) throws Exception {
        if (running == instance) return instance;
        if (running != null) running.stop();
        instance.listen();
        return running = instance;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stub server listening on " + start().http.getAddress());
        Thread.currentThread().join();
    }

    public void stop() {
        synchronized (BrandServer.class) {
            if (http != null) { http.stop(0); pool.shutdownNow(); http = null; }
            if (running == this) running = null;
        }
    }

    /** Reloads the seed state and clears the log (issued tokens stay valid). */
    public synchronized void reset() {
        try (InputStream in = open("seed.json")) {
            seed = (ObjectNode) M.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        log.clear();
        brand = (ObjectNode) seed.get("brand");
        taxRate = d(brand, "taxRate");
        members = new ArrayList<>();
        seed.get("members").forEach(m -> members.add((ObjectNode) m));
        stores = new LinkedHashMap<>();
        seed.get("stores").forEach(s -> stores.put(i(s, "locationNumber"), (ObjectNode) s));
        orders = new ArrayList<>();
        carts = new HashMap<>();
        lastRegistered = null;
        nextId = 5000;
        stripe = new Stripe(this);
        loadMenu();
    }

    /** The SMS and e-mails sent so far, oldest first ("SMS to <mobile>: ..." / "EMAIL to <address>: ..."). */
    public List<String> log() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    /** The live record of the member or guest with this e-mail (or username), or null. */
    public synchronized ObjectNode member(String email) {
        for (ObjectNode m : members) if (t(m, "email").equalsIgnoreCase(email) || t(m, "memberUsername").equalsIgnoreCase(email)) return m;
        return null;
    }

    public synchronized ObjectNode memberById(String id) {
        for (ObjectNode m : members) if (t(m, "memberID").equals(id)) return m;
        return null;
    }

    /** The live record of a store (acceptingOrders, hours...), or null. */
    public synchronized ObjectNode store(int locationNumber) {
        return stores.get(locationNumber);
    }

    /** The live cart of a member at a store (the cartDetails of a UserCart reply), or null. */
    public synchronized ObjectNode cart(String memberId, int locationNumber) {
        return carts.get(memberId + ":" + locationNumber);
    }

    /** The orders made by UserCartLockV3, paid or not (paymentStatus, paymentGUID, paymentIntentId, products...). */
    public synchronized List<ObjectNode> orders() {
        return new ArrayList<>(orders);
    }

    /** The status a confirmed Stripe payment intent takes. The billing service answers unpaid; only tests override this. */
    protected String confirmedStatus() {
        return "requires_payment_method";
    }

    /** The clock an order's progress after payment is computed from. */
    protected long now() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- plumbing

    static InputStream open(String name) throws IOException {
        File f = new File(System.getProperty("stubserver.dir", "stubs/server"), name);
        if (f.exists()) return new FileInputStream(f);
        InputStream in = BrandServer.class.getResourceAsStream("/" + name);
        if (in == null) throw new FileNotFoundException(f.getAbsolutePath());
        return in;
    }

    private void listen() throws Exception {
        char[] pw = "stubserver".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = open("stub-server.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("brand-api.example"), 443), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ctx));
        http.createContext("/", this::handle);
        http.setExecutor(pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
    }

    /** One request: query keys lower-cased (the app mixes UID/uid, Cardnumber...), the body raw and, if JSON, parsed. */
    static class Req {
        String method, path, endpoint, host;
        byte[] raw;
        JsonNode json;
        Map<String, String> q = new HashMap<>();
        Headers h;

        String q(String k) { return q.getOrDefault(k, ""); }

        String body(String k) { return json == null ? "" : json.path(k).asText(""); }

        String header(String k) { String v = h.getFirst(k); return v == null ? "" : v; }
    }

    private void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json";
        byte[] out;
        try {
            Req r = new Req();
            r.method = x.getRequestMethod();
            r.path = x.getRequestURI().getRawPath();
            r.endpoint = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase();
            r.host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            r.h = x.getRequestHeaders();
            r.raw = x.getRequestBody().readAllBytes();
            String rq = x.getRequestURI().getRawQuery();
            if (rq != null) for (String p : rq.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) r.q.put(lenient(p.substring(0, i)).toLowerCase(), lenient(p.substring(i + 1)));
            }
            try { r.json = r.raw.length > 0 ? M.readTree(r.raw) : null; } catch (IOException e) { r.json = null; }
            Object[] res;
            if (r.host.startsWith("images.") || r.host.startsWith("media.")) {
                type = "image/png";
                res = new Object[]{200, image(r.path)};
            } else if (r.host.endsWith("stripe.com")) {
                res = r.host.startsWith("api.") ? stripe(r) : new Object[]{200, obj()};
            } else if (r.path.equals("/token")) {
                ObjectNode t = token(form(new String(r.raw, UTF_8)));
                res = new Object[]{t.has("error") ? 400 : 200, t};
            } else if (!authorized(r.header("Authorization"))) {
                res = new Object[]{401, obj().put("Message", "Authorization has been denied for this request.")};
            } else {
                JsonNode a = api(r);
                res = a == null ? new Object[]{404, obj().put("Message", "No HTTP resource was found that matches the request URI.")} : new Object[]{200, pub(a)};
            }
            code = (Integer) res[0];
            out = res[1] instanceof byte[] ? (byte[]) res[1] : M.writeValueAsBytes(res[1]);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = M.writeValueAsBytes(obj().put("Message", "An error has occurred.").put("ExceptionMessage", String.valueOf(e)));
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private synchronized Object[] stripe(Req r) {
        Map<String, String> p = form(new String(r.raw, UTF_8));
        p.putAll(r.q);
        return stripe.handle(r.method, r.path, p);
    }

    /** Most callers do not URL-encode: decodes valid %xx and keeps everything else, '+' included, as sent. */
    static String lenient(String s) {
        return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B"), UTF_8);
    }

    /** A form body (application/x-www-form-urlencoded). */
    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : body.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** A copy without the internal keys (those starting with '_'). */
    static JsonNode pub(JsonNode n) {
        if (n.isObject()) {
            ObjectNode o = obj();
            n.fields().forEachRemaining(e -> { if (!e.getKey().startsWith("_")) o.set(e.getKey(), pub(e.getValue())); });
            return o;
        }
        if (!n.isArray()) return n;
        ArrayNode a = M.createArrayNode();
        n.forEach(e -> a.add(pub(e)));
        return a;
    }

    void note(String kind, String to, String text) {
        String line = kind + " to " + to + ": " + text;
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    static String rnd(int n) {
        return (UUID.randomUUID() + "" + UUID.randomUUID()).replace("-", "").substring(0, n);
    }

    static String t(JsonNode n, String k) { return n.path(k).asText(""); }

    static int i(JsonNode n, String k) { return n.path(k).asInt(); }

    static double d(JsonNode n, String k) { return n.path(k).asDouble(); }

    static ObjectNode obj() { return M.createObjectNode(); }

    static ObjectNode copy(ObjectNode to, JsonNode from, String... keys) {
        for (String k : keys) to.set(k, from.get(k));
        return to;
    }

    static ObjectNode blank(ObjectNode o, String... keys) {
        for (String k : keys) o.put(k, "");
        return o;
    }

    static void removeIf(JsonNode a, Predicate<JsonNode> p) {
        for (Iterator<JsonNode> it = a.elements(); it.hasNext(); ) if (p.test(it.next())) it.remove();
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static String ts(LocalDateTime t) { return t.format(TS); }

    static ObjectNode ok(boolean ok, String message) {
        return obj().put("isRequestSuccessful", ok).put("responseMessage", message);
    }

    static ObjectNode succeed(boolean ok, String message) {
        return obj().put("isRequestSucceed", String.valueOf(ok)).put("responseMessage", message);
    }

    byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int c = Color.getHSBColor((p.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f).getRGB();
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", b); } catch (IOException e) { throw new UncheckedIOException(e); }
            return b.toByteArray();
        });
    }

    ObjectNode token(Map<String, String> f) {
        JsonNode c = seed.get("client");
        // Only the password grant is accepted, so the refresh_token returned below can never be
        // redeemed here. An OAuth 2.0 server that issues refresh tokens accepts them with
        // grant_type=refresh_token.
        if (!"password".equals(f.get("grant_type"))) return obj().put("error", "unsupported_grant_type");
        if (!t(c, "client_id").equals(f.get("client_id")) || !t(c, "client_secret").equals(f.get("client_secret"))) return obj().put("error", "invalid_client");
        if (!t(c, "username").equals(f.get("username")) || !t(c, "password").equals(f.get("password")))
            return obj().put("error", "invalid_grant").put("error_description", "The user name or password is incorrect.");
        String tok = rnd(32);
        tokens.add(tok);
        // expires_in is reported, but authorized never checks a token's age, and reset keeps
        // issued tokens. A token from this stub therefore stays valid for as long as the JVM runs,
        // unlike a standard OAuth 2.0 bearer token, which stops working once its lifetime ends.
        return obj().put("access_token", tok).put("token_type", "bearer").put("expires_in", 86399).put("refresh_token", rnd(32));
    }

    boolean authorized(String header) {
        String[] p = header.trim().split("\\s+");
        return p.length == 2 && p[0].equalsIgnoreCase("bearer") && tokens.contains(p[1]);
    }

    // ---------------------------------------------------------------- API dispatch

    synchronized JsonNode api(Req r) {
        if (r.path.equalsIgnoreCase("/api/brandnoimage"))
            return !r.q("brandcode").equals(t(brand, "brandCode")) ? ok(false, "Brand not found")
                    : copy(ok(true, ""), brand, "brandURL", "brandUID", "brandCode", "brandCountryShortName", "brandCurrencySymbol", "brandCurrencyName");
        switch (r.endpoint) {
            case "s8memberloginv2": { ObjectNode m = credentials(r); return m == null ? succeed(false, "Invalid username or password") : reply(m); }
            case "memberrefresh": return refresh(r);
            case "s8member": return s8member(r);
            case "memberoo": return memberOO(r);
            case "emailstatus": return ok(true, "").put("isEmailInUse", registered(r.q("email")) != null);
            case "checkmobile": return mobileCode(r.q("mobile"), true);
            case "resendsmstoken": return mobileCode(r.q("mobile"), false);
            case "resendactivation": return resendActivation(r);
            case "memberpasswordreset": return passwordReset(r);
            case "memberchangepassword": return changePassword(r);
            case "userstatus": return r.q("cardnumber").isEmpty() ? succeed(false, "Card number is required")
                    : succeed(true, "").put("memberStatusID", String.valueOf(cardStatus(r.q("cardnumber"), r.q("verificationcode"))));
            case "memberreward": return rewards(r);
            case "issueloyaltyproductbypromotion": return promotion(r);
            case "membertransaction": return transactions(r);
            case "appversionorderaheadandroid": return copy(ok(true, ""), brand, "minLoyaltyAndroidVersion");
            case "loyaltylayout": return ok(true, "").setAll((ObjectNode) seed.get("layout"));
            case "locationlist": return locations(r);
            case "productlist": case "productlistwithcombo": return menu(r, r.endpoint.endsWith("withcombo"));
            case "usercart":
                switch (r.method) {
                    case "GET": return cartReply(cartOf(r, true));
                    case "POST": return addToCart(r);
                    case "PUT": return updateCart(r);
                    case "DELETE": return deleteCart(r);
                    default: return null;
                }
            case "fulfillmenttime": return fulfillmentTime(r);
            case "usercartlockv3": return lock(r);
            case "termsandcondition": return terms(r);
            case "openorders": return openOrders(r);
            case "orderstatus": return orderStatus(r);
            case "membercardcheck": { ObjectNode m = byCard(r.q("cardnumber").trim(), false); return m == null ? ok(false, "Card not found") : copy(ok(true, ""), m, "firstName"); }
            case "stripeephemeralkey": { ObjectNode m = memberById(r.q("memberid")); return m == null ? ok(false, "Member not found") : stripe.ephemeralKey(m); }
            case "emailreceipt": return emailReceipt(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- members and guests

    static boolean guest(JsonNode m) { return m.path("_guest").asBoolean(); }

    /** A registered (non-guest) member by e-mail. */
    ObjectNode registered(String email) {
        for (ObjectNode m : members) if (!guest(m) && (t(m, "email").equalsIgnoreCase(email) || t(m, "memberUsername").equalsIgnoreCase(email))) return m;
        return null;
    }

    ObjectNode byCard(String card, boolean isGuest) {
        for (ObjectNode m : members) if (!card.isEmpty() && t(m, "cardNumber").equals(card) && guest(m) == isGuest) return m;
        return null;
    }

    ObjectNode headerMember(Req r) {
        return memberById(r.header("MemberID"));
    }

    /** Username and password from the query; a '+' may stand for a space (URLEncoder in LoginFragment). */
    ObjectNode credentials(Req r) {
        String u = r.q("username"), p = r.q("password");
        ObjectNode m = registered(u) != null ? registered(u) : registered(u.replace('+', ' '));
        return m != null && (t(m, "memberPassword").equals(p) || t(m, "memberPassword").equals(p.replace('+', ' '))) ? m : null;
    }

    ObjectNode reply(ObjectNode m) {
        return ((ObjectNode) pub(m)).put("isRequestSucceed", "true").put("responseMessage", "");
    }

    JsonNode refresh(Req r) {
        ObjectNode m = credentials(r);
        if (m == null) return ok(false, "Invalid username or password");
        int active = 0;
        for (JsonNode rw : m.withArray("_rewards")) if (t(rw, "isRedeemed").equals("false") && t(rw, "expiryDate").compareTo(ts(LocalDateTime.now())) > 0) active++;
        return copy(ok(true, ""), m, "points", "productPoints", "isEmailAuthenticated", "isEmailChanged", "memberTierID").put("noOfActiveVouchers", active);
    }

    ObjectNode newMember(String card, boolean isGuest) {
        int id = 1001;
        for (ObjectNode n : members) id = Math.max(id, i(n, "memberID") + 1);
        ObjectNode m = blank(obj().put("memberID", String.valueOf(id)).put("memberUID", UUID.randomUUID().toString()).put("cardNumber", card),
                "memberUsername", "memberPassword", "firstName", "lastName", "dateOfBirth", "mobileNumber", "email", "addressPostCode", "gender", "addressLine", "receiptEmail")
                .put("points", 0.0).put("productPoints", 0.0).put("isOptOut", "false").put("isEmailAuthenticated", "false").put("isEmailChanged", "false")
                .put("memberTierID", isGuest ? "88" : "1").put("isUseTempPassword", "false").put("_guest", isGuest);
        m.putArray("_rewards");
        m.putArray("_transactions");
        members.add(m);
        return m;
    }

    String newCardNumber(String prefix) {
        return prefix + String.format("%08d", 20_000_000 + ++nextId);
    }

    /** 0 no such card or wrong code, 1 free and the code matches, 2 already registered, 3 locked. */
    int cardStatus(String card, String code) {
        for (JsonNode k : seed.get("cards"))
            if (t(k, "cardNumber").equals(card)) return k.path("locked").asBoolean() ? 3 : byCard(card, false) != null ? 2 : t(k, "verificationCode").equals(code) ? 1 : 0;
        return 0;
    }

    /** Copies the contact fields the app sends (capitalised keys) onto a member. */
    static void details(ObjectNode m, JsonNode b) {
        for (String k : new String[]{"FirstName", "LastName", "DateOfBirth", "MobileNumber", "AddressPostCode", "Gender", "IsOptOut", "ReceiptEmail", "AddressLine"})
            if (b.hasNonNull(k)) m.put(Character.toLowerCase(k.charAt(0)) + k.substring(1), b.get(k).asText());
    }

    JsonNode s8member(Req r) {
        JsonNode b = r.json == null ? obj() : r.json;
        String mode = r.q("registernewuser"), email = r.body("Email").isEmpty() ? r.body("MemberUsername") : r.body("Email");
        if (mode.equals("0")) {
            ObjectNode m = byCard(r.body("CardNumber"), false);
            if (m == null) m = headerMember(r);
            if (m == null || guest(m)) return succeed(false, "Member not found");
            if (!email.isEmpty() && !email.equalsIgnoreCase(t(m, "email"))) {
                if (registered(email) != null) return succeed(false, "This e-mail address is already in use.");
                m.put("email", email).put("memberUsername", email).put("isEmailChanged", "true");
                note("EMAIL", email, "Please confirm your new e-mail address for card " + t(m, "cardNumber") + ".");
            }
            details(m, b);
            return reply(m);
        }
        if (!mode.equals("1") && !mode.equals("2")) return succeed(false, "Unknown registration type");
        if (email.isEmpty() || r.body("MemberPassword").isEmpty()) return succeed(false, "E-mail and password are required.");
        if (registered(email) != null) return succeed(false, "This e-mail address is already in use.");
        if (mode.equals("1") && cardStatus(r.body("CardNumber"), r.body("VerificationCode")) != 1) return succeed(false, "The card number or verification code is incorrect.");
        ObjectNode m = newMember(mode.equals("1") ? r.body("CardNumber") : newCardNumber("6001"), false);
        m.put("email", email).put("memberUsername", email).put("memberPassword", r.body("MemberPassword"));
        details(m, b);
        lastRegistered = m;
        note("EMAIL", email, "Welcome! Please activate your account (card " + t(m, "cardNumber") + ").");
        return reply(m);
    }

    /** Guests: RegisterNewUser=2 creates one with a dummy card; =0 updates it by CardNumber, or with MemberTierID 89 moves it to the new member. */
    JsonNode memberOO(Req r) {
        JsonNode b = r.json == null ? obj() : r.json;
        ObjectNode g;
        if (r.q("registernewuser").equals("2")) {
            g = newMember(newCardNumber("9990"), true);
        } else if (r.q("registernewuser").equals("0")) {
            g = byCard(r.body("CardNumber"), true);
            if (g == null) return succeed(false, "Card not found");
            if (r.body("MemberTierID").equals("89")) {
                ObjectNode to = headerMember(r);
                if (to == null || guest(to)) to = lastRegistered;
                if (to == null) return succeed(false, "Member not found");
                merge(g, to);
                return reply(to);
            }
        } else {
            return succeed(false, "Unknown registration type");
        }
        if (!r.body("Email").isEmpty()) g.put("email", r.body("Email")).put("memberUsername", r.body("Email"));
        if (!r.body("MemberPassword").isEmpty()) g.put("memberPassword", r.body("MemberPassword"));
        details(g, b);
        return reply(g.put("mobileNumber", t(g, "addressLine")));
    }

    /** A guest's orders, carts and contact details move to the member who just registered. */
    void merge(ObjectNode g, ObjectNode to) {
        String from = t(g, "memberID"), id = t(to, "memberID");
        for (ObjectNode o : orders) if (t(o, "memberId").equals(from)) o.put("memberId", Integer.parseInt(id));
        for (String k : new ArrayList<>(carts.keySet()))
            if (k.startsWith(from + ":")) {
                ObjectNode c = carts.remove(k);
                carts.putIfAbsent(id + k.substring(from.length()), c.put("memberId", Integer.parseInt(id)).put("cardNumber", t(to, "cardNumber")));
            }
        for (String[] k : new String[][]{{"firstName", "firstName"}, {"lastName", "lastName"}, {"receiptEmail", "receiptEmail"}, {"addressLine", "mobileNumber"}})
            if (t(to, k[1]).isEmpty()) to.put(k[1], t(g, k[0]));
        g.put("_mergedInto", id);
    }

    JsonNode mobileCode(String mobile, boolean checkUsed) {
        if (mobile.isEmpty()) return ok(false, "Mobile number is required");
        for (ObjectNode m : members)
            if (checkUsed && !guest(m) && t(m, "mobileNumber").equals(mobile)) return ok(true, "Mobile number already in use").put("mobileResponse", 2).put("mobileVeriCode", "");
        String code = String.valueOf(1000 + RND.nextInt(9000));
        note("SMS", mobile, "Your verification code is " + code);
        return ok(true, "").put("mobileResponse", 1).put("mobileVeriCode", code);
    }

    JsonNode resendActivation(Req r) {
        ObjectNode m = memberById(r.q("memberid"));
        if (m == null && (m = headerMember(r)) == null) return succeed(false, "Member not found");
        note("EMAIL", t(m, "email"), r.q("resendtype").equals("emailChange") ? "Please confirm your new e-mail address for card " + t(m, "cardNumber") + "."
                : "Welcome! Please activate your account (card " + t(m, "cardNumber") + ").");
        return succeed(true, "");
    }

    JsonNode passwordReset(Req r) {
        ObjectNode m = registered(r.q("emailaddress"));
        if (m == null) return ok(false, "No member with this e-mail address");
        String temp = rnd(8);
        m.put("memberPassword", temp).put("isUseTempPassword", "true");
        note("EMAIL", t(m, "email"), "Your temporary password is " + temp);
        return ok(true, "A temporary password has been sent.");
    }

    JsonNode changePassword(Req r) {
        ObjectNode m = memberById(r.q("memberid"));
        if (m == null) m = headerMember(r);
        if (m == null || r.q("password").isEmpty()) return succeed(false, "Password not changed");
        m.put("memberPassword", r.q("password")).put("isUseTempPassword", "false");
        return succeed(true, "Password changed");
    }

    // ---------------------------------------------------------------- rewards and transactions

    JsonNode rewards(Req r) {
        ObjectNode m = memberById(r.q("memberid"));
        ArrayNode a = M.createArrayNode();
        if (m != null) for (JsonNode rw : m.withArray("_rewards"))
            a.add(((ObjectNode) rw.deepCopy()).put("cardNumber", t(m, "cardNumber")).put("rewardNameExternal", t(rw, "rewardName")));
        return a;
    }

    /** responseCode 1 unknown code, 2 already used by this member, 3 expired, 4 all used up, 5 no member. */
    JsonNode promotion(Req r) {
        ObjectNode m = headerMember(r);
        if (m == null) m = memberById(r.q("memberid"));
        if (m == null || guest(m)) return ok(false, "Member not found").put("responseCode", "5");
        LocalDateTime now = LocalDateTime.now();
        for (JsonNode p : seed.get("promotions")) {
            if (!t(p, "code").equalsIgnoreCase(r.body("PromotionCode").trim())) continue;
            ArrayNode used = ((ObjectNode) p).withArray("_usedBy");
            for (JsonNode u : used) if (u.asText().equals(t(m, "memberID"))) return ok(false, "Already redeemed").put("responseCode", "2");
            if (t(p, "expiry").compareTo(ts(now)) < 0) return ok(false, "Promotion expired").put("responseCode", "3");
            if (p.has("maxUses") && used.size() >= i(p, "maxUses")) return ok(false, "Promotion fully redeemed").put("responseCode", "4");
            used.add(t(m, "memberID"));
            copy(m.withArray("_rewards").addObject(), p, "rewardID", "rewardName").put("issuedDate", ts(now))
                    .put("expiryDate", ts(now.plusDays(i(p, "validDays")).with(LocalTime.of(23, 59, 59)))).put("isRedeemed", "false")
                    .put("redeemedDate", "").put("redeemedAt", "").put("issuedAt", "App");
            return ok(true, t(p, "rewardName")).put("responseCode", "0");
        }
        return ok(false, "Invalid promotion code").put("responseCode", "1");
    }

    JsonNode transactions(Req r) {
        ObjectNode m = memberById(r.q("memberid"));
        List<JsonNode> list = new ArrayList<>();
        String from = r.q("startdate"), to = r.q("enddate");
        if (m != null) for (JsonNode x : m.withArray("_transactions")) {
            String day = t(x, "transactionDate").substring(0, 10);
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0))
                list.add(((ObjectNode) x.deepCopy()).put("cardNumber", t(m, "cardNumber")));
        }
        list.sort(Comparator.comparing((JsonNode x) -> t(x, "transactionDate")).reversed());
        return M.createArrayNode().addAll(list);
    }

    // ---------------------------------------------------------------- stores

    /** Within the store's hours ("07:00-21:00", "closed"; Monday first) for that weekday. */
    static boolean openAt(ObjectNode s, LocalDateTime t) {
        String[] h = s.path("hours").path(t.getDayOfWeek().getValue() - 1).asText("closed").split("-");
        if (h.length != 2) return false;
        LocalTime lt = t.toLocalTime();
        return !lt.isBefore(LocalTime.parse(h[0])) && (h[1].equals("24:00") || !lt.isAfter(LocalTime.parse(h[1])));
    }

    static boolean allowsOrders(ObjectNode s) {
        return s != null && s.path("acceptingOrders").asBoolean() && openAt(s, LocalDateTime.now());
    }

    static ObjectNode storeReply(ObjectNode s) {
        ObjectNode o = copy(obj(), s, "locationName", "locationPhoneNumber", "locationAddress1", "locationAddress2", "locationSuburb", "locationState",
                "locationPostCode", "locationCity", "locationEmail").put("locationNumber", t(s, "locationNumber"));
        o.put("locationAddress", t(s, "locationAddress1") + (t(s, "locationAddress2").isEmpty() ? "" : ", " + t(s, "locationAddress2")));
        o.put("locationFullAddress", t(o, "locationAddress") + ", " + t(s, "locationSuburb") + " " + t(s, "locationState") + " " + t(s, "locationPostCode"));
        return o.put("coordinateX", t(s, "latitude")).put("coordinateY", t(s, "longitude")).put("locationDateTime", ts(LocalDateTime.now()))
                .put("distance", "").put("isAllowOnlineOrder", allowsOrders(s));
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** With LocationNumber: that store as an object; otherwise all stores, nearest first when a position is given. */
    JsonNode locations(Req r) {
        if (!r.q("locationnumber").isEmpty()) return store(r) == null ? ok(false, "Location not found") : ok(true, "").set("locationList", storeReply(store(r)));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode s : stores.values()) list.add(storeReply(s));
        try {
            double la = Double.parseDouble(r.q("latitude")), lo = Double.parseDouble(r.q("longitude"));
            for (ObjectNode o : list) o.put("distance", String.format("%.1f", km(la, lo, d(o, "coordinateX"), d(o, "coordinateY"))));
            list.sort(Comparator.comparingDouble(o -> km(la, lo, d(o, "coordinateX"), d(o, "coordinateY"))));
        } catch (NumberFormatException e) {
            // no position: seed order, no distance
        }
        ObjectNode o = ok(true, "");
        o.putArray("locationList").addAll(list);
        return o;
    }

    ObjectNode store(Req r) {
        try {
            return stores.get(Integer.parseInt(r.q("locationnumber").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- menu (expanded from the seed's short form)

    ObjectNode price(ObjectNode o, double inc) {
        double tax = r2(inc * taxRate / (100 + taxRate));
        return o.put("priceInc", inc).put("priceEx", r2(inc - tax)).put("priceTax", tax).put("taxRate", taxRate);
    }

    ObjectNode modCategoryNode(JsonNode c, int sort, String usage) {
        ObjectNode o = blank(obj().put("productModCategoryLinkID", i(c, "id")).put("modCategoryId", i(c, "id")).put("modCategoryName", t(c, "name")),
                "modCategoryDescription", "modCategoryImageURL").put("mediaID", 0).put("type", t(c, "type")).put("itemUsageTypeID", c.has("linked") ? 2 : 1)
                .put("minValue", i(c, "min")).put("maxValue", i(c, "max")).put("sortOrder", sort);
        if (usage != null) o.put("itemUsageTypeName", usage);
        ArrayNode ms = o.putArray("mods"), groups = o.putArray("modComboGroups");
        for (JsonNode m : c.path("mods")) {
            ObjectNode mn = blank(obj().put("modCategoryModsLinkID", i(m, "id")).put("modId", i(m, "id")).put("modPLUNumber", m.path("plu").asLong())
                    .put("modName", t(m, "name")).put("modDisplayName", t(m, "name")), "modDescription", "modImageURL", "modThumbImageURL", "modImageUpdateDate",
                    "priceInputField", "modTypeString").put("mediaID", 0).put("originalPrice", d(m, "price")).put("taxable", true).put("taxNumber", 1)
                    .put("sortOrder", ms.size() + 1).put("isDefaultMod", m.path("default").asBoolean());
            ms.add(price(mn, d(m, "price")));
            mods.put(i(m, "id"), new ObjectNode[]{mn, o});
        }
        for (JsonNode g : c.path("groups")) groups.add(modCategoryNode(g, groups.size() + 1, "Mod"));
        JsonNode l = c.get("linked");
        if (l != null) linked.put(l.path("plu").asLong(), new ObjectNode[]{o.putObject("modLinkedToCombo").put("modId", i(l, "id")).put("modName", t(l, "name"))
                .put("modDisplayName", t(l, "name")).put("isDefaultMod", false).put("priceInc", d(l, "price")).put("modPLUNumberInt", i(l, "plu")), o});
        return o;
    }

    void loadMenu() {
        mods = new HashMap<>();
        linked = new HashMap<>();
        products = new LinkedHashMap<>();
        productDetails = M.createArrayNode();
        Map<Integer, JsonNode> modCats = new HashMap<>();
        Map<Integer, JsonNode[]> raw = new HashMap<>();
        for (JsonNode c : seed.get("modCategories")) modCats.put(i(c, "id"), c);
        for (JsonNode c : seed.get("categories")) for (JsonNode p : c.get("products")) raw.put(i(p, "id"), new JsonNode[]{p, c});
        for (JsonNode c : seed.get("categories")) {
            ArrayNode list = productDetails.addObject().put("productCategoryId", i(c, "id")).put("productCategoryName", t(c, "name"))
                    .put("productCategoryDescription", t(c, "description")).putArray("products");
            for (JsonNode p : c.get("products")) {
                ObjectNode pn = productNode(p, c, productDetails.size(), modCats, raw);
                list.add(pn);
                products.put(i(p, "id"), pn);
            }
        }
    }

    ObjectNode productNode(JsonNode p, JsonNode c, int order, Map<Integer, JsonNode> modCats, Map<Integer, JsonNode[]> raw) {
        ObjectNode o = obj().put("productId", i(p, "id")).put("productPLUNumber", p.path("plu").asLong()).put("productName", t(p, "name"))
                .put("productDisplayName", t(p, "name")).put("productDescription", t(p, "description")).put("productCategoryId", i(c, "id"))
                .put("productCategoryName", t(c, "name")).put("productCategoryDescription", t(c, "description")).put("productCategoryDisplayOrderNumber", order)
                .put("taxable", true).put("taxNumber", 1).put("mediaNumber", "").put("isFavourite", false).put("isSoldOut", p.path("soldOut").asBoolean())
                .put("productImageURL", t(p, "image")).put("productImageUpdateDate", "").put("productThumbImageURL", t(p, "image"))
                .put("energyCount", d(p, "energy")).put("itemUsageTypeID", p.has("combo") ? 2 : 1);
        price(o, d(p, "price"));
        ArrayNode mc = o.putArray("modCategories"), cg = o.putArray("comboGroups");
        for (JsonNode id : p.path("mods")) mc.add(modCategoryNode(modCats.get(id.asInt()), mc.size() + 1, null));
        for (JsonNode g : p.path("combo")) {
            ArrayNode gp = cg.addObject().put("productComboGroupID", i(g, "id")).put("productComboGroupName", t(g, "name")).put("productID", i(p, "id"))
                    .put("sortOrder", cg.size()).putArray("products");
            for (JsonNode id : g.path("products")) gp.add(productNode(raw.get(id.asInt())[0], raw.get(id.asInt())[1], order, modCats, raw));
        }
        return o;
    }

    JsonNode menu(Req r, boolean combos) {
        if (store(r) == null) return ok(false, "Location not found");
        ObjectNode o = copy(ok(true, ""), brand, "tierName", "productPriceTierID", "modPriceTierID").put("locationDateTime", ts(LocalDateTime.now()));
        ArrayNode d = o.putArray("productDetails").addAll(productDetails.deepCopy());
        if (!combos) for (JsonNode c : d) removeIf(c.get("products"), p -> i(p, "itemUsageTypeID") == 2);
        return o;
    }

    // ---------------------------------------------------------------- carts (one per member and store)

    ObjectNode cartOf(Req r, boolean create) {
        ObjectNode s = store(r), m = memberById(r.q("memberid"));
        if (s == null || m == null) return null;
        String key = t(m, "memberID") + ":" + i(s, "locationNumber");
        if (carts.get(key) == null && create) {
            ObjectNode c = copy(obj().put("recID", ++nextId).put("sessionRecID", nextId).put("deviceUID", r.header("DeviceUID")).put("memberId", i(m, "memberID"))
                    .put("cardNumber", t(m, "cardNumber")).put("brandCode", t(brand, "brandCode")), s, "locationNumber", "locationName")
                    .put("deviceType", "Android").put("totalInc", 0.0).put("totalEx", 0.0).put("totalTax", 0.0).put("status", "Active").put("isLocked", false)
                    .put("saleOrderTypeID", 4).put("orderNotes", "");
            copy(c, brand, "productPriceTierID", "modPriceTierID", "minimumAmountToOrder").putArray("products");
            carts.put(key, c);
        }
        return carts.get(key);
    }

    static ObjectNode cartReply(ObjectNode c) {
        return c == null ? ok(false, "Unknown member or location") : ok(true, "").set("cartDetails", c);
    }

    @SuppressWarnings("serial")
    static class Fail extends RuntimeException {
        Fail(String m) { super(m); }
    }

    ObjectNode product(int id, long plu) {
        ObjectNode p = products.get(id);
        if (p == null) for (ObjectNode n : products.values()) if (n.path("productPLUNumber").asLong() == plu) p = n;
        if (p == null) throw new Fail("This item is no longer available.");
        if (p.path("isSoldOut").asBoolean()) throw new Fail(t(p, "productDisplayName") + " is sold out.");
        return p;
    }

    /** Saved mods of a cart line, priced from the menu (a mod-combo, ModID -1, by its linked PLU); returns their price per unit. */
    double cartMods(JsonNode in, ArrayNode out, int lineId) {
        double sum = 0;
        for (JsonNode m : in) {
            boolean combo = i(m, "ItemUsageTypeID") == 2 || i(m, "ModID") == -1;
            long plu = m.path("ModPLU").asLong();
            ObjectNode[] ref = combo ? linked.get(plu) : mods.get(i(m, "ModID"));
            if (ref == null) for (ObjectNode[] e : mods.values()) if (e[0].path("modPLUNumber").asLong() == plu) ref = e;
            if (ref == null) throw new Fail("This option is no longer available.");
            int q = Math.max(1, m.path("Quantity").asInt(1));
            ObjectNode o = out.addObject().put("recID", ++nextId).put("modId", i(ref[0], "modId")).put("modCategoryId", i(ref[1], "modCategoryId"))
                    .put("productDetailsID", lineId).put("quantity", q).put("modPLU", ref[0].path(combo ? "modPLUNumberInt" : "modPLUNumber").asLong())
                    .put("modName", t(ref[0], "modDisplayName")).put("modCategoryName", t(ref[1], "modCategoryName")).put("modCategoryImageURL", "")
                    .put("modImageURL", "").put("ItemUsageTypeID", combo ? 2 : 1);
            price(o, d(ref[0], "priceInc"));
            sum += d(ref[0], "priceInc") * q + cartMods(m.path("ModsInCombo"), o.putArray("modsInCombo"), lineId);
        }
        return sum;
    }

    /** A cart line from an AddToCartBody product: its price plus its mods'; a combo's chosen products add only their mods. */
    ObjectNode cartLine(JsonNode p, ObjectNode cart, boolean child) {
        ObjectNode prod = product(child ? i(p, "productId") : i(p, "ProductID"), p.path("ProductPLU").asLong());
        int id = ++nextId;
        ObjectNode l = obj().put("recID", id).put("cartID", i(cart, "recID")).put(child ? "ProductID" : "productID", i(prod, "productId"));
        if (child) l.put("productComboGroupID", i(p, "productComboGroupID"));
        l.put("productCategoryId", i(prod, "productCategoryId")).put("productPLU", prod.path("productPLUNumber").asLong())
                .put("quantity", Math.max(1, p.path("Quantity").asInt(1))).put("specialInstructions", t(p, "SpecialInstructions"));
        double unit = (child ? 0 : d(prod, "priceInc")) + cartMods(p.path("Mods"), l.putArray("mods"), id);
        copy(l, prod, "productCategoryName", "productImageURL").put("productCategoryImageURL", "").put("productName", t(prod, "productDisplayName"));
        price(l, child ? 0 : d(prod, "priceInc")).put("itemUsageTypeID", i(prod, "itemUsageTypeID"));
        ArrayNode combo = l.putArray("productsInCombo");
        if (!child) for (JsonNode c : p.path("ProductsInCombo")) {
            ObjectNode cl = cartLine(c, cart, true);
            combo.add(lineTotals(cl));
            unit += d(cl, "_unit");
        }
        return l.put("_unit", unit);
    }

    ObjectNode lineTotals(ObjectNode l) {
        double inc = r2(d(l, "_unit") * i(l, "quantity")), tax = r2(inc * taxRate / (100 + taxRate));
        return l.put("priceTotalInc", inc).put("priceTotalTax", tax).put("priceTotalEx", r2(inc - tax));
    }

    /** Line and cart totals (GST included in the prices); any change unlocks a locked cart. */
    void total(ObjectNode c) {
        double inc = 0, tax = 0;
        for (JsonNode l : c.get("products")) {
            inc += d(lineTotals((ObjectNode) l), "priceTotalInc");
            tax += d(l, "priceTotalTax");
        }
        c.put("totalInc", r2(inc)).put("totalTax", r2(tax)).put("totalEx", r2(inc - tax)).put("isLocked", false).put("status", "Active");
    }

    ObjectNode summary(ObjectNode c, String msg) {
        int n = 0;
        for (JsonNode l : c.get("products")) n += i(l, "quantity");
        return copy(ok(true, msg).put("noOfProducts", n), c, "totalInc", "totalTax", "totalEx");
    }

    JsonNode addToCart(Req r) {
        ObjectNode c = cartOf(r, true);
        if (c == null) return ok(false, "Unknown member or location");
        List<ObjectNode> lines = new ArrayList<>();
        try {
            for (JsonNode p : r.json == null ? obj() : r.json.path("Products")) lines.add(cartLine(p, c, false));
        } catch (Fail f) {
            return ok(false, f.getMessage());
        }
        if (lines.isEmpty()) return ok(false, "No products");
        ((ArrayNode) c.get("products")).addAll(lines);
        c.put("deviceUID", r.header("DeviceUID").isEmpty() ? r.body("DeviceUID") : r.header("DeviceUID"));
        total(c);
        return summary(c, "Added to cart");
    }

    static ObjectNode line(ObjectNode c, JsonNode ref) {
        for (JsonNode l : c.get("products")) if (i(l, "recID") == i(ref, "ProductRecId")) return (ObjectNode) l;
        return null;
    }

    /** PUT [{ProductRecId, Quantity}]: new quantities (0 removes). */
    JsonNode updateCart(Req r) {
        ObjectNode c = cartOf(r, false);
        if (c == null || r.json == null || !r.json.isArray()) return ok(false, "Cart not found");
        for (JsonNode u : r.json) if (line(c, u) == null) return ok(false, "Item not found in cart");
        for (JsonNode u : r.json) {
            ObjectNode l = line(c, u);
            if (i(u, "Quantity") <= 0) removeIf(c.get("products"), n -> n == l);
            else l.put("quantity", i(u, "Quantity"));
        }
        total(c);
        return cartReply(c).put("responseMessage", "Cart updated");
    }

    /** DELETE Type=IDS with [{ProductRecId}] removes those lines; Type=ALL empties the cart. */
    JsonNode deleteCart(Req r) {
        ObjectNode c = cartOf(r, true);
        if (c == null) return ok(false, "Unknown member or location");
        JsonNode lines = c.get("products");
        if (r.q("type").equalsIgnoreCase("ALL")) ((ArrayNode) lines).removeAll();
        else if (r.q("type").equalsIgnoreCase("IDS") && r.json != null && r.json.isArray()) {
            for (JsonNode d : r.json) if (line(c, d) == null) return ok(false, "Item not found in cart");
            for (JsonNode d : r.json) removeIf(lines, l -> i(l, "recID") == i(d, "ProductRecId"));
        } else return ok(false, "Unknown delete type");
        total(c);
        return summary(c, "Cart updated");
    }

    // ---------------------------------------------------------------- checkout and orders

    /** Valid when the store takes orders and the time is within its hours that day, and not past (5 minutes grace). */
    JsonNode fulfillmentTime(Req r) {
        ObjectNode s = store(r);
        try {
            LocalDateTime t = LocalDateTime.parse(r.q("fullfillmenttime").trim().replace(' ', 'T'));
            boolean valid = s != null && s.path("acceptingOrders").asBoolean() && !t.isBefore(LocalDateTime.now().minusMinutes(5)) && openAt(s, t);
            return ok(valid, valid ? "" : "The store is not taking orders for that time.");
        } catch (RuntimeException e) {
            return ok(false, "Invalid time");
        }
    }

    /** Locks the cart and makes its order with a Stripe payment intent; the cart empties once the order is paid. */
    JsonNode lock(Req r) {
        ObjectNode c = cartOf(r, false), s = store(r);
        if (c == null || c.get("products").isEmpty()) return ok(false, "Your cart is empty.");
        if (!allowsOrders(s)) return ok(false, "The store is not taking orders right now.");
        if (d(c, "totalInc") < d(brand, "minimumAmountToOrder")) return ok(false, "The order is below the minimum amount.");
        JsonNode b = r.json == null ? obj() : r.json;
        ObjectNode o = copy(obj().put("cartSummaryID", ++nextId).put("paymentGUID", UUID.randomUUID().toString()), c,
                "memberId", "locationNumber", "locationName", "totalInc", "totalEx", "totalTax")
                .put("saleOrderTypeId", b.path("SaleOrderTypeId").asInt(4)).put("orderNote", t(b, "OrderNote")).put("fulfillmentDate", t(b, "FulfillmentDate"))
                .put("createdDate", ts(LocalDateTime.now())).put("paymentStatus", "Unpaid").put("paymentDate", "").put("_paidAt", 0L);
        o.set("customerDetails", b.path("CustomerDetails").deepCopy());
        o.set("products", c.get("products").deepCopy());
        stripe.createIntent(o, memberById(t(c, "memberId")));
        orders.add(o);
        c.put("isLocked", true).put("status", "Locked").put("orderNotes", t(o, "orderNote"));
        return copy(ok(true, ""), o, "paymentGUID", "stripeClientSecret", "cartSummaryID").put("totalAmount", d(o, "totalInc"));
    }

    ObjectNode order(JsonNode id) {
        for (ObjectNode o : orders) if (id != null && i(o, "cartSummaryID") == id.asInt()) return o;
        return null;
    }

    /** Called by the Stripe stand-in when an order's payment intent succeeds: the order is paid, the cart emptied, points earned. */
    synchronized void paid(ObjectNode o) {
        if (o.path("_paidAt").asLong() != 0) return;
        LocalDateTime now = LocalDateTime.now();
        o.put("_paidAt", now()).put("paymentStatus", "Paid").put("paymentDate", ts(now));
        ObjectNode c = carts.get(t(o, "memberId") + ":" + i(o, "locationNumber")), m = memberById(t(o, "memberId"));
        if (c != null) { ((ArrayNode) c.get("products")).removeAll(); total(c); }
        if (m == null) return;
        int items = 0, earned = (int) Math.floor(d(o, "totalInc"));
        for (JsonNode l : o.get("products")) items += i(l, "quantity");
        double points = r2(d(m, "points") + earned);
        m.put("points", points).put("productPoints", d(m, "productPoints") + items);
        m.withArray("_transactions").addObject().put("transactionID", "T" + i(o, "cartSummaryID")).put("transactionDate", ts(now)).put("storeName", t(o, "locationName"))
                .put("transactionTotal", d(o, "totalInc")).put("accruedPoints", earned).put("redeemedPoints", 0).put("currentBalance", points).put("productPoints", items);
    }

    /** 6 waiting (unpaid, or paid under 3 s ago), then 1 accepted, 2 preparing (from 60 s), 3 ready (from 180 s); 0 if a note says REJECT. */
    int statusOf(ObjectNode o) {
        long paid = o.path("_paidAt").asLong(), s = paid == 0 ? -1 : (now() - paid) / 1000;
        if (s < 3) return 6;
        if ((t(o, "orderNote") + o.get("products")).contains("REJECT")) return 0;
        return s < 60 ? 1 : s < 180 ? 2 : 3;
    }

    JsonNode terms(Req r) {
        ObjectNode o = r.json == null ? null : order(r.json.get("CartSummaryID"));
        if (o == null) return ok(false, "Order not found");
        o.put("termsAcceptedDate", r.body("AcceptedDate")).put("termsLatitude", d(r.json, "GPSLatitude")).put("termsLongitude", d(r.json, "GPSLongitude"));
        return ok(true, "");
    }

    /** The member's paid orders, newest first. */
    JsonNode openOrders(Req r) {
        ObjectNode res = ok(true, "");
        ArrayNode a = res.putArray("openOrders");
        for (int n = orders.size() - 1; n >= 0; n--) {
            ObjectNode o = orders.get(n), s = stores.get(i(o, "locationNumber"));
            if (o.path("_paidAt").asLong() == 0 || !t(o, "memberId").equals(r.q("memberid"))) continue;
            a.addObject().put("orderStatusID", statusOf(o)).put("orderStatus", STATUS[statusOf(o)]).put("paymentReferenceNumber", t(o, "paymentIntentId"))
                    .put("paymentStatus", t(o, "paymentStatus")).put("paymentDate", t(o, "paymentDate")).put("cartSummaryRecId", i(o, "cartSummaryID"))
                    .put("memberId", i(o, "memberId")).put("totalInc", d(o, "totalInc")).put("totalEx", d(o, "totalEx")).put("totalTax", d(o, "totalTax"))
                    .put("locationName", t(s, "locationName")).put("businessAddressLine1", t(s, "locationAddress1")).put("businessAddressLine2", t(s, "locationAddress2"))
                    .put("businessStateName", t(s, "locationState")).put("businessPostCode", t(s, "locationPostCode")).put("businessPhone", t(s, "locationPhoneNumber"))
                    .put("gpsLatitude", d(s, "latitude")).put("gpsLongitude", d(s, "longitude")).put("locationNumber", i(s, "locationNumber"));
        }
        return res;
    }

    JsonNode orderStatus(Req r) {
        for (ObjectNode o : orders)
            if (t(o, "paymentGUID").equalsIgnoreCase(r.q("paymentguid")))
                return ok(true, "").set("result", obj().put("appOrderStatusID", statusOf(o)).put("orderStatus", STATUS[statusOf(o)]));
        return ok(false, "Order not found");
    }

    JsonNode emailReceipt(Req r) {
        ObjectNode o = r.json == null ? null : order(r.json.get("cartSummaryRecId"));
        if (o == null || !t(o, "memberId").equals(r.q("memberid")) || o.path("_paidAt").asLong() == 0) return ok(false, "Order not found");
        if (r.body("EmailAddress").isEmpty()) return ok(false, "E-mail address is required");
        StringBuilder b = new StringBuilder("Receipt for order #" + i(o, "cartSummaryID") + " at " + t(o, "locationName") + ":");
        for (JsonNode l : o.get("products")) b.append(String.format(" %dx %s %.2f;", i(l, "quantity"), t(l, "productName"), d(l, "priceTotalInc")));
        note("EMAIL", r.body("EmailAddress"), b.append(String.format(" total %s%.2f", t(brand, "brandCurrencySymbol"), d(o, "totalInc"))).toString());
        return ok(true, "Receipt sent");
    }
}
