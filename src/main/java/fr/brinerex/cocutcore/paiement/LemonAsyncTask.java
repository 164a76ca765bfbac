/*
 * Sends a POST with a JSON body, on an AsyncTask background thread, to the URL given at
 * construction. It passes the full response text to the subclass's handleResult on the main
 * thread. The body is the first argument passed to execute. Any exception is printed and gives a
 * null result, so handleResult must accept null.
 */
package fr.brinerex.cocutcore.paiement;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public abstract class LemonAsyncTask extends AsyncTask<String, Void, String> {

	private final URL url;

	public LemonAsyncTask(URL url) {
		this.url = url;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			urlConnection.connect();

			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
			// Only urls[0] is sent. Calling execute with no argument throws here, and the catch
			// turns that into null.
			wr.write(urls[0].getBytes("UTF-8"));
			wr.flush();
			wr.close();

			// The response is read in full before finally disconnects. An HTTP error status makes
			// getInputStream throw, so the result becomes null.
			String stream = IOUtils.toString(new BufferedInputStream(urlConnection.getInputStream()), "UTF-8");
			return stream;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected abstract void handleResult(String result);
}
