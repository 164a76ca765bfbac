/*
 * Shows the client's appointments in one ListView split into three tabs: confirmed, waiting and
 * canceled. Background tasks read jobs, and for the waiting tab also queries that have no job yet,
 * from the shared managers, sort them, and swap them into per-tab lists on the main thread. A
 * single adapter reads whichever list matches startTab. Between onCreateView and onDestroyView the
 * fragment observes four managers, and each notification reruns every refresh. Waiting quotation
 * rows carry refuse and validate buttons that send the new status to the API and then update the
 * local job.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.ceryle.radiorealbutton.library.RadioRealButton;
import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesManager;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.EnumJobStatus;
import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.QueryInfos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RDVFragment extends BrinerexFragment implements Observer {

    /**
     * Ordinals double as button positions in the radio group and as the value stored under "tab",
     * because clicks and arguments are turned back into a TAB by index. Reordering these constants
     * would change which list each button shows.
     */
    public enum TAB {
        CONFIRMED,
        WAITING,
        CANCELED
    }

    /**
     * One adapter serves all three tabs. It is created in onCreateView, so refresh handlers that
     * run before then skip the notify step.
     */
    private MyAdapterWaiting adapter;
    private ListView listView;
    /**
     * Rows of the waiting tab. Each row wraps either a job or a query without a job.
     */
    private List<WaitingObject> list = new ArrayList<>();
    /**
     * Jobs shown in the confirmed tab. The list instance is never replaced, only cleared and
     * refilled, so the adapter always reads the current contents.
     */
    private List<JobInfos> jobInfosListConfirmed = new ArrayList<>();
    /**
     * Jobs shown in the canceled tab. Like the other lists, it is cleared and refilled in place.
     */
    private List<JobInfos> jobInfosListCanceled = new ArrayList<>();
    /**
     * Holds the tab on screen, not only the first one. It is set from the arguments in onCreate
     * and on every button click. The adapter and each post-execute handler read it to decide what
     * to show.
     */
    private TAB startTab;

    private ArrayList<RadioRealButton> radioRealButtons;
    private RadioRealButtonGroup radioRealButtonGroup;
    /**
     * Its label carries the waiting count that updateWaiting computes.
     */
    private RadioRealButton waitingButton;

    /**
     * These three views live inside the list's empty view. They switch between a spinner and a
     * message while the current tab has no rows.
     */
    private View emptyContainer;
    private View emptyLoading;
    private TextView emptyText;

    /**
     * Shows the spinner in place of the empty message. The ListView displays its empty view only
     * when the adapter count is 0, so this is visible only while the current tab's list is empty.
     */
    private void showLoading() {
        emptyContainer.setVisibility(View.GONE);
        emptyLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Called only by a refresh task whose tab is on screen. The spinner therefore stays until data
     * for the visible tab has arrived.
     */
    private void hideLoading() {
        emptyLoading.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the confirmed tab off the main thread. It collects user-accepted, pro-accepted, done
     * and rated jobs, plus NEW jobs with no workflow, then sorts them.
     */
    private void updateJobsConfirmed() {
        new AsyncTask<Void, Void, List<JobInfos>>() {
            @Override
            protected List<JobInfos> doInBackground(Void... params) {
                log("update jobs confirmed");
                List<JobInfos> newList = new ArrayList<>();
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.USER_ACCEPTED));
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.PRO_ACCEPTED));
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.DONE));
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.DONE_AND_RATED));
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.no_workflow));
                //noinspection ComparatorCombinators
                Collections.sort(newList, new Comparator<JobInfos>() {
                    // Upcoming appointments come first, soonest first, followed by past ones, most
                    // recent first. For example, with two future dates 200 and 300, 200 comes
                    // first. With past dates 50 and 80, 80 comes first. With a past 50 against a
                    // future 200, the descending branch puts 200 first. The future check converts
                    // with Utils.getTimeInMillis, while the ordering subtracts the raw timestamps.
                    @Override
                    public int compare(final JobInfos jobInfos, final JobInfos other) {
                        if (Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()) > System.currentTimeMillis() && Utils.getTimeInMillis(other.getDate().getTimestamp()) > System.currentTimeMillis()) {
                            return jobInfos.getDate().getTimestamp() - other.getDate().getTimestamp(); // ascending
                        } else {
                            return other.getDate().getTimestamp() - jobInfos.getDate().getTimestamp(); // descending
                        }
                    }
                });
                return newList;
            }

            @Override
            protected void onPostExecute(final List<JobInfos> result) {
                // The list is refilled even when another tab is visible, so switching tabs later
                // shows fresh data without a reload.
                jobInfosListConfirmed.clear();
                if (result != null) {
                    jobInfosListConfirmed.addAll(result);
                }
                // Only the tab on screen redraws and drops the spinner. A hidden tab just keeps
                // its new data.
                if (adapter != null && startTab == TAB.CONFIRMED) {
                    adapter.notifyDataSetChanged();
                    hideLoading();
                }
            }
        }.execute();
    }

    /**
     * Fills the canceled tab with user-canceled and pro-canceled jobs. It uses the same
     * upcoming-then-past ordering as the confirmed tab.
     */
    private void updateJobsCanceled() {
        new AsyncTask<Void, Void, List<JobInfos>>() {
            @Override
            protected List<JobInfos> doInBackground(Void... params) {
                log("update jobs canceled");
                List<JobInfos> newList = new ArrayList<>();
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.USER_CANCELED));
                newList.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.PRO_CANCELED));
                //noinspection ComparatorCombinators
                Collections.sort(newList, new Comparator<JobInfos>() {
                    @Override
                    public int compare(final JobInfos jobInfos, final JobInfos other) {
                        if (Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()) > System.currentTimeMillis() && Utils.getTimeInMillis(other.getDate().getTimestamp()) > System.currentTimeMillis()) {
                            return jobInfos.getDate().getTimestamp() - other.getDate().getTimestamp(); // ascending
                        } else {
                            return other.getDate().getTimestamp() - jobInfos.getDate().getTimestamp(); // descending
                        }
                    }
                });
                return newList;
            }

            // Swaps the result in on the main thread. The adapter is notified only if the canceled
            // tab is the one shown.
            @Override
            protected void onPostExecute(final List<JobInfos> result) {
                jobInfosListCanceled.clear();
                if (result != null) {
                    jobInfosListCanceled.addAll(result);
                }
                if (adapter != null && startTab == TAB.CANCELED) {
                    adapter.notifyDataSetChanged();
                    hideLoading();
                }
            }
        }.execute();
    }

    /**
     * Builds the waiting tab from NEW jobs in the single_quotation or brinerex_user_selection
     * workflows, plus queries that have no job yet. Each WaitingObject holds exactly one of these.
     */
    private void populateListWaiting() {
        new AsyncTask<Void, Void, List<WaitingObject>>() {
            @Override
            protected List<WaitingObject> doInBackground(Void... params) {
                log("populate list waiting");
                List<WaitingObject> newList = new ArrayList<>();

                // Waiting jobs are added first and queries after them. The sort that follows
                // interleaves the two by start time.
                List<JobInfos> waitingJobs = JobsManager.getInstance().getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.single_quotation);
                waitingJobs.addAll(JobsManager.getInstance().getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.brinerex_user_selection));
                for (JobInfos jobInfos : waitingJobs) {
                    WaitingObject waitingObject = new WaitingObject();
                    waitingObject.setJobInfos(jobInfos);
                    newList.add(waitingObject);
                }

                // Queries that have not produced a job yet. Each becomes its own row, with only
                // the query field set.
                List<QueryInfos> queriesWithoutJobs = QueriesManager.getInstance().getAllQueriesWithoutJobs();
                for (QueryInfos queryCreationInfos : queriesWithoutJobs) {
                    WaitingObject waitingObject = new WaitingObject();
                    waitingObject.setQueryCreationInfos(queryCreationInfos);
                    newList.add(waitingObject);
                }

                //noinspection ComparatorCombinators
                Collections.sort(newList, new Comparator<WaitingObject>() {
                    @Override
                    public int compare(final WaitingObject o1, final WaitingObject o2) {
                        // Sorts waiting rows by ascending start time. A job uses its own date and
                        // a query uses the start of its time-based criteria. A row holding neither,
                        // or a query without time-based criteria, keeps 0.
                        int i = 0;
                        // Any exception while reading a date or criteria leaves i at 0, so that
                        // pair compares as equal instead of aborting the sort.
                        try {
                            int timestamp1 = 0;
                            if (o1.jobInfos != null) {
                                timestamp1 = o1.jobInfos.getDate().getTimestamp();
                            } else if (o1.queryCreationInfos != null && o1.queryCreationInfos.getCriteria().getTimeBased() != null) {
                                timestamp1 = o1.queryCreationInfos.getCriteria().getTimeBased().getStartDate().getTimestamp();
                            }
                            int timestamp2 = 0;
                            if (o2.jobInfos != null) {
                                timestamp2 = o2.jobInfos.getDate().getTimestamp();
                            } else if (o2.queryCreationInfos != null && o2.queryCreationInfos.getCriteria().getTimeBased() != null) {
                                timestamp2 = o2.queryCreationInfos.getCriteria().getTimeBased().getStartDate().getTimestamp();
                            }
                            // For example, a job dated 500 against a query starting at 300 gives
                            // 200. The result is positive, so the query row comes first.
                            i = timestamp1 - timestamp2;
                        } catch (Exception e) {
                        }
                        return i;
                    }
                });
                return newList;
            }

            @Override
            protected void onPostExecute(final List<WaitingObject> result) {
                // Same in-place swap as the other tabs. Only a visible waiting tab triggers a
                // redraw and hides the spinner.
                list.clear();
                if (result != null) {
                    list.addAll(result);
                }
                if (adapter != null && startTab == TAB.WAITING) {
                    adapter.notifyDataSetChanged();
                    hideLoading();
                }
            }
        }.execute();
    }

    /**
     * Reads the tab chosen in newInstance. Without arguments, startTab keeps its current value.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (JobsManager.getInstance().getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.single_quotation).size() > 0) {
                startTab = TAB.WAITING;
            }
            // Turns the stored ordinal back into a TAB, defaulting to CONFIRMED. For example, an
            // argument of 1 selects WAITING.
            startTab = TAB.values()[getArguments().getInt("tab", TAB.CONFIRMED.ordinal())];
        }
    }

    /**
     * The factory that carries the tab to open. It stores the tab's ordinal under "tab", which
     * onCreate reads back.
     */
    public static RDVFragment newInstance(TAB tab) {
        RDVFragment fragment = new RDVFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // These base-class fields are used later by the adapter, the click listeners and the
        // background tasks, so they must be set before anything below runs.
        _mView = inflater.inflate(R.layout.fragment_rdv, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        // ListView
        listView = _mView.findViewById(R.id.rdv_listView);

        radioRealButtonGroup = _mView.findViewById(R.id.rdv_radio_group);
        // The button list is kept so the click handler can restyle every button by index.
        radioRealButtons = radioRealButtonGroup.getRadioRealButtons();
        waitingButton = _mView.findViewById(R.id.rdv_radio_group_waiting);

        adapter = new MyAdapterWaiting();

        // Empty
        final View empty = _mView.findViewById(R.id.empty);
        // The empty view's bottom image is hidden on this screen.
        View emptyImage = empty.findViewById(R.id.empty_bottom);
        emptyImage.setVisibility(View.GONE);
        emptyLoading = empty.findViewById(R.id.empty_loading);
        emptyContainer = empty.findViewById(R.id.empty_container);
        emptyText = empty.findViewById(R.id.empty_text);
        // The adapter's count for the current tab decides whether this empty view shows.
        // showLoading and hideLoading then choose between the spinner and the text inside it.
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);

        // A tab switch reloads nothing. It restyles all buttons, points startTab at the clicked
        // position, sets the matching empty message and redraws from the list already in memory.
        radioRealButtonGroup.setOnClickedButtonPosition(new RadioRealButtonGroup.OnClickedButtonPosition() {
            @Override
            public void onClickedButtonPosition(final int position) {
                // The clicked button gets a blue background with bold white text. Every other
                // button gets a white background with normal gray text.
                for (int i = 0; i < radioRealButtons.size(); i++) {
                    RadioRealButton radioRealButton = radioRealButtons.get(i);
                    TextView textView = radioRealButton.getTextView();
                    if (i == position) {
                        radioRealButton.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.blue));
                        textView.setTextColor(ContextCompat.getColor(_mContext, R.color.white));
                        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    } else {
                        radioRealButton.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.white));
                        textView.setTextColor(ContextCompat.getColor(_mContext, R.color.gray));
                        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                }
                // The position maps straight to a TAB, which is why the button order must match
                // the enum order.
                startTab = TAB.values()[position];
                switch (startTab) {
                    case CONFIRMED:
                        emptyText.setText(R.string.rdv_empty_text);
                        break;
                    case WAITING:
                        emptyText.setText(R.string.rdv_waiting_empty_text);
                        break;
                    case CANCELED:
                        emptyText.setText(R.string.rdv_canceled_empty_text);
                        break;
                }
                // Redraws the rows using the list that belongs to the new tab.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Selects the button of the current tab after a 40 ms delay, posted on the group's message
        // queue rather than done inline.
        radioRealButtonGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                radioRealButtonGroup.setPosition(startTab.ordinal(), true);
            }
        }, 40);

        // Asks the queries manager to load the client's queries for the single_quotation and
        // no_workflow workflows. Both calls use the UUID that Utils.getUUID returns for client
        // mode.
        QueriesManager.getInstance().getAllQueries(_mContext, Constants.MODE.CLIENT, Utils.getUUID(_mContext, Constants.MODE.CLIENT), GlobalCustomWorkflow.EnumWorkflow.single_quotation.name(), true);
        QueriesManager.getInstance().getAllQueries(_mContext, Constants.MODE.CLIENT, Utils.getUUID(_mContext, Constants.MODE.CLIENT), GlobalCustomWorkflow.EnumWorkflow.no_workflow.name(), true);

        // Registers with all four managers. Each one is removed in onDestroyView, and any
        // notification runs update().
        ProInfosManager.getInstance().addObserver(this);
        JobsManager.getInstance().addObserver(this);
        QueriesManager.getInstance().addObserver(this);
        CompaniesManager.getInstance().addObserver(this);

        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the waiting badge, asks the jobs manager to reload, highlights the menu entry
        // and shows the spinner. The lists themselves are filled only from update(), so the
        // spinner stays until an observed manager notifies.
        updateWaiting();

        // Reads the user UUID from the private preferences. It is null when the key was never
        // written, and it is passed on as-is.
        String userId = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getString("userUUID", null);
        JobsManager.getInstance().updateJobs(_mContext, Constants.MODE.CLIENT, null, null, userId, null);

        highlightMenuItem(R.id.nav_rdv);

        showLoading();
    }

    /**
     * Recomputes the waiting badge count off the main thread, then sets the label once the count
     * arrives.
     */
    private void updateWaiting() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Only NEW jobs in the single_quotation workflow are counted. brinerex_user_selection
                // jobs and open queries do not add to the badge.
                return JobsManager.getInstance().getJobs(EnumJobStatus.NEW, GlobalCustomWorkflow.EnumWorkflow.single_quotation).size();
            }

            @Override
            protected void onPostExecute(final Integer count) {
                // For example, a count of 3 uses the Waiting_x label with 3. A count of 0 falls
                // back to the plain label. The count can end after the fragment is detached, and
                // getString needs an attached fragment.
                if (!isAdded()) {
                    return;
                }
                if (count > 0) {
                    waitingButton.setText(getString(R.string.Waiting_x, count));
                } else {
                    waitingButton.setText(getString(R.string.Waiting));
                }
            }
        }.execute();
    }

    /**
     * Unregisters from every manager added in onCreateView, so notifications stop reaching a
     * fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProInfosManager.getInstance().deleteObserver(this);
        JobsManager.getInstance().deleteObserver(this);
        QueriesManager.getInstance().deleteObserver(this);
        CompaniesManager.getInstance().deleteObserver(this);
    }

    /**
     * Ignores which manager notified and what it sent, and reruns all four refreshes. Each one is
     * a separate AsyncTask, so they may finish in any order. Each handler touches only its own
     * list.
     */
    @Override
    public void update(Observable observable, Object o) {
        log("update");
        updateWaiting();
        updateJobsCanceled();
        updateJobsConfirmed();
        populateListWaiting();
    }

    /**
     * Click handler for the refuse and validate buttons of a quotation row. A response of true
     * means accept and false means refuse. It is bound to the job's UUID when the row is drawn.
     */
    class ResponseRDV implements View.OnClickListener {

        private final boolean mResponse;
        private final String jobId;

        ResponseRDV(final boolean response, final String jobId) {
            this.mResponse = response;
            this.jobId = jobId;
        }

        @Override
        public void onClick(final View view) {
            // The activity-wide loading indicator goes up before the request. The success listener
            // below takes it down on both of its branches.
            MainActivity.getInstance().showLoading();
            final Response.Listener<GlobalExternalObject> responseJob = new Response.Listener<GlobalExternalObject>() {
                @Override
                public void onResponse(final GlobalExternalObject globalExternalObject) {
                    // The reply counts as a success only when it is non-null and has a UUID. The
                    // local job then gets USER_ACCEPTED or USER_REFUSED. After an accept, the view
                    // also jumps to the confirmed tab.
                    if (globalExternalObject != null && globalExternalObject.getUuid() != null) {
                        JobsManager.getInstance().updateJob(jobId, mResponse ? EnumJobStatus.USER_ACCEPTED : EnumJobStatus.USER_REFUSED);
                        if (mResponse) {
                            radioRealButtonGroup.setPosition(TAB.CONFIRMED.ordinal(), true);
                        }
                    } else {
                        // A missing reply or a reply without a UUID only shows a long toast. The
                        // local job is left unchanged.
                        toastLong(R.string.An_error_occured);
                    }
                    MainActivity.getInstance().hideLoading();
                }
            };

            // Each click builds its own API client and sets its base path before the call.
            DefaultApi jobApi = new DefaultApi();
            jobApi.setBasePath("https://api.sample-host.example/v1");
            // Sends the same status that the success path writes locally, with the client UUID and
            // current language. The fragment itself is passed as the last argument.
            jobApi.updateJobStatus(jobId, mResponse ? EnumJobStatus.USER_ACCEPTED : EnumJobStatus.USER_REFUSED,
                    Utils.getUUID(_mContext, Constants.MODE.CLIENT), Utils.getLangage(), responseJob, RDVFragment.this);
        }
    }

    /**
     * Reads startTab on every call, so notifyDataSetChanged after a tab change swaps the whole
     * content. Rows are typed as JobInfos for the confirmed and canceled tabs and as WaitingObject
     * for the waiting tab.
     */
    private class MyAdapterWaiting extends BaseAdapter {

        @Override
        public int getCount() {
            switch (startTab) {
                case CONFIRMED:
                    return jobInfosListConfirmed.size();
                case WAITING:
                    return list.size();
                case CANCELED:
                    return jobInfosListCanceled.size();
                default:
                    return jobInfosListCanceled.size();
            }
        }

        /**
         * One view type per tab, with each row's type equal to the current tab's ordinal. The
         * ListView then does not hand a row drawn for one tab to another tab.
         */
        @Override
        public int getViewTypeCount() {
            return TAB.values().length;
        }

        @Override
        public int getItemViewType(final int position) {
            return startTab.ordinal();
        }

        @Override
        public Object getItem(final int i) {
            switch (startTab) {
                case CONFIRMED:
                    return jobInfosListConfirmed.get(i);
                case WAITING:
                    return list.get(i);
                case CANCELED:
                    return jobInfosListCanceled.get(i);
                default:
                    return jobInfosListCanceled.get(i);
            }
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Uses the view-holder pattern. A new row is inflated and its holder stored as the tag; a
         * recycled row reuses its tag. Each branch below then rebinds text, colours and listeners
         * for the item at this position.
         */
        @Override
        public View getView(final int position, final View view, final ViewGroup viewGroup) {
            log("get view");
            View rowView = view;
            ViewHolderGroup viewHolderGroup;
            if (rowView == null) {
                rowView = _mLayoutInflater.inflate(R.layout.fragment_rdv_group, viewGroup, false);
                viewHolderGroup = new ViewHolderGroup();
                viewHolderGroup.background = rowView.findViewById(R.id.container);
                viewHolderGroup.date = rowView.findViewById(R.id.rdv_group_date);
                viewHolderGroup.time = rowView.findViewById(R.id.rdv_group_time);
                viewHolderGroup.nameImage = rowView.findViewById(R.id.rdv_child_hairdresserimage);
                viewHolderGroup.info = rowView.findViewById(R.id.rdv_group_info);
                viewHolderGroup.durationPriceZone = rowView.findViewById(R.id.rdv_group_durationpricezone);
                viewHolderGroup.refuseValidateZone = rowView.findViewById(R.id.rdv_group_refusevalidatezone);
                viewHolderGroup.refuse = rowView.findViewById(R.id.rdv_group_refuse);
                viewHolderGroup.validate = rowView.findViewById(R.id.rdv_group_validate);
                viewHolderGroup.duration = rowView.findViewById(R.id.rdv_group_duration);
                viewHolderGroup.price = rowView.findViewById(R.id.rdv_group_price);
                viewHolderGroup.note = rowView.findViewById(R.id.rdv_group_note);
                viewHolderGroup.noAvatarBackground = rowView.findViewById(R.id.rdv_child_noavatar_background);
                viewHolderGroup.noAvatarText = rowView.findViewById(R.id.rdv_child_noavatar_text);
                viewHolderGroup.container = rowView.findViewById(R.id.container);
                rowView.setTag(viewHolderGroup);
            } else {
                viewHolderGroup = (ViewHolderGroup) rowView.getTag();
            }

            // Past appointments keep this gray background. Each tab overrides it for dates still
            // in the future.
            int backgroundCollapsed = R.drawable.button_grayverylight_bottom;
            // Clears any click listener left by the row's previous use. Only branches that have an
            // item set a new one.
            viewHolderGroup.container.setOnClickListener(null);

            switch (TAB.values()[getItemViewType(position)]) {
                case CONFIRMED: {
                    // Confirmed rows turn green with white text when the date is still ahead. Past
                    // ones stay gray.
                    final JobInfos jobInfos = (JobInfos) getItem(position);
                    if (jobInfos != null) {
                        int textColor = ContextCompat.getColor(_mContext, R.color.gray);
                        if (Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()) > System.currentTimeMillis()) {
                            textColor = ContextCompat.getColor(_mContext, R.color.white);
                            backgroundCollapsed = R.drawable.button_green_bottom;
                        }

                        viewHolderGroup.date.setTextColor(textColor);
                        viewHolderGroup.time.setTextColor(textColor);
                        viewHolderGroup.background.setBackgroundResource(backgroundCollapsed);

                        final String jobUuid = jobInfos.getUuid();
                        // The note action opens the job in MainActivity.notePro with the UUID
                        // captured here, not read from a recycled holder later.
                        viewHolderGroup.note.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.getInstance().notePro(jobUuid);
                            }
                        });

                        // The holder's calendar is reused for every bind, and formatDate and
                        // formatHour read its current time.
                        viewHolderGroup.calendarStart.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));

                        viewHolderGroup.date.setText(Utils.formatDate(viewHolderGroup.calendarStart, true));

                        String start = Utils.formatHour(viewHolderGroup.calendarStart);
                        viewHolderGroup.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                MainActivity.getInstance().openJob(jobInfos.getUuid());
                            }
                        });

                        // Confirmed rows always show the company image and hide the no-avatar
                        // views, which a recycled row may have changed.
                        viewHolderGroup.nameImage.setVisibility(View.VISIBLE);
                        viewHolderGroup.noAvatarText.setVisibility(View.GONE);
                        viewHolderGroup.noAvatarBackground.setVisibility(View.GONE);
                        viewHolderGroup.nameImage.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, CompaniesManager.getInstance().getCompanyImage(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), false, Constants.CLOUDINARY_SIZE.SMALL)));
                        // For example, a job at 14:30 uses the with_x_at_x string with the company
                        // name and "14:30".
                        viewHolderGroup.time.setText(getString(R.string.with_x_at_x, CompaniesManager.getInstance().getCompanyName(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), start));
                    }
                    break;
                }
                case WAITING:
                    final WaitingObject waitingObject = (WaitingObject) getItem(position);
                    // A waiting row is drawn only when it holds a query or a job.
                    if (waitingObject != null && (waitingObject.getQueryCreationInfos() != null || waitingObject.getJobInfos() != null)) {

                        int textColor = ContextCompat.getColor(_mContext, R.color.gray);
                        viewHolderGroup.date.setVisibility(View.VISIBLE);

                        // Query rows have no price or duration and no accept choice, so those
                        // zones are hidden and a default icon is shown.
                        if (waitingObject.getQueryCreationInfos() != null) {
                            viewHolderGroup.durationPriceZone.setVisibility(View.GONE);
                            viewHolderGroup.refuseValidateZone.setVisibility(View.GONE);

                            final QueryInfos queryCreationInfos = waitingObject.getQueryCreationInfos();
                            // Without time criteria, the row shows the anytime text and hides the
                            // date. Otherwise it shows the date and the hour range from start to
                            // end.
                            if (queryCreationInfos.getCriteria().getTimeBased() == null) {
                                viewHolderGroup.time.setText(getString(R.string.anytime));
                                viewHolderGroup.date.setVisibility(View.GONE);
                            } else {
                                viewHolderGroup.calendarStart.setTimeInMillis(Utils.getTimeInMillis(queryCreationInfos.getCriteria().getTimeBased().getStartDate().getTimestamp()));
                                viewHolderGroup.date.setText(Utils.formatDate(viewHolderGroup.calendarStart, true));
                                viewHolderGroup.calendarEnd.setTimeInMillis(Utils.getTimeInMillis(queryCreationInfos.getCriteria().getTimeBased().getEndDate().getTimestamp()));
                                viewHolderGroup.time.setText(getString(R.string.from_x_to_x, Utils.formatHour(viewHolderGroup.calendarStart), Utils.formatHour(viewHolderGroup.calendarEnd)));
                                // A query whose start is still ahead turns orange with white text.
                                if (Utils.getTimeInMillis(queryCreationInfos.getCriteria().getTimeBased().getStartDate().getTimestamp()) > System.currentTimeMillis()) {
                                    textColor = ContextCompat.getColor(_mContext, R.color.white);
                                    backgroundCollapsed = R.drawable.button_orange_bottom;
                                }
                            }

                            viewHolderGroup.nameImage.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, "default_icons/icotype_small.png", false, Constants.CLOUDINARY_SIZE.SMALL)));
                            viewHolderGroup.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    MainActivity.getInstance().openQuery(queryCreationInfos.getUuid());
                                }
                            });

                        } else if (waitingObject.getJobInfos() != null) {

                            // Job rows turn orange with white text when the job date is still
                            // ahead. The date line always comes from the job.
                            final JobInfos jobInfos = waitingObject.getJobInfos();
                            if (Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()) > System.currentTimeMillis()) {
                                textColor = ContextCompat.getColor(_mContext, R.color.white);
                                backgroundCollapsed = R.drawable.button_orange_bottom;
                            }

                            viewHolderGroup.calendarStart.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));
                            viewHolderGroup.date.setText(Utils.formatDate(viewHolderGroup.calendarStart, true));

                            // brinerex_user_selection jobs show the company and the time window of
                            // their query, with no price or buttons. Every other workflow shows
                            // duration, price and the refuse and validate buttons.
                            switch (jobInfos.getWorkflow().getId()) {
                                case brinerex_user_selection:
                                    viewHolderGroup.refuseValidateZone.setVisibility(View.GONE);
                                    viewHolderGroup.durationPriceZone.setBackgroundResource(R.drawable.rectangle_graylight_radius_only_bottom);
                                    viewHolderGroup.durationPriceZone.setVisibility(View.GONE);
                                    viewHolderGroup.nameImage.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, CompaniesManager.getInstance().getCompanyImage(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), false, Constants.CLOUDINARY_SIZE.SMALL)));

                                    // The query is looked up from the job's query UUID. Its time
                                    // window overwrites the calendar, which already holds the job
                                    // date.
                                    QueryInfos queryInfos = QueriesManager.getInstance().getQuery(jobInfos.getQuery().getUuid(), _mContext, Constants.MODE.CLIENT);
                                    if (queryInfos != null && queryInfos.getCriteria().getTimeBased() != null) {
                                        viewHolderGroup.calendarStart.setTimeInMillis(Utils.getTimeInMillis(queryInfos.getCriteria().getTimeBased().getStartDate().getTimestamp()));
                                        viewHolderGroup.calendarEnd.setTimeInMillis(Utils.getTimeInMillis(queryInfos.getCriteria().getTimeBased().getEndDate().getTimestamp()));

                                        final String withCompany = getString(R.string.With_x, CompaniesManager.getInstance().getCompanyName(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT));
                                        final String start = Utils.formatHour(viewHolderGroup.calendarStart);
                                        final String end = Utils.formatHour(viewHolderGroup.calendarEnd);
                                        final String betweenHours = getString(R.string.between_x_and_y, start, end);
                                        viewHolderGroup.time.setText(withCompany + "\n" + betweenHours);
                                    } else {
                                        // The query is not available locally, or asked for any
                                        // time, so the time text is cleared rather than left from
                                        // a recycled row.
                                        viewHolderGroup.time.setText("");
                                    }
                                    break;
                                default:
                                    viewHolderGroup.refuseValidateZone.setVisibility(View.VISIBLE);
                                    viewHolderGroup.durationPriceZone.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.gray_light));
                                    viewHolderGroup.durationPriceZone.setVisibility(View.VISIBLE);
                                    viewHolderGroup.duration.setText(Utils.formatTime(_mContext, jobInfos.getDuration()));
                                    viewHolderGroup.price.setText(Utils.formatPrice(jobInfos.getPrice().getTotal()));
                                    // New ResponseRDV instances are bound on every draw, so a
                                    // recycled row always acts on the job it currently shows.
                                    viewHolderGroup.refuse.setOnClickListener(new ResponseRDV(false, jobInfos.getUuid()));
                                    viewHolderGroup.validate.setOnClickListener(new ResponseRDV(true, jobInfos.getUuid()));

                                    String start = Utils.formatHour(viewHolderGroup.calendarStart);
                                    viewHolderGroup.nameImage.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, CompaniesManager.getInstance().getCompanyImage(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), false, Constants.CLOUDINARY_SIZE.SMALL)));
                                    viewHolderGroup.time.setText(getString(R.string.with_x_start_from_x, CompaniesManager.getInstance().getCompanyName(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), start));
                                    break;
                            }

                            // Tapping any waiting job row opens that job, whatever its workflow.
                            viewHolderGroup.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    MainActivity.getInstance().openJob(jobInfos.getUuid());
                                }
                            });

                        }

                        // Applied after both branches so that each path has already chosen its
                        // colour and background. The info icon is tinted with the same colour as
                        // the text.
                        viewHolderGroup.background.setBackgroundResource(backgroundCollapsed);
                        viewHolderGroup.date.setTextColor(textColor);
                        viewHolderGroup.time.setTextColor(textColor);
                        viewHolderGroup.info.setColorFilter(textColor);
                    }
                    break;
                case CANCELED:
                    // Canceled rows turn red with white text when the date was still ahead.
                    // Otherwise they stay gray. The rest mirrors the confirmed branch.
                    final JobInfos jobInfos = (JobInfos) getItem(position);
                    if (jobInfos != null) {
                        int textColor = ContextCompat.getColor(_mContext, R.color.gray);
                        if (Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()) > System.currentTimeMillis()) {
                            textColor = ContextCompat.getColor(_mContext, R.color.white);
                            backgroundCollapsed = R.drawable.button_red_bottom;
                        }

                        viewHolderGroup.date.setTextColor(textColor);
                        viewHolderGroup.time.setTextColor(textColor);
                        viewHolderGroup.background.setBackgroundResource(backgroundCollapsed);

                        final String jobUuid = jobInfos.getUuid();
                        viewHolderGroup.note.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.getInstance().notePro(jobUuid);
                            }
                        });

                        viewHolderGroup.calendarStart.setTimeInMillis(Utils.getTimeInMillis(jobInfos.getDate().getTimestamp()));

                        viewHolderGroup.date.setText(Utils.formatDate(viewHolderGroup.calendarStart, true));

                        String start = Utils.formatHour(viewHolderGroup.calendarStart);
                        viewHolderGroup.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                MainActivity.getInstance().openJob(jobInfos.getUuid());
                            }
                        });

                        viewHolderGroup.nameImage.setVisibility(View.VISIBLE);
                        viewHolderGroup.noAvatarText.setVisibility(View.GONE);
                        viewHolderGroup.noAvatarBackground.setVisibility(View.GONE);
                        viewHolderGroup.nameImage.setImageURI(Uri.parse(Utils.getCloudinaryURI(_mContext, CompaniesManager.getInstance().getCompanyImage(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), false, Constants.CLOUDINARY_SIZE.SMALL)));
                        viewHolderGroup.time.setText(getString(R.string.with_x_at_x, CompaniesManager.getInstance().getCompanyName(jobInfos.getCompany().getUuid(), _mContext, Constants.MODE.CLIENT), start));
                    }
                    break;
            }
            return rowView;
        }

        /**
         * Holds one row's views so they are not looked up again on reuse. background and container
         * are both found with R.id.container, so they refer to the same view.
         */
        class ViewHolderGroup {
            private View background;
            private TextView date;
            private TextView time;
            private SimpleDraweeView nameImage;
            private ImageView info;
            private View durationPriceZone;
            private View refuseValidateZone;
            private View refuse;
            private View validate;
            private TextView duration;
            private TextView price;
            private View note;
            private ImageView noAvatarBackground;
            private TextView noAvatarText;
            private View container;
            /**
             * Each holder owns its two calendars, and binding only resets their time instead of
             * allocating new ones.
             */
            private Calendar calendarStart = Calendar.getInstance();
            private Calendar calendarEnd = Calendar.getInstance();
        }
    }

    /**
     * The toolbar title is the appointments string, with the other two title slots left null.
     */
    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Myappointments), null, null);
    }

    /**
     * This screen handles no back step of its own, so goBack does nothing.
     */
    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    /**
     * Reports true, so the screen always asks to go to home.
     */
    @Override
    public boolean hasToGoToHome() {
        return true;
    }

    /**
     * A waiting row: exactly one of jobInfos and queryCreationInfos is set by populateListWaiting.
     * The sort reads the fields directly, while getView uses the getters.
     */
    private class WaitingObject {
        private JobInfos jobInfos;
        private QueryInfos queryCreationInfos;

        public QueryInfos getQueryCreationInfos() {
            return queryCreationInfos;
        }

        public void setQueryCreationInfos(QueryInfos queryCreationInfos) {
            this.queryCreationInfos = queryCreationInfos;
        }

        public JobInfos getJobInfos() {
            return jobInfos;
        }

        public void setJobInfos(JobInfos jobInfos) {
            this.jobInfos = jobInfos;
        }
    }
}
