/*
 * Shows a three-page tutorial in a swipeable pager. Each page is a TutoFragment built from an
 * image, a title and a text resource. A page-change listener keeps the dot indicator in step and
 * changes the controls on the last page: Next becomes Close and skip is hidden. Pressing Close,
 * pressing skip or swiping past the end calls finish(). SplashActivity starts this activity for
 * result and treats its return as the tutorial having been seen, so no result code is set here.
 */
package fr.brinerex.cocutclient.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.fragments.TutoFragment;
import fr.brinerex.cocutcore.common.BrinerexActivity;
import fr.brinerex.cocutcore.views.CustomViewPager;
import fr.brinerex.cocutcore.views.Indicator;

public class TutosActivity extends BrinerexActivity {

    /**
     * The last index, 2, is hard-coded in the listeners below, so changing this count means
     * changing those checks too.
     */
    private final static int TUTO_COUNT = 3;

    private Indicator indicator;
    private TextView nextText;
    private View skip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuto);

        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.tuto_pager);
        indicator = (Indicator) findViewById(R.id.tuto_indicator);
        nextText = (TextView) findViewById(R.id.tuto_next_text);

        skip = findViewById(R.id.tuto_skip);

        // getItem is asked for positions 0 to TUTO_COUNT - 1 and builds each page's fragment from
        // its resources.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment f;
                switch (position) {
                    case 0:
                        f = TutoFragment.newInstance(R.drawable.tuto1, R.string.Tuto_1_title, R.string.Tuto_1_text);
                        break;
                    case 1:
                        f = TutoFragment.newInstance(R.drawable.tuto2, R.string.Tuto_2_title, R.string.Tuto_2_text);
                        break;
                    case 2:
                        f = TutoFragment.newInstance(R.drawable.tuto3, R.string.Tuto_3_title, R.string.Tuto_3_text);
                        break;
                    // Not reached while getCount returns 3, since positions only run from 0 to 2.
                    default:
                        f = new TutoFragment();
                        break;
                }
                return f;
            }

            @Override
            public int getCount() {
                return TUTO_COUNT;
            }
        });

        // Sizes the indicator from the adapter, giving three dots.
        indicator.setPageIndicators(viewPager.getAdapter().getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
                nextText.setText(position == 2 ? R.string.Close : R.string.Next);

                skip.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Swiping beyond the last page ends the tutorial, the same as pressing Close.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener(){
            @Override
            public void onSwipeOutAtEnd() {
                finish();
            }
        });

        findViewById(R.id.tuto_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page the button closes the tutorial; otherwise it scrolls smoothly
                // to the next page, e.g. 0 to 1.
                if (viewPager.getCurrentItem() == 2) {
                    finish();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip ends the tutorial from any page and returns to SplashActivity the same way
                // as Close.
                finish();
            }
        });
    }
}
