package fr.brinerex.cocutcore.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.gms.common.api.GoogleApiClient;

import fr.brinerex.cocutcore.interfaces.TitleInterface;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Base of each app's single host activity. The fragments and managers of cocutcore reach the
 * running one through getInstance() and ask it for navigation, the toolbar, the loader and the
 * location; each app implements those. The card scan and the answers to the location permission
 * and settings requests are handled here.
 */
public abstract class MainActivity extends BrinerexActivity {

	private static MainActivity instance;

	/**
	 * Set by the app in onCreate. BrinerexFragment checks its menu items.
	 */
	protected NavigationView navigationView;

	/**
	 * Location updates were asked for while the Google API client was not connected. The app's
	 * onConnected starts them and clears this.
	 */
	protected boolean hasToStartLocation;

	private OnScanCBResult onScanCBResult;

	public interface OnScanCBResult {
		void onScanCBResult(CreditCard scanResult);
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have replaced this one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public abstract void setBarTitle(TitleInterface.Titles titles);

	public abstract void setBarTitle(String newTitle, String subtitle, String upperTitle);

	public abstract void changeLeftIcon(MaterialMenuDrawable.IconState iconState);

	public abstract void setFragment(Constants.FRAGMENTS fragment, boolean addToBackStack, boolean shouldAnimate);

	public abstract void setFragment(Fragment fragment, boolean addToBackStack, boolean shouldAnimate);

	public abstract void addFragment(Constants.FRAGMENTS fragment);

	public abstract void openHome();

	public abstract void backToHome();

	public abstract void gotoRdv();

	public abstract void selectCompany();

	public abstract void openCompany(String uuid);

	public abstract void openQueryResult(String uuid);

	public abstract void openChat(String uuid);

	public abstract void openSlotReservation(String proID, String calendarID);

	public abstract void openPayment();

	public abstract void openPaymentAdd(String companyId, String queryId);

	public abstract void openConnection();

	public abstract void openJob(String jobId);

	public abstract void openQuery(String queryId);

	public abstract void openLocation(double lat, double lon, TitleInterface.Titles title);

	public abstract void openFinalize(String proId, String queryId);

	public abstract void openConfirmation();

	public abstract void openJobConfirmation();

	public abstract void notePro(String jobId);

	public abstract void addPro();

	public abstract void editPro(String uuid);

	public abstract void editOffer(String proId);

	public abstract void showLoading();

	public abstract void hideLoading();

	public abstract void snackbar(int text, int length);

	public abstract void snackbar(String text, int length);

	public abstract void socialConnect(String social);

	public abstract void disconnectConfirmation();

	public abstract void disconnect();

	public abstract GoogleApiClient getGoogleApiClient();

	public abstract void startLocationUpdates();

	public abstract void stopLocationUpdates();

	protected abstract void updateLastLocation();

	/**
	 * Opens card.io's scanner; the scanned card is handed to the listener when the scanner returns
	 * one. The camera permission is asked first when missing, and the scan starts once granted.
	 */
	public void scanCB(OnScanCBResult onScanCBResult) {
		this.onScanCBResult = onScanCBResult;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_SCAN_CB_PERMISSION);
		} else {
			Intent scanIntent = new Intent(this, CardIOActivity.class);
			scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
			scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
			startActivityForResult(scanIntent, REQUEST_SCAN_CB);
		}
	}

	/**
	 * Starts the location updates now if the client is connected; otherwise onConnected will.
	 */
	private void startLocationWhenConnected() {
		if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
			updateLastLocation();
			startLocationUpdates();
		} else {
			this.hasToStartLocation = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOCATION) {
			// Back from the location settings screen, which gives no result: the GPS is checked
			// again, so a refusal does not bring the request back in a loop.
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				startLocationWhenConnected();
			}
		} else if (requestCode == REQUEST_SCAN_CB && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
			CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
			if (this.onScanCBResult != null) {
				this.onScanCBResult.onScanCBResult(scanResult);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (granted && requestCode == REQUEST_LOCATION) {
			startLocationWhenConnected();
		} else if (granted && requestCode == REQUEST_SCAN_CB_PERMISSION) {
			scanCB(this.onScanCBResult);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
