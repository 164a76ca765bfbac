package fr.brinerex.cocutclient;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: initialises what the screens rely on before the first activity starts
 * (Fresco for the SimpleDraweeViews, the Stripe key used by the server-side Stripe calls).
 */
public class CocutApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        com.stripe.Stripe.apiKey = getString(R.string.stripe_secret_key);
    }
}
