/*
 * Base activity that gives subclasses a per-resume language switch, throttled toasts, a Volley
 * error toast and a shared image-picking flow. Picking starts in pickImage, which stores the
 * listener and crop ratios in fields and then branches to the square camera, the EasyImage camera
 * or the gallery, each behind a runtime permission check. Results arrive later in
 * onActivityResult, which may launch a cropper before handing a File to the stored listener. A
 * permission grant re-enters the same request method so the action resumes.
 */
package fr.brinerex.cocutcore.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.desmond.squarecamera.CameraActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fr.brinerex.cocutcore.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.EasyImage;

public abstract class BrinerexActivity extends AppCompatActivity implements Response.ErrorListener {

	private static final String TAG = BrinerexActivity.class.getSimpleName();
	static final String last = "déchire";

	/**
	 * Kept in a field because the picked file arrives in a later onActivityResult call; each
	 * pickImage call overwrites it.
	 */
	protected OnImagePickedListener onImagePickedListener;

	/**
	 * Epoch-millisecond times of the last shown toast of each length; they start at zero, so the
	 * first toast of each kind always shows.
	 */
	private long lastToastShortTS;
	private long lastToastLongTS;

	/**
	 * Codes are distinct so each result can be routed to the right branch.
	 */
	protected static final int REQUEST_LOCATION = 1234;

	protected static final int REQUEST_SQUARE_CAMERA = 1235;
	protected static final int REQUEST_SQUARE_CAMERA_PERMISSION = 1236;

	protected static final int REQUEST_SCAN_CB = 1237;
	protected static final int REQUEST_SCAN_CB_PERMISSION = 1238;

	protected static final int REQUEST_NORMAL_CAMERA = 1239;
	protected static final int REQUEST_NORMAL_CAMERA_PERMISSION = 1240;

	protected static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1241;

	/**
	 * Crop aspect ratio; a cropRatioX of 0 means picked files are passed on uncropped.
	 */
	protected int cropRatioX = 0;
	protected int cropRatioY = 0;

	public interface OnImagePickedListener {
		void onImagePickedListener(File photo);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets (per the isTablet resource) rotate freely; other devices stay in portrait but
		// may flip to reverse portrait.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so an activity returning to the foreground picks up a
		// language changed elsewhere; without a "langage" entry the locale is left as is.
		SharedPreferences sharedPreferences = getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);
		if (sharedPreferences.contains("langage")) {
			Locale locale = new Locale(sharedPreferences.getString("langage", "en"));
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * Writes to Logcat only when Utils.isDebbugable reports true; an exception from that check is
	 * printed and swallowed.
	 */
	protected void log(String message) {
		try {
			if (Utils.isDebbugable(this)) {
				Log.d(TAG, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		volleyError.printStackTrace();
		if (volleyError.getLocalizedMessage() != null && !volleyError.getLocalizedMessage().isEmpty()) {
			Toast.makeText(this, volleyError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void toastShort(final String message) {
		// Drops calls within 3000 ms of the last shown short toast: one shown at t=10000 blocks a
		// call at t=12000, but a call at t=13001 shows. Only the display is posted to the UI
		// thread, so callers may be on any thread.
		if ((System.currentTimeMillis() - lastToastShortTS) > 3000) {
			lastToastShortTS = System.currentTimeMillis();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void toastShort(int stringID) {
		toastShort(getString(stringID));
	}

	/**
	 * Same throttling as toastShort, with its own timestamp and a 5000 ms window, so short and
	 * long toasts never block each other.
	 */
	public void toastLong(final String message) {
		if ((System.currentTimeMillis() - lastToastLongTS) > 5000) {
			lastToastLongTS = System.currentTimeMillis();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void toastLong(int stringID) {
		toastLong(getString(stringID));
	}

	/**
	 * Shows the source chooser; ratioX 0 skips cropping, and exactly 1 and 1 sends the camera
	 * button to the square camera, whose photo is delivered uncropped.
	 */
	public void pickImage(String title, final int ratioX, final int ratioY, OnImagePickedListener onImagePickedListener) {
		this.onImagePickedListener = onImagePickedListener;
		this.cropRatioX = ratioX;
		this.cropRatioY = ratioY;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = getLayoutInflater().inflate(R.layout.dialogfragment_pickimage, (ViewGroup) findViewById(android.R.id.content), false);
		TextView titleTextView = (TextView) view.findViewById(R.id.pickimage_title);
		titleTextView.setText(title);

		builder.setView(view).setCancelable(true);

		final AlertDialog dialog = builder.create();

		view.findViewById(R.id.pickimage_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.pickimage_from_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, 16:9 or 0:0 goes to the EasyImage camera.
				if (ratioX == ratioY && ratioX == 1) {
					requestForSquareCameraPermission();
				} else {
					requestForNormalCameraPermission();
				}
				dialog.dismiss();
			}
		});

		if (EasyImage.canDeviceHandleGallery(this)) {
			view.findViewById(R.id.pickimage_from_library).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//fromGallery
					EasyImage.openGallery(BrinerexActivity.this, 0);
					dialog.dismiss();
				}
			});
			view.findViewById(R.id.pickimage_from_library).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.pickimage_from_library).setVisibility(View.GONE);
		}
		view.findViewById(R.id.pickimage_coco_gallery).setVisibility(View.GONE);
		// The transparent window lets the inflated layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
	}

	/**
	 * When the camera permission is missing, it is requested and this returns;
	 * onRequestPermissionsResult calls this again on grant, and that second call opens
	 * CameraActivity.
	 */
	public void requestForSquareCameraPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_SQUARE_CAMERA_PERMISSION);
		} else {
			Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
			startActivityForResult(startCustomCameraIntent, REQUEST_SQUARE_CAMERA);
		}
	}

	public void requestForNormalCameraPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_NORMAL_CAMERA_PERMISSION);
		} else {
			EasyImage.openCamera(this, 0);
		}
	}

	/**
	 * Same permission round trip, for storage, ending in the EasyImage gallery.
	 */
	public void requestForWriteStorage() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
		} else {
			EasyImage.openGallery(this, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The three result handlers below run for every result, and each acts only on its own
		// codes.
		if (requestCode == REQUEST_SQUARE_CAMERA && data != null && data.getData() != null) {
			Uri photoUri = data.getData();
			if (this.onImagePickedListener != null) {
				this.onImagePickedListener.onImagePickedListener(new File(photoUri.getPath()));
			}
		}

		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
			@Override
			public void onImagePickerError(@NonNull Exception e, EasyImage.ImageSource source, int type) {
			}

			@Override
			public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
				for (File f : imageFiles) {
					// Each picked file starts a cropper locked to cropRatioX:cropRatioY, for
					// example 16 and 9 give a 16:9 window; the cropped file returns under
					// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
					if (cropRatioX != 0) {
						CropImage.activity(Uri.fromFile(f))
								.setGuidelines(CropImageView.Guidelines.ON)
								.setFixAspectRatio(true)
								.setAspectRatio(cropRatioX, cropRatioY)
								.setInitialCropWindowPaddingRatio(0).start(BrinerexActivity.this);
					} else {
						if (onImagePickedListener != null) {
							onImagePickedListener.onImagePickedListener(f);
						}
					}

				}
			}

			@Override
			public void onCanceled(EasyImage.ImageSource source, int type) {
				// A cancelled capture can leave a file behind, so it is deleted.
				if (source == EasyImage.ImageSource.CAMERA) {
					File photoFile = EasyImage.lastlyTakenButCanceledPhoto(BrinerexActivity.this);
					if (photoFile != null) photoFile.delete();
				}
			}
		});

		// A successful crop goes to the listener, and a crop error shows a throttled long toast;
		// any other result code is ignored.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				if (this.onImagePickedListener != null) {
					this.onImagePickedListener.onImagePickedListener(new File(resultUri.getPath()));
				}
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception error = result.getError();
				error.printStackTrace();
				toastLong(R.string.An_error_occured);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

		// Only retry the action once the permission has actually been granted
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

		// On grant, the request method is called again, now finds the permission and launches its
		// action; a denial does nothing.
		switch (requestCode) {

			case REQUEST_SQUARE_CAMERA_PERMISSION: {
				if (granted) {
					requestForSquareCameraPermission();
				}
				break;
			}

			case REQUEST_NORMAL_CAMERA_PERMISSION: {
				if (granted) {
					requestForNormalCameraPermission();
				}
				break;
			}

			case REQUEST_WRITE_EXTERNAL_STORAGE: {
				if (granted) {
					requestForWriteStorage();
				}
				break;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
