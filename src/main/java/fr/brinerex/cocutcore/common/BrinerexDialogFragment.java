/*
 * Base dialog fragment that turns Volley errors into a toast, forwards toast requests to the host
 * activity and supplies do-nothing defaults for the right-side actions of
 * RightInteractionInterface, so subclasses override only what they use. Helpers that need a
 * context use _mContext, which subclasses are expected to set; log and onErrorResponse fall back
 * to getContext() when it is null.
 */
package fr.brinerex.cocutcore.common;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;

public abstract class BrinerexDialogFragment extends DialogFragment implements Response.ErrorListener, RightInteractionInterface {

	private static final String TAG = BrinerexDialogFragment.class.getName();
	/**
	 * closeKeyboard has no getContext() fallback, so it needs this set.
	 */
	protected Context _mContext;
	protected View _mView;

	protected LayoutInflater _mLayoutInflater;

	protected void log(String message) {
		try {
			if (Utils.isDebbugable((_mContext == null) ? getContext() : _mContext)) {
				Log.d(TAG, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		volleyError.printStackTrace();
		String textToDisplay = volleyError.getLocalizedMessage();

		if (textToDisplay == null) {
			textToDisplay = volleyError.getMessage();
		}

		// The fallback order is localized message, then message, then Network_error for a 404,
		// then An_error_occured; for example, a 404 with no message shows Network_error, and a 500
		// with no message shows the generic text.
		if (textToDisplay == null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
			textToDisplay = getString(R.string.Network_error);
		}

		if (textToDisplay == null) {
			textToDisplay = getString(R.string.An_error_occured);
		}

		Toast.makeText((_mContext == null) ? getContext() : _mContext, textToDisplay, Toast.LENGTH_LONG).show();
	}

	protected void toastShort(String str) {
		// Forwarded only when the host is a MainActivity, so that activity's throttling applies;
		// other hosts show nothing.
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toastShort(str);
		}
	}

	protected void toastShort(int stringID) {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toastShort(stringID);
		}
	}

	protected void toastLong(String str) {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toastLong(str);
		}
	}

	protected void toastLong(int stringID) {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toastLong(stringID);
		}
	}

	/**
	 * Clears focus and then hides the soft keyboard; any exception is printed and swallowed.
	 */
	public void closeKeyboard(EditText editText) {
		try {
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) _mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Icon getFirstRightIcon() {
		return null;
	}

	@Override
	public void onFirstRightIconClick() {

	}


	@Override
	public Icon getSecondRightIcon() {
		return null;
	}

	@Override
	public void onSecondRightIconClick() {

	}


	@Override
	public String getRightText() {
		return null;
	}


	@Override
	public void onRightTextClick() {

	}

}
