package fr.brinerex.cocutcore.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexDialogFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.SessionManager;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.CompanyInfos;
import io.swagger.client.model.GlobalCustomDate;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.RatingInfos;
import io.swagger.client.model.UserInfos;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the client rate the pro of one of their jobs with stars and an optional comment. The
 * rating is sent for the job, its pro and its company, so it shows among the company's reviews.
 */
public class NoteProDialogFragment extends BrinerexDialogFragment {

	private static final String ARG_JOB = "jobUuid";

	private String jobUuid;
	private SimpleRatingBar stars;
	private EditText comment;

	public static NoteProDialogFragment newInstance(String jobUuid) {
		NoteProDialogFragment fragment = new NoteProDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_JOB, jobUuid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.jobUuid = getArguments().getString(ARG_JOB);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		_mContext = getContext();
		_mLayoutInflater = inflater;
		_mView = inflater.inflate(R.layout.dialogfragment_notepro, container, false);

		stars = (SimpleRatingBar) _mView.findViewById(R.id.notepro_stars);
		comment = (EditText) _mView.findViewById(R.id.notepro_comment);

		// The company's name when the job and its company are already known.
		JobInfos jobInfos = JobsManager.getInstance().getJob(jobUuid, _mContext, Constants.MODE.CLIENT);
		if (jobInfos != null && jobInfos.getCompany() != null) {
			CompanyInfos companyInfos = CompaniesManager.getInstance().getCompany(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT);
			if (companyInfos != null) {
				((TextView) _mView.findViewById(R.id.notepro_name)).setText(companyInfos.getTradeName());
			}
		}

		_mView.findViewById(R.id.notepro_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		_mView.findViewById(R.id.notepro_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRating();
			}
		});
		return _mView;
	}

	private void sendRating() {
		if (stars.getRating() < 1) {
			toastShort(R.string.notepro_choose_stars);
			return;
		}
		closeKeyboard(comment);

		RatingInfos ratingInfos = new RatingInfos();
		ratingInfos.setType(RatingInfos.TypeEnum.brinerex);
		ratingInfos.setRating(Math.round(stars.getRating()));
		String text = comment.getText().toString().trim();
		ratingInfos.setComment(text.isEmpty() ? null : text);

		GlobalCustomDate date = new GlobalCustomDate();
		Calendar now = Calendar.getInstance();
		date.setTimestamp(Utils.getTimestamp(now));
		date.setStr(Utils.getISO8601(now));
		ratingInfos.setDate(date);

		GlobalExternalObject job = new GlobalExternalObject();
		job.setUuid(jobUuid);
		ratingInfos.setJob(job);
		final JobInfos jobInfos = JobsManager.getInstance().getJob(jobUuid, _mContext, Constants.MODE.CLIENT);
		if (jobInfos != null) {
			ratingInfos.setPro(jobInfos.getPro());
			ratingInfos.setCompany(jobInfos.getCompany());
		}

		// The reviews show the author from the brief: first name and avatar.
		GlobalExternalObject user = new GlobalExternalObject();
		user.setUuid(Utils.getUUID(_mContext, Constants.MODE.CLIENT));
		UserInfos userInfos = SessionManager.getInstance().getUserInfos();
		if (userInfos != null) {
			Map<String, String> brief = new HashMap<>();
			brief.put("name", userInfos.getFirstName());
			if (userInfos.getAvatar() != null && userInfos.getAvatar().getUuid() != null) {
				brief.put("picture_url", Utils.getCloudinaryURI(_mContext, userInfos.getAvatar().getUuid()));
			}
			user.setBrief(brief);
		}
		ratingInfos.setUser(user);

		MainActivity.getInstance().showLoading();
		final DefaultApi api = new DefaultApi();
		api.setBasePath("https://api.salonbooking.example/v1");
		api.createRating(ratingInfos, Utils.getUUID(_mContext, Constants.MODE.CLIENT), Utils.getLangage(),
				new Response.Listener<RatingInfos>() {
					@Override
					public void onResponse(RatingInfos response) {
						MainActivity.getInstance().hideLoading();
						toastLong(R.string.notepro_thanks);
						dismissAllowingStateLoss();
						if (jobInfos != null && jobInfos.getCompany() != null) {
							refreshCompany(api, jobInfos.getCompany().getUuid());
						}
					}
				}, this);
	}

	/** The company's cached infos (its stars, count and reviews) are fetched again, the new rating in. */
	private void refreshCompany(DefaultApi api, String companyUuid) {
		api.getCompany(companyUuid, Utils.getLangage(), Utils.getUUID(_mContext, Constants.MODE.CLIENT),
				new Response.Listener<CompanyInfos>() {
					@Override
					public void onResponse(CompanyInfos company) {
						CompaniesManager.getInstance().addCompanyInfos(company.getUuid(), company);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		super.onErrorResponse(volleyError);
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().hideLoading();
		}
	}
}
