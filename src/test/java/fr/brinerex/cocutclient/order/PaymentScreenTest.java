package fr.brinerex.cocutclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.PaymentFragment;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.SessionManager;

/** Job 37: the payment screen: services count and time, the services dialog, the LemonWay wallet answered unpaid. */
public class PaymentScreenTest extends OrderCase {

    @Test
    public void theServicesShowAndTheWalletIsAnsweredUnpaid() {
        CurrentServices.getInstance().setCurrentServiceQuantity("svc-w-blowdry", 1);
        final MainActivity main = startAsMarie();
        main.openPayment();
        waitFor("the payment screen", () -> screen(main) instanceof PaymentFragment);
        final PaymentFragment payment = (PaymentFragment) screen(main);

        assertEquals(main.getString(R.string.x_reserved_services, 2), textOf(main, R.id.payment_nb_services));
        assertNotNull(text(main.findViewById(R.id.payment_bottom), "1 h"));
        // the wallet answered is kept in the session, where the card registration reads its id
        afterBackgroundWork();
        assertNotNull(SessionManager.getInstance().getWalletInfos().WALLET.ID);
        // the card registration is refused: the user stays on the payment screen
        main.findViewById(R.id.payment_add_credit_card).performClick();
        afterBackgroundWork();
        assertSame(payment, screen(main));

        main.findViewById(R.id.payment_services_zone).performClick();
        waitFor("the services dialog", () -> payment.getChildFragmentManager().findFragmentByTag("displayCurrentServices") != null);
        View dialog = ((DialogFragment) payment.getChildFragmentManager().findFragmentByTag("displayCurrentServices")).getView();
        assertNotNull(text(dialog, "Women"));
        assertNotNull(text(dialog, "+ Cut\n+ Blow-dry\n"));
    }

    @Test
    public void anAddCardTappedBeforeTheWalletHasArrivedSendsNothing() {
        final MainActivity main = startAsMarie();
        // the phone is slow: the wallet request waits until the user has tapped
        CountDownLatch tapped = holdBackgroundWork();
        final PaymentFragment payment;
        try {
            main.openPayment();
            waitFor("the payment screen", () -> screen(main) instanceof PaymentFragment);
            payment = (PaymentFragment) screen(main);
            main.findViewById(R.id.payment_add_credit_card).performClick();
            assertEquals(main.getString(R.string.An_error_occured), snackbar(main));
        } finally {
            tapped.countDown();
        }
        afterBackgroundWork();
        assertSame(payment, screen(main));
        assertNotNull(SessionManager.getInstance().getWalletInfos().WALLET.ID);
    }
}
