package fr.brinerex.cocutclient;

import com.facebook.soloader.SoLoader;

/** Robolectric's variant of the application: no native library folder here, so SoLoader runs in test mode. */
public class TestCocutApplication extends CocutApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
