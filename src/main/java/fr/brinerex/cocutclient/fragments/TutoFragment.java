/*
 * Shows one tutorial page. newInstance stores image, title and subtitle resource ids in the
 * arguments bundle, and onCreateView reads them back to fill the layout.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brinerex.cocutclient.R;

public class TutoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View tutoView = inflater.inflate(R.layout.tuto_fragment, container, false);

        // Without arguments the inflated layout keeps its default content. A missing key reads as
        // 0.
        if (getArguments() != null) {
            TextView title = (TextView) tutoView.findViewById(R.id.tuto_title);
            TextView subtitle = (TextView) tutoView.findViewById(R.id.tuto_subtitle);
            ImageView image = (ImageView) tutoView.findViewById(R.id.tuto_image);

            title.setText(getArguments().getInt("TITLE", 0));
            subtitle.setText(getArguments().getInt("SUBTITLE", 0));
            image.setImageResource(getArguments().getInt("IMAGE", 0));
        }

        return tutoView;
    }

    /**
     * Passes the values through setArguments rather than fields, so the system restores them when
     * it recreates the fragment.
     */
    public static TutoFragment newInstance(int image, int title, int subtitle) {
        TutoFragment tutoFragment = new TutoFragment();

        Bundle args = new Bundle();
        args.putInt("IMAGE", image);
        args.putInt("TITLE", title);
        args.putInt("SUBTITLE", subtitle);
        tutoFragment.setArguments(args);

        return tutoFragment;
    }
}
