package fr.brinerex.cocutcore.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;
import com.cloudinary.utils.ObjectUtils;
import com.stripe.android.view.CardInputWidget;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentServices;

import io.swagger.client.model.DomainServiceInfos;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomAddressGeojson;
import io.swagger.client.model.GlobalCustomAddressInfos;
import io.swagger.client.model.GlobalCustomBasketServices;
import io.swagger.client.model.JobInfosPromotions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Shared helpers: the stored session values, the keys of the outside services, and the formatting
 * of dates, prices and lines used across the screens.
 */
public class Utils {

	/**
	 * The Stripe card chosen for the next payment, kept between the payment screens.
	 */
	public static String currentCardId;

	/**
	 * An account was just created by the sign-up form.
	 */
	public static boolean justCreated;

	/**
	 * The login screen was opened from the job finalize screen.
	 */
	public static boolean createFromFinalize;

	/**
	 * Position of the hair length chosen on the services screen, -1 until one is chosen.
	 */
	public static int CURRENT_HAIR_LENGTH = -1;

	public static boolean hasShownWarningHome;

	public static boolean hasShowRequestPermissionMyPosition;

	private static final String PREFERENCES = "brinerexPreferences";
	private static final String NOTIFICATION_CHANNEL = "brinerex";

	/**
	 * Placeholders: the stand-in billing service accepts any key of the right form.
	 */
	private static final String STRIPE_PUBLISHABLE_KEY = "pk_test_cocut";

	private static Cloudinary cloudinary;

	public interface OnCardDeleteListener {
		void deleteCard(com.stripe.model.Card card);
	}

	/**
	 * A button of a job notification: tapping it sends the given status for the job (see the app's
	 * MainActivity.checkIntent).
	 */
	public static class NotificationJob {
		public final String jobId;
		public final EnumJobStatus status;
		public final String text;

		public NotificationJob(String jobId, EnumJobStatus status, String text) {
			this.jobId = jobId;
			this.status = status;
			this.text = text;
		}
	}

	// region Session and outside services

	/**
	 * The language sent to the API: the one of the current locale, which BrinerexActivity sets
	 * from the user's choice.
	 */
	public static String getLangage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The uuid of the signed-in user, sent as the authorization of the API calls; null when
	 * signed out. Each app stores its own user, so the mode does not change the key.
	 */
	public static String getUUID(Context context, Constants.MODE mode) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("userUUID", null);
	}

	/**
	 * The access token of the sign-in service stored at login; null when signed out.
	 */
	public static String getTokenAuth0(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("accessToken", null);
	}

	public static String getAuth0ClientID(Context context, Constants.MODE mode) {
		return mode == Constants.MODE.CLIENT ? "cocut-client" : "cocut-pro";
	}

	/**
	 * The host of the sign-in service, a setting of the app.
	 */
	public static String getAuth0URL(Context context) {
		return context.getString(R.string.auth0_domain);
	}

	public static String getConnectionName(Constants.MODE mode) {
		return "Username-Password-Authentication";
	}

	public static String getStripeAPIKey(Context context) {
		return STRIPE_PUBLISHABLE_KEY;
	}

	/**
	 * A new map of the parameters every LemonWay call carries; callers add their own.
	 */
	public static Map<String, String> getLemonDefaultParams() {
		Map<String, String> params = new HashMap<>();
		params.put("wlLogin", "cocut");
		params.put("wlPass", "cocut");
		params.put("language", getLangage());
		params.put("version", "1.0");
		params.put("walletIp", "127.0.0.1");
		params.put("walletUa", "Android");
		return params;
	}

	public static boolean isDebbugable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	// endregion

	// region Images

	public static Cloudinary getCloudinary(Context context) {
		if (cloudinary == null) {
			cloudinary = new Cloudinary(ObjectUtils.asMap(
					"cloud_name", "cocut",
					"api_key", "000000000000000",
					"api_secret", "cocut-placeholder-secret",
					"secure", true));
		}
		return cloudinary;
	}

	public static String getCloudinaryURI(Context context, String publicId) {
		return getCloudinary(context).url().generate(publicId);
	}

	/**
	 * The image at the width of the size asked, in gray when asked (e.g. a pro not selected).
	 */
	public static String getCloudinaryURI(Context context, String publicId, boolean grayscale, Constants.CLOUDINARY_SIZE size) {
		Transformation transformation = new Transformation()
				.width(size == Constants.CLOUDINARY_SIZE.SMALL ? 200 : 1000).crop("limit");
		if (grayscale) {
			transformation.effect("grayscale");
		}
		return getCloudinary(context).url().transformation(transformation).generate(publicId);
	}

	/**
	 * The title of a group of the company's photos. The slider's own groups are the salon; the
	 * gallery's keys are shown as words, e.g. "gallery/hair_cut" gives "Hair cut".
	 */
	public static String getTextForImageCategory(Context context, String category) {
		if (category == null) {
			return "";
		}
		if (category.equals("main") || category.equals("secondaries")) {
			return context.getString(R.string.utils_image_salon);
		}
		String text = category.substring(category.lastIndexOf('/') + 1).replace('_', ' ').trim();
		return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/**
	 * A colour of the app's palette picked at random, for the avatars without a picture.
	 */
	public static int getRandomColor(Context context) {
		int[] colors = new int[]{R.color.red, R.color.orange, R.color.green, R.color.blue, R.color.tuatara};
		return ContextCompat.getColor(context, colors[new Random().nextInt(colors.length)]);
	}

	/**
	 * The drawable with a red dot in its top right corner. An icon that already has one is
	 * returned as it is.
	 */
	public static Drawable addBadgeOnDrawable(Drawable drawable, Context context) {
		if (drawable instanceof BadgeDrawable) {
			return drawable;
		}
		ShapeDrawable badge = new ShapeDrawable(new OvalShape());
		badge.getPaint().setColor(ContextCompat.getColor(context, R.color.red));
		LayerDrawable layerDrawable = new BadgeDrawable(new Drawable[]{drawable, badge});
		int half = Math.max(drawable.getIntrinsicWidth(), 2) / 2;
		layerDrawable.setLayerInset(1, half, 0, 0, half);
		return layerDrawable;
	}

	private static class BadgeDrawable extends LayerDrawable {
		BadgeDrawable(Drawable[] layers) {
			super(layers);
		}
	}

	// endregion

	// region Dates

	/**
	 * API timestamps are in seconds.
	 */
	public static long getTimeInMillis(Number timestamp) {
		return timestamp.longValue() * 1000L;
	}

	public static Integer getTimestamp(Calendar calendar) {
		return (int) (calendar.getTimeInMillis() / 1000L);
	}

	/**
	 * The date in UTC, e.g. 2024-03-12T09:30:00Z.
	 */
	public static String getISO8601(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(calendar.getTime());
	}

	/**
	 * The company's experience counted from its creation date (seconds), in whole years; null
	 * under a year.
	 */
	public static String getXPFromDate(Context context, Number timestamp, boolean isHome) {
		Calendar creation = Calendar.getInstance();
		creation.setTimeInMillis(getTimeInMillis(timestamp));
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - creation.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < creation.get(Calendar.DAY_OF_YEAR)) {
			years--;
		}
		if (years < 1) {
			return null;
		}
		return context.getResources().getQuantityString(isHome ? R.plurals.utils_xp_home : R.plurals.utils_xp_salon, years, years);
	}

	/**
	 * E.g. "Monday 12 March" with the day name, "12 March" without, plus the year when asked.
	 */
	public static String formatDate(Calendar calendar, boolean withDayName, boolean withYear) {
		String pattern = (withDayName ? "EEEE " : "") + "d MMMM" + (withYear ? " yyyy" : "");
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
	}

	public static String formatDate(Calendar calendar, boolean withDayName) {
		return formatDate(calendar, withDayName, false);
	}

	public static String formatHour(Calendar calendar) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
	}

	/**
	 * "today", "tomorrow" or "yesterday" when relative and close, the date with the day name
	 * otherwise.
	 */
	public static String formatDay(Context context, Calendar calendar, boolean relative) {
		if (relative) {
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (CurrentDateTimeRDV.isToday(calendar)) {
				return context.getString(R.string.utils_today);
			} else if (CurrentDateTimeRDV.isTomorrow(calendar)) {
				return context.getString(R.string.utils_tomorrow);
			} else if (CurrentDateTimeRDV.isSameDay(calendar, yesterday)) {
				return context.getString(R.string.utils_yesterday);
			}
		}
		return formatDate(calendar, true);
	}

	/**
	 * The day of the appointment on the home screen, capitalized, e.g. "Tomorrow".
	 */
	public static String formatDayHome(Context context, Calendar calendar) {
		return capitalize(formatDay(context, calendar, true));
	}

	/**
	 * The day of an appointment as the title of its screen.
	 */
	public static String formatDayRDV(Context context, Calendar calendar) {
		return capitalize(formatDay(context, calendar, true));
	}

	/**
	 * The slot chosen for the next appointment (CurrentDateTimeRDV).
	 */
	public static String formatSlot(Context context, boolean carrierReturn, boolean longDate, boolean fixedTime) {
		return formatSlot(context, carrierReturn, longDate, fixedTime,
				CurrentDateTimeRDV.getInstance().getAppointment().getTime(),
				CurrentDateTimeRDV.getInstance().getEndAppointment().getTime());
	}

	/**
	 * The day, then the hours on the same line or the next: "from 10:00 to 10:45" for a fixed
	 * time, "between 10:00 and 12:00" for a range the appointment must fit in.
	 */
	public static String formatSlot(Context context, boolean carrierReturn, boolean longDate, boolean fixedTime, Date start, Date end) {
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTime(start);
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(end);
		String day = longDate ? formatDay(context, calendarStart, true) : formatDate(calendarStart, false);
		String hours = context.getString(fixedTime ? R.string.from_x_to_x : R.string.between_x_and_y,
				formatHour(calendarStart), formatHour(calendarEnd));
		return day + (carrierReturn ? "\n" : " ") + hours;
	}

	// endregion

	// region Numbers and places

	/**
	 * E.g. 25 or 25.50, with " €" when asked.
	 */
	public static String formatPrice(BigDecimal price, boolean withCurrency) {
		String text = price.stripTrailingZeros().scale() <= 0
				? price.stripTrailingZeros().toPlainString()
				: String.format(Locale.getDefault(), "%.2f", price);
		return withCurrency ? text + " €" : text;
	}

	public static String formatPrice(BigDecimal price) {
		return formatPrice(price, false);
	}

	/**
	 * A duration in minutes, e.g. "45 min", "2 h", "1 h 30".
	 */
	public static String formatTime(Context context, int minutes) {
		if (minutes < 60) {
			return context.getString(R.string.utils_time_minutes, minutes);
		} else if (minutes % 60 == 0) {
			return context.getString(R.string.utils_time_hours, minutes / 60);
		}
		return context.getString(R.string.utils_time_hours_minutes, minutes / 60, minutes % 60);
	}

	/**
	 * A distance in metres, e.g. "800 m", "2 km", "2.5 km".
	 */
	public static String formatDist(int meters) {
		if (meters < 1000) {
			return meters + " m";
		} else if (meters % 1000 == 0) {
			return (meters / 1000) + " km";
		}
		return String.format(Locale.getDefault(), "%.1f km", meters / 1000f);
	}

	/**
	 * An average rating with one decimal, e.g. 4.5.
	 */
	public static String formatNotation(float notation) {
		return String.format(Locale.getDefault(), "%.1f", notation);
	}

	/**
	 * The address lines, then the zip code and the city, on one line or one per line.
	 */
	public static String formatLocation(GlobalCustomAddressInfos infos, boolean oneLine) {
		List<String> parts = new ArrayList<>();
		for (String part : new String[]{infos.getAddress1(), infos.getAddress2(),
				((infos.getZipcode() != null ? infos.getZipcode() : "") + " " + (infos.getCity() != null ? infos.getCity() : "")).trim()}) {
			if (part != null && !part.trim().isEmpty()) {
				parts.add(part.trim());
			}
		}
		return TextUtils.join(oneLine ? ", " : "\n", parts);
	}

	/**
	 * A GeoJSON point; its coordinates are latitude first, as every reader of the app expects.
	 */
	public static GlobalCustomAddressGeojson getGEOJson(double latitude, double longitude) {
		GlobalCustomAddressGeojson geojson = new GlobalCustomAddressGeojson();
		geojson.setType(GlobalCustomAddressGeojson.TypeEnum.Point);
		geojson.setCoordinates(new ArrayList<>(Arrays.asList(BigDecimal.valueOf(latitude), BigDecimal.valueOf(longitude))));
		return geojson;
	}

	public static boolean validateEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private static String capitalize(String text) {
		return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	// endregion

	// region Lines

	/**
	 * One line per service of the basket: quantity and name, and the price for the quantity when
	 * asked and known.
	 */
	public static List<View> getPrestasView(Context context, ViewGroup parent, List<GlobalCustomBasketServices> services,
											 LayoutInflater inflater, boolean showPrice, Constants.MODE mode) {
		List<View> views = new ArrayList<>();
		for (GlobalCustomBasketServices service : services) {
			String name = null;
			if (service.getService() != null) {
				if (service.getService().getBrief() != null) {
					name = service.getService().getBrief().get("name");
				}
				DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(service.getService().getUuid());
				if (domainServiceInfos != null) {
					name = domainServiceInfos.getName();
				}
			}
			int quantity = service.getQuantity() != null ? service.getQuantity() : 1;
			View line = inflater.inflate(R.layout.utils_line, parent, false);
			((TextView) line.findViewById(R.id.utils_line_text)).setText(quantity > 1 ? quantity + " x " + name : name);
			if (showPrice && service.getPrice() != null && service.getPrice().getValue() != null) {
				((TextView) line.findViewById(R.id.utils_line_value)).setText(
						formatPrice(service.getPrice().getValue().multiply(BigDecimal.valueOf(quantity)), true));
			}
			views.add(line);
		}
		return views;
	}

	/**
	 * One line per promotion applied to a job, with its code (the promotion's uuid).
	 */
	public static List<View> createPromoLines(Context context, LayoutInflater inflater, ViewGroup parent, List<JobInfosPromotions> promotions) {
		List<View> views = new ArrayList<>();
		for (JobInfosPromotions promotion : promotions) {
			View line = inflater.inflate(R.layout.utils_line, parent, false);
			((TextView) line.findViewById(R.id.utils_line_text)).setText(R.string.Promo_code);
			((TextView) line.findViewById(R.id.utils_line_value)).setText(promotion.getCode());
			views.add(line);
		}
		return views;
	}

	/**
	 * A saved card: number ending, expiry, a check when it is the current card (see
	 * updateCurrentCardSelected) and, when deletable, a delete button.
	 */
	public static View createLineCard(Context context, LayoutInflater inflater, final com.stripe.model.Card card, ViewGroup parent,
									  boolean deletable, final OnCardDeleteListener onCardDeleteListener) {
		View view = inflater.inflate(R.layout.utils_line_card, parent, false);
		view.setTag(card.getId());
		// Brands missing from the widget's map get a generic icon.
		Integer brand = CardInputWidget.BRAND_RESOURCE_MAP.get(card.getBrand());
		((ImageView) view.findViewById(R.id.utils_line_card_brand)).setImageResource(brand != null ? brand : R.drawable.ic_unknown);
		((TextView) view.findViewById(R.id.utils_line_card_number)).setText(context.getString(R.string.card_number_obfuscated, card.getLast4()));
		((TextView) view.findViewById(R.id.utils_line_card_expiry)).setText(context.getString(R.string.utils_card_expiry, card.getExpMonth(), card.getExpYear()));
		View delete = view.findViewById(R.id.utils_line_card_delete);
		if (deletable && onCardDeleteListener != null) {
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCardDeleteListener.deleteCard(card);
				}
			});
		} else {
			delete.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Marks a line made by createLineCard when its card is currentCardId.
	 */
	public static void updateCurrentCardSelected(View view, Context context) {
		boolean selected = currentCardId != null && currentCardId.equals(view.getTag());
		view.findViewById(R.id.utils_line_card_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		((TextView) view.findViewById(R.id.utils_line_card_number)).setTextColor(
				ContextCompat.getColor(context, selected ? R.color.orange : R.color.black));
	}

	// endregion

	// region Notifications

	/**
	 * Shows a notification whose tap opens the activity with the "destination" extra (rdv,
	 * waiting, canceled or home). Each job adds a button whose intent also carries "jobId" and,
	 * under "string", the name of the status to send for it.
	 */
	public static void sendNotification(Context context, String title, Class<?> activity, String destination, List<NotificationJob> jobs) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("destination", destination);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
				.setSmallIcon(R.drawable.icon_cocotte_white)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(title)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));

		for (int i = 0; i < jobs.size(); i++) {
			NotificationJob job = jobs.get(i);
			Intent jobIntent = new Intent(intent);
			jobIntent.putExtra("jobId", job.jobId);
			jobIntent.putExtra("string", job.status.name());
			builder.addAction(0, job.text, PendingIntent.getActivity(context, i + 1, jobIntent, flags));
		}

		manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
	}

	// endregion
}
