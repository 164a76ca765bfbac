/*
 * A LinearLayout with the standard view constructors plus one that also takes a parent and a list
 * of ProOfferInfos. Every constructor passes only the context, and any attributes and style given,
 * on to LinearLayout.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.swagger.client.model.ProOfferInfos;

import java.util.List;

public class PrestasView extends LinearLayout {
    public PrestasView(Context context) {
        super(context);
    }

    public PrestasView(Context context, ViewGroup viewGroupParent, List<ProOfferInfos> proOfferInfosList) {
        super(context);

    }

    public PrestasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrestasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
