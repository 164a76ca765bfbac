/*
 * Shows a full-screen image gallery. newInstance packs a list of uri/text pairs, a start index and
 * a share text into arguments, onCreate reads them back, and onCreateView builds one slider page
 * per pair in list order. Selecting a page puts that pair's caption in the text view. Both the
 * share button and the first right icon send the share text as plain text. On phones, onResume
 * lets the activity rotate with the sensor and onPause locks it back to sensor portrait;
 * orientation changes adjust the top bar's padding.
 */
package fr.brinerex.cocutclient.dialogfragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexDialogFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideGalleryDialogFragment extends BrinerexDialogFragment {

    /**
     * Argument keys. The list travels as a Serializable, so Duet must stay Serializable.
     */
    public static final String BUNDLE_POSITION = "position";
    public static final String BUNDLE_LIST = "list";
    public static final String BUNDLE_STRING = "shareText";

    private SliderLayout sliderLayout;
    private ArrayList<Duet> listImages;
    private TextView text;
    private int position;
    private String shareText;
    private View top;

    /**
     * onCreateView iterates listImages, so it must be non-null. position is the page index the
     * slider opens on.
     */
    public static SlideGalleryDialogFragment newInstance(ArrayList<Duet> listImages, int position, String shareText) {
        SlideGalleryDialogFragment fragment = new SlideGalleryDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_LIST, listImages);
        args.putInt(BUNDLE_POSITION, position);
        args.putString(BUNDLE_STRING, shareText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: position 0, and listImages and
        // shareText null.
        if (getArguments() != null) {
            position = getArguments().getInt(BUNDLE_POSITION);
            // Unchecked cast that relies on newInstance having stored an ArrayList of Duet.
            listImages = (ArrayList<Duet>) getArguments().getSerializable(BUNDLE_LIST);
            shareText = getArguments().getString(BUNDLE_STRING);
        }
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // _mContext and _mView are inherited fields. The page listener below reads _mContext
        // later, when pages change.
        _mContext = getContext();
        _mView = inflater.inflate(R.layout.dialogfragment_slide_gallery, container, false);

        sliderLayout = (SliderLayout) _mView.findViewById(R.id.slidegallery_slider);
        text = (TextView) _mView.findViewById(R.id.slidegallery_text);

        _mView.findViewById(R.id.slidegallery_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A transformer that does nothing. It stays in effect only when there is a single image,
        // because the preset set below replaces it otherwise.
        sliderLayout.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float v) { }
        });

        // Slides are cleared and auto-cycling is stopped, so pages change only by swiping. The
        // preset centre-bottom indicator is then swapped for the custom indicator from the layout.
        sliderLayout.removeAllSliders();
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomIndicator((PagerIndicator) _mView.findViewById(R.id.custom_indicator));
        sliderLayout.stopAutoCycle();

        for (Duet duet : listImages) {
            DefaultSliderView view = new DefaultSliderView(_mContext);
            view.image(duet.uri).setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderLayout.addSlider(view);
        }

        // With one image nothing changes. With two or more, the default preset transformer
        // replaces the no-op one.
        if (listImages.size() > 1) {
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        }

        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The page index matches the listImages index, because slides were added in list
                // order. The caption is written only here.
                SlideGalleryDialogFragment.this.text.setText(Utils.getTextForImageCategory(_mContext, listImages.get(position).text));
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // This is set after the listener is registered, so a page change caused here reaches the
        // caption update.
        sliderLayout.setCurrentPosition(position);

        _mView.findViewById(R.id.slidegallery_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });


        // Kept in a field for onConfigurationChanged. It stays null until this method has run.
        top = _mView.findViewById(R.id.slidegallery_top);


        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Si téléphone, rotation libre selon le capteur
        if (!getResources().getBoolean(R.bool.isTablet))
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes the free rotation that onResume allowed, so the activity returns to sensor
        // portrait once this dialog pauses.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
       // Top padding is in pixels: 10 in portrait, 20 in any other orientation.
       if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
           top.setPadding(0, 10, 0, 0);
       } else {
           top.setPadding(0, 20, 0, 0);
       }
   }

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        return new RightInteractionInterface.Icon(R.drawable.ic_share_white_48dp, R.color.white);
    }

    @Override
    public void onFirstRightIconClick() {
        // Builds the same plain-text share intent as the in-layout share button.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Pairs an image uri, which the slider loads, with a text key that
     * Utils.getTextForImageCategory turns into the page caption.
     */
    public static class Duet implements Serializable {
        public final String uri;
        public final String text;

        public Duet(String uri, String text) {
            this.uri = uri;
            this.text = text;
        }
    }
}
