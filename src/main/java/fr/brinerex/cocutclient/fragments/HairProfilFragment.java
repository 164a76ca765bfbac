/*
 * Builds a hair-profile screen with three horizontal single-choice strips (hair type, length and
 * color), a colored-hair switch, and a bottom button that opens the usual-services product
 * selection. Each strip's adapter reads one of the fragment's current-index fields when binding to
 * decide whether a row shows the selection marker and orange text. The touch listeners change that
 * index and ask the adapter to rebind only the old and new rows. onCreateView must run before any
 * binding, because the adapters use the _mLayoutInflater and _mContext set there.
 */
package fr.brinerex.cocutclient.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.views.BottomElement;
import fr.brinerex.cocutcore.views.RecyclerItemClickListener;

public class HairProfilFragment extends BrinerexFragment {
    /**
     * Binding builds each image name from position + 1, so the five type items use hair_type1.jpg
     * through hair_type5.jpg.
     */
    private static final int HAIR_TYPE_COUNT = 5;
    /**
     * Binding also indexes R.array.hair_length by position, so that array needs at least this many
     * entries or binding throws ArrayIndexOutOfBoundsException.
     */
    private static final int HAIR_LENGTH_COUNT = 5;
    /**
     * Selected row index for each strip, kept only in these fields; starting at 0 preselects the
     * first item of every strip.
     */
    private int currentHairType = 0;
    private int currentHairLength = 0;
    private int currentHairColor = 0;

    private AdapterHairType adapterHairType;
    private AdapterHairLength adapterHairLength;
    private AdapterHairColor adapterHairColor;

    public HairProfilFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view, inflater and context are stored first because the adapters and the listeners
        // below read them.
        _mView = inflater.inflate(R.layout.fragment_hair_profil, container, false);
        _mLayoutInflater = inflater;
        _mContext = getContext();

        BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.hair_profil_bottom);
        bottomElement.setButtonText(R.string.My_usual_services);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only navigates; none of the selections made on this screen are passed
                // along.
                MainActivity.getInstance().setFragment(SelectProductsFragment.newInstance(SelectProductsFragment.MODE.USUAL_SERVICES), true, true);
            }
        });

        final SwitchButton switchButton = (SwitchButton) _mView.findViewById(R.id.hair_profil_coloredhair);
        // The listener only recolors the switch track, green when checked and light gray
        // otherwise; the checked state is not stored in the fragment.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchButton.setBackColorRes(R.color.green);
                } else {
                    switchButton.setBackColorRes(R.color.gray_light);
                }
            }
        });

        highlightMenuItem(R.id.nav_client_hairprofil);

        // Hair type
        RecyclerView recyclerViewHairType = (RecyclerView) _mView.findViewById(R.id.hair_profil_gallery_hairstyle);
        adapterHairType = new AdapterHairType();
        recyclerViewHairType.setAdapter(adapterHairType);
        recyclerViewHairType.setLayoutManager(new LinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewHairType.addOnItemTouchListener(new RecyclerItemClickListener(_mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is updated before notifying so the rebinds see the new selection; for
                // example, tapping row 3 while row 0 is selected rebinds rows 0 and 3 only, and
                // tapping the selected row refreshes nothing.
                int oldPosition = currentHairType;
                currentHairType = position;

                if (oldPosition != position) {
                    adapterHairType.notifyItemChanged(oldPosition);
                    adapterHairType.notifyItemChanged(position);
                }
            }
        }));

        // Hair length
        RecyclerView recyclerViewHairLength = (RecyclerView) _mView.findViewById(R.id.hair_profil_gallery_hairlength);
        adapterHairLength = new AdapterHairLength();
        recyclerViewHairLength.setAdapter(adapterHairLength);
        recyclerViewHairLength.setLayoutManager(new LinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewHairLength.addOnItemTouchListener(new RecyclerItemClickListener(_mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same old-and-new rebind pattern as the hair type strip, applied to
                // currentHairLength.
                int oldPosition = currentHairLength;
                currentHairLength = position;

                if (oldPosition != position) {
                    adapterHairLength.notifyItemChanged(oldPosition);
                    adapterHairLength.notifyItemChanged(position);
                }
            }
        }));

        // Hair color
        RecyclerView recyclerViewHairColor = (RecyclerView) _mView.findViewById(R.id.hair_profil_gallery_haircolor);
        adapterHairColor = new AdapterHairColor();
        recyclerViewHairColor.setAdapter(adapterHairColor);
        recyclerViewHairColor.setLayoutManager(new LinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewHairColor.addOnItemTouchListener(new RecyclerItemClickListener(_mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same pattern for currentHairColor; only the two affected swatches are rebound.
                int oldPosition = currentHairColor;
                currentHairColor = position;

                if (oldPosition != position) {
                    adapterHairColor.notifyItemChanged(oldPosition);
                    adapterHairColor.notifyItemChanged(position);
                }
            }
        }));

        return _mView;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Myhaircutprofil), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {}

    @Override
    public boolean hasToGoToHome() {
        return true;
    }

    /**
     * Shared base for the three strips: every strip inflates the same item layout and its
     * ViewHolder caches the image, selection marker and label views, so subclasses only supply
     * binding and item count.
     */
    private abstract class AdapterHair extends RecyclerView.Adapter<AdapterHair.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(_mLayoutInflater.inflate(R.layout.fragment_hair_profil_item, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView imageView;
            private final View selected;
            private final TextView textView;

            public ViewHolder(View v) {
                super(v);
                imageView = (SimpleDraweeView) v.findViewById(R.id.hair_profil_item_image);
                selected = v.findViewById(R.id.hair_profil_item_selected);
                textView = (TextView) v.findViewById(R.id.hair_profil_item_text);
            }
        }
    }

    public class AdapterHairType extends AdapterHair {

        public AdapterHairType() {

        }

        @Override
        public void onBindViewHolder(AdapterHair.ViewHolder holder, int position) {
            // The 1-based number feeds both the image path and the label, e.g. position 2 gives
            // "hair_type/hair_type3.jpg" and the Type_x text formatted with 3.
            holder.imageView.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, "hair_type/hair_type" + (position + 1) + ".jpg")));
            holder.selected.setVisibility(position == currentHairType ? View.VISIBLE : View.GONE);
            holder.textView.setText(getString(R.string.Type_x, (position + 1)));
            holder.textView.setTextColor(ContextCompat.getColor(_mContext, position == currentHairType ? R.color.orange : R.color.gray));
        }

        @Override
        public int getItemCount() {
            return HAIR_TYPE_COUNT;
        }
    }

    public class AdapterHairLength extends AdapterHair {

        public AdapterHairLength() {

        }

        @Override
        public void onBindViewHolder(AdapterHair.ViewHolder holder, int position) {
            // Same 1-based image naming as the type strip but with .png files; the label comes
            // from the hair_length string array at the 0-based position.
            holder.imageView.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, "hair_length/hair_length" + (position + 1) + ".png")));
            holder.selected.setVisibility(position == currentHairLength ? View.VISIBLE : View.GONE);
            holder.textView.setText(_mContext.getResources().getStringArray(R.array.hair_length)[position]);
            holder.textView.setTextColor(ContextCompat.getColor(_mContext, position == currentHairLength ? R.color.orange : R.color.gray));
        }

        @Override
        public int getItemCount() {
            return HAIR_LENGTH_COUNT;
        }
    }

    public class AdapterHairColor extends AdapterHair {

        public AdapterHairColor() {

        }

        @Override
        public void onBindViewHolder(AdapterHair.ViewHolder holder, int position) {
            // A fresh hierarchy is built on each bind, with a placeholder that is a solid
            // ColorDrawable parsed from the hex string at this position and rounded to a circle,
            // so the swatch shows the color with no image loaded; Color.parseColor throws
            // IllegalArgumentException on a malformed string.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(_mContext.getResources());
            String hexaColor = _mContext.getResources().getStringArray(R.array.hair_colors_rgb)[position];
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(new ColorDrawable(Color.parseColor(hexaColor))).build();
            hierarchy.setRoundingParams(RoundingParams.asCircle());
            holder.imageView.setHierarchy(hierarchy);

            holder.selected.setVisibility(position == currentHairColor ? View.VISIBLE : View.GONE);
            holder.textView.setText(_mContext.getResources().getStringArray(R.array.hair_colors)[position]);
            holder.textView.setTextColor(ContextCompat.getColor(_mContext, position == currentHairColor ? R.color.orange : R.color.gray));
        }

        @Override
        public int getItemCount() {
            // The count comes from the hair_colors array, and hair_colors_rgb is indexed by the
            // same position, so the RGB array must be at least as long.
            return _mContext.getResources().getStringArray(R.array.hair_colors).length;
        }
    }

}
