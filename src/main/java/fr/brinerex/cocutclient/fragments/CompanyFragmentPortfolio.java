/*
 * Shows the photo gallery of one company, taken from the cached company record whose uuid comes in
 * the fragment arguments. onCreate resolves the company. onCreateView turns its gallery map into
 * two parallel lists: groups holds the category keys and childs holds the photos at the same
 * index. The inner Adapter renders each category as a header plus a single child row, laid out as
 * a three-column grid. Tapping a thumbnail opens a sliding gallery dialog over that category's
 * photos, and the toolbar's right icon shares a text about the company through an ACTION_SEND
 * intent.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.dialogfragments.SlideGalleryDialogFragment;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;

import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.GlobalCustomImage;
import io.swagger.client.model.ProInfos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyFragmentPortfolio extends BrinerexFragment {
    private static final String ARG_UUID = "uuid";

    /**
     * Company key read from the arguments; it stays null when the fragment was built without
     * newInstance or with a null uuid, and infos then stays null too.
     */
    private String uuid;
    /**
     * Cached company record; every use below checks it for null, so an unknown company yields an
     * empty gallery, no titles and the default share text.
     */
    private CompanyInfos infos;

    private ProInfos proInfos;
    private ExpandableListView expandableListView;
    private Adapter adapter;
    private ToggleSwitch toggleSwitchGallery;

    /**
     * Category keys and their photo lists, kept in step by index: groups.get(i) names the category
     * whose photos are childs.get(i). Both are filled only in onCreateView.
     */
    private List<String> groups = new ArrayList<>();
    private List<List<GlobalCustomImage>> childs = new ArrayList<>();


    public CompanyFragmentPortfolio() {
        // Required empty public constructor
    }

    /**
     * Fragment arguments survive recreation, so onCreate can read the uuid back after the fragment
     * is restored.
     */
    public static CompanyFragmentPortfolio newInstance(String uuid) {
        CompanyFragmentPortfolio fragment = new CompanyFragmentPortfolio();
        Bundle args = new Bundle();
        args.putString(ARG_UUID, uuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_UUID, null);
            if (uuid != null) {
                infos = CompaniesManager.getInstance().getCompany(uuid);
                // A company opened from an appointment has no pros cached unless a search listed it.
                List<ProInfos> pros = ProInfosManager.getInstance().getListProInfosForCompany(uuid);
                // Keeps the first pro of the company, or null when the list is empty; calling
                // get(0) on an empty list would throw, hence the check.
                proInfos = pros.isEmpty() ? null : pros.get(0); // TODO : prends que le premier prestataire...

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _mView = inflater.inflate(R.layout.fragment_pro_gallery, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;



        // Only categories with a non-null, non-empty image list are kept, so every group has at
        // least one thumbnail. A recreated view fills the lists again, so they are emptied first.
        groups.clear();
        childs.clear();
        // Each null check guards one level of the nested company data; missing images or gallery
        // data leaves both lists empty, and the list then shows no group.
        if (infos != null && infos.getImages() != null && infos.getImages().getGallery() != null && !infos.getImages().getGallery().isEmpty()) {
            // Groups appear in the map's iteration order, so category order depends on the map
            // implementation the model returns.
            for (Map.Entry<String, List<GlobalCustomImage>> entry : infos.getImages().getGallery().entrySet()) {
                // just add if list of photos is not empty
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    groups.add(entry.getKey());
                    childs.add(entry.getValue());
                }
            }
        }

        expandableListView = (ExpandableListView) _mView.findViewById(R.id.pro_gallery);
        // Removes the expand/collapse arrow, since the groups are kept open anyway.
        expandableListView.setGroupIndicator(null);
        adapter = new Adapter();
        expandableListView.setAdapter(adapter);
        // Returning true consumes the header tap, so the list never collapses or re-expands a
        // group on click.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // Opens every group once up front; because group clicks are consumed, they stay open.
        for (int i=0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        toggleSwitchGallery = (ToggleSwitch) _mView.findViewById(R.id.pro_toggleGallery);
        toggleSwitchGallery.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {

            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {

                // Any toggle change only asks the adapter to redraw; the lists are unchanged, so
                // rows are rebuilt from the same data.
                adapter.notifyDataSetChanged();

            }
        });
        return _mView;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // Returns no titles at all when the company is unknown; otherwise returns the Photos label
        // with the trade name as the third field.
        return infos != null ? new TitleInterface.Titles(getString(R.string.Photos),null, infos != null ? infos.getTradeName() : null) : null;
    }

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        return new RightInteractionInterface.Icon(R.drawable.ic_share_white_48dp, R.color.white);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {
        // Useless
    }


    @Override
    public void onFirstRightIconClick() {
        // Plain-text ACTION_SEND intent; startActivity leaves it to the system to pick a receiving
        // app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private String getShareText() {
        // Shared by the toolbar share action and the gallery dialog, so both send the same text;
        // the trade name fills the placeholder of Share_pro_text.
        return infos != null ? getString(R.string.Share_pro_text, infos.getTradeName()) : getString(R.string.Share_text_default);
    }

    // ----------------------------- NESTED CLASSES -----------------------------
    private class Adapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Group count follows groups, so the list only shows categories with at least one
            // photo.
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Exactly one child per group: that child row holds the category's whole photo grid
            // instead of one row per photo.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Header rows reuse convertView through a ViewHolderGroup stored in the view tag, so
         * findViewById runs only when a row is first inflated.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup viewHolder;
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.fragment_pro_gallery_group, parent, false);
                viewHolder = new ViewHolderGroup();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.pro_gallery_group_text);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.pro_gallery_group_image);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderGroup) convertView.getTag();
            }

            // The label is resolved from the category key. Right after, Picasso loads a small
            // image whose URI Utils builds from the same key, and each bind starts a new load into
            // the header's ImageView.
            viewHolder.textView.setText(Utils.getTextForImageCategory(_mContext, groups.get(groupPosition)));


            // Picasso lazy
            Picasso.with(_mContext)
                    .load(Utils.getCloudinaryURI(_mContext, groups.get(groupPosition), false, Constants.CLOUDINARY_SIZE.SMALL))
                    .into(viewHolder.imageView);


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderChild viewHolder;
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.fragment_pro_gallery_child, parent, false);
                viewHolder = new ViewHolderChild();
                viewHolder.gridLayout = (GridLayout) convertView.findViewById(R.id.pro_gallery_item_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderChild) convertView.getTag();
            }

            // The category key also serves as the caption passed with every photo of this group.
            String textForImageCategory = (String) getGroup(groupPosition);

            // Built fresh on every bind and captured by the click listeners below, so each
            // thumbnail opens the dialog over the photo list of its own group.
            final ArrayList<SlideGalleryDialogFragment.Duet> list = new ArrayList<>();
            for (GlobalCustomImage image : childs.get(groupPosition)) {
                // Each photo's URI comes from its uuid through Utils; these URI and caption pairs
                // are what the slide gallery receives.
                list.add(new SlideGalleryDialogFragment.Duet(Utils.getCloudinaryURI(_mContext, image.getUuid()), textForImageCategory));
            }

            // a recycled view still holds the previous thumbnails
            viewHolder.gridLayout.removeAllViews();
            // One inflated item per photo; a category with 7 photos gets 7 items in rows of three,
            // the last row holding one.
            for(int i=0; i < list.size(); i++){
                View view = _mLayoutInflater.inflate(R.layout.fragment_pro_gallery_child_item, parent, false);
                // Copied into a final local so the listener captures this item's index rather than
                // the loop variable.
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the slide gallery at the tapped photo, with the same share text as
                        // the toolbar action.
                        SlideGalleryDialogFragment newFragment = SlideGalleryDialogFragment.newInstance(list, position, getShareText());
                        newFragment.show(getFragmentManager(), "gallery");
                    }
                });
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.pro_gallery_child_item_image);
                imageView.setImageURI(list.get(i).uri);
                // Row i / 3 and column i % 3, with weight 1 in both directions so the columns
                // share the width evenly; for i = 4 that gives row 1, column 1, the centre of the
                // second row.
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(i / 3, 1f), GridLayout.spec(i % 3, 1f));
                viewHolder.gridLayout.addView(view, layoutParams);

            }


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so taps are handled only by the per-thumbnail
            // listeners.
            return false;
        }

        class ViewHolderChild {
            private GridLayout gridLayout;
        }
        class ViewHolderGroup {
            private TextView textView;
            private ImageView imageView;
        }


    }


}
