// A stand-in for the sign-in service (an Auth0 tenant at https://localhost), written from SplashActivity, ConnexionFragment, MainActivity.socialConnect and the Auth0 Android SDK 1.15.2 they call.
package fr.brinerex.stub;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import fr.brinerex.stub.StubServer.Req;
import fr.brinerex.stub.StubServer.Res;

/** Password and authorization-code grants, sign-up, password reset, authorize redirect. */
class Auth {

    static Res handle(Store store, Req req) throws Exception {
        switch (req.method + " " + req.path) {
            case "POST /oauth/token":
                return token(store, body(req));
            case "POST /dbconnections/signup": {
                JsonObject body = body(req);
                String email = Store.str(body, "email");
                if (email == null || Store.str(body, "password") == null) {
                    return error(400, "invalid_signup", "Invalid sign up");
                }
                if (store.account(email) != null) {
                    return error(400, "user_exists", "The user already exists.");
                }
                JsonObject account = store.addAccount(email, Store.str(body, "password"),
                        body.has("user_metadata") ? body.getAsJsonObject("user_metadata") : new JsonObject());
                JsonObject answer = new JsonObject();
                answer.addProperty("_id", account.get("user_id").getAsString().substring("auth0|".length()));
                answer.addProperty("email_verified", false);
                answer.addProperty("email", email);
                return Res.json(200, answer);
            }
            case "POST /dbconnections/change_password": {
                String email = Store.str(body(req), "email");
                if (email == null || store.account(email) == null) {
                    return error(400, "invalid_request", "User not found");
                }
                // The address is only recorded in passwordResets; unlike Auth0, no email is sent.
                store.passwordResets.add(email);
                return Res.text(200, "text/plain", "We've just sent you an email to reset your password.");
            }
            case "GET /authorize":
                return authorize(store, req.query);
            default:
                return error(404, "not_found", "Not found");
        }
    }

    /** The body's fields, JSON (as the app and the SDK send them, whatever Content-Type Volley sets) or a form. */
    private static JsonObject body(Req req) {
        if (req.text().trim().startsWith("{")) {
            return req.json();
        }
        return StubServer.GSON.toJsonTree(req.form()).getAsJsonObject();
    }

    private static Res token(Store store, JsonObject body) throws Exception {
        String grant = Store.str(body, "grant_type");
        JsonObject account = null;
        String nonce = null;
        if ("password".equals(grant)) {
            account = store.account(Store.str(body, "username"));
            if (account != null && !account.get("password").getAsString().equals(Store.str(body, "password"))) {
                account = null;
            }
            if (account == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                error.addProperty("error_description", "Wrong email or password.");
                return Res.json(403, error);
            }
        } else if ("authorization_code".equals(grant)) {
            Store.Code code = store.codes.remove(Store.str(body, "code"));
            String verifier = Store.str(body, "code_verifier");
            if (code != null && code.challenge != null && (verifier == null || !code.challenge.equals(s256(verifier)))) {
                code = null;
            }
            if (code == null) {
                return error(403, "invalid_grant", "Invalid authorization code");
            }
            account = code.account;
            nonce = code.nonce;
        } else {
            return error(400, "unsupported_grant_type", "Unsupported grant type");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", store.newAccessToken(account));
        answer.addProperty("id_token", idToken(account, Store.str(body, "client_id"), nonce));
        answer.addProperty("token_type", "Bearer");
        // expires_in is fixed at one day, whereas Auth0 takes the token lifetime from the API's
        // settings.
        answer.addProperty("expires_in", 86400);
        answer.addProperty("scope", Store.str(body, "scope") == null ? "openid profile email" : Store.str(body, "scope"));
        return Res.json(200, answer);
    }

    private static Res authorize(Store store, Map<String, String> q) throws Exception {
        String redirect = q.get("redirect_uri");
        if (redirect == null) {
            return error(400, "invalid_request", "Missing redirect_uri");
        }
        // The code is issued at once for a stored social account and the browser goes straight
        // back to redirect_uri. Auth0 instead first shows its login or the provider's page, and
        // checks redirect_uri against the client's allowed callbacks.
        JsonObject account = store.socialAccount(q.get("connection") == null ? "social" : q.get("connection"));
        StringBuilder params = new StringBuilder();
        String code = Store.randomId(24);
        store.codes.put(code, new Store.Code(account, q.get("code_challenge"), q.get("nonce")));
        append(params, "code", code);
        if (q.get("state") != null) {
            append(params, "state", q.get("state"));
        }
        return Res.redirect(redirect + "?" + params);
    }

    private static void append(StringBuilder params, String key, String value) throws Exception {
        params.append(params.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    /** An id token shaped as a JWT (header.payload.signature, base64url); the signature is random. */
    static String idToken(JsonObject account, String clientId, String nonce) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("iss", "https://localhost/");
        payload.add("sub", account.get("user_id"));
        payload.addProperty("aud", clientId == null ? "" : clientId);
        payload.add("email", account.get("email"));
        payload.add("name", account.get("name"));
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + 86400);
        if (nonce != null) {
            payload.addProperty("nonce", nonce);
        }
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The third part is random text, not a signature: Auth0 signs its id tokens, so a client
        // that verifies the signature would reject this token.
        return b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(Store.randomId(32).getBytes(StandardCharsets.UTF_8));
    }

    private static String s256(String verifier) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    private static Res error(int status, String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("description", description);
        error.addProperty("error", code);
        error.addProperty("error_description", description);
        error.addProperty("statusCode", status);
        return Res.json(status, error);
    }
}
