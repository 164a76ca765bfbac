/*
 * Lists the services held by CurrentServices, grouped by category name. The first loop looks up
 * each service key and its category, and adds the service's time and a "+ name" line to that
 * category's Internal accumulator. The second loop inflates one item view per group into the list
 * layout, showing the name, the service lines and the formatted total. The close button dismisses
 * the dialog.
 */
package fr.brinerex.cocutclient.dialogfragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentServices;

import io.swagger.client.model.DomainCategoryInfos;
import io.swagger.client.model.DomainServiceInfos;

import java.util.HashMap;
import java.util.Map;

public class DisplayCurrentServicesDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_displaycurrentservices, container, false);

        // A transparent window background lets only the inflated layout's own background show, not
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.displaycurrentservices_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.displaycurrentservices_list);
        // Only the keys of this map are used. Its Integer values are ignored, and each time comes
        // from getTimeForService instead.
        Map<String, Integer> map = CurrentServices.getInstance().getCurrentServices();
        // A HashMap keyed by category name, so the groups are shown in hash iteration order, not
        // in the order the services were met.
        HashMap<String, Internal> mapOrdered = new HashMap<>();

        for (Map.Entry<String, Integer> e : map.entrySet()) {
            DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(e.getKey());
            // Keys with no service info are skipped, so they add neither a line nor time.
            if (domainServiceInfos != null) {
                DomainCategoryInfos domainCategoryInfos = CurrentServices.getInstance().getCategory(domainServiceInfos.getCategory().getUuid());
                // Grouping is by category name, so two categories with the same name share one
                // group and one total.
                if (!mapOrdered.containsKey(domainCategoryInfos.getName())) {
                    mapOrdered.put(domainCategoryInfos.getName(), new Internal());
                }
                // For example, two services in one category with times 30 and 15 give a total of
                // 45 and the child text "+ A\n+ B\n". Utils.formatTime then renders that total.
                mapOrdered.get(domainCategoryInfos.getName()).total += CurrentServices.getInstance().getTimeForService(domainServiceInfos.getUuid());
                mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append("+ ");
                mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append(domainServiceInfos.getName());
                mapOrdered.get(domainCategoryInfos.getName()).stringBuilder.append("\n");
            }
        }

        for (Map.Entry<String, Internal> e : mapOrdered.entrySet()) {
            // The container is passed only for layout parameters (attachToRoot is false). Each
            // item is attached to the list below.
            View viewGroup = inflater.inflate(R.layout.dialogfragment_displaycurrentservices_item, container, false);

            TextView group = (TextView) viewGroup.findViewById(R.id.displaycurrentservices_item_group);
            group.setText(e.getKey());
            TextView child = (TextView) viewGroup.findViewById(R.id.displaycurrentservices_item_child);
            child.setText(e.getValue().stringBuilder.toString());
            TextView time = (TextView) viewGroup.findViewById(R.id.displaycurrentservices_item_time);
            time.setText(Utils.formatTime(getContext(), e.getValue().total));

            linearLayout.addView(viewGroup);
        }

        return view;
    }

    /**
     * Per-category accumulator. total starts at 0, and every appended line ends in a newline, so
     * the child text always ends with one.
     */
    class Internal {
        public int total = 0;
        public final StringBuilder stringBuilder = new StringBuilder();
    }
}
