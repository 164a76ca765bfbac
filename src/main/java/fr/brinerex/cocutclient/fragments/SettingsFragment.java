/*
 * Builds a settings screen as an always-expanded list of sections, each with a header and a set of
 * tappable rows. The constructor fills groupList once with Group and Child records holding
 * resource ids, an optional click listener and a tint flag. The anonymous adapter reads groupList
 * by index to bind recycled row views. onCreateView must run before any row is drawn, because it
 * stores the inflater and context that the adapter's view methods use. Row clicks either open
 * other screens through the MainActivity singleton, call a payment service, launch store or share
 * intents, or confirm a logout.
 */
package fr.brinerex.cocutclient.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.paiement.GetWalletInfosResponse;
import fr.brinerex.cocutcore.paiement.LemonAsyncTask;
import fr.brinerex.cocutcore.paiement.LemonParams;
import fr.brinerex.cocutcore.paiement.LemonURLs;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends BrinerexFragment {
    /**
     * A section header: text is a string resource id, and the order of childList is the order the
     * rows are shown under it.
     */
    private class Group {
        private int text;
        private List<Child> childList = new ArrayList<>();
    }

    /**
     * One settings row. text and image are resource ids where 0 means none. A null onClickListener
     * hides the arrow and leaves the row inert. tint applies the gray color filter to the icon.
     */
    private class Child {
        private int text;
        private int image;
        private View.OnClickListener onClickListener;
        private boolean tint;

        private Child(int text, int image, View.OnClickListener onClickListener, boolean tint) {
            this.text = text;
            this.image = image;
            this.onClickListener = onClickListener;
            this.tint = tint;
        }
    }

    /**
     * Filled only by the constructor; adapter positions are plain indices into this list and into
     * each group's childList.
     */
    private List<Group> groupList = new ArrayList<>();
    private ExpandableListView expandableListView;

    private BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return groupList.get(i).childList.size();
        }

        @Override
        public Object getGroup(int i) {
            return groupList.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return groupList.get(i).childList.get(i1);
        }

        // Every group and child reports id 0. Because hasStableIds returns false, the list does
        // not rely on these ids to tell rows apart.
        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        // Inflates a header only when no recycled view is offered, and caches its TextView in a
        // holder stored as the view tag so later binds skip findViewById.
        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            Group group = groupList.get(i);
            ViewHolderGroup holder;

            if (view == null) {
                view = _mLayoutInflater.inflate(R.layout.fragment_settings_group, viewGroup, false);

                holder = new ViewHolderGroup();
                holder.textView = (TextView) view.findViewById(R.id.settings_group_textView);

                view.setTag(holder);
            } else {
                holder =  (ViewHolderGroup) view.getTag();
            }

            holder.textView.setText(group.text);

            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            Child child = groupList.get(i).childList.get(i1);
            ViewHolderChild holder;

            if (view == null) {
                view = _mLayoutInflater.inflate(R.layout.fragment_settings_child, viewGroup, false);

                holder = new ViewHolderChild();
                holder.textView = (TextView) view.findViewById(R.id.settings_child_textView);
                holder.arrow = view.findViewById(R.id.settings_child_arrow);
                holder.container = view.findViewById(R.id.container);
                holder.imageView = (ImageView) view.findViewById(R.id.settings_child_imageView);

                view.setTag(holder);
            } else {
                holder =  (ViewHolderChild) view.getTag();
            }

            // Both branches write the arrow and the listener because a recycled row may still
            // carry the previous row's state. The listener goes on the inner container, not the
            // list item, since isChildSelectable returns false.
            if (child.onClickListener != null) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.container.setOnClickListener(child.onClickListener);
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
                holder.container.setOnClickListener(null);
            }

            // A 0 text id skips the setter, so the view keeps its current text. A 0 image id
            // clears the icon a recycled row may still show.
            if (child.text != 0) {
                holder.textView.setText(child.text);
            }

            if (child.image != 0) {
                holder.imageView.setImageResource(child.image);
            } else {
                holder.imageView.setImageDrawable(null);
            }

            // Cleared in the else branch for the same recycling reason, so an untinted row never
            // inherits gray from an earlier one.
            if (child.tint) {
                holder.imageView.setColorFilter(ContextCompat.getColor(_mContext, R.color.gray));
            } else {
                holder.imageView.setColorFilter(null);
            }

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        class ViewHolderGroup {
            private TextView textView;
        }

        class ViewHolderChild {
            private TextView textView;
            private View arrow;
            private View container;
            private ImageView imageView;
        }
    };

    /**
     * Reuses the two locals for every block and adds each group only after its children. The
     * result is four sections in this order: Communication with 3 rows, Authentification with 1,
     * Payment with 2 and About with 4.
     */
    public SettingsFragment() {
        Group group;
        Child child;

        //Communication
        {
            group = new Group();
            group.text = R.string.Communication;
        }
        {
            child = new Child(
                    R.string.Notifications_emails,
                    R.drawable.ic_notifications_black_36dp,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    },
                    true
            );
            group.childList.add(child);
        }
        {
            child = new Child(
                    R.string.Facebook_connect,
                    R.drawable.fb_icon,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    },
                    false
            );
            group.childList.add(child);
        }
        {
            child = new Child(
                    R.string.Google_connect,
                    R.drawable.google_logo,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    },
                    false
            );
            group.childList.add(child);
        }
        groupList.add(group);

        //Authentification
        {
            group = new Group();
            group.text = R.string.Authentification;
        }
        {
            child = new Child(
                    R.string.Password,
                    R.drawable.ic_lock_white_36dp,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null uuid from the session is taken as not logged in, so the
                            // connection screen opens instead of the change-password screen.
                            if(SessionManager.getInstance().getUuid() == null) {
                                MainActivity.getInstance().setFragment(
                                        ConnexionFragment.newInstance(
                                                null,
                                                true,
                                                true,
                                                false
                                        ),
                                        true,
                                        true
                                );
                            } else {
                                MainActivity.getInstance().setFragment(Constants.FRAGMENTS.CHANGE_PASSWORD, true, true);
                            }

                        }
                    },
                    true
            );
            group.childList.add(child);
        }
        groupList.add(group);

        //Paiement
        {
            group = new Group();
            group.text = R.string.Payment;
        }
        {
            child = new Child(
                    R.string.Payment_methods,
                    R.drawable.ic_credit_card_black_36dp,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


    // The default parameter map is wrapped in LemonParams and serialized to JSON. That string
    // becomes the single argument to execute, while the target URL comes from the GetWalletDetails
    // service.
    Map<String, String> chargeParams = Utils.getLemonDefaultParams();



    LemonParams params  = new LemonParams(chargeParams);
    Gson gson = new Gson();
    String str = gson.toJson(params);

    LemonAsyncTask lemonAsyncTask = new LemonAsyncTask(
            LemonURLs.getInstance().getUrlForService(LemonURLs.Service.GetWalletDetails)
    ) {
        @Override
        protected void handleResult(String result) {
            // Logs the raw reply first, then parses it into GetWalletInfosResponse with Gson and
            // logs that object.
            log(result);

            Gson gson = new Gson();
            GetWalletInfosResponse getWalletInfosResponse = gson.fromJson(result, GetWalletInfosResponse.class);

            log(getWalletInfosResponse.toString());
        }
    };
    lemonAsyncTask.execute(str);
                        }
                    },
                    true
            );
            group.childList.add(child);
        }
        {
            child = new Child(
                    R.string.Payment_methods_add,
                    R.drawable.ic_credit_card_black_36dp,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts a card scan through the activity, which hands the scanned
                            // CreditCard back to this callback.
                            MainActivity.getInstance().scanCB(new fr.brinerex.cocutcore.common.MainActivity.OnScanCBResult() {
                                @Override
                                public void onScanCBResult(CreditCard scanResult) {

                                }
                            });
                        }
                    },
                    true
            );
            group.childList.add(child);
        }
        groupList.add(group);

        //About
        {
            group = new Group();
            group.text = R.string.About;
        }
        {
            child = new Child(
                    R.string.Note_app,
                    R.drawable.ic_launcher,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url ="market://details?id=" + MainActivity.getInstance().getPackageName();
                            final Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    },
                    false
            );
            group.childList.add(child);
        }
        {
            child = new Child(
                    R.string.Share_app,
                    R.drawable.ic_share_white_48dp,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An ACTION_SEND intent of type text/plain carries the shareable
                            // string in EXTRA_TEXT and lets the system offer matching apps.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_app_text_to_share));
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }
                    },
                    true
            );
            group.childList.add(child);
        }
        {
            // Passing 0 as the image makes getChildView clear the icon for this row.
            child = new Child(
                    R.string.CGU,
                    0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    },
                    false
            );
            group.childList.add(child);
        }
        {
            child = new Child(
                    R.string.Logout,
                    R.drawable.ic_warning_black_36dp,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logout needs confirmation. Yes disconnects, then triggers a back
                            // press on the activity, in that order. Cancel only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.Logout_confirmation)
                                    .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            MainActivity.getInstance().disconnect();
                                            MainActivity.getInstance().onBackPressed();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            builder.create().show();
                        }
                    },
                    false
            );
            group.childList.add(child);
        }
        groupList.add(group);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // _mContext and _mLayoutInflater are set here, before the adapter is attached, because
        // getGroupView and getChildView read both fields.
        _mView = inflater.inflate(R.layout.fragment_settings, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        expandableListView = (ExpandableListView) _mView.findViewById(R.id.container);
        expandableListView.setAdapter(adapter);

        // Opens every section at once. The group click listener below keeps them open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        // Consume group clicks so the groups stay expanded
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // Marks the settings entry as current in the navigation menu.
        highlightMenuItem(R.id.nav_reglages);

        return _mView;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // Only the first title text is set; the other two are passed as null.
        TitleInterface.Titles titles = new TitleInterface.Titles(
                getString(R.string.action_settings),
                null,
                null
        );

        return titles;
    }

	@Override
	public boolean hasToGoBack() {
		return false;
	}

	@Override
	public void goBack() {
		
	}

	@Override
	public boolean hasToGoToHome() {
		return true;
	}
}
