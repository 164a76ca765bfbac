/*
 * Builds the about dialog by inflating its layout and filling two text views: one with the
 * installed package's version name and version code, the other with a fixed timestamp formatted as
 * year.month.day. It also gives the host the app name as its only title and a white icon for the
 * first right slot.
 */
package fr.brinerex.cocutclient.dialogfragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexDialogFragment;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutDialogFragment extends BrinerexDialogFragment implements TitleInterface {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_about, container, false);

        final TextView versionTextView = (TextView) view.findViewById(R.id.about_version);
        try {
            // Flag 0 asks for no extra package data, since only versionName and versionCode are
            // read. If the package lookup fails, the trace is printed and the version view keeps
            // whatever text the layout gave it.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            // For example, versionName "1.2" and versionCode 12 give "Version 1.2 - 12".
            versionTextView.setText("Version " + version + " - " + verCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        final TextView timeTextView = (TextView) view.findViewById(R.id.about_time);
        try {
            // The constant is milliseconds since the epoch and is not read from the package.
            // SimpleDateFormat uses the default time zone, so the shown day can differ between
            // devices.
            Date buildDate = new Date(1513507079123L);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            timeTextView.setText(simpleDateFormat.format(buildDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public Titles getTitles() {
        // Only the first title is set; the second and third are null.
        return new Titles(getString(R.string.app_name), null, null);
    }

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        return new RightInteractionInterface.Icon(R.drawable.icon_cocotte_white, R.color.white);
    }
}
