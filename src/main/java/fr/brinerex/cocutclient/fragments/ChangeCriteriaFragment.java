/*
 * Lets the user edit search filters (distance, maximum price, hairdresser type, minimum rating and
 * sort order) as working copies held in fields, and writes them all to the CurrentCriteria
 * singleton only when the bottom Validate button is pressed. populateCriteria loads the working
 * copies from CurrentCriteria, the view listeners change them, and updateCriteria, updatePrice,
 * updateDistance and updateRating push them back into the widgets. A ViewSwitcher holds two pages:
 * child 0 is the filter form and child 1 is the sort list. goBack, hasToGoBack and
 * onRightTextClick all branch on which of these pages is displayed.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.kyleduo.switchbutton.SwitchButton;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentCriteria;
import fr.brinerex.cocutcore.views.BottomElement;

import java.math.BigDecimal;

public class ChangeCriteriaFragment extends BrinerexFragment implements AdapterView.OnItemClickListener {
    private SeekBar seekBarPrice;
    private SeekBar seekBarDistance;
    /**
     * Working copies of the criteria; nothing here reaches CurrentCriteria until Validate is
     * clicked, except the full reset done in onRightTextClick.
     */
    private int distance;
    /**
     * Upper bound of the price slider, taken from the fragment arguments and never below 50; it
     * stays 0 if no arguments were set.
     */
    private int maxPrice;
    private int price;
    private Constants.sortBySelectPro sortBy;
    private TextView distanceTextView;
    private TextView priceTextView;
    private TextView sortByTextView;
    private ViewSwitcher viewSwitcher;
    private SwitchButton homeHairdresser;
    private SwitchButton salon;
    private SwitchButton stars4;
    private SwitchButton stars3;
    private SwitchButton stars2;
    private String type;
    private ListView sortByList;
    /**
     * Minimum rating filter: 4, 3 or 2 when one star switch is on, and 0 when none is.
     */
    private int rating;
    /**
     * Indexed both by sortBySelectPro ordinal and by list position, so its order must follow the
     * enum's declaration order, with one entry per value.
     */
    private int[] sortByTexts = new int[]{
            R.string.Pertinence,
            R.string.Distance_asc,
            R.string.Distance_desc,
            R.string.Price_asc,
            R.string.Price_desc,
            R.string.Note_asc,
            R.string.Note_desc};
    /**
     * Draws one row per sort option; rows are identified only by their position, which is why
     * getItem and getItemId return placeholders.
     */
    private BaseAdapter adapterSort = new BaseAdapter() {
        @Override
        public int getCount() {
            return Constants.sortBySelectPro.values().length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder stored in the view tag. The row matching
            // the current sortBy gets a visible check and red text, while the others get an
            // invisible check, which keeps its space, and the default color.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.dialogfragment_change_criteria_sortline, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.check = convertView.findViewById(R.id.change_criteria_sortline_check);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.change_criteria_sortline_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(sortByTexts[position]);
            viewHolder.check.setVisibility(sortBy.ordinal() == position ? View.VISIBLE : View.INVISIBLE);
            viewHolder.textView.setTextColor(ContextCompat.getColor(_mContext, sortBy.ordinal() == position? R.color.red : R.color.tuatara));
            return convertView;
        }

        class ViewHolder {
            View check;
            TextView textView;
        }
    };

    public ChangeCriteriaFragment() {

    }

    /**
     * Passes the largest available price in the arguments under the "integer" key, which onCreate
     * reads back.
     */
    public static ChangeCriteriaFragment newInstance(int maxPrice) {
        ChangeCriteriaFragment fragment = new ChangeCriteriaFragment();
        Bundle args = new Bundle();
        args.putInt("integer", maxPrice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Example: an argument of 30 gives a slider max of 50, while an argument of 120 gives
            // 120.
            maxPrice = Math.max(getArguments().getInt("integer"), 50);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only fills the working fields, so it can run before any view exists.
        populateCriteria();
        _mView = inflater.inflate(R.layout.dialogfragment_change_criteria, container, false);
        _mContext = getContext();
        // Must be set before the adapter is attached, since getView inflates rows with it.
        _mLayoutInflater = inflater;

        viewSwitcher = (ViewSwitcher) _mView.findViewById(R.id.change_criteria_viewSwitcher);
        sortByList = (ListView) _mView.findViewById(R.id.change_criteria_sortByList);

        BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.change_criteria_bottom);
        bottomElement.setButtonText(R.string.Validate);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits all five working values at once, then closes the fragment.
                CurrentCriteria.getInstance().setAll(distance, sortBy, type, price, rating);
                closeFragment();
            }
        });

        seekBarDistance = (SeekBar) _mView.findViewById(R.id.change_criteria_distanceseek);
        seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is an index into distancesAvailable, not a distance; this also runs for
                // the programmatic setProgress calls made by updateCriteria.
                distance = Constants.distancesAvailable[progress];
                updateDistance();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        distanceTextView = (TextView) _mView.findViewById(R.id.change_criteria_distancedisplayed);

        seekBarPrice = (SeekBar) _mView.findViewById(R.id.change_criteria_maxpriceseek);
        seekBarPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic changes, so setMax and setProgress in updateCriteria never
                // overwrite price; the label is refreshed by the explicit updatePrice calls
                // instead.
                if (fromUser) {
                    // Price equals the slider position directly, from 0 to maxPrice.
                    price = progress;
                    updatePrice();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        priceTextView = (TextView) _mView.findViewById(R.id.change_criteria_maxpricetext);

        homeHairdresser = (SwitchButton) _mView.findViewById(R.id.change_criteria_homehairdresser);
        salon = (SwitchButton) _mView.findViewById(R.id.change_criteria_salon);
        homeHairdresser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Can't stay non checked at the both
                if (!isChecked && !salon.isChecked()) {
                    // Checking salon here fires salon's own listener, which recolors it and
                    // recomputes type before this listener does the same for homeHairdresser.
                    salon.setChecked(true);
                }
                changeBackgroundSwitch(homeHairdresser, isChecked);
                updateTypeHairdresser();
            }
        });

        salon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Can't stay non checked at the both
                if (!isChecked && !homeHairdresser.isChecked()) {
                    homeHairdresser.setChecked(true);
                }
                changeBackgroundSwitch(salon, isChecked);
                updateTypeHairdresser();
            }
        });

        stars4 = (SwitchButton) _mView.findViewById(R.id.change_criteria_4stars);
        stars3 = (SwitchButton) _mView.findViewById(R.id.change_criteria_3stars);
        stars2 = (SwitchButton) _mView.findViewById(R.id.change_criteria_2stars);
        stars4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking a star switch makes its value the rating, and unchecking the active
                    // one clears the filter to 0; updateRating then turns the other switches off.
                    rating = 4;
                } else {
                    rating = 0;
                }
                updateRating();
            }
        });
        stars3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rating = 3;
                } else {
                    rating = 0;
                }
                updateRating();
            }
        });
        stars2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rating = 2;
                } else {
                    rating = 0;
                }
                updateRating();
            }
        });

        sortByList.setAdapter(adapterSort);
        sortByList.setOnItemClickListener(this);
        _mView.findViewById(R.id.change_criteria_sortBy_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the sort list page and gives the bar a Sort title with a back arrow;
                // goBack undoes both.
                viewSwitcher.showNext();
                MainActivity.getInstance().setBarTitle(new TitleInterface.Titles(getString(R.string.Sort), null, null));
                MainActivity.getInstance().changeLeftIcon(MaterialMenuDrawable.IconState.ARROW);
            }
        });
        sortByTextView = (TextView) _mView.findViewById(R.id.change_criteria_sortBy);
        updateCriteria();
        updatePrice();
        return _mView;
    }

    /**
     * Keeps the three star switches exclusive: all are cleared and only the one matching rating is
     * set again, using setCheckedNoEvent so the listeners above do not fire and reset rating.
     * Example: with 3 stars on, tapping 4 stars sets rating to 4 and this unchecks 3 stars
     * silently. A rating of 0, or any value other than 2, 3 or 4, leaves all three off.
     */
    private void updateRating() {
        stars4.setCheckedNoEvent(false);
        stars3.setCheckedNoEvent(false);
        stars2.setCheckedNoEvent(false);
        switch (rating) {
            case 4:
                stars4.setCheckedNoEvent(true);
                break;
            case 3:
                stars3.setCheckedNoEvent(true);
                break;
            case 2:
                stars2.setCheckedNoEvent(true);
                break;
        }
        changeBackgroundSwitch(stars4, rating == 4);
        changeBackgroundSwitch(stars3, rating == 3);
        changeBackgroundSwitch(stars2, rating == 2);
    }

    /**
     * Both switches on means no type filter (null); otherwise the checked switch's enum name is
     * used. The else branch is reached with only home checked, since the listeners keep at least
     * one switch on.
     */
    private void updateTypeHairdresser() {
        if (salon.isChecked() && homeHairdresser.isChecked()) {
            type = null;
        } else if (salon.isChecked()) {
            type = Constants.typeHairdresser.salon.name();
        } else {
            type = Constants.typeHairdresser.home.name();
        }
    }

    private void changeBackgroundSwitch(SwitchButton switchButton, boolean isChecked) {
        if (isChecked) {
            switchButton.setBackColorRes(R.color.green);
        } else {
            switchButton.setBackColorRes(R.color.gray_light);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the distance label from the distance field each time the fragment comes back
        // to the foreground.
        updateDistance();
    }

    private void updateDistance() {
        distanceTextView.setText(Utils.formatDist(distance));
    }

    private void updatePrice() {
        priceTextView.setText(Utils.formatPrice(BigDecimal.valueOf(price), true));
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Filter), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        // True while the sort list is shown, so back returns to the filter form instead of
        // closing.
        return viewSwitcher.getDisplayedChild() != 0;
    }

    @Override
    public void goBack() {
        if (viewSwitcher.getDisplayedChild() != 0) {
            viewSwitcher.showPrevious();
            MainActivity.getInstance().setBarTitle(getTitles());
            MainActivity.getInstance().changeLeftIcon(MaterialMenuDrawable.IconState.X);
        } else {
            closeFragment();
        }
    }

    @Override
    public boolean hasX() {
        return true;
    }

    @Override
    public String getRightText() {
        return getString(R.string.Reinit);
    }

    @Override
    public void onRightTextClick() {
        // On the sort page, Reinit only resets the working sort order. On the filter form it
        // resets the CurrentCriteria singleton right away, without waiting for Validate, and
        // reloads every working field from it.
        if (viewSwitcher.getDisplayedChild() != 0) {
            sortBy = Constants.sortBySelectPro.relevance;
        } else {
            CurrentCriteria.getInstance().reset();
            populateCriteria();
        }
        updateCriteria();
        updatePrice();

    }

    private void populateCriteria() {
        sortBy = CurrentCriteria.getInstance().getSortBy();
        distance = CurrentCriteria.getInstance().getDistance();
        type = CurrentCriteria.getInstance().getType();
        // With no stored maximum price, the slider starts at maxPrice, its top end.
        price = CurrentCriteria.getInstance().getMaxPrice() != null ? Integer.valueOf(CurrentCriteria.getInstance().getMaxPrice()) : maxPrice;
        rating = CurrentCriteria.getInstance().getRating() != null ? Integer.valueOf(CurrentCriteria.getInstance().getRating()) : 0;
    }

    private void updateCriteria() {
        // Selects the slider step whose value equals distance; if none matches, the slider keeps
        // its position.
        for (int i = 0; i < Constants.distancesAvailable.length; i++) {
            if (Constants.distancesAvailable[i] == distance) {
                seekBarDistance.setProgress(i);
            }
        }
        // Max is set before progress so the progress is not limited by an older max.
        seekBarPrice.setMax(maxPrice);
        seekBarPrice.setProgress(price);

        // A stored type of home or salon, compared ignoring case, turns that switch on; null or
        // any other value turns both on.
        if (type != null && type.compareToIgnoreCase(Constants.typeHairdresser.home.name()) == 0) {
            homeHairdresser.setCheckedImmediately(true);
        } else if (type != null && type.compareToIgnoreCase(Constants.typeHairdresser.salon.name()) == 0) {
            salon.setCheckedImmediately(true);
        } else {
            homeHairdresser.setCheckedImmediately(true);
            salon.setCheckedImmediately(true);
        }

        sortByTextView.setText(sortByTexts[sortBy.ordinal()]);
        // Redraws the sort rows so the check mark follows the new sortBy.
        adapterSort.notifyDataSetChanged();
        updateRating();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays on the sort page; updateCriteria refreshes the summary text on the form and the
        // check marks in the list.
        sortBy = Constants.sortBySelectPro.values()[position];
        updateCriteria();
    }
}
