// The stand-in server's in-memory data (REST API objects and sign-in accounts), seeded from the JSON files in data/ beside it; written from the app's models and calls.
package fr.brinerex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collections of JSON objects keyed by uuid (promotions by code, accounts by lower-case email), in
 * the JSON shape of the io.swagger.client models. Seed files may write a date as {"offsetHours": n},
 * which becomes {"timestamp": now + n hours (on the hour), "str": ISO-8601}. Lock the store
 * (synchronized (store)) to read or change it while the server runs.
 */
public class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, JsonObject> categories = new LinkedHashMap<>();
    public final Map<String, JsonObject> services = new LinkedHashMap<>();
    public final Map<String, JsonObject> companies = new LinkedHashMap<>();
    public final Map<String, JsonObject> pros = new LinkedHashMap<>();
    public final Map<String, JsonObject> offers = new LinkedHashMap<>();
    /** Per pro uuid: {"slots": ["0930", ...], "daysOff": [1..7, Monday = 1]}, the weekly template of its planning. */
    public final Map<String, JsonObject> plannings = new LinkedHashMap<>();
    public final Map<String, JsonObject> promotions = new LinkedHashMap<>();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> jobs = new LinkedHashMap<>();
    public final Map<String, JsonObject> queries = new LinkedHashMap<>();
    public final Map<String, JsonObject> ratings = new LinkedHashMap<>();
    /** Sign-in accounts by lower-case email: AccountInfos fields plus "password" and "connection". */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Access tokens given by the sign-in service, to the account they belong to. */
    public final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    /** Emails for which a password reset was asked. */
    public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, Code> codes = new LinkedHashMap<>();

    Store() {
        reset();
    }

    /** Empties everything and loads the seed files again. */
    public synchronized void reset() {
        for (Map<String, JsonObject> map : java.util.Arrays.asList(categories, services, companies, pros, offers, plannings,
                promotions, users, jobs, queries, ratings, accounts, tokens)) {
            map.clear();
        }
        passwordResets.clear();
        codes.clear();
        put(categories, "categories", "uuid");
        put(services, "services", "uuid");
        put(companies, "companies", "uuid");
        put(users, "users", "uuid");
        put(jobs, "jobs", "uuid");
        put(queries, "queries", "uuid");
        put(ratings, "ratings", "uuid");
        put(promotions, "promotions", "code");
        for (JsonElement e : load("accounts")) {
            accounts.put(e.getAsJsonObject().get("email").getAsString().toLowerCase(), e.getAsJsonObject());
        }
        // pros.json: each pro carries its offers as {"serviceUuid": [price, minutes]} and its planning template
        for (JsonElement e : load("pros")) {
            JsonObject pro = e.getAsJsonObject();
            String uuid = pro.get("uuid").getAsString();
            for (Map.Entry<String, JsonElement> o : pro.remove("offers").getAsJsonObject().entrySet()) {
                JsonObject offer = new JsonObject();
                offer.addProperty("uuid", "offer-" + uuid + "-" + o.getKey());
                offer.add("pro", ref(uuid));
                offer.add("service", ref(o.getKey()));
                JsonObject price = new JsonObject();
                price.add("value", o.getValue().getAsJsonArray().get(0));
                offer.add("price", price);
                JsonObject attributes = new JsonObject();
                attributes.addProperty("average_completion_time", o.getValue().getAsJsonArray().get(1).getAsString());
                offer.add("attributes", attributes);
                offers.put(offer.get("uuid").getAsString(), offer);
            }
            plannings.put(uuid, pro.remove("planning").getAsJsonObject());
            pros.put(uuid, pro);
        }
        for (String company : companies.keySet()) {
            updateRatings(company);
        }
    }

    private void put(Map<String, JsonObject> map, String file, String key) {
        for (JsonElement e : load(file)) {
            map.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
        }
    }

    private static JsonArray load(String file) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data/" + file + ".json"), StandardCharsets.UTF_8)) {
            JsonArray array = new JsonParser().parse(in).getAsJsonArray();
            dates(array);
            return array;
        } catch (Exception e) {
            throw new IllegalStateException("seed file data/" + file + ".json", e);
        }
    }

    private static void dates(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                dates(child);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("offsetHours")) {
                long now = System.currentTimeMillis() / 1000 / 3600 * 3600;
                long timestamp = now + o.remove("offsetHours").getAsLong() * 3600;
                o.addProperty("timestamp", timestamp);
                o.addProperty("str", Instant.ofEpochSecond(timestamp).toString());
            }
            for (Map.Entry<String, JsonElement> child : o.entrySet()) {
                dates(child.getValue());
            }
        }
    }

    /** Recomputes a company's socialInfos.global and .brinerex from the ratings stored for it. */
    public synchronized void updateRatings(String companyUuid) {
        JsonObject company = companies.get(companyUuid);
        if (company == null) {
            return;
        }
        int count = 0;
        int total = 0;
        for (JsonObject rating : ratings.values()) {
            if (companyUuid.equals(str(rating, "company.uuid")) && rating.has("rating")) {
                count++;
                total += rating.get("rating").getAsInt();
            }
        }
        JsonObject social = company.has("socialInfos") ? company.getAsJsonObject("socialInfos") : new JsonObject();
        company.add("socialInfos", social);
        if (count == 0) {
            social.remove("global");
            social.remove("brinerex");
            return;
        }
        JsonObject brinerex = new JsonObject();
        brinerex.addProperty("numberOfRatings", count);
        brinerex.addProperty("totalRatings", total);
        social.add("brinerex", brinerex);
        JsonObject global = brinerex.deepCopy();
        global.addProperty("globalAverage", Math.round(total * 10.0 / count) / 10.0);
        social.add("global", global);
    }

    // region sign-in accounts

    /** The account of an email (any case), or null. */
    public synchronized JsonObject account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    /** A sign-up: the account, tied by app_metadata.brinerex-user-uuid to a new user with only a uuid. */
    public synchronized JsonObject addAccount(String email, String password, JsonObject userMetadata) {
        String userUuid = "user-" + randomId(12);
        JsonObject user = new JsonObject();
        user.addProperty("uuid", userUuid);
        users.put(userUuid, user);
        JsonObject account = new JsonObject();
        account.addProperty("user_id", "auth0|" + randomId(24));
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("connection", "Username-Password-Authentication");
        String first = str(userMetadata, "firstName");
        String last = str(userMetadata, "lastName");
        account.addProperty("name", first != null && last != null ? first + " " + last : email);
        JsonObject appMetadata = new JsonObject();
        appMetadata.addProperty("brinerex-user-uuid", userUuid);
        account.add("app_metadata", appMetadata);
        account.add("user_metadata", userMetadata);
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    /** The account the web login gives for a connection (facebook, google-oauth2...), made on first use. */
    synchronized JsonObject socialAccount(String connection) {
        for (JsonObject account : accounts.values()) {
            if (connection.equals(str(account, "connection"))) {
                return account;
            }
        }
        String email = connection.replaceAll("[^A-Za-z0-9]", "") + ".user@example.com";
        JsonObject account = addAccount(email, randomId(16), new JsonObject());
        account.addProperty("connection", connection);
        account.addProperty("user_id", connection + "|" + randomId(16));
        return account;
    }

    public synchronized String newAccessToken(JsonObject account) {
        String token = randomId(32);
        tokens.put(token, account);
        return token;
    }

    public synchronized JsonObject accountForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The user uuid an account is tied to. */
    public static String userUuid(JsonObject account) {
        return str(account, "app_metadata.brinerex-user-uuid");
    }

    static class Code {
        final JsonObject account;
        final String challenge;
        final String nonce;

        Code(JsonObject account, String challenge, String nonce) {
            this.account = account;
            this.challenge = challenge;
            this.nonce = nonce;
        }
    }

    // endregion

    /** A string at a dotted path ("company.uuid"), or null. */
    public static String str(JsonObject o, String path) {
        JsonElement e = get(o, path);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** The element at a dotted path, or null. */
    public static JsonElement get(JsonObject o, String path) {
        JsonElement e = o;
        for (String key : path.split("\\.")) {
            if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has(key)) {
                return null;
            }
            e = e.getAsJsonObject().get(key);
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static JsonObject ref(String uuid) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        return o;
    }

    static String randomId(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
