// A stand-in for the app's REST API (the operations of io.swagger.client.api.DefaultApi the app calls, under https://api.*.example/v1), written from DefaultApi, its models and their callers.
package fr.brinerex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fr.brinerex.stub.StubServer.Req;
import fr.brinerex.stub.StubServer.Res;

/** Each operation works on the Store; lists answer {"total": n, "results": [...]}. */
class Api {

    static Res handle(Store store, Req req) {
        String[] p = req.path.replaceFirst("^/v1", "").replaceFirst("/$", "").split("/");
        Map<String, String> q = req.query;
        String route = req.method + " " + (p.length > 1 ? p[1] : "") + (p.length > 2 ? "/*" : "") + (p.length > 3 ? "/" + p[3] : "")
                + (p.length > 4 ? "/*" : "") + (p.length > 5 ? "/" + p[5] : "");
        switch (route) {
            case "GET account": {
                JsonObject account = store.accountForToken(q.containsKey("accessToken") ? q.get("accessToken") : req.header("Authorization"));
                if (account == null) {
                    return error(401, "unauthorized", "Unknown access token");
                }
                JsonObject answer = account.deepCopy();
                answer.remove("password");
                answer.remove("connection");
                return Res.json(200, answer);
            }
            case "GET users/*":
                return found(store.users.get(p[2]));
            case "PUT users/*": {
                JsonObject user = req.json();
                for (JsonObject other : store.users.values()) { // an email is one user's
                    if (!p[2].equals(Store.str(other, "uuid")) && Store.str(user, "contact.email") != null
                            && Store.str(user, "contact.email").equalsIgnoreCase(Store.str(other, "contact.email"))) {
                        return error(409, "conflict", "Email already used by another user");
                    }
                }
                user.addProperty("uuid", p[2]);
                store.users.put(p[2], user);
                return Res.json(200, Store.ref(p[2]));
            }
            case "GET companies":
                return page(filter(store.companies.values(), q, "active", "active", "partner", "partner", "domain", "domain.uuid"));
            case "GET companies/*":
                return found(store.companies.get(p[2]));
            case "GET categories": {
                List<JsonObject> list = filter(store.categories.values(), q, "domain", "domain", "parent", "parent");
                list.sort(Comparator.comparingInt(o -> o.has("order") ? o.get("order").getAsInt() : 0));
                return page(list);
            }
            case "GET services": {
                List<JsonObject> list = filter(store.services.values(), q, "domain", "domain", "category", "category.uuid");
                list.sort(Comparator.comparingInt(o -> o.has("order") ? o.get("order").getAsInt() : 0));
                return page(list);
            }
            case "GET ratings": {
                List<JsonObject> list = filter(store.ratings.values(), q, "pro", "pro.uuid", "company", "company.uuid",
                        "user", "user.uuid", "job", "job.uuid", "type", "type");
                list.sort(Comparator.comparingLong((JsonObject o) -> number(o, "date.timestamp")).reversed());
                return page(list);
            }
            case "POST ratings": {
                JsonObject rating = req.json();
                rating.addProperty("uuid", "rating-" + Store.randomId(12));
                JsonObject user = Store.str(rating, "user.uuid") == null ? null : store.users.get(Store.str(rating, "user.uuid"));
                if (user != null && Store.get(rating, "user.brief.name") == null && user.has("firstName")) {
                    JsonObject brief = Store.get(rating, "user.brief") == null ? new JsonObject() : rating.getAsJsonObject("user").getAsJsonObject("brief");
                    brief.addProperty("name", user.get("firstName").getAsString() + (user.has("lastName") ? " " + user.get("lastName").getAsString() : ""));
                    rating.getAsJsonObject("user").add("brief", brief);
                }
                if (Store.str(rating, "company.uuid") == null && Store.str(rating, "job.uuid") != null && store.jobs.containsKey(Store.str(rating, "job.uuid"))) {
                    JsonObject job = store.jobs.get(Store.str(rating, "job.uuid"));
                    rating.add("company", job.get("company"));
                    rating.add("pro", job.get("pro"));
                }
                store.ratings.put(rating.get("uuid").getAsString(), rating);
                store.updateRatings(Store.str(rating, "company.uuid") == null ? "" : Store.str(rating, "company.uuid"));
                JsonObject job = Store.str(rating, "job.uuid") == null ? null : store.jobs.get(Store.str(rating, "job.uuid"));
                if (job != null && "DONE".equals(Store.str(job, "status"))) {
                    job.addProperty("status", "DONE_AND_RATED");
                }
                return Res.json(200, rating);
            }
            case "GET professionals":
                return page(filter(store.pros.values(), q, "company", "company.uuid"));
            case "GET professionals/*":
                return found(store.pros.get(p[2]));
            case "GET professionals/*/plannings/*":
                return store.pros.containsKey(p[2]) ? Res.json(200, planning(store, p[2])) : error(404, "not_found", "No such professional");
            case "GET professionals/*/offers": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject offer : store.offers.values()) {
                    JsonObject service = store.services.get(Store.str(offer, "service.uuid"));
                    String hair = service == null ? null : Store.str(service, "attributes.hair_type");
                    if (p[2].equals(Store.str(offer, "pro.uuid")) && (q.get("hairType") == null || hair == null
                            || hair.equals("all") || hair.equalsIgnoreCase(q.get("hairType")))) {
                        list.add(offer);
                    }
                }
                return page(list);
            }
            case "POST professionals/*/offers": {
                JsonObject offer = req.json();
                offer.addProperty("uuid", "offer-" + Store.randomId(12));
                offer.add("pro", Store.ref(p[2]));
                store.offers.put(offer.get("uuid").getAsString(), offer);
                return Res.json(200, Store.ref(offer.get("uuid").getAsString()));
            }
            case "PUT professionals/*/offers/*": {
                JsonObject offer = req.json();
                offer.addProperty("uuid", p[4]);
                offer.add("pro", Store.ref(p[2]));
                store.offers.put(p[4], offer);
                return Res.json(200, offer);
            }
            case "DELETE professionals/*/offers/*":
                return store.offers.remove(p[4]) != null ? Res.text(200, "text/plain", p[4]) : error(404, "not_found", "No such offer");
            case "POST queries": {
                JsonObject query = req.json();
                query.addProperty("uuid", "query-" + Store.randomId(12));
                store.queries.put(query.get("uuid").getAsString(), query);
                return Res.json(200, Store.ref(query.get("uuid").getAsString()));
            }
            case "GET queries":
                return page(filter(store.queries.values(), q, "orderById", "user.uuid", "workflow", "workflow.id", "domain", "domain.uuid"));
            case "GET queries/*":
                return found(store.queries.get(p[2]));
            case "GET queries/*/results":
                return store.queries.containsKey(p[2]) ? page(results(store, store.queries.get(p[2]), q)) : error(404, "not_found", "No such query");
            case "POST jobs": {
                JsonObject job = req.json();
                job.addProperty("uuid", "job-" + Store.randomId(12));
                job.add("promotions", new JsonArray());
                store.jobs.put(job.get("uuid").getAsString(), price(store, job));
                return Res.json(200, Store.ref(job.get("uuid").getAsString()));
            }
            case "GET jobs":
                return page(filter(store.jobs.values(), q, "user", "user.uuid", "pro", "pro.uuid", "company", "company.uuid", "type", "workflow.id"));
            case "GET jobs/*":
                return found(store.jobs.get(p[2]));
            case "PUT jobs/*": {
                JsonObject old = store.jobs.get(p[2]);
                if (old == null) {
                    return error(404, "not_found", "No such job");
                }
                JsonObject job = req.json();
                job.addProperty("uuid", p[2]);
                job.add("promotions", old.get("promotions"));
                store.jobs.put(p[2], price(store, job));
                return Res.json(200, Store.ref(p[2]));
            }
            case "PUT jobs/*/status": {
                JsonObject job = store.jobs.get(p[2]);
                if (job == null || q.get("status") == null) {
                    return error(job == null ? 404 : 400, "invalid", job == null ? "No such job" : "Missing status");
                }
                job.addProperty("status", q.get("status"));
                return Res.json(200, Store.ref(p[2]));
            }
            case "POST jobs/*/promotions": {
                JsonObject job = store.jobs.get(p[2]);
                if (job == null) {
                    return error(404, "not_found", "No such job");
                }
                String code = Store.str(req.json(), "promotion");
                JsonObject promotion = code == null ? null : store.promotions.get(code.trim().toUpperCase());
                if (promotion == null) {
                    return error(400, "invalid", "Unknown promotion code");
                }
                if (number(promotion, "end.timestamp") < System.currentTimeMillis() / 1000) {
                    return error(400, "expired", "This promotion has expired");
                }
                // each application of a code is one of its own, which a delete names by its uuid
                JsonObject applied = Store.ref("jobpromo-" + Store.randomId(12));
                applied.add("code", promotion.get("code"));
                job.getAsJsonArray("promotions").add(applied);
                price(store, job);
                return Res.json(200, Store.ref(applied.get("uuid").getAsString()));
            }
            case "DELETE jobs/*/promotions/*": {
                JsonObject job = store.jobs.get(p[2]);
                if (job == null) {
                    return error(404, "not_found", "No such job");
                }
                JsonArray list = job.getAsJsonArray("promotions");
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (p[4].equals(Store.str(list.get(i).getAsJsonObject(), "uuid"))) {
                        list.remove(i);
                    }
                }
                price(store, job);
                return Res.json(200, Store.ref(p[4]));
            }
            default:
                return error(404, "not_found", "No operation " + req.method + " " + req.path);
        }
    }

    /**
     * The objects whose value at each given path equals the query parameter (ignoring case); a parameter
     * absent or "null" filters nothing, nor do active/partner/domain/parent on objects without that field.
     */
    private static List<JsonObject> filter(Collection<JsonObject> all, Map<String, String> q, String... paramAndPath) {
        List<JsonObject> list = new ArrayList<>();
        next:
        for (JsonObject o : all) {
            for (int i = 0; i < paramAndPath.length; i += 2) {
                String wanted = q.get(paramAndPath[i]);
                JsonElement value = Store.get(o, paramAndPath[i + 1]);
                if (wanted == null || wanted.equals("null") || (value == null && paramAndPath[i].matches("active|partner|domain|parent"))) {
                    continue;
                }
                if (value == null || !value.isJsonPrimitive() || !value.getAsString().equalsIgnoreCase(wanted)) {
                    continue next;
                }
            }
            list.add(o);
        }
        return list;
    }

    /**
     * The results of a query: each company within the distance (the parameter, else the query's radius),
     * of the type asked, rated at least the minimum, with a pro offering every service of the basket
     * at no more than the max price; its cheapest pro gives the company's costs. Sorted by sortBy
     * (relevance: rating then distance).
     */
    private static List<JsonObject> results(Store store, JsonObject query, Map<String, String> q) {
        JsonElement coordinates = Store.get(query, "criteria.geoBased.address.geojson.coordinates");
        double lat = coordinates == null ? 48.8566 : coordinates.getAsJsonArray().get(0).getAsDouble();
        double lon = coordinates == null ? 2.3522 : coordinates.getAsJsonArray().get(1).getAsDouble();
        double radius = decimal(q.get("distance"), number(query, "criteria.geoBased.radius") > 0 ? number(query, "criteria.geoBased.radius") : 10000);
        double minRating = decimal(q.get("rating"), 0);
        double maxPrice = decimal(q.get("maxPrice"), 0);
        JsonElement basket = Store.get(query, "criteria.basketBased.services");
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject company : store.companies.values()) {
            JsonElement at = Store.get(company, "location.geojson.coordinates");
            if (at == null || (q.get("type") != null && !q.get("type").equalsIgnoreCase(Store.str(company, "type")))) {
                continue;
            }
            double distance = distance(lat, lon, at.getAsJsonArray().get(0).getAsDouble(), at.getAsJsonArray().get(1).getAsDouble());
            double rating = Store.get(company, "socialInfos.global.globalAverage") == null ? 0 : Store.get(company, "socialInfos.global.globalAverage").getAsDouble();
            if (distance > radius || rating < minRating) {
                continue;
            }
            List<JsonObject> professionals = new ArrayList<>();
            for (JsonObject pro : store.pros.values()) {
                if (!company.get("uuid").getAsString().equals(Store.str(pro, "company.uuid"))) {
                    continue;
                }
                JsonArray offers = new JsonArray();
                double price = 0;
                int time = 0;
                for (JsonElement line : basket == null ? new JsonArray() : basket.getAsJsonArray()) {
                    JsonObject offer = store.offers.get("offer-" + pro.get("uuid").getAsString() + "-" + Store.str(line.getAsJsonObject(), "service.uuid"));
                    if (offer == null) {
                        offers = null;
                        break;
                    }
                    long quantity = Store.get(line.getAsJsonObject(), "quantity") == null ? 1 : number(line.getAsJsonObject(), "quantity");
                    offers.add(offer);
                    price += Store.get(offer, "price.value").getAsDouble() * quantity;
                    time += number(offer, "attributes.average_completion_time") * quantity;
                }
                if (offers != null) {
                    JsonObject professional = new JsonObject();
                    professional.add("uuid", pro.get("uuid"));
                    professional.add("infos", pro);
                    professional.add("costs", costs(price, time));
                    professional.add("offers", offers);
                    professionals.add(professional);
                }
            }
            professionals.sort(Comparator.comparingDouble(o -> Store.get(o, "costs.price.value").getAsDouble()));
            if (professionals.isEmpty() || (maxPrice > 0 && Store.get(professionals.get(0), "costs.price.value").getAsDouble() > maxPrice)) {
                continue;
            }
            JsonObject result = new JsonObject();
            result.addProperty("uuid", "result-" + query.get("uuid").getAsString() + "-" + company.get("uuid").getAsString());
            result.add("query", Store.ref(query.get("uuid").getAsString()));
            result.add("company", company);
            result.addProperty("distance", Math.round(distance));
            result.add("costs", professionals.get(0).get("costs"));
            JsonArray array = new JsonArray();
            professionals.forEach(array::add);
            result.add("professionals", array);
            result.addProperty("rating", rating);
            results.add(result);
        }
        String sort = q.get("sortBy") == null ? "relevance" : q.get("sortBy");
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(o -> o.get("distance").getAsDouble());
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(o -> Store.get(o, "costs.price.value").getAsDouble());
        Comparator<JsonObject> byRating = Comparator.comparingDouble(o -> o.get("rating").getAsDouble());
        switch (sort) {
            case "distance_asc": results.sort(byDistance); break;
            case "distance_desc": results.sort(byDistance.reversed()); break;
            case "price_asc": results.sort(byPrice); break;
            case "price_desc": results.sort(byPrice.reversed()); break;
            case "rating_asc": results.sort(byRating); break;
            case "rating_desc": results.sort(byRating.reversed()); break;
            default: results.sort(byRating.reversed().thenComparing(byDistance)); break;
        }
        for (JsonObject result : results) {
            result.remove("rating");
        }
        return results;
    }

    /** Sets a job's price.total (basket lines, less the percent of its promotions) and duration (offer times). */
    private static JsonObject price(Store store, JsonObject job) {
        double total = 0;
        int duration = 0;
        JsonElement lines = Store.get(job, "basket.services");
        for (JsonElement e : lines == null ? new JsonArray() : lines.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject offer = Store.str(line, "offer.uuid") == null ? null : store.offers.get(Store.str(line, "offer.uuid"));
            long quantity = Store.get(line, "quantity") == null ? 1 : number(line, "quantity");
            JsonElement value = offer != null ? Store.get(offer, "price.value") : Store.get(line, "price.value");
            total += value == null ? 0 : value.getAsDouble() * quantity;
            duration += offer == null ? 0 : number(offer, "attributes.average_completion_time") * quantity;
        }
        JsonElement promotions = job.get("promotions");
        for (JsonElement e : promotions == null || !promotions.isJsonArray() ? new JsonArray() : promotions.getAsJsonArray()) {
            JsonObject promotion = store.promotions.get(Store.str(e.getAsJsonObject(), "code"));
            total -= promotion == null ? 0 : total * promotion.get("percent").getAsDouble() / 100;
        }
        JsonObject price = job.has("price") && job.get("price").isJsonObject() ? job.getAsJsonObject("price") : new JsonObject();
        price.addProperty("total", Math.round(total * 100) / 100.0);
        job.add("price", price);
        if (lines != null) {
            job.addProperty("duration", duration);
        }
        return job;
    }

    /** A pro's planning: 14 days from today, its template's slots (30 min) on working days, less past slots and the slots its jobs take. */
    private static JsonObject planning(Store store, String proUuid) {
        JsonObject template = store.plannings.get(proUuid);
        Calendar day = Calendar.getInstance();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat ymdhm = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        List<String> taken = new ArrayList<>();
        for (JsonObject job : store.jobs.values()) {
            if (proUuid.equals(Store.str(job, "pro.uuid")) && Store.get(job, "date.timestamp") != null
                    && !String.valueOf(Store.str(job, "status")).matches("DRAFT|.*CANCELED|.*REFUSED|EXPIRED")) {
                taken.add(ymdhm.format(new java.util.Date(number(job, "date.timestamp") * 1000)));
            }
        }
        JsonObject planning = new JsonObject();
        planning.addProperty("dateBegin", ymd.format(day.getTime()));
        JsonArray days = new JsonArray();
        for (int i = 1; i <= 14; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("day", i);
            JsonArray slots = new JsonArray();
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (template != null && !template.getAsJsonArray("daysOff").toString().matches(".*\\b" + weekday + "\\b.*")) {
                for (JsonElement begin : template.getAsJsonArray("slots")) {
                    String b = begin.getAsString();
                    if (!taken.contains(ymd.format(day.getTime()) + b) && (i > 1 || b.compareTo(new SimpleDateFormat("HHmm", Locale.US).format(day.getTime())) > 0)) {
                        int end = Integer.parseInt(b.substring(0, 2)) * 60 + Integer.parseInt(b.substring(2)) + 30;
                        JsonObject slot = new JsonObject();
                        slot.addProperty("time_begin", b);
                        slot.addProperty("time_end", String.format(Locale.US, "%02d%02d", end / 60, end % 60));
                        slots.add(slot);
                    }
                }
            }
            d.add("slots", slots);
            days.add(d);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        planning.add("days", days);
        return planning;
    }

    private static JsonObject costs(double price, int time) {
        JsonObject value = new JsonObject();
        value.addProperty("value", Math.round(price * 100) / 100.0);
        JsonObject costs = new JsonObject();
        costs.add("price", value);
        costs.addProperty("time", time);
        return costs;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long number(JsonObject o, String path) {
        JsonElement e = Store.get(o, path);
        try {
            return e == null ? 0 : (long) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static double decimal(String s, double fallback) {
        try {
            return s == null || s.equals("null") ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Res page(List<JsonObject> list) {
        JsonObject page = new JsonObject();
        page.addProperty("total", list.size());
        JsonArray results = new JsonArray();
        list.forEach(results::add);
        page.add("results", results);
        return Res.json(200, page);
    }

    private static Res found(JsonObject o) {
        return o != null ? Res.json(200, o) : error(404, "not_found", "Not found");
    }

    /** An error body {"error": code, "message": text}: codes "expired" and "invalid" are what the promotion screen looks for. */
    private static Res error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("message", message);
        return Res.json(status, error);
    }
}
