/*
 * Hosts every client screen in one container, swapping fragments under a shared toolbar and side
 * drawer while tracking location, session and job state. Menu items, intent extras and the open
 * methods all end in setFragment, which replaces the single content container under one tag, so
 * the current screen is always found by that tag. Back-stack depth drives the toolbar: at the root
 * it shows the burger and badges, and deeper it shows an arrow or X with the drawer locked. The
 * activity observes the session, connection and job managers between onStart and onStop and
 * refreshes badges, header and the offline banner when they notify. Google Play location services
 * are connected in onStart, and fixes are requested on demand until one is accurate enough.
 */
package fr.brinerex.cocutclient.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.provider.AuthCallback;
import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.result.Credentials;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.fragments.ChangePasswordFragment;
import fr.brinerex.cocutclient.fragments.CompanyFragment;
import fr.brinerex.cocutclient.fragments.CompanyFragmentMap;
import fr.brinerex.cocutclient.fragments.ConfirmationFragment;
import fr.brinerex.cocutclient.fragments.ConfirmationJobFragment;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobFragment;
import fr.brinerex.cocutclient.fragments.FinalizeJobPaiementFragment;
import fr.brinerex.cocutclient.fragments.FinalizeQueryFragment;
import fr.brinerex.cocutclient.fragments.HairProfilFragment;
import fr.brinerex.cocutclient.fragments.HomeFragment;
import fr.brinerex.cocutclient.fragments.PaymentFragment;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.cocutclient.fragments.RDVFragment;
import fr.brinerex.cocutclient.fragments.SelectProFragment;
import fr.brinerex.cocutclient.fragments.SelectProductsFragment;
import fr.brinerex.cocutclient.fragments.SelectSlotFragment;
import fr.brinerex.cocutclient.fragments.SettingsFragment;
import fr.brinerex.cocutcore.common.BrinerexDialogFragment;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Constants.FRAGMENTS;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.dialogfragment.NoteProDialogFragment;
import fr.brinerex.cocutcore.fragment.ChatFragment;
import fr.brinerex.cocutcore.fragment.HelpFragment;
import fr.brinerex.cocutcore.fragment.MessagingFragment;
import fr.brinerex.cocutcore.fragment.NotificationsFragment;
import fr.brinerex.cocutcore.fragment.ViewQueryFragment;
import fr.brinerex.cocutcore.fragment.ViewRDVFragment;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.ConnectionManager;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.LocationManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.cocutcore.managers.SessionManager;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.ProInfos;
import io.swagger.client.model.UserInfos;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends fr.brinerex.cocutcore.common.MainActivity
		implements NavigationView.OnNavigationItemSelectedListener,
		ConnectionCallbacks, OnConnectionFailedListener, LocationListener,
		OnBackStackChangedListener, Observer, Listener<ProInfos> {

	/**
	 * The cast only holds after onCreate has set a MaterialMenuDrawable as the navigation icon, so
	 * every toolbar icon change goes through this after that point.
	 */
	private static MaterialMenuDrawable getMaterialMenu(Toolbar toolbar) {
		return ((MaterialMenuDrawable) toolbar.getNavigationIcon());
	}

	private Toolbar toolbar;
	private DrawerLayout drawer;
	private SimpleDraweeView clientImage;
	private TextView clientName, subToolbarTitle, upperToolbarTitle;
	private View badgeView, noConnexion, loading;
	/**
	 * True once the drawer has fully opened and false once it has fully closed; onDrawerSlide
	 * reads it to choose which half of the burger-arrow animation to drive.
	 */
	private boolean direction;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * One-time tutorial bubble built in backToHome; it stays null until then, which the navigation
	 * click handler checks before hiding it.
	 */
	private ShowcaseView showCaseFirstRDV;
	/**
	 * Every fragment attached to this activity, held weakly so this list does not keep them alive;
	 * getActiveFragments skips entries whose fragment has been collected.
	 */
	private List<WeakReference<Fragment>> fragList = new ArrayList<>();
	private ImageView toolbarRightIconFirst, toolbarRightIconSecond;
	private TextView toolbarRightText, toolbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(this.toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		this.subToolbarTitle = (TextView) findViewById(R.id.toolbar_subtitle);
		this.upperToolbarTitle = (TextView) findViewById(R.id.toolbar_uppertitle);
		this.toolbarRightIconFirst = (ImageView) findViewById(R.id.toolbar_rightIconFirst);
		this.toolbarRightIconSecond = (ImageView) findViewById(R.id.toolbar_rightIconSecond);
		this.toolbarRightText = (TextView) findViewById(R.id.toolbar_rightText);
		this.badgeView = findViewById(R.id.main_badgeview);
		this.noConnexion = findViewById(R.id.main_noconnexion);
		// An empty listener still makes the banner clickable, so taps on it are consumed instead
		// of reaching the screen underneath.
		this.noConnexion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		this.loading = findViewById(R.id.main_loading);
		// Same as the offline banner: the loading overlay swallows taps so the content below
		// cannot be used while it is shown.
		this.loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.navigationView = (NavigationView) findViewById(R.id.nav_view);

		this.navigationView.getHeaderView(0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the drawer header behaves exactly like choosing the profile menu
						// item, including its login check.
						onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_client_profil));
					}
				});

		this.clientImage = (SimpleDraweeView) this.navigationView.getHeaderView(0).findViewById(R.id.nav_header_clientImage);
		this.clientName = (TextView) this.navigationView.getHeaderView(0).findViewById(R.id.nav_header_clientName);

		MaterialMenuDrawable materialMenu = new MaterialMenuDrawable(
				MainActivity.this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
		this.toolbar.setNavigationIcon(materialMenu);

		this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (showCaseFirstRDV != null && showCaseFirstRDV.isShowing()) {
					showCaseFirstRDV.hide();
				}


				// With any back-stack entry the icon acts as back, which also lets the current
				// fragment intercept it; only at the root does it toggle the drawer.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					onBackPressed();
				} else if (drawer != null) {
					if (drawer.isDrawerOpen(GravityCompat.START)) {
						drawer.closeDrawer(GravityCompat.START);
					} else {
						drawer.openDrawer(GravityCompat.START);
					}
				}
			}
		});

		// Handle Toolbar
		if (this.drawer != null) {
			this.drawer
					.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
						@Override
						public void onDrawerSlide(View drawerView,
												  float slideOffset) {
							// The burger-arrow animation uses offsets 0 to 2. Opening drives
							// slideOffset 0 to 1; once opened, closing maps slideOffset 1 to 0
							// onto offsets 1 to 2, e.g. slideOffset 0.25 gives 1.75, so the icon
							// continues forward instead of playing backwards.
							getMaterialMenu(toolbar).setTransformationOffset(
									MaterialMenuDrawable.AnimationState.BURGER_ARROW,
									direction ? (2 - slideOffset) : slideOffset);
						}

						@Override
						public void onDrawerOpened(View drawerView) {
							direction = true;
						}

						@Override
						public void onDrawerClosed(View drawerView) {
							direction = false;
						}
					});
		}

		this.navigationView.setNavigationItemSelectedListener(this);
		// The home screen is the first root fragment; checkIntent at the end of onCreate may
		// replace it with a destination from the launching intent.
		onNavigationItemSelected(this.navigationView.getMenu().findItem(
				R.id.nav_client_home));

		// Init GOOGLE
		if (this.mGoogleApiClient == null) {
			// Built once and connected in onStart; onConnected is the point where location reads
			// and pending updates can start.
			this.mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).addApi(Places.GEO_DATA_API)
					.build();
		}


		// Registered after the first fragment is set, so toolbar state for the initial screen
		// comes from onAttachFragment rather than onBackStackChanged.
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// Only a user id already saved in private preferences triggers the profile fetch; without
		// it the session user info stays as it was.
		final String brinerex_user_uuid = getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getString("userUUID", null);
		if (brinerex_user_uuid != null) {
			DefaultApi userApi = new DefaultApi();
			userApi.setBasePath("https://api.salonbooking.example/v1");
			userApi.getUser(brinerex_user_uuid, Utils.getUUID(getApplicationContext(), Constants.MODE.CLIENT), Utils.getLangage(), new Listener<UserInfos>() {
				@Override
				public void onResponse(UserInfos response) {
					log(response.toString());
					// Storing the user lets updateClientInfos fill the drawer header; a failed
					// lookup is only logged and leaves the session unchanged.
					SessionManager.getInstance().setUserInfos(response);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					log("no client found for " + brinerex_user_uuid);
				}
			});
		}

		checkIntent(getIntent());
	}

	@Override
	public void setBarTitle(TitleInterface.Titles titles) {
		if (titles != null) {
			setBarTitle(titles.title, titles.subtitle, titles.upperTitle);
		}
	}

	@Override
	public void setBarTitle(String newTitle, String subtitle, String upperTitle) {
		// Titles longer than 26 characters get the smaller size: a 30-character title is set at 16
		// while a 26-character or null title stays at 20.
		if (newTitle != null && newTitle.length() > 26) {
			this.toolbarTitle.setTextSize(16);
		} else {
			this.toolbarTitle.setTextSize(20);
		}
		this.toolbarTitle.setText(newTitle);

		// Null and empty subtitles both hide the line, so callers clear it by passing either.
		if (subtitle != null && !subtitle.isEmpty()) {
			this.subToolbarTitle.setText(subtitle);
			this.subToolbarTitle.setVisibility(View.VISIBLE);
		} else {
			this.subToolbarTitle.setVisibility(View.GONE);
		}

		if (upperTitle != null && !upperTitle.isEmpty()) {
			this.upperToolbarTitle.setText(upperTitle);
			this.upperToolbarTitle.setVisibility(View.VISIBLE);
		} else {
			this.upperToolbarTitle.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		// Observers are added before connecting and fetching jobs so that notifications from this
		// start are not missed; onStop removes the same three.
		SessionManager.getInstance().addObserver(this);
		ConnectionManager.getInstance().addObserver(this);
		JobsManager.getInstance().addObserver(this);
		this.mGoogleApiClient.connect();

		// Jobs are refreshed only with a logged-in session, using the client device id and the
		// single-quotation workflow, the same workflow badgesManager counts.
		if (SessionManager.getInstance().isConnected()) {


			JobsManager.getInstance().updateJobs(this, Constants.MODE.CLIENT, null, null,
					Utils.getUUID(this, Constants.MODE.CLIENT), GlobalCustomWorkflow.EnumWorkflow.single_quotation.name());
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badge, offline banner and header are recomputed on every resume because manager changes
		// while stopped were not observed.
		badgesManager();
		setLoadingVisible();
		updateClientInfos();

		final NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// All of this app's pending system notifications are dismissed once the user is back in
		// the activity.
		manager.cancelAll();
	}

	private void updateClientInfos() {

		// Posted to the UI thread because update() may call this from whatever thread a manager
		// notifies on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				UserInfos userInfos = SessionManager.getInstance().getUserInfos();
				if (userInfos != null) {
					// The avatar is only set when both the avatar and its id exist; otherwise the
					// previous image stays in place.
					if (userInfos.getAvatar() != null && userInfos.getAvatar().getUuid() != null) {
						MainActivity.this.clientImage.setImageURI(Utils.getCloudinaryURI(getApplicationContext(),
								userInfos.getAvatar().getUuid()));
					}

					MainActivity.this.clientName.setText(userInfos.getFirstName());
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final ViewGroup.LayoutParams params = this.navigationView
				.getLayoutParams();
		// The drawer width is re-read from resources so a rotation picks up the menu_width value
		// for the new configuration.
		params.width = (int) getResources().getDimension(
				R.dimen.menu_width);
		this.navigationView.setLayoutParams(params);
	}

	@Override
	protected void onStop() {
		// Location updates are removed while the client is still connected; disconnecting first
		// would make stopLocationUpdates skip the removal.
		stopLocationUpdates();
		this.mGoogleApiClient.disconnect();
		SessionManager.getInstance().deleteObserver(this);
		ConnectionManager.getInstance().deleteObserver(this);
		JobsManager.getInstance().deleteObserver(this);
		// The last known location is persisted on every stop so it survives the process being
		// killed.
		LocationManager.getInstance(getApplicationContext()).save(getApplicationContext());
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setFragment(Constants.FRAGMENTS fragment,
							boolean addToBackStack, boolean shouldAnimate) {

		// Destinations that getFragment does not map produce null, and the call then does nothing.
		BrinerexFragment newFragment = getFragment(fragment);
		if (newFragment != null) {
			setFragment(newFragment, addToBackStack, shouldAnimate);
		}
	}

	@Override
	public void setFragment(Fragment fragment, boolean addToBackStack,
							boolean shouldAnimate) {
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (shouldAnimate) {
				transaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_right, R.anim.slide_in_right,
						R.anim.slide_out_right);
			}

			// Every screen uses the same container and tag, which is what findFragmentByTag
			// lookups elsewhere in this class rely on to find the current screen.
			transaction.replace(R.id.content_main, fragment, "tagFragment");

			if (addToBackStack) {
				transaction.addToBackStack("tagFragment");
			}

			// Allowing state loss lets navigation from async callbacks commit even after the
			// activity has saved its state, at the cost of that change possibly not being
			// restored.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Maps a destination constant to a new fragment instance; PAYMENT reuses
	 * PaymentFragment.getInstance, and constants without a case return null.
	 */
	private BrinerexFragment getFragment(Constants.FRAGMENTS fragment) {
		BrinerexFragment result;

		switch (fragment) {
			case SEARCH:
				result = SelectProFragment.newInstance();
				break;
			case HOME:
				result = HomeFragment.newInstance();
				break;
			case SELECT_PRODUCTS:
				result = SelectProductsFragment
						.newInstance(SelectProductsFragment.MODE.NORMAL);
				break;
			case HELP:
				result = new HelpFragment();
				break;
			case SETTINGS:
				result = new SettingsFragment();
				break;

			case PROFIL:
				result = ProfilFragment.newInstance();
				break;
			case CHANGE_PASSWORD:
				result = new ChangePasswordFragment();
				break;
			case RDV:
				// The RDV destination opens on the confirmed tab; the drawer's waiting and
				// canceled items build their own tab instances instead.
				result = RDVFragment.newInstance(RDVFragment.TAB.CONFIRMED);


				break;
			case HAIR_PROFIL:
				result = new HairProfilFragment();
				break;
			case PAYMENT:
				result = PaymentFragment.getInstance();


				break;
			case NOTIFICATIONS:
				result = new NotificationsFragment();

				break;
			case FINALIZE:

				result = new FinalizeQueryFragment();
				break;
			default:
				result = null;
				break;
		}

		return result;
	}

	@Override
	public void addFragment(Constants.FRAGMENTS fragment) {
		setFragment(fragment, true, true);
	}

	@Override
	public void openCompany(String uuid) {
		// When hasCompany returns true the company screen opens at once with the given uuid; the
		// onCompany callback also opens one, using the uuid of the CompanyInfos it receives.
		if(CompaniesManager.getInstance().hasCompany(uuid, Utils.getTokenAuth0(getApplicationContext()), new CompaniesManager.OnCompanyGet() {
			@Override
			public void onCompany(CompanyInfos companyInfos) {
				CompanyFragment companyFragment = CompanyFragment
						.openCompany(companyInfos.getUuid());
				setFragment(companyFragment, true, true);
			}
		})){
			CompanyFragment companyFragment = CompanyFragment
					.openCompany(uuid);
			setFragment(companyFragment, true, true);
		}

	}

	@Override
	public void openQueryResult(String uuid) {
		CompanyFragment companyFragment = CompanyFragment
				.openQueryResult(uuid);
		setFragment(companyFragment, true, true);
	}

	@Override
	public void openChat(final String uuid) {
		// Same pattern as openCompany: a true result opens the chat now, and the onPro callback
		// opens it with the same uuid once the pro is available.
		if (ProInfosManager.getInstance().hasPro(uuid, Utils.getTokenAuth0(getApplicationContext()), new ProInfosManager.OnProGet() {
			@Override
			public void onPro(ProInfos proInfos) {
				ChatFragment chatFragment = ChatFragment.newInstance(uuid);
				setFragment(chatFragment, true, true);
			}
		})) {
			ChatFragment chatFragment = ChatFragment.newInstance(uuid);
			setFragment(chatFragment, true, true);
		}


	}

	@Override
	public void openSlotReservation(final String proID, final String calendarID) {
		if (ProInfosManager.getInstance().hasPro(proID, Utils.getTokenAuth0(getApplicationContext()), new ProInfosManager.OnProGet() {
			@Override
			public void onPro(ProInfos proInfos) {
				SelectSlotFragment selectSlotFragment = SelectSlotFragment.newInstance(proID, calendarID);
				setFragment(selectSlotFragment, true, true);
			}
		})) {
			SelectSlotFragment selectSlotFragment = SelectSlotFragment.newInstance(proID, calendarID);
			setFragment(selectSlotFragment, true, true);
		}
	}

	@Override
	public void openPayment() {
		// A missing or empty session uuid routes through the login screen, which is given PAYMENT
		// as the destination to continue to.
		if (SessionManager.getInstance().getUuid() != null &&
				!SessionManager.getInstance().getUuid().isEmpty()) {
			PaymentFragment fragment = PaymentFragment.getInstance();
			setFragment(fragment, true, true);
		} else {
			ConnexionFragment fragment = ConnexionFragment.newInstance(FRAGMENTS.PAYMENT, true, true,false);
			setFragment(fragment, true, true);
		}
	}

	@Override
	public void openConnection() {
		ConnexionFragment fragment = ConnexionFragment.newInstance();
		setFragment(fragment, true, true);
	}

	@Override
	public void openHome() {
		// Home replaces the current root without a back-stack entry, so back from home reaches the
		// exit confirmation.
		setFragment(Constants.FRAGMENTS.HOME, false, true);
	}

	/**
	 * Back runs in this order: hide the loader, close an open drawer, clear the menu checks, let
	 * the current BrinerexFragment handle it (its own goBack, or back to home), and only then pop or
	 * ask to exit.
	 */
	@Override
	public void onBackPressed() {
		hideLoading();
		if (this.drawer != null && this.drawer.isDrawerOpen(GravityCompat.START)) {
			this.drawer.closeDrawer(GravityCompat.START);
		} else {
			// Menu checks are cleared on every back that does not just close the drawer, since the
			// screen being left may not match any item.
			int size = this.navigationView.getMenu().size();
			for (int i = 0; i < size; i++) {
				this.navigationView.getMenu().getItem(i).setChecked(false);
			}

			final FragmentManager fragmentManager = getSupportFragmentManager();
			// Only a visible BrinerexFragment under the shared tag can intercept back; a dialog or
			// hidden fragment under that tag falls through to the default handling.
			if (fragmentManager.findFragmentByTag("tagFragment") != null &&
					fragmentManager.findFragmentByTag("tagFragment").isVisible() && fragmentManager.findFragmentByTag("tagFragment") instanceof BrinerexFragment) {
				final BrinerexFragment brinerexFragment = (BrinerexFragment) fragmentManager.findFragmentByTag("tagFragment");
				if (brinerexFragment.hasToGoBack()) {
					brinerexFragment.goBack();
					return;
				} else if (brinerexFragment.hasToGoToHome()) {
					onNavigationItemSelected(this.navigationView.getMenu().findItem(R.id.nav_client_home));
					return;
				}
			}

			// At the root, back asks for confirmation before leaving instead of closing the
			// activity directly.
			if (fragmentManager.getBackStackEntryCount() == 0) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_launcher)
						.setTitle(R.string.app_name)
						.setMessage(R.string.exit_confirmation)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Calls the parent implementation so the confirmed exit
										// skips this override's checks and does not show the
										// dialog again.
										MainActivity.super.onBackPressed();
									}
								}).setNegativeButton(android.R.string.no, null)
						.show();
			} else {
				super.onBackPressed();
			}
		}

	}

	@Override
	public void selectCompany() {
		setFragment(Constants.FRAGMENTS.SEARCH, true, true);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// The whole back stack is popped synchronously first, so the chosen screen becomes the new
		// root and back from it goes to the exit prompt.
		while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate();
		}

		// Handle navigation view item clicks here.
		int id = item.getItemId();

		switch (id) {
			case R.id.nav_client_home:
				setFragment(Constants.FRAGMENTS.HOME, false, true);
				break;
			case R.id.nav_rdv:
				// The three appointment items all need a session; without one they open the login
				// screen with RDV as its destination, whichever tab was chosen.
				if (SessionManager.getInstance().isConnected()) {
					setFragment(Constants.FRAGMENTS.RDV, false, true);
				} else {
					ConnexionFragment connexionFragment = ConnexionFragment.newInstance(FRAGMENTS.RDV, false,
							true, true);
					setFragment(connexionFragment, false, true);
				}
				break;
			case R.id.nav_rdv_waiting:
				if (SessionManager.getInstance().isConnected()) {
					setFragment(RDVFragment
							.newInstance(RDVFragment.TAB.WAITING), false, true);
				} else {
					ConnexionFragment connexionFragment = ConnexionFragment.newInstance(FRAGMENTS.RDV, false,
							true, true);
					setFragment(connexionFragment, false, true);
				}
				break;
			case R.id.nav_rdv_canceled:
				if (SessionManager.getInstance().isConnected()) {
					setFragment(RDVFragment
							.newInstance(RDVFragment.TAB.CANCELED), false, true);
				} else {
					ConnexionFragment connexionFragment = ConnexionFragment.newInstance(FRAGMENTS.RDV, false,
							true, true);
					setFragment(connexionFragment, false, true);

				}
				break;
			case R.id.nav_notifications:
				setFragment(Constants.FRAGMENTS.NOTIFICATIONS, false, true);
				break;
			case R.id.nav_messages:
				setFragment(new MessagingFragment(), false, true);
				break;

			case R.id.nav_reglages:

				setFragment(Constants.FRAGMENTS.SETTINGS, false, true);
				break;
			case R.id.nav_client_profil:
				// Profile follows the same login gate but passes PROFIL so login returns to the
				// profile screen.
				if (SessionManager.getInstance().isConnected()) {
					setFragment(ProfilFragment.newInstance(), false, true);
				} else {
					ConnexionFragment connexionFragment = ConnexionFragment.newInstance(FRAGMENTS.PROFIL, false,
							true, true);
					setFragment(connexionFragment, false, true);

				}
				break;
			case R.id.nav_client_hairprofil:
				setFragment(Constants.FRAGMENTS.HAIR_PROFIL, false, true);
				break;
			case R.id.nav_help:
				setFragment(Constants.FRAGMENTS.HELP, false, true);
				break;
			default:
				break;
		}

		if (this.drawer != null) {
			// Closed without animation because the new fragment is already in place.
			this.drawer.closeDrawer(GravityCompat.START, false);
		}
		// Returning true marks the item as handled for every id, including ids with no case.
		return true;
	}

	// GOOGLE CALLBACKS
	@Override
	public void onConnected(@Nullable Bundle bundle) {

		updateLastLocation();
		// A start request made before the client was connected is remembered in hasToStartLocation
		// and replayed here exactly once.
		if (this.hasToStartLocation) {
			this.hasToStartLocation = false;
			startLocationUpdates();
		}
	}

	@Override
	protected void updateLastLocation() {
		// The last known location is read when at least one of the two permissions is granted;
		// with neither, nothing is stored.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			log("no permission");
		} else {
			// The fused provider can return null when no fix is cached, and that value is passed
			// on as is.
			CurrentLocation.getInstance().setmLastLocation(
					LocationServices.FusedLocationApi
							.getLastLocation(this.mGoogleApiClient));
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@SuppressWarnings("ResourceType")
	@Override
	public void startLocationUpdates() {
		log("start location updates");
		// Updates need both permissions; if either is missing both are requested together under
		// REQUEST_LOCATION and no updates start now.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			log("no permission");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);

		} else {
			LocationRequest mLocationRequest = new LocationRequest();
			// Asks for a high-accuracy fix every 1000 ms; onLocationChanged stops the updates
			// after the first fix it accepts.
			mLocationRequest.setInterval(1000);
			mLocationRequest.setExpirationDuration(SystemClock.elapsedRealtime() + 60 * 1000);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			final android.location.LocationManager manager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Checked in order: GPS provider enabled, then client connected; only when both pass
			// are updates registered with this activity as listener.
			if (!manager
					.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				log("ask for gps");
				buildAlertMessageNoGps();
			} else if (!this.mGoogleApiClient.isConnected()) {
				toastLong(R.string.Google_is_not_connected);
			} else {
				LocationServices.FusedLocationApi.requestLocationUpdates(
						this.mGoogleApiClient, mLocationRequest, this);
			}
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside, so the user has to choose between opening
	 * the location settings and cancelling.
	 */
	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.Ask_for_enabling_gps))
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								// Opens the system location settings with REQUEST_LOCATION as the
								// request code.
								startActivityForResult(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
												 @SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// Only fixes with an accuracy radius strictly between 0 and 100 m are kept: a 35 m fix
			// is stored and ends the updates, while a 150 m or 0 m fix is ignored and updates
			// continue.
			if (location.getAccuracy() > 0 && location.getAccuracy() < 100) {
				CurrentLocation.getInstance().setCurrentLocation(
						location.getLatitude(), location.getLongitude());
				stopLocationUpdates();
			}
		}
	}

	@Override
	public void stopLocationUpdates() {
		if (this.mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					this.mGoogleApiClient, this);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		log("on attach");
		// Attach happens for every fragment, dialogs included, so the toolbar follows whatever was
		// attached last.
		updateTitle(fragment);


		badgesManager();


		// Recorded so backToHome and gotoRdv can later remove every fragment shown so far.
		this.fragList.add(new WeakReference<>(fragment));

	}

	private void updateTitle(final Fragment fragment) {
		// The title stays null unless the fragment implements TitleInterface and returns titles;
		// with null the toolbar keeps its previous title.
		TitleInterface.Titles title = null;
		if (fragment != null && fragment instanceof TitleInterface) {
			TitleInterface titleInterface = ((TitleInterface) fragment);
			if (titleInterface.getTitles() != null) {
				title = titleInterface.getTitles();
			}

		}

		// The second icon is only considered when the first one exists; a fragment without a first
		// icon hides both.
		if (fragment != null && fragment instanceof RightInteractionInterface && ((RightInteractionInterface) fragment).getFirstRightIcon() != null) {
			final RightInteractionInterface rightInteractionInterface = ((RightInteractionInterface) fragment);
			this.toolbarRightIconFirst.setVisibility(View.VISIBLE);
			final RightInteractionInterface.Icon firstIcon = rightInteractionInterface.getFirstRightIcon();
			this.toolbarRightIconFirst.setImageResource(firstIcon.drawable);
			this.toolbarRightIconFirst.setColorFilter(ContextCompat.getColor(getApplicationContext(), firstIcon.tint));
			// For a BrinerexDialogFragment, the icons are shown but no click listener is attached
			// here.
			if (!(fragment instanceof BrinerexDialogFragment)) {
				this.toolbarRightIconFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightInteractionInterface.onFirstRightIconClick();
					}
				});
			}

			if (rightInteractionInterface.getSecondRightIcon() != null) {
				this.toolbarRightIconSecond.setVisibility(View.VISIBLE);
				final RightInteractionInterface.Icon secondRightIcon = rightInteractionInterface.getSecondRightIcon();
				this.toolbarRightIconSecond.setImageResource(secondRightIcon.drawable);
				this.toolbarRightIconSecond.setColorFilter(ContextCompat.getColor(getApplicationContext(), secondRightIcon.tint));
				if (!(fragment instanceof BrinerexDialogFragment)) {
					this.toolbarRightIconSecond.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rightInteractionInterface.onSecondRightIconClick();
						}
					});
				}
			} else {
				this.toolbarRightIconSecond.setVisibility(View.GONE);
			}
		} else {
			// Hidden icons keep any listener set for an earlier fragment, but as GONE views they
			// cannot receive clicks.
			this.toolbarRightIconFirst.setVisibility(View.GONE);
			this.toolbarRightIconSecond.setVisibility(View.GONE);
		}

		// The right-hand text is independent of the icons and can be shown alongside them.
		if (fragment != null && fragment instanceof RightInteractionInterface && ((RightInteractionInterface) fragment).getRightText() != null) {
			final RightInteractionInterface rightInteractionInterface = ((RightInteractionInterface) fragment);
			this.toolbarRightText.setVisibility(View.VISIBLE);
			this.toolbarRightText.setText(rightInteractionInterface.getRightText());

			this.toolbarRightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightInteractionInterface.onRightTextClick();
				}
			});

		} else {
			this.toolbarRightText.setVisibility(View.GONE);
		}

		if (title != null) {
			setBarTitle(title.title, title.subtitle, title.upperTitle);
		}
	}

	@Override
	public void onBackStackChanged() {
		// Runs after each push or pop, so the toolbar reflects the fragment now under the shared
		// tag.
		updateTitle(getSupportFragmentManager().findFragmentByTag("tagFragment"));
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getMaterialMenu(this.toolbar).setVisible(true);
			this.badgeView.setVisibility(View.INVISIBLE);
			getMaterialMenu(this.toolbar)
					.animateIconState(MaterialMenuDrawable.IconState.ARROW);
			if (this.drawer != null) {
				this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}

			final Fragment fragment = getSupportFragmentManager().findFragmentByTag("tagFragment");
			if (fragment != null && fragment instanceof BrinerexFragment && ((BrinerexFragment) fragment).hasX()) {
				// Requested after the arrow, so a fragment whose hasX is true ends on the X icon.
				getMaterialMenu(this.toolbar).animateIconState(MaterialMenuDrawable.IconState.X);
			}
		} else {
			this.badgesManager();
			getMaterialMenu(this.toolbar)
					.animateIconState(MaterialMenuDrawable.IconState.BURGER);
			// Back at the root, badges are recomputed and the drawer is usable again.
			if (this.drawer != null) {
				this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		}
	}

	private void badgesManager() {
		// The drawer badge is only shown at the root, where the burger icon is visible; on tablets
		// the menu icon itself is hidden.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

			boolean showBadge = hasToShowBadge();

			this.badgeView.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);
			getMaterialMenu(this.toolbar).setVisible(
					!getResources().getBoolean(R.bool.isTablet));

		} else {
			this.badgeView.setVisibility(View.INVISIBLE);
		}

		final MenuItem menuRDV = this.navigationView.getMenu().findItem(R.id.nav_rdv);
		// Clearing the tint keeps the drawer icons in their own colors, so the badge drawn onto
		// the RDV icon is not recolored.
		this.navigationView.setItemIconTintList(null);
		// The appointments item carries a badge while any NEW single-quotation job exists, the
		// same count hasToShowBadge uses.
		if (JobsManager.getInstance()
				.getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.single_quotation).size() > 0) {
			menuRDV.setIcon(Utils.addBadgeOnDrawable(menuRDV.getIcon(), MainActivity.this));
		} else {
			menuRDV.setIcon(R.drawable.ic_date_range_white_24dp);
		}

	}

	private boolean hasToShowBadge() {
		return JobsManager.getInstance()
				.getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.single_quotation).size() > 0;
	}

	@Override
	public void update(Observable observable, Object o) {

		// Every notification from any of the three observed managers refreshes badges on the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				badgesManager();
			}
		});

		if (observable instanceof SessionManager) {
			// Losing the session sends the user to SplashActivity and finishes this activity.
			if (!SessionManager.getInstance().isConnected()) {
				final Intent intent = new Intent(this, SplashActivity.class);
				startActivity(intent);
				finish();
			}
			updateClientInfos();
		} else if (observable instanceof ConnectionManager) {
			runOnUiThread(new Runnable() {
				public void run() {
					setLoadingVisible();
				}
			});
		}

	}

	private void setLoadingVisible() {
		// Despite its name this toggles the offline banner, shown whenever ConnectionManager
		// reports no connection.
		this.noConnexion.setVisibility(ConnectionManager.getInstance()
				.isConnected(this) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onResponse(ProInfos response) {
		log(response.toString());
	}

	@Override
	public void showLoading() {
		// Views are changed directly on the main thread and posted there from any other thread, so
		// callers on any thread can use it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			this.loading.setVisibility(View.VISIBLE);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.loading.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void hideLoading() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			this.loading.setVisibility(View.GONE);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.loading.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void addPro() {

	}

	@Override
	public void editPro(final String uuid) {



	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent consumed by the Auth0 web login as its redirect goes no further; any other
		// intent is handled as a navigation request.
		if (!WebAuthProvider.resume(intent)) {
			checkIntent(intent);
			super.onNewIntent(intent);
		}

	}

	private void checkIntent(Intent intent) {
		// The destination names rdv, waiting and canceled open the matching appointment items; any
		// other value opens home.
		if (intent != null && intent.hasExtra("destination")) {
			try {
				final String destination = intent.getStringExtra("destination");

				// A present but non-string extra gives null here, and the resulting exception is
				// caught and printed without navigating.
				switch (destination) {
					case ("rdv"):

						this.onNavigationItemSelected(this.navigationView.getMenu().findItem(
								R.id.nav_rdv));
						break;

					case ("waiting"):

						this.onNavigationItemSelected(this.navigationView.getMenu().findItem(
								R.id.nav_rdv_waiting));
						break;

					case ("canceled"):
						this.onNavigationItemSelected(this.navigationView.getMenu().findItem(
								R.id.nav_rdv_canceled));


						break;

					default:
						this.onNavigationItemSelected(this.navigationView.getMenu().findItem(
								R.id.nav_client_home));
						break;
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (intent != null && intent.hasExtra("jobId")) {
			final DefaultApi api = new DefaultApi();
			api.setBasePath("https://api.salonbooking.example/v1");
			final String jobId = intent.getStringExtra("jobId");
			// The target status is read from the extra named string and must be the exact name of
			// an EnumJobStatus constant for valueOf to accept it.
			final EnumJobStatus jobStatus = EnumJobStatus.valueOf(intent.getStringExtra("string"));
			api.updateJobStatus(jobId, jobStatus, Utils.getUUID(this, Constants.MODE.CLIENT),
					Utils.getLangage(), new Listener<GlobalExternalObject>() {
						@Override
						public void onResponse(GlobalExternalObject response) {
							// The local job copy is updated only after the server confirms the
							// status change.
							JobsManager.getInstance().updateJob(jobId, jobStatus);
						}
					}, this);
		}
	}

	@Override
	public void socialConnect(String social) {
		WebAuthProvider.Builder builder = WebAuthProvider.init(new Auth0(Utils.getAuth0ClientID(getApplicationContext(), Constants.MODE.CLIENT), Utils.getAuth0URL(getApplicationContext())))
				.withConnection(social);
		// The custom scheme has to match the redirect the app receives, which then returns here
		// through onNewIntent and WebAuthProvider.resume.
		builder.withScheme("brinerex");
		builder.start(this, new AuthCallback() {
			@Override
			public void onFailure(@NonNull final Dialog dialog) {
				log("onFailure");
			}

			@Override
			public void onFailure(final AuthenticationException exception) {
				log("onFailure");
				// Failures go to the login screen when it is current so it can show its own error;
				// otherwise the description is shown as a toast.
				if (getSupportFragmentManager().findFragmentByTag("tagFragment") instanceof ConnexionFragment) {
					ConnexionFragment connexionFragment = (ConnexionFragment) getSupportFragmentManager().findFragmentByTag("tagFragment");
					connexionFragment.manageError(exception);
				} else {
					toastLong(exception.getDescription());
				}
			}

			@Override
			public void onSuccess(@NonNull final Credentials credentials) {
				log("onSuccess");
				// Credentials are only handled when the login screen is current; on any other
				// screen a successful result is dropped.
				if (getSupportFragmentManager().findFragmentByTag("tagFragment") instanceof ConnexionFragment) {
					ConnexionFragment connexionFragment = (ConnexionFragment) getSupportFragmentManager().findFragmentByTag("tagFragment");
					connexionFragment.manageCredentials(credentials);
				}
			}
		});
	}

	@Override
	public void disconnectConfirmation() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.app_name)
				.setMessage(R.string.disconnect_confirmation)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								disconnect();
							}
						}).setNegativeButton(android.R.string.no, null).show();
	}

	@Override
	public void disconnect() {
		// Removes every stored credential key, including the user id onCreate reads, so the next
		// launch does not fetch the old profile.
		getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE)
				.edit().remove("password")
				.remove("accessToken").remove("tokenId").remove("userUUID").apply();

		// Clearing the session is what leads update() to send the user to the splash screen, once
		// the session reports it is no longer connected.
		SessionManager.getInstance().clearAll();
	}

	@Override
	public GoogleApiClient getGoogleApiClient() {
		return this.mGoogleApiClient;
	}

	@Override
	public void editOffer(String proId) {

	}


	/**
	 * Returns the tracked fragments that are still reachable, in the order they were attached.
	 */
	public List<Fragment> getActiveFragments() {
		final ArrayList<Fragment> ret = new ArrayList<Fragment>();
		for (WeakReference<Fragment> ref : this.fragList) {
			final Fragment f = ref.get();
			if (f != null) {

				ret.add(f);
		    }
		}
		return ret;
	}

	@Override
	public void backToHome() {

		final List<Fragment> activeFragments = getActiveFragments();
		for (Fragment f : activeFragments) {
			try {
				// Each tracked fragment is removed and the back stack is popped once per fragment;
				// an exception only stops that one step and the loop goes on.
				getSupportFragmentManager().beginTransaction().remove(f).commit();
				getSupportFragmentManager().popBackStackImmediate();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Home is opened only if the remaining screen under the shared tag is not already home.
		if (!(getSupportFragmentManager().findFragmentByTag("tagFragment") instanceof HomeFragment)) {
			openHome();
		}

		// The tutorial is shown once: only with at least one query and only until the preference
		// flag is stored just after it is built.
		if (QueriesManager.getInstance().getSize() > 0 &&
				!getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getBoolean("hasViewBadgeRDV", false)) {
			this.showCaseFirstRDV = new ShowcaseView.Builder(this)
					.setTarget(new ViewTarget(this.badgeView))
					.setStyle(R.style.CustomShowcaseTheme3)
					.setContentTitle(getString(R.string.popup_first_rdv_title))
					.setContentText(getString(R.string.popup_first_rdv_text))
					.hideOnTouchOutside()
					.build();

			getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).edit().putBoolean("hasViewBadgeRDV", true).apply();
		}
	}

	@Override
	public void gotoRdv() {
		final List<Fragment> activeFragments = getActiveFragments();
		for (Fragment f : activeFragments) {
			try {
				getSupportFragmentManager().beginTransaction().remove(f).commit();
				getSupportFragmentManager().popBackStackImmediate();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!(getSupportFragmentManager().findFragmentByTag("tagFragment") instanceof RDVFragment)) {
			// Like backToHome, but the root becomes the appointments screen on its waiting tab,
			// unless an RDVFragment is already current.
			setFragment(RDVFragment.newInstance(RDVFragment.TAB.WAITING), false, true);
		}
	}

	@Override
	public void snackbar(final int text, int length) {
		snackbar(getString(text), length);
	}

	@Override
	public void snackbar(final String text, int length) {
		// The Snackbar is built with LENGTH_LONG, and the caller's length then replaces that duration.
		final Snackbar snackbar = Snackbar.make(findViewById(R.id.content_main), text, Snackbar.LENGTH_LONG).setDuration(length);
		TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		// The message text is forced to white regardless of the theme.
		textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
		snackbar.show();
	}

	@Override
	public void openPaymentAdd(String companyId, String queryId) {
		FinalizeJobPaiementFragment fragment = FinalizeJobPaiementFragment.newInstance();
		setFragment(fragment, true, true);
	}

	@Override
	public void changeLeftIcon(MaterialMenuDrawable.IconState iconState) {
		getMaterialMenu(this.toolbar).animateIconState(iconState);
	}

	@Override
	public void openJob(String jobId) {
		final ViewRDVFragment fragment = ViewRDVFragment.newInstance(jobId, Constants.MODE.CLIENT);
		setFragment(fragment, true, true);
	}

	@Override
	public void openLocation(double lat, double lon, TitleInterface.Titles title) {
		final CompanyFragmentMap companyFragmentMap = CompanyFragmentMap.newInstance(lat, lon, title);
		setFragment(companyFragmentMap, true, true);
	}

	@Override
	public void openQuery(String queryId) {
		final ViewQueryFragment fragment = ViewQueryFragment.newInstance(queryId, Constants.MODE.CLIENT);
		setFragment(fragment, true, true);
	}

	@Override
	public void notePro(String rdv) {
		NoteProDialogFragment dialogFragment = NoteProDialogFragment.newInstance(rdv);
		// The dialog is added under the shared tag, so tag lookups such as the one in
		// onBackPressed may return it while it is open.
		dialogFragment.show(getSupportFragmentManager(),"tagFragment");
	}

	@Override
	public void openFinalize(String proId, String queryId) {
		// Only when both ids are given does it finalize a job for that pro and query; if either is
		// null it finalizes a query instead.
		if (proId != null && queryId != null) {
			FinalizeJobFragment fragment = FinalizeJobFragment.newInstance(proId, queryId);
			setFragment(fragment, true, true);
		} else {
			FinalizeQueryFragment fragment = new FinalizeQueryFragment();
			setFragment(fragment, true, true);
		}
	}

	@Override
	public void openConfirmation() {
		ConfirmationFragment fragment = new ConfirmationFragment();
		setFragment(fragment, true, true);
	}

	@Override
	public void openJobConfirmation() {
		ConfirmationJobFragment fragment = new ConfirmationJobFragment();
		setFragment(fragment, true, true);
	}

	class Notification {
		String fragment;
		String uri;
	}
}
