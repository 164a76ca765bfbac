/*
 * Tests of the core managers' library calls, made against the in-process Store, all in SALON mode.
 * CompaniesManager lists only active companies, ProInCompanyManager loads the pros of one company,
 * OfferManager lists, creates, updates and deletes a pro's offers and notifies its observers, and
 * UserInfosManager fetches a client it does not know yet. The calls do not block, so each result
 * is awaited with waitFor before it is checked. Every read or write of the store here holds the
 * store's lock.
 */
package fr.brinerex.cocutclient.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.OfferManager;
import fr.brinerex.cocutcore.managers.ProInCompanyManager;
import fr.brinerex.cocutcore.managers.UserInfosManager;
import fr.brinerex.stub.Store;
import io.swagger.client.model.ProOfferInfos;

/** Job 47: the professionals' app's library calls: active companies, a company's pros, a pro's offers; its clients. */
public class LibraryManagersTest extends AppCase {

    /**
     * Every manager call in these tests passes this mode.
     */
    private static final Constants.MODE MODE = Constants.MODE.SALON;
    /**
     * The Robolectric application is passed to the managers and to Utils.getTokenAuth0, which
     * supplies the auth token from the stored session.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void companiesProsAndAnOfferOfANewSalon() {
        // The account is added before its session is stored, so the session belongs to an existing
        // account.
        store.addAccount("ines@example.com", "secret12", new JsonObject());
        storeSession(store, "ines@example.com", null);
        synchronized (store) {
            store.companies.put("comp-neuf", json("{'uuid': 'comp-neuf', 'tradeName': 'Salon Neuf', 'active': true, 'partner': true, 'domain': {'uuid': 'haircut'}}"));
            // This company differs from the first only by being inactive, so its absence from the
            // manager can only come from that flag.
            store.companies.put("comp-ferme", json("{'uuid': 'comp-ferme', 'tradeName': 'Salon Fermé', 'active': false, 'partner': true, 'domain': {'uuid': 'haircut'}}"));
            store.pros.put("pro-neuf-ines", json("{'uuid': 'pro-neuf-ines', 'name': 'Inès', 'company': {'uuid': 'comp-neuf'}}"));
            store.pros.put("pro-neuf-omar", json("{'uuid': 'pro-neuf-omar', 'name': 'Omar', 'company': {'uuid': 'comp-neuf'}}"));
        }

        CompaniesManager.getInstance().fetchAllCompanies(context, MODE);
        waitFor("the new company", () -> CompaniesManager.getInstance().getCompany("comp-neuf") != null);
        assertEquals("Salon Neuf", CompaniesManager.getInstance().getCompany("comp-neuf").getTradeName());
        assertNull(CompaniesManager.getInstance().getCompany("comp-ferme"));

        ProInCompanyManager pros = ProInCompanyManager.getInstance();
        pros.refresh(Utils.getTokenAuth0(context), "comp-neuf", MODE);
        waitFor("the company's pros", () -> pros.getItem("pro-neuf-ines") != null && pros.getItem("pro-neuf-omar") != null);
        assertEquals("Omar", pros.getItem("pro-neuf-omar").getName());
        // A pro of another company is not loaded by a refresh for this company.
        assertNull(pros.getItem("pro-lumiere-anna"));

        // a fetched list is told to the observers (a cache miss of getAllOffersForAPro would start another fetch)
        OfferManager offers = OfferManager.getInstance();
        // A one-element array lets the observer lambda count notifications, since a local int
        // could not be changed from inside it.
        int[] lists = {0};
        offers.addObserver((manager, nothing) -> lists[0]++);
        offers.getAllOffersForPro("pro-neuf-ines", context, MODE, "short");
        waitFor("Inès's offers", () -> lists[0] == 1);
        // The list is cached by now, so this read returns it as is, and the new salon has no
        // offers yet.
        assertTrue(offers.getAllOffersForAPro("pro-neuf-ines", context, MODE, "short").isEmpty());

        // A null uuid stands for a new offer. The wait ends when creating it sets a uuid on this
        // same object.
        ProOfferInfos offer = offer(null, 30);
        offers.createOfferForProService("pro-neuf-ines", context, MODE, offer);
        waitFor("the created offer", () -> offer.getUuid() != null);
        // The manager caches the very object it was given, not a copy.
        assertSame(offer, offers.getOfferForProService("pro-neuf-ines", context, MODE, "svc-w-cut-short"));
        assertEquals(30, priceOnServer(offer.getUuid()), 0);
        // A second fetch gives a second notification, and the offer is listed with the uuid it was
        // created with.
        offers.getAllOffersForPro("pro-neuf-ines", context, MODE, "short");
        waitFor("the offers listed again", () -> lists[0] == 2);
        assertEquals(offer.getUuid(), offers.getOfferForProService("pro-neuf-ines", context, MODE, "svc-w-cut-short").getUuid());

        // A new object with the same uuid and a price of 34. The wait ends only once the manager
        // caches this object in place of the old one.
        ProOfferInfos updated = offer(offer.getUuid(), 34);
        offers.updateOfferForProService("pro-neuf-ines", offer.getUuid(), context, MODE, updated);
        waitFor("the updated offer", () -> offers.getOfferForProService("pro-neuf-ines", context, MODE, "svc-w-cut-short") == updated);
        assertEquals(34, priceOnServer(offer.getUuid()), 0);
        assertEquals(1, offers.getAllOffersForAPro("pro-neuf-ines", context, MODE, "short").size());

        offers.deleteOfferForProService("pro-neuf-ines", context, MODE, offer.getUuid());
        // Deleting removes the offer from the manager's cache and from the store.
        waitFor("the deleted offer", () -> offers.getOfferForProService("pro-neuf-ines", context, MODE, "svc-w-cut-short") == null);
        synchronized (store) {
            assertFalse(store.offers.containsKey(offer.getUuid()));
        }
    }

    /** A client asked for (hasUser fetches one not yet known) is then listed by uuid and by position. */
    @Test
    public void aClientFetchedIsListedByUuidAndByPosition() {
        storeSession(store, "marie@example.com", null);
        UserInfosManager users = UserInfosManager.getInstance();
        // The manager is cleared first, so the client is unknown and the first hasUser answers
        // false and starts the fetch.
        users.clear();
        assertFalse(users.hasUser("user-marie", Utils.getTokenAuth0(context)));
        waitFor("the client", () -> users.getSize() == 1);
        assertTrue(users.hasUser("user-marie", Utils.getTokenAuth0(context)));
        assertEquals("user-marie", users.getItem("user-marie").getUuid());
        // Lookup by uuid and lookup by position 0 give the same cached object.
        assertSame(users.getItem("user-marie"), users.getItem(0));
    }

    /** Inès's short cut for women, as the pros' app fills it. */
    private static ProOfferInfos offer(String uuid, int price) {
        // The price is spliced into the JSON before parsing. The uuid is set afterwards because
        // the JSON has none, so a null argument gives a new offer.
        ProOfferInfos offer = new Gson().fromJson(json("{'pro': {'uuid': 'pro-neuf-ines'}, 'service': {'uuid': 'svc-w-cut-short'}, "
                + "'price': {'value': " + price + "}, 'attributes': {'average_completion_time': '30'}}"), ProOfferInfos.class);
        offer.setUuid(uuid);
        return offer;
    }

    /**
     * Also checks that the stored offer still belongs to the expected pro, then reads its price by
     * dotted path.
     */
    private double priceOnServer(String uuid) {
        synchronized (store) {
            JsonObject offer = store.offers.get(uuid);
            assertEquals("pro-neuf-ines", Store.str(offer, "pro.uuid"));
            return Store.get(offer, "price.value").getAsDouble();
        }
    }

    private static JsonObject json(String text) {
        // Single quotes are turned into double quotes so the JSON can be written without escapes:
        // {'a': 1} becomes {"a": 1}.
        return new JsonParser().parse(text.replace('\'', '"')).getAsJsonObject();
    }
}
