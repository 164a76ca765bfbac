// Stand-in for android-toggle-switch's ToggleSwitch (belka), written from its caller in CompanyFragmentPortfolio.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The toggle switch of the layouts; all its behaviour is in BaseToggleSwitch. */
public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context) {
        super(context, null);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
