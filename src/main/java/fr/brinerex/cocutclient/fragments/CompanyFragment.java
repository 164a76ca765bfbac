/*
 * Shows the detail page of one professional and fills it from a CompanyInfos record. The record
 * comes either from a cached search result, which also brings a price and time, or from a company
 * looked up by uuid. onCreate resolves infos and queryResultInfos from the arguments. onCreateView
 * binds the views, wires the click handlers, attaches a lite map and then calls updateInfos(true)
 * and updateCart. updateInfos refills every section from infos; its slow parts run in AsyncTasks,
 * which change views only in onPostExecute. While started, the fragment observes ProInfosManager,
 * and each notification reloads the company and refreshes everything. A favorite click made before
 * login is remembered in hasToClickFavorite and replayed on a later resume once a session exists.
 */
package fr.brinerex.cocutclient.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.AsyncLayoutInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Picasso;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.dialogfragments.SlideGalleryDialogFragment;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesResultsManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;
import fr.brinerex.cocutcore.views.MyAnimatorListener;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.GlobalCustomImage;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.QueryResultInfos;
import io.swagger.client.model.RatingInfos;
import io.swagger.client.model.UserInfos;
import io.swagger.client.model.UserInfosFavorites;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as its own map-ready callback for the embedded map and as the Observer registered with
 * ProInfosManager between onStart and onStop.
 */
public class CompanyFragment extends BrinerexFragment implements Observer, OnMapReadyCallback {

  /**
   * Each factory sets only one of these two keys; onCreate tests the query-result key first.
   */
  private static final String ARG_COMPANY_UUID = "companyUuid";
  private static final String ARG_QUERYRESULT_UUID = "queryResultUuid";

  /**
   * Company uuid; used to open the portfolio, reviews, map and finalize screens, and to reload the
   * company in update.
   */
  private String uuid;
  /**
   * Stays null when no arguments or no uuid were given; updateInfos then returns at once and
   * getTitles returns null.
   */
  private CompanyInfos infos;
  /**
   * Non-null only when opened through openQueryResult; it decides whether the bottom booking zone
   * is shown and is the fallback source of the totals in updateCart.
   */
  private QueryResultInfos queryResultInfos;
  private TextView presentation;
  private TextView name;
  private TextView xp;
  private TextView totalPrice;
  private TextView totalTime;
  private TextView typeHairdresser;
  private ImageView companyType;
  private TextView notation;
  private TextView nbNotation;
  private TextView nbNotationSmall;
  private SimpleRatingBar stars;
  private SimpleRatingBar starsSmall;
  private BottomElement bottomElement;
  private ViewGroup avis;
  private ViewGroup products;
  private View productsZone;
  private View container;
  private View loading;
  private View mapZone;
  private View gallery;
  private View favoriteZone;
  private View favoriteImage;
  /**
   * Whether this company is among the session user's favorite professionals; set from the session
   * by updateInfos and flipped by each click on the favorite zone.
   */
  private boolean isFavorite;
  private LinearLayout galleryLine1;
  private LinearLayout galleryLine2;
  /**
   * Created once, lazily, by the AsyncTask in onCreateView and reused when the view is rebuilt, so
   * getMapAsync is registered only for the first instance.
   */
  private SupportMapFragment mapFragment;
  private View gotoAvis;
  private View gotoAvisZone;
  /**
   * API client built in onCreate; used to save the user's favorites and to fetch the ratings.
   */
  private DefaultApi defaultApi;

  private SliderLayout sliderLayout;

  /**
   * Set when the favorite zone is clicked with no user in session; onResume clears it and repeats
   * the click once a user is present.
   */
  private boolean hasToClickFavorite = false;

  /**
   * Builds a fragment that looks the company up in CompaniesManager by uuid; no search result is
   * attached, so the bottom zone stays hidden.
   */
  public static CompanyFragment openCompany(String uuid) {
    CompanyFragment companyFragment = new CompanyFragment();

    Bundle args = new Bundle();
    args.putString(ARG_COMPANY_UUID, uuid);
    companyFragment.setArguments(args);

    return companyFragment;
  }

  /**
   * Builds a fragment for a search result whose uuid must be known to QueriesResultsManager; the
   * company and its uuid are taken from that result.
   */
  public static CompanyFragment openQueryResult(String uuid) {
    CompanyFragment companyFragment = new CompanyFragment();

    Bundle args = new Bundle();
    args.putString(ARG_QUERYRESULT_UUID, uuid);
    companyFragment.setArguments(args);

    return companyFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // The search-result branch dereferences the cached result without a check, so the uuid must
      // match an entry already held by QueriesResultsManager.
      if (getArguments().get(ARG_QUERYRESULT_UUID) != null) {
        queryResultInfos =
            QueriesResultsManager.getInstance().getQueryResultInfos(getArguments().getString(ARG_QUERYRESULT_UUID));
        infos = queryResultInfos.getCompany();
        uuid = infos.getUuid();
      } else {
        // The default null means that a missing key leaves both uuid and infos null.
        uuid = getArguments().getString(ARG_COMPANY_UUID, null);
        if (uuid != null) {
          infos = CompaniesManager.getInstance().getCompany(uuid);
        }
      }
    }

    defaultApi = new DefaultApi();
    defaultApi.setBasePath("https://api.salonapp.example/v1");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    _mView = inflater.inflate(R.layout.fragment_pro, container, false);
    _mContext = getContext();
    _mLayoutInflater = inflater;

    this.container = _mView.findViewById(R.id.pro_container);
    loading = _mView.findViewById(R.id.loading);

    mapZone = _mView.findViewById(R.id.pro_map_zone);
    presentation = (TextView) _mView.findViewById(R.id.pro_presentation);
    xp = (TextView) _mView.findViewById(R.id.pro_xp);
    sliderLayout = (SliderLayout) _mView.findViewById(R.id.pro_slider);
    name = (TextView) _mView.findViewById(R.id.pro_title);
    bottomElement = (BottomElement) _mView.findViewById(R.id.pro_bottomelement);
    // Without a search result there is no price or time to show, so the bottom zone and its shadow
    // are removed from the layout.
    if (queryResultInfos == null) {
      _mView.findViewById(R.id.pro_bottom_zone).setVisibility(View.GONE);
      _mView.findViewById(R.id.pro_bottom_shadow).setVisibility(View.GONE);
    }
    bottomElement.setButtonMinHeight(34);
    bottomElement.setOnButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When no draft job exists yet, one is created from the company and the optional search
        // result, and finalize opens only after the job comes back; otherwise the existing draft
        // is reused and finalize opens at once. This fragment is passed as the error listener.
        if (CurrentDraftJobManager.getInstance().getJobInfos() == null) {
          MainActivity.getInstance().showLoading();
          CurrentDraftJobManager.getInstance()
              .createJob(infos, queryResultInfos, _mContext, Constants.MODE.CLIENT, new Response.Listener<JobInfos>() {
                @Override
                public void onResponse(JobInfos jobInfos) {
                  MainActivity.getInstance().hideLoading();
                  MainActivity.getInstance()
                      .openFinalize(uuid, queryResultInfos != null ? queryResultInfos.getUuid() : null);
                }
              }, CompanyFragment.this);
        } else {
          MainActivity.getInstance().openFinalize(uuid, queryResultInfos != null ? queryResultInfos.getUuid() : null);
        }
      }
    });
    productsZone = _mView.findViewById(R.id.pro_products_zone);
    products = (ViewGroup) _mView.findViewById(R.id.pro_products);
    avis = (ViewGroup) _mView.findViewById(R.id.pro_avis_zone);
    galleryLine1 = (LinearLayout) _mView.findViewById(R.id.pro_gallery_line1);
    galleryLine2 = (LinearLayout) _mView.findViewById(R.id.pro_gallery_line2);
    totalTime = (TextView) _mView.findViewById(R.id.pro_time);
    totalPrice = (TextView) _mView.findViewById(R.id.pro_price);

    typeHairdresser = (TextView) _mView.findViewById(R.id.pro_company);
    companyType = (ImageView) _mView.findViewById(R.id.pro_company_image);
    notation = (TextView) _mView.findViewById(R.id.pro_notation);
    nbNotation = (TextView) _mView.findViewById(R.id.pro_nbNotations);
    nbNotationSmall = (TextView) _mView.findViewById(R.id.pro_nbNotations_small);
    stars = (SimpleRatingBar) _mView.findViewById(R.id.pro_stars);
    starsSmall = (SimpleRatingBar) _mView.findViewById(R.id.pro_stars_small);
    favoriteImage = _mView.findViewById(R.id.pro_favorite_image);
    favoriteZone = _mView.findViewById(R.id.pro_favorite_zone);

    gallery = _mView.findViewById(R.id.pro_gotoGallery);
    gallery.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MainActivity.getInstance().setFragment(CompanyFragmentPortfolio.newInstance(uuid), true, true);
      }
    });

    gotoAvis = _mView.findViewById(R.id.pro_gotoAvis);
    gotoAvisZone = _mView.findViewById(R.id.pro_gotoAvis_textzone);

    gotoAvis.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MainActivity.getInstance().setFragment(CompanyFragmentAvis.newInstance(uuid), true, true);
      }
    });

    favoriteZone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag flips before the session check; the updateInfos(false) call at the end of this
        // handler derives isFavorite again from the favorites held by the session.
        isFavorite = !isFavorite;
        final UserInfos userInfos = SessionManager.getInstance().getUserInfos();
        if (userInfos != null) {
          // A partir d'ici on considère que l'utilisateur est bien connecté

          UserInfosFavorites favorites = userInfos.getFavorites();
          // Both the favorites holder and its list may be absent for a new user, so empty ones are
          // created to make the edit below uniform.
          if (favorites == null) {
            favorites = new UserInfosFavorites();
          }
          List<GlobalExternalObject> professionals = favorites.getProfessionals();
          if (professionals == null) {
            professionals = new ArrayList<>();
          }
          // Removes every entry whose uuid matches this company, ignoring case, before adding one
          // back when favorite, so the list ends with at most one entry for it. Example: [A, this,
          // this] with isFavorite true becomes [A, this]; with false it becomes [A].
          Iterator<GlobalExternalObject> iterator = professionals.iterator();
          while (iterator.hasNext()) {
            GlobalExternalObject externalObject = iterator.next();
            if (externalObject.getUuid().equalsIgnoreCase(infos.getUuid())) {
              iterator.remove();
            }
          }
          if (isFavorite) {
            GlobalExternalObject external = new GlobalExternalObject();
            external.setUuid(infos.getUuid());
            professionals.add(external);
          }
          favorites.setProfessionals(professionals);
          userInfos.setFavorites(favorites);

          // Sends the whole user object with the edited favorites; the session copy is replaced
          // only in the success listener, and failures go to this fragment's error listener.
          defaultApi.updateUser(userInfos.getUuid(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), userInfos,
              Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                @Override
                public void onResponse(GlobalExternalObject response) {
                  log(response.toString());
                  SessionManager.getInstance().setUserInfos(userInfos);
                }
              }, CompanyFragment.this);
        } else {
          // On demande à l'utilisateur de se connecter
          hasToClickFavorite = true;
          // Opens the login screen; onResume repeats the click after the user returns logged in.
          MainActivity.getInstance().setFragment(ConnexionFragment.newInstance(), true, true);
        }
        updateInfos(false);
      }
    });

    // Builds the map fragment off the main thread. isNewMapFragment is true only the first time,
    // so a rebuilt view reattaches the same map without adding a second ready callback.
    new AsyncTask<Void, Void, Boolean>() {
      @Override
      protected Boolean doInBackground(Void... voids) {
        boolean isNewMapFragment = false;
        if (mapFragment == null) {
          GoogleMapOptions options = new GoogleMapOptions();
          options.liteMode(true);
          mapFragment = SupportMapFragment.newInstance(options);
          isNewMapFragment = true;
        }
        return isNewMapFragment;
      }

      @Override
      protected void onPostExecute(Boolean isNewMapFragment) {
        // The task can finish after the fragment is detached, so the child transaction runs only
        // while it is added; any exception from the transaction is printed and the page continues
        // without the map.
        if (isAdded()) {
          try {
            if (isNewMapFragment) {
              mapFragment.getMapAsync(CompanyFragment.this);
            }
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.pro_map, mapFragment).commit();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }.execute();

    // Taps on the map area open the full map screen, because the embedded map has its gestures
    // turned off in onMapReady.
    _mView.findViewById(R.id.pro_map_overlay).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.getInstance().setFragment(CompanyFragmentMap.newInstance(uuid), true, true);
      }
    });

    // Passing true also rebuilds the header slider and reloads the reviews; it is the only path
    // here that reveals the content container.
    updateInfos(true);
    updateCart();

    return _mView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered here and removed in onStop, so refresh notifications arrive only while the
    // fragment is visible.
    ProInfosManager.getInstance().addObserver(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The selected services may change on other screens, so the button label is recomputed on
    // every resume.
    updateValidationButton();

    // Completes a favorite click that earlier sent the user to the login screen, and only when a
    // session user now exists.
    if (hasToClickFavorite) {
      if (SessionManager.getInstance().getUserInfos() != null) {
        hasToClickFavorite = false;
        favoriteZone.performClick();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    ProInfosManager.getInstance().deleteObserver(this);
  }

  /**
   * Shows Validate once at least one service is selected, otherwise the appointment label.
   */
  private void updateValidationButton() {
    if (CurrentServices.getInstance().getCurrentServicesQuantity() > 0) {
			bottomElement.setButtonText(R.string.Validate);
    } else {
      bottomElement.setButtonText(R.string.Make_an_appointment);
    }
  }

  /**
   * forceRefresh gates the costly parts, the header slider and the review download; ratings, type,
   * gallery, description, experience, products and favorite state are refreshed on every call.
   */
  private void updateInfos(boolean forceRefresh) {
    if (infos == null) {
      return;
    }

    name.setText(infos.getTradeName());
    if (forceRefresh) {
      new AsyncTask<Void, Void, ArrayList<SlideGalleryDialogFragment.Duet>>() {
        @Override
        protected ArrayList<SlideGalleryDialogFragment.Duet> doInBackground(Void... voids) {
          // Collects large image URIs with the main image first, tagged "main", followed by each
          // secondary image, tagged "secondaries". Example: one main and two secondaries give
          // three slides in that order.
          ArrayList<SlideGalleryDialogFragment.Duet> file_maps = new ArrayList<SlideGalleryDialogFragment.Duet>();
          if (infos.getImages() != null) {
            if (infos.getImages().getMain() != null) {
              file_maps.add(
                  new SlideGalleryDialogFragment.Duet(Utils.getCloudinaryURI(_mContext, infos.getImages().getMain().getUuid(), false, Constants.CLOUDINARY_SIZE.LARGE),
                      "main"));
            }
            if (infos.getImages().getSecondaries() != null) {
              for (GlobalCustomImage s : infos.getImages().getSecondaries()) {
                file_maps.add(new SlideGalleryDialogFragment.Duet(Utils.getCloudinaryURI(_mContext, s.getUuid(), false, Constants.CLOUDINARY_SIZE.LARGE), "secondaries"));
              }
            }
          }

          return file_maps;
        }

                @Override
                protected void onPostExecute(final ArrayList<SlideGalleryDialogFragment.Duet> file_maps) {
                    // A no-op transformer is set first; the default paging transformer is applied
                    // below only when there is more than one slide.
                    sliderLayout.setPagerTransformer(false, new BaseTransformer() {

                        @Override
                        protected void onTransform(View view, float v) {

                        }
                    });
                    // Existing slides are cleared so that a repeated refresh does not append
                    // duplicates.
                    sliderLayout.removeAllSliders();
                    sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    sliderLayout.setCustomIndicator((PagerIndicator) _mView.findViewById(R.id.custom_indicator));
                    sliderLayout.stopAutoCycle();

                    for (SlideGalleryDialogFragment.Duet pair : file_maps) {
                        DefaultSliderView defaultSliderView = new DefaultSliderView(_mContext);
                        defaultSliderView.image(pair.uri).setScaleType(BaseSliderView.ScaleType.CenterCrop);
                        // A tap opens the full-screen gallery with the whole list, starting at the
                        // slide currently shown.
                        defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView baseSliderView) {
                                SlideGalleryDialogFragment instance = SlideGalleryDialogFragment.newInstance(file_maps, sliderLayout.getCurrentPosition(),
                                        getShareText());
                                instance.show(getFragmentManager(), "gallery");
                            }
                        });
                        sliderLayout.addSlider(defaultSliderView);
                    }
                    if (file_maps.size() > 1) {
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                    }

                    // The content is shown and the spinner hidden through a post queued after the
                    // slides were added, rather than at once.
                    sliderLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
              container.setVisibility(View.VISIBLE);
              loading.setVisibility(View.GONE);
            }
          }, 1);
        }
      }.execute();
    }

    // The rating views are filled only when a global rating summary exists; otherwise the link to
    // the reviews is hidden.
    if (infos.getSocialInfos() != null && infos.getSocialInfos().getGlobal() != null) {
      stars.setRating(infos.getSocialInfos().getGlobal().getGlobalAverage().floatValue());
      starsSmall.setRating(infos.getSocialInfos().getGlobal().getGlobalAverage().floatValue());
      nbNotation.setText(getString(R.string.X_ratings, infos.getSocialInfos().getGlobal().getNumberOfRatings().intValue()));
      nbNotationSmall.setText(getString(R.string.x_integer, infos.getSocialInfos().getGlobal().getNumberOfRatings().intValue()));
      notation.setText(Utils.formatNotation(infos.getSocialInfos().getGlobal().getGlobalAverage().floatValue()));
      gotoAvis.setVisibility(View.VISIBLE);
    } else {
      gotoAvis.setVisibility(View.GONE);
    }
    if (infos.getType() != null) {
      // Only "salon" and "home" are handled: a salon shows the map zone and a home hairdresser
      // hides it; any other type leaves these views unchanged.
      switch (infos.getType()) {
        case "salon":
          typeHairdresser.setText(R.string.Salon);
          companyType.setImageResource(R.drawable.ic_store_white_36dp);
          mapZone.setVisibility(View.VISIBLE);
          break;
        case "home":
          typeHairdresser.setText(R.string.Home_hairdresser);
          companyType.setImageResource(R.drawable.ic_directions_car_white_36dp);
          mapZone.setVisibility(View.GONE);
          break;
      }
    }

    new AsyncTask<Void, Void, List<String>>() {
      @Override
      protected List<String> doInBackground(Void... voids) {
        List<String> result = new ArrayList<>();
        // Flattens every gallery category into a single list of image URIs; null category lists
        // are skipped.
        if (infos.getImages() != null && infos.getImages().getGallery() != null) {
          for (Map.Entry<String, List<GlobalCustomImage>> stringListEntry : infos.getImages().getGallery().entrySet()) {
            if (stringListEntry.getValue() != null) {
              for (GlobalCustomImage globalCustomImage : stringListEntry.getValue()) {
                result.add(Utils.getCloudinaryURI(_mContext, globalCustomImage.getUuid()));
              }
            }
          }
        }

        // On mélange pour avoir une autre photo a chaque fois
        Collections.shuffle(result);

        return result;
      }

      @Override
      protected void onPostExecute(List<String> strings) {
        // Fills at most six thumbnails, three per row: indexes 0 to 2 go to row one and the rest
        // to child i % 3 of row two. Example: five URIs fill row one fully and children 0 and 1 of
        // row two; with three or fewer, row two is hidden.
        final int total = 6, column = 3;
        if (strings.size() <= column) {
          galleryLine2.setVisibility(View.GONE);
        }
        if (strings.isEmpty()) {
          gallery.setVisibility(View.GONE);
        }

        int i = 0;
        for (String string : strings) {
          if (i == total) break;

          ImageView oImageView;
          if (i < column) {
            oImageView = (ImageView) galleryLine1.getChildAt(i);
          } else {
            oImageView = (ImageView) galleryLine2.getChildAt(i % column);
          }

          Picasso.with(_mContext).load(string).into(oImageView);

          i++;
        }
      }
    }.execute();

    if (infos.getDescription() != null && !infos.getDescription().isEmpty()) {
      presentation.setText(infos.getDescription());
      presentation.setVisibility(View.VISIBLE);
    } else {
      presentation.setVisibility(View.GONE);
    }
    // Experience is shown only for a non-zero creation timestamp; the home flag passed to
    // getXPFromDate is true when the type equals "home", ignoring case. When xpText is null, the
    // view's visibility is left as it was.
    if (infos.getCreationDate() != null && infos.getCreationDate().getTimestamp().intValue() != 0) {
      String xpText = Utils.getXPFromDate(_mContext, infos.getCreationDate().getTimestamp(),
          (infos.getType() != null && infos.getType().equalsIgnoreCase("home")));
      if (xpText != null) {
        xp.setText(xpText);
        xp.setVisibility(View.VISIBLE);
      }
    } else {
      xp.setVisibility(View.GONE);
    }
    if (infos.getAttributes() != null && infos.getAttributes().getUsedProducts() != null &&
        !infos.getAttributes().getUsedProducts().isEmpty()) {
      // Old product rows are cleared, then each row is inflated asynchronously and added to the
      // container only when its inflation finishes.
      products.removeAllViews();
      AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(_mContext);
      for (String product : infos.getAttributes().getUsedProducts()) {
        asyncLayoutInflater.inflate(R.layout.fragment_pro_product_item, products, new AsyncLayoutInflater.OnInflateFinishedListener() {
          @Override
          public void onInflateFinished(View view, int resid, ViewGroup parent) {
            TextView textView = (TextView) view.findViewById(R.id.pro_product_text);
            textView.setText(product);

            products.addView(view);
          }
        });
      }
      productsZone.setVisibility(View.VISIBLE);
    } else {
      productsZone.setVisibility(View.GONE);
    }

    new AsyncTask<Void, Void, Boolean>() {
      @Override
      protected Boolean doInBackground(Void... voids) {
        // Reports whether this company's uuid, ignoring case, appears among the session user's
        // favorite professionals; false when there is no user or no list.
        UserInfos userInfos = SessionManager.getInstance().getUserInfos();
        if (userInfos != null && userInfos.getFavorites() != null &&
            userInfos.getFavorites().getProfessionals() != null) {
          for (GlobalExternalObject externalObject : userInfos.getFavorites().getProfessionals()) {
            if (externalObject.getUuid().equalsIgnoreCase(infos.getUuid())) {
              return true;
            }
          }
        }
        return false;
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        isFavorite = aBoolean;
        final int finalFavoriteVisibility = aBoolean ? View.VISIBLE : View.INVISIBLE;
        // The marker is animated only when its visibility must change. Showing makes it visible at
        // the start and grows it to full size; hiding shrinks it to zero and makes it invisible
        // only at the end, so the shrink stays visible.
        if (favoriteImage.getVisibility() != finalFavoriteVisibility) {
          if (finalFavoriteVisibility == View.VISIBLE) {
            favoriteImage.animate().scaleY(1f).scaleX(1f).setDuration(200).setInterpolator(new DecelerateInterpolator())
                .setListener(new MyAnimatorListener() {
                  @Override
                  public void onAnimationStart(Animator animation) {
                    favoriteImage.setVisibility(finalFavoriteVisibility);
                  }
                });
          } else {
            favoriteImage.animate().scaleY(0f).scaleX(0f).setDuration(200).setInterpolator(new DecelerateInterpolator())
                .setListener(new MyAnimatorListener() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    favoriteImage.setVisibility(finalFavoriteVisibility);
                  }
                });
          }
        }
      }
    }.execute();

    if (forceRefresh) {
      new AsyncTask<Object, Object, List<RatingInfos>>() {
        @Override
        protected List<RatingInfos> doInBackground(Object... voids) {
          // Stays null when the request or the sort throws; onPostExecute treats null like an
          // empty list.
          List<RatingInfos> result = null;
          try {
            result = defaultApi.getAllRatings(null, "false", null, infos.getUuid(), null, "0", "100", null,
                Utils.getLangage(), null, null).getResults();
            // Sorts by rating in descending order, so ratings 3, 5, 4 become 5, 4, 3; a pair whose
            // rating cannot be read compares as equal.
            Collections.sort(result, new Comparator<RatingInfos>() {
              @Override
              public int compare(RatingInfos o1, RatingInfos o2) {
                int result = 0;
                try {
                  result = o2.getRating().intValue() - o1.getRating().intValue();
                } catch (Exception ignored) {
                }
                return result;
              }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }
          return result;
        }

        @Override
        protected void onPostExecute(final List<RatingInfos> proRatingInfoses) {
          // The network call may finish after the fragment is detached, and getString and the
          // views need it attached.
          if (isAdded()) {

            avis.removeAllViews();
            AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(_mContext);
            int size = 0;
            if (proRatingInfoses != null && !proRatingInfoses.isEmpty()) {
              size = proRatingInfoses.size();
              // Only the first three reviews, which are the highest rated after the sort, are
              // inflated, while size keeps the full count for the check below.
              for (int i = 0; i < proRatingInfoses.size(); i++) {
                if (i < 3) {
                  final int finalI = i;
                  asyncLayoutInflater.inflate(R.layout.fragment_pro_avis_item, avis, new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View convertView, int resid, ViewGroup parent) {
                      SimpleRatingBar stars = (SimpleRatingBar) convertView.findViewById(R.id.pro_avis_avis_stars);
                      TextView name = (TextView) convertView.findViewById(R.id.pro_avis_avis_name);
                      TextView date = ((TextView) convertView.findViewById(R.id.pro_avis_avis_date));
                      TextView comment = ((TextView) convertView.findViewById(R.id.pro_avis_avis_comment));
                      SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.pro_avis_avis_image);

                      // finalI fixes the index for this callback, because the callback runs later,
                      // after the loop has moved on.
                      RatingInfos proRatingInfos = proRatingInfoses.get(finalI);
                      stars.setRating(proRatingInfos.getRating().floatValue());
                      if (proRatingInfos.getComment() != null && !proRatingInfos.getComment().isEmpty()) {
                        comment.setText(proRatingInfos.getComment());
                        comment.setVisibility(View.VISIBLE);
                      } else {
                        comment.setVisibility(View.GONE);
                      }
                      String sName = null;
                      String uri = null;
                      // Sets a default name and avatar for each rating source; a "name" or
                      // "picture_url" in the user's brief then overrides them.
                      switch (proRatingInfos.getType()) {
                        case google:
                          sName = getString(R.string.A_Google_user);
                          uri = Utils.getCloudinaryURI(_mContext, "default_icons/ggplus", false, Constants.CLOUDINARY_SIZE.SMALL);
                          break;
                        case facebook:
                          sName = getString(R.string.A_Facebook_user);
                          uri = Utils.getCloudinaryURI(_mContext, "default_icons/facebook", false, Constants.CLOUDINARY_SIZE.SMALL);
                          break;
                        case brinerex:
                          sName = getString(R.string.A_Brinerex_user);
                          uri = Utils.getCloudinaryURI(_mContext, "user_avatar/default-avatar-brinerex", false, Constants.CLOUDINARY_SIZE.SMALL);
                          break;
                      }
                      if (proRatingInfos.getUser() != null && proRatingInfos.getUser().getBrief() != null) {
                        if (proRatingInfos.getUser().getBrief().containsKey("name")) {
                          sName = proRatingInfos.getUser().getBrief().get("name");
                        }
                        if (proRatingInfos.getUser().getBrief().containsKey("picture_url")) {
                          uri = proRatingInfos.getUser().getBrief().get("picture_url");
                        }
                      }
                      if (proRatingInfos.getDate() != null && proRatingInfos.getDate().getTimestamp() != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Utils.getTimeInMillis(proRatingInfos.getDate().getTimestamp()));
                        date.setText(Utils.formatDate(calendar, true, true));
                        date.setVisibility(View.VISIBLE);
                      } else {
                        date.setVisibility(View.GONE);
                      }
                      name.setText(sName);
                      image.setImageURI(uri);

                      avis.addView(convertView);
                    }
                  });
                }
              }
            }
            // With fewer than three reviews there is nothing more to browse, so the link is
            // disabled and its text zone hidden; exactly three keeps it.
            if (size < 3) {
              gotoAvis.setOnClickListener(null);
              gotoAvisZone.setVisibility(View.GONE);
            }
          }
        }
      }.execute();
    }
  }

  /**
   * Totals from the current draft job take precedence over the search result's costs; with
   * neither, the price and time views keep their layout text.
   */
  private void updateCart() {
    if (CurrentDraftJobManager.getInstance().getJobInfos() != null) {
      JobInfos jobInfos = CurrentDraftJobManager.getInstance().getJobInfos();

      totalPrice.setText(Utils.formatPrice(jobInfos.getPrice().getTotal()));
      totalTime.setText(Utils.formatTime(_mContext, jobInfos.getDuration().intValue()));
    } else if (queryResultInfos != null) {
      totalPrice.setText(Utils.formatPrice(queryResultInfos.getCosts().getPrice().getValue()));
      totalTime.setText(Utils.formatTime(_mContext, queryResultInfos.getCosts().getTime().intValue()));
    }
  }

  @Override
  public TitleInterface.Titles getTitles() {
    // The trade name becomes the screen title; with no company loaded, null is returned.
    return infos != null ? new TitleInterface.Titles(infos.getTradeName(), null, null) : null;
  }

  @Override
  public boolean hasToGoBack() {
    return false;
  }

  @Override
  public void goBack() {
  }

  @Override
  public void update(Observable observable, Object o) {
    if (observable instanceof ProInfosManager) {
      infos = CompaniesManager.getInstance().getCompany(uuid);
      updateInfos(true);
    }
  }

  @Override
  public RightInteractionInterface.Icon getFirstRightIcon() {
    return new RightInteractionInterface.Icon(R.drawable.ic_share_white_48dp, R.color.white);
  }

  @Override
  public void onFirstRightIconClick() {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
    sendIntent.setType("text/plain");
    startActivity(sendIntent);
  }

  private String getShareText() {
    // Falls back to the generic share text when no company is loaded.
    return infos != null ? getString(R.string.Share_pro_text, infos.getTradeName()) : getString(R.string.Share_text_default);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    if (infos != null && infos.getLocation() != null && infos.getLocation().getGeojson() != null &&
        infos.getLocation().getGeojson().getCoordinates() != null) {
      BigDecimal lat = infos.getLocation().getGeojson().getCoordinates().get(0);
      BigDecimal lon = infos.getLocation().getGeojson().getCoordinates().get(1);
      LatLng position = new LatLng(lat.doubleValue(), lon.doubleValue());
      googleMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_brinerex)).title(infos.getTradeName()));

      try {
        // A style that cannot be parsed or found is only logged, and the map keeps its default
        // look.
        boolean success =
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(_mContext, R.raw.style_json));
        if (!success) {
          log("Style parsing failed.");
        }
      } catch (Resources.NotFoundException e) {
        log("Can't find style. Error: " + e);
      }

      // Zooms in close on the marker and turns off the toolbar and every gesture, so the map acts
      // as a static preview and the full map opens from the overlay click.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18f));
      googleMap.getUiSettings().setMapToolbarEnabled(false);
      googleMap.getUiSettings().setAllGesturesEnabled(false);
    }
  }
}
