// A stand-in for billing (Stripe's API as stripe-java 5.1.0 and stripe-android 4.1.6 call it; LemonWay's directkit JSON service as LemonAsyncTask calls it), written from those callers: unpaid unless a test sets Billing.paid.
package fr.brinerex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fr.brinerex.stub.StubServer.Req;
import fr.brinerex.stub.StubServer.Res;

/**
 * Unpaid (the default): Stripe customers can be created and read, every card attach is declined
 * (402 card_declined); LemonWay answers every call with an error, the wallet details giving with it
 * the wallet as it stands (no card, nothing on it), which PaymentFragment reads. Paid: cards are kept
 * on the customer and deletable, LemonWay answers success and keeps the cards registered.
 */
public class Billing {

    /** Set only by tests: cards accepted and kept, LemonWay answers success. */
    public static volatile boolean paid = false;

    /** Stripe customers by id, tokens by id (their card), LemonWay cards registered in paid mode. */
    public static final Map<String, JsonObject> customers = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    static final JsonArray lemonCards = new JsonArray();

    /**
     * No API key is checked here, whereas Stripe answers 401 to a request that carries no valid
     * key.
     */
    static Res stripe(Req req) {
        String[] p = req.path.split("/");
        Map<String, String> form = "POST".equals(req.method) ? req.form() : req.query;
        if (p.length == 3 && p[2].equals("tokens") && req.method.equals("POST")) {
            return Res.json(200, token(form));
        }
        if (p.length < 3 || !p[2].equals("customers")) {
            return stripeError(404, "invalid_request_error", null, "Unrecognized request URL (" + req.method + ": " + req.path + ")");
        }
        if (p.length == 3 && req.method.equals("POST")) {
            JsonObject customer = new JsonObject();
            String id = "cus_" + Store.randomId(14);
            customer.addProperty("id", id);
            customer.addProperty("object", "customer");
            customer.addProperty("created", System.currentTimeMillis() / 1000);
            customer.addProperty("email", form.get("email"));
            customer.addProperty("livemode", false);
            customer.add("default_source", JsonNull.INSTANCE);
            customer.add("metadata", new JsonObject());
            JsonObject sources = new JsonObject();
            sources.addProperty("object", "list");
            sources.add("data", new JsonArray());
            sources.addProperty("has_more", false);
            sources.addProperty("total_count", 0);
            sources.addProperty("url", "/v1/customers/" + id + "/sources");
            customer.add("sources", sources);
            customers.put(id, customer);
            return Res.json(200, customer);
        }
        JsonObject customer = p.length > 3 ? customers.get(p[3]) : null;
        if (customer == null) {
            return stripeError(404, "invalid_request_error", null, "No such customer: " + (p.length > 3 ? p[3] : ""));
        }
        synchronized (customer) {
            JsonObject sources = customer.getAsJsonObject("sources");
            JsonArray cards = sources.getAsJsonArray("data");
            if (p.length == 4) {
                return Res.json(200, customer);
            }
            if (p.length == 5 && req.method.equals("POST")) {
                String tokenId = form.containsKey("source") ? form.get("source") : form.get("card");
                JsonObject token = tokenId == null ? null : tokens.get(tokenId);
                // Unpaid mode declines every attach with 402 before the token is looked up, so an
                // unknown token also gives card_declined. Stripe decides per card and answers an
                // unknown token with 400.
                if (!paid) {
                    return stripeError(402, "card_error", "card_declined", "Your card was declined.");
                }
                if (token == null) {
                    return stripeError(400, "invalid_request_error", null, "No such token: " + tokenId);
                }
                // The token stays in tokens and its used flag stays false, so the same token can
                // be attached again. In Stripe a token can be used only once.
                JsonObject card = token.getAsJsonObject("card").deepCopy();
                card.addProperty("customer", customer.get("id").getAsString());
                cards.add(card);
                sources.addProperty("total_count", cards.size());
                if (customer.get("default_source").isJsonNull()) {
                    customer.add("default_source", card.get("id"));
                }
                return Res.json(200, card);
            }
            if (p.length == 6) {
                for (Iterator<JsonElement> it = cards.iterator(); it.hasNext(); ) {
                    JsonObject card = it.next().getAsJsonObject();
                    if (card.get("id").getAsString().equals(p[5])) {
                        if (req.method.equals("DELETE")) {
                            it.remove();
                            sources.addProperty("total_count", cards.size());
                            if (card.get("id").equals(customer.get("default_source"))) {
                                customer.add("default_source", cards.size() > 0 ? cards.get(0).getAsJsonObject().get("id") : JsonNull.INSTANCE);
                            }
                            JsonObject deleted = new JsonObject();
                            deleted.add("id", card.get("id"));
                            deleted.addProperty("object", "card");
                            deleted.addProperty("deleted", true);
                            return Res.json(200, deleted);
                        }
                        return Res.json(200, card);
                    }
                }
                return stripeError(404, "invalid_request_error", null, "No such source: " + p[5]);
            }
        }
        return stripeError(404, "invalid_request_error", null, "Unrecognized request URL (" + req.method + ": " + req.path + ")");
    }

    /** A card token as stripe-android creates it (card[number], card[exp_month]...); its card kept for the attach. */
    private static JsonObject token(Map<String, String> form) {
        // No Luhn or expiry check is made, and the brand is guessed from the leading digits only,
        // whereas Stripe rejects an invalid number or expiry when the token is created.
        String number = form.get("card[number]") == null ? "" : form.get("card[number]").replaceAll("\\D", "");
        JsonObject card = new JsonObject();
        card.addProperty("id", "card_" + Store.randomId(14));
        card.addProperty("object", "card");
        card.addProperty("brand", number.startsWith("4") ? "Visa" : number.matches("^(5[1-5]|2[2-7]).*") ? "MasterCard"
                : number.matches("^3[47].*") ? "American Express" : "Unknown");
        card.addProperty("last4", number.length() >= 4 ? number.substring(number.length() - 4) : number);
        card.addProperty("exp_month", Integer.parseInt(form.getOrDefault("card[exp_month]", "0")));
        int year = Integer.parseInt(form.getOrDefault("card[exp_year]", "0"));
        card.addProperty("exp_year", year < 100 ? 2000 + year : year); // Stripe takes two- or four-digit years and keeps four
        // Country and funding are fixed values here, whereas Stripe derives them from the card's
        // issuer.
        card.addProperty("country", "FR");
        card.addProperty("funding", "credit");
        card.add("metadata", new JsonObject());
        JsonObject token = new JsonObject();
        token.addProperty("id", "tok_" + Store.randomId(14));
        token.addProperty("object", "token");
        token.addProperty("type", "card");
        token.addProperty("created", System.currentTimeMillis() / 1000);
        token.addProperty("livemode", false);
        token.addProperty("used", false);
        token.add("card", card);
        tokens.put(token.get("id").getAsString(), token);
        return token;
    }

    private static Res stripeError(int status, String type, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("message", message);
        if (code != null) {
            error.addProperty("code", code);
            error.addProperty("decline_code", "generic_decline");
        }
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return Res.json(status, answer);
    }

    /** POST /mb/demo/dev/directkitjson2/service.asmx/{Method}: {"d": {...}} as the paiement classes parse it. */
    static Res lemonway(Req req) {
        String method = req.path.substring(req.path.lastIndexOf('/') + 1);
        JsonObject d = new JsonObject();
        d.addProperty("__type", "WonderLib." + method + "Result");
        JsonObject answer = new JsonObject();
        answer.add("d", d);
        if (!paid) {
            JsonObject error = new JsonObject();
            error.addProperty("Code", "147");
            error.addProperty("Msg", "Payment refused");
            error.addProperty("Error", "Payment refused");
            error.addProperty("Prio", "2");
            d.add("E", error);
            if (!method.equals("GetWalletDetails")) {
                return Res.json(200, answer);
            }
        } else {
            d.add("E", JsonNull.INSTANCE);
        }
        JsonObject params = new JsonObject();
        JsonObject body = req.json();
        for (String key : new String[]{"p", "params"}) {
            if (body.has(key) && body.get(key).isJsonObject()) {
                params = body.getAsJsonObject(key);
            }
        }
        switch (method) {
            case "GetWalletDetails": {
                JsonObject wallet = new JsonObject();
                wallet.addProperty("ID", params.has("wallet") ? params.get("wallet").getAsString() : "wallet-1");
                wallet.addProperty("LWID", "1");
                wallet.addProperty("STATUS", "6");
                wallet.addProperty("BAL", "0.00");
                wallet.addProperty("BLOCKED", "0");
                synchronized (lemonCards) {
                    wallet.add("CARDS", paid ? lemonCards.deepCopy() : new JsonArray());
                }
                wallet.add("DOCS", new JsonArray());
                wallet.add("IBANS", new JsonArray());
                wallet.add("SDDMANDATES", new JsonArray());
                d.add("WALLET", wallet);
                break;
            }
            case "RegisterCard": {
                String number = params.has("cardNumber") ? params.get("cardNumber").getAsString() : "";
                JsonObject extra = new JsonObject();
                extra.addProperty("NUM", number.length() > 4 ? "XXXX XXXX XXXX " + number.substring(number.length() - 4) : number);
                extra.addProperty("EXP", params.has("cardDate") ? params.get("cardDate").getAsString() : "");
                extra.addProperty("TYP", params.has("cardType") ? params.get("cardType").getAsString() : "");
                JsonObject card = new JsonObject();
                card.addProperty("ID", String.valueOf(lemonCards.size() + 1));
                card.add("EXTRA", extra);
                synchronized (lemonCards) {
                    lemonCards.add(card);
                }
                d.add("card", card);
                break;
            }
            default:
                break;
        }
        return Res.json(200, answer);
    }
}
