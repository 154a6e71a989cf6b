/*
 * Lets the user pick an appointment slot from a month calendar or a list, in the psych, LC or
 * default booking flow read from flowStateStore. onCreate reads an optional selectedProviderId and
 * then starts one of three load methods. Each successful load builds a sorted set of Pair(start in
 * epoch seconds, slot length) plus one day per slot, and hands both to showCalendar, which stores
 * allSlots and installs a Caldroid fragment. Picking a day filters allSlots into a new
 * CallTimeAdapter for the sticky list, while the list tab shows every slot. Tapping a row opens
 * the appointment window, opens a provider list built from availabilityResponse, or, once the
 * visit is converted to an appointment, holds the slot on the server and opens visit confirmation.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.CallTimeAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.CancelClickFactory;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.AppointmentResult;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.HoldAppointmentResponse;
import com.solrador.android.patient.model.Pair;
import com.solrador.android.patient.model.ProviderGetAllAvailableAppointmentsResponse;
import com.solrador.android.patient.util.AppCalendarFragment;
import com.solrador.android.patient.widget.ActionCallback;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AppointmentCalendarActivity extends FlowProgressActivity {
    /**
     * True while the calendar tab is active; the tab listeners read it to skip switching to the
     * mode already shown, and setCalendarView writes it.
     */
    boolean calendarMode = true;
    StickyListHeadersListView listView;
    CallTimeAdapter adapter;
    /**
     * Every loaded slot as Pair(start in epoch seconds, length), in the order createSlotSet gives;
     * onCreate sets it to an empty list so filterSlotsForDay has a list before any load returns.
     */
    private ArrayList allSlots;
    /**
     * 0 means no provider was chosen, which is also what Bundle.getInt returns when the extra is
     * absent; a positive id narrows each query and selects the appointment-window path on tap.
     */
    int selectedProviderId;
    private TextView calendarTab;
    private TextView listTab;
    /**
     * Midnight of the day whose slots the list shows; null until selectDate first runs, and
     * selectDate turns null into today.
     */
    private Date selectedDate;
    private CallType callType;
    private CaldroidFragment caldroidFragment;
    /**
     * Assigned only in showAvailability, so it stays null in the default flow; the psych and LC
     * tap paths read it to map a slot to its providers.
     */
    ProviderGetAllAvailableAppointmentsResponse availabilityResponse;

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Progress is reported at the position of AppointmentWindowActivity's simple name in
        // flowSteps; indexOf returns -1 if that name is not in the list.
        return flowSteps.indexOf(AppointmentWindowActivity.class.getSimpleName());
    }

    @Override
    protected String getToolbarTitle() {
        return getTitle().toString();
    }

    @Override
    public void onBackPressed() {
        // While the visit is converted to an appointment, back does nothing, in line with
        // canGoBack and shouldShowHomeButton below.
        if (!flowStateStore.isConvertedToAppointment())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_appointment_calendar);

        listView = (StickyListHeadersListView) findViewById(R.id.appointment_list);
        calendarTab = (TextView) findViewById(R.id.calendar_tab);
        listTab = (TextView) findViewById(R.id.list_tab);
        allSlots = new ArrayList();

        // The listener reads adapter at click time, so position indexes whichever list is shown,
        // the selected day's slots or all slots.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                switch (flowStateStore.getCurrentFlow()) {
                    case PSYCH:
                    case PSYCH_LOGGED_IN:
                        // With a provider already chosen, the tapped pair goes straight to the
                        // appointment window.
                        if (selectedProviderId > 0) {
                            ActivityLauncher.openAppointmentWindow(AppointmentCalendarActivity.this, (Pair) adapter.getItem(position));
                        } else {
                            // The slot start, turned back into the string key of available_slots,
                            // finds the provider ids free at that time; each id, again as a
                            // string, looks up that provider's info.
                            int slot = ((Pair<Integer, Integer>) adapter.getItem(position)).first;
                            List providers = new ArrayList<>();
                            for (int providerId : (List<Integer>) availabilityResponse.getAvailable_slots().get(String.valueOf(slot))) {
                                providers.add(availabilityResponse.getProvider_info().get(String.valueOf(providerId)));
                            }
                            ActivityLauncher.openSelectProviderBioList(AppointmentCalendarActivity.this, providers, slot);
                        }
                        break;
                    case LC:
                    case LC_LOGGED_IN:
                        // Same two paths as the psych branch, using the same availabilityResponse
                        // lookups.
                        if (selectedProviderId > 0) {
                            ActivityLauncher.openAppointmentWindow(AppointmentCalendarActivity.this, (Pair) adapter.getItem(position));
                        } else {
                            int slot = ((Pair<Integer, Integer>) adapter.getItem(position)).first;
                            List providers = new ArrayList<>();
                            for (int providerId : (List<Integer>) availabilityResponse.getAvailable_slots().get(String.valueOf(slot))) {
                                providers.add(availabilityResponse.getProvider_info().get(String.valueOf(providerId)));
                            }
                            ActivityLauncher.openSelectProviderBioList(AppointmentCalendarActivity.this, providers, slot);
                        }
                        break;
                    default:
                        // Records whether the first row of the list currently shown was tapped.
                        flowStateStore.setFirstAvailableAppointment(position == 0);

                        // Only a converted visit holds the slot here; otherwise the tapped pair
                        // goes to the appointment window.
                        if (flowStateStore.isConvertedToAppointment()) {
                            setLoading(true);
                            // The request carries the slot start, the current hold id and the
                            // selected provider; loading stays on until one of the two callbacks
                            // runs.
                            screenHelper.holdAppointment(AppointmentCalendarActivity.this,
                                    flowStateStore.getLastServiceabilityLatitude(), flowStateStore.getLastServiceabilityLongitude(),
                                    flowStateStore.isVisitingForChild(), ((Pair<Integer, Integer>) adapter.getItem(position)).first,
                                    flowStateStore.getAppointmentHoldId(), flowStateStore.getSelectedProvider(),
                                    new ApiCallback<HoldAppointmentResponse>() {
                                        @Override
                                        public void onSuccess(HoldAppointmentResponse data) {
                                            setLoading(false);
                                            // The hold's start and length are stored from the
                                            // tapped pair, and the hold id from the response
                                            // replaces the one sent, before confirmation opens.
                                            flowStateStore.setHoldAppointmentTimestamp(((Pair<Integer, Integer>) adapter.getItem(position)).first);
                                            flowStateStore.setHoldAppointmentSlotLength(((Pair<Integer, Integer>) adapter.getItem(position)).second);
                                            flowStateStore.setAppointmentHoldId(data.getAppointment_hold_id());
                                            ActivityLauncher.openConfirmVisit(AppointmentCalendarActivity.this);
                                        }

                                        @Override
                                        protected void onError(Throwable error) {
                                            // On failure only the spinner is cleared; the user
                                            // stays on the list and can tap again.
                                            setLoading(false);
                                        }
                                    });
                        } else {
                            ActivityLauncher.openAppointmentWindow(AppointmentCalendarActivity.this, (Pair) adapter.getItem(position));
                        }
                }
            }
        });

        calendarTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already active does nothing.
                if (!calendarMode)
                    setCalendarView(true);
            }
        });

        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarMode) {
                    // The switch is logged to analytics before the view changes.
                    AnalyticsUtils.trackEvent(screen, getScreenName(), AnalyticsUtils.actionProperty("List"));
                    setCalendarView(false);
                } else
                    AnalyticsUtils.trackEvent(screen, getScreenName(), AnalyticsUtils.actionProperty("Calendar"));
            }
        });

        // The spinner stays until the calendar view is created, a load fails, or an empty result
        // shows its dialog.
        setLoading(true);

        // The provider id must be read before the switch below, since every load method branches
        // on it.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            selectedProviderId = args.getInt("selectedProviderId");
        }

        // The flow picks both the availability call and the callType that every CallTimeAdapter
        // receives.
        switch (flowStateStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                loadPsychAvailability();
                if (flowStateStore.isPsychVisitType()) {
                    setTitle("Psychiatry Appointment");
                } else {
                    setTitle("Psychology Appointment");
                }
                callType = CallType.PSYCH;

                break;
            case LC:
            case LC_LOGGED_IN:
                loadLcAvailability();
                setTitle("LC Appointment");
                callType = CallType.LC;

                break;
            default:
                loadMdAvailability();
                callType = CallType.MD;
                break;
        }
    }

    private void loadPsychAvailability() {
        if (selectedProviderId > 0) {
            // Provider-specific query; the segment length is divided by 60 with integer division,
            // so 2700 gives 45 and 2730 also gives 45.
            screenHelper.getPsychProviderAvailableAppointments(selectedProviderId,
                    flowStateStore.getSelectedPsychSegment().getSegment_length() / 60,
                    0,
                    getPreferredTimeWindow(),
                    0,
                    flowStateStore.isPsychVisitType(),
                    new ApiCallback<ProviderGetAllAvailableAppointmentsResponse>() {
                        @Override
                        public void onSuccess(ProviderGetAllAvailableAppointmentsResponse data) {
                            showAvailability(data);
                        }

                        @Override
                        protected void onError(Throwable error) {
                            // A failed load clears the spinner but shows nothing else, leaving the
                            // list empty.
                            setLoading(false);
                        }
                    }
            );
        } else {
            // Without a provider, availability is searched around the last serviceability latitude
            // and longitude.
            screenHelper.getPsychAllAvailableAppointments(flowStateStore.getLastServiceabilityLatitude(),
                    flowStateStore.getLastServiceabilityLongitude(),
                    flowStateStore.getSelectedPsychSegment().getSegment_length() / 60, 0,
                    getPreferredTimeWindow(), 0,
                    new ApiCallback<ProviderGetAllAvailableAppointmentsResponse>() {
                        @Override
                        public void onSuccess(ProviderGetAllAvailableAppointmentsResponse data) {
                            showAvailability(data);
                        }

                        @Override
                        protected void onError(Throwable error) {
                            setLoading(false);
                        }
                    }
            );
        }
    }

    private void loadLcAvailability() {
        // Neither LC query sends a location, only the provider id when set and the segment length.
        if (selectedProviderId > 0) {
            screenHelper.getLcProviderAvailableAppointments(selectedProviderId,
                    flowStateStore.getSelectedPsychSegment().getSegment_length() / 60,
                    0,
                    new ApiCallback<ProviderGetAllAvailableAppointmentsResponse>() {
                        @Override
                        public void onSuccess(ProviderGetAllAvailableAppointmentsResponse data) {
                            showAvailability(data);
                        }

                        @Override
                        protected void onError(Throwable error) {
                            setLoading(false);
                        }
                    }
            );
        } else {
            screenHelper.getLcAllAvailableAppointments(
                    flowStateStore.getSelectedPsychSegment().getSegment_length() / 60, 0,
                    new ApiCallback<ProviderGetAllAvailableAppointmentsResponse>() {
                        @Override
                        public void onSuccess(ProviderGetAllAvailableAppointmentsResponse data) {
                            showAvailability(data);
                        }

                        @Override
                        protected void onError(Throwable error) {
                            setLoading(false);
                        }
                    }
            );
        }
    }

    private void loadMdAvailability() {
        // True when a provider was passed in; it is sent to the server and also enforced in the
        // loop below.
        boolean filteredForProvider = selectedProviderId > 0;

        screenHelper.getAvailableAppointments(
                flowStateStore.getLastServiceabilityLatitude(),
                flowStateStore.getLastServiceabilityLongitude(),
                flowStateStore.isVisitingForChild(),
                flowStateStore.isMedicalPracticeAppointments(),
                flowStateStore.getAppointmentHoldId(),
                filteredForProvider,
                new ApiCallback<AppointmentResult[]>() {
                    @Override
                    public void onSuccess(AppointmentResult[] results) {
                        // Slots with the same start and length offered by several doctors compare
                        // as equal, so each appears once in the set.
                        TreeSet<Pair> slotSet = createSlotSet();
                        // One entry per kept slot, so a day with three slots appears three times;
                        // duplicates are passed on as they are.
                        ArrayList<Date> days = new ArrayList<>();
                        for (AppointmentResult result : results) {
                            for (Integer timestamp : (List<Integer>) result.getAvailable_appointments()) {
                                // If filtering for a doctor, don't create appointment times for other doctors.
                                if (selectedProviderId > 0 && selectedProviderId != result.getDoctor_id()) {
                                    continue;
                                }

                                slotSet.add(new Pair<>(timestamp, result.getAppointment_slot_length()));
                                // The cast to long comes before multiplying by 1000, because int
                                // seconds times 1000 overflows int; 1,000,000,000 × 1000 already
                                // exceeds 2,147,483,647.
                                days.add(truncateToDay(new Date((long) timestamp * 1000)));
                            }
                        }

                        // The set is checked rather than results, so a response holding only other
                        // doctors' slots also counts as empty.
                        if (slotSet.size() == 0) {
                            setLoading(false);

                            AnalyticsUtils.trackEvent(screen, "NO APPOINTMENTS AVAILABLE", AnalyticsUtils.keyValueProperty("PROVIDER", "MD"));

                            DialogHelper.showDialogWithActions(AppointmentCalendarActivity.this, "WE'RE\nSORRY",
                                    "We're sorry but there are no doctors currently available to see you in your state. We encourage you to check back again as we expand our practice in your state.",
                                    "Okay", null, new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            // The only action on the dialog closes this screen.
                                            finish();
                                        }
                                    }, null, true, null);
                        } else {
                            showCalendar(slotSet, days);
                        }
                    }

                    @Override
                    protected void onError(Throwable error) {
                        setLoading(false);
                    }
                }
        );
    }

    // Orders slots by start time, then by slot length.
    final TreeSet<Pair> createSlotSet() {
        // For example (100,30), (50,30) and (100,15) iterate as (50,30), (100,15), (100,30); two
        // pairs equal in both fields compare as 0 and the set keeps one.
        return new TreeSet<Pair>(new Comparator<Pair>() {
            @Override
            public int compare(Pair lhs, Pair rhs) {
                return lhs.first.equals(rhs.first) ?
                        lhs.second.compareTo(rhs.second) :
                        lhs.first.compareTo(rhs.first);
            }
        });
    }

    public static Date truncateToDay(Date d) {
        // Calendar.getInstance uses the device's default time zone, so a day begins at local
        // midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Clearing every field below the day maps all slots of one day to the same Date, so days
        // match calendar cells and filterSlotsForDay gets its lower bound.
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c.getTime();
    }

    private void showAvailability(ProviderGetAllAvailableAppointmentsResponse availableAppointments) {
        // An empty map means no slot at all for this query.
        if (availableAppointments.getAvailable_slots().size() == 0) {
            setLoading(false);

            // Analytics label: LC flows report Lactation, other flows choose by psych visit type.
            String provider = flowStateStore.getCurrentFlow() == FlowHelper.Flow.LC || flowStateStore.getCurrentFlow() == FlowHelper.Flow.LC_LOGGED_IN ? "Lactation" : flowStateStore.isPsychVisitType() ? "Psychiatrist" : "Psychologist";
            AnalyticsUtils.trackEvent(screen, "NO APPOINTMENTS AVAILABLE", AnalyticsUtils.keyValueProperty("PROVIDER", provider));

            // Psychiatrist visits in the psych flows get a dialog with Change, Back and a support
            // link; every other empty case gets the generic dialog.
            if ((flowStateStore.getCurrentFlow() == FlowHelper.Flow.PSYCH || flowStateStore.getCurrentFlow() == FlowHelper.Flow.PSYCH_LOGGED_IN) && flowStateStore.isPsychVisitType()) {
                AnalyticsUtils.trackEvent(screen, "PSYCHIATRIST NOT AVAILABLE", null);
                DialogHelper.showDialogWithActions(AppointmentCalendarActivity.this, "NO AVAILABILITY",
                        "We're sorry, your psychiatrist doesn't have any available appointments.\n\nYou may change psychiatrists, or check back later as new appointments are added.",
                        "Change", "Back", new ActionCallback() {
                            @Override
                            public void onAction() {
                                AnalyticsUtils.trackEvent(screen, "PSYCHIATRIST NOT AVAILABLE ACTION", AnalyticsUtils.actionProperty("CHANGE"));

                                // Change asks for confirmation first; confirming finishes this
                                // screen and opens provider bio selection, while cancelling just
                                // finishes.
                                DialogHelper.showDialogWithActions(AppointmentCalendarActivity.this, "ARE YOU\nSURE?",
                                        "If you choose a different psychiatrist you will need to schedule a full 45 minute initial visit.",
                                        "Change", "Cancel", new ActionCallback() {
                                            @Override
                                            public void onAction() {
                                                finish();
                                                ActivityLauncher.openSelectProviderBio(AppointmentCalendarActivity.this);
                                            }
                                        }, new ActionCallback() {
                                            @Override
                                            public void onAction() {
                                                finish();
                                            }
                                        }, true, null);
                            }
                        }, new ActionCallback() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        }, true, null, "Questions? Contact Support", new ActionCallback() {
                            @Override
                            public void onAction() {
                                // The support link closes this screen, logs the choice and opens
                                // help.
                                finish();
                                AnalyticsUtils.trackEvent(screen, "PSYCHIATRIST NOT AVAILABLE ACTION", AnalyticsUtils.actionProperty("SUPPORT"));

                                ActivityLauncher.openHelp(AppointmentCalendarActivity.this);
                            }
                        }
                );
            } else {
                DialogHelper.showDialogWithActions(AppointmentCalendarActivity.this, "WE'RE\nSORRY",
                        "We're sorry but there are no providers currently available to see you in your state. We encourage you to check back again as we expand our practice in your state.",
                        "Okay", null, new ActionCallback() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        }, null, true, null);
            }
            // Returning here leaves availabilityResponse unchanged and builds no calendar, so the
            // dialog is all the user sees.
            return;
        }

        // Stored before the calendar is built so row taps can look up providers for a slot.
        availabilityResponse = availableAppointments;

        Set slotCounter = availableAppointments.getAvailable_slots().keySet();
        TreeSet<Pair> slotSet = createSlotSet();
        ArrayList<Date> days = new ArrayList<>();

        // The JSON object keys arrive as Strings.
        for (String key : (Set<String>) slotCounter) {
            // Keys must be numeric, since Integer.parseInt throws NumberFormatException otherwise;
            // key "1000" gives a start of 1000 seconds.
            int timestamp = Integer.parseInt(key);
            // Every slot gets the same length, the selected segment length over 60, so the set
            // orders these pairs by start alone.
            int len = flowStateStore.getSelectedPsychSegment().getSegment_length() / 60;

            slotSet.add(new Pair<Integer, Integer>(timestamp, len));

            days.add(truncateToDay(new Date((long) timestamp * 1000)));
        }

        showCalendar(slotSet, days);
    }

    /**
     * No preferred time window is kept anywhere in the app, so none (0) is sent.
     */
    private int getPreferredTimeWindow() {
        return 0;
    }

    /**
     * Earliest day first.
     */
    static int compareDates(Date date, Date date2) {
        // Negative when date is before date2, zero when both hold the same time.
        return date.compareTo(date2);
    }

    private void selectDate(Date date, boolean showCalendar) {
        // A null date, as when setCalendarView runs before any load, falls back to today at local
        // midnight.
        if (date == null)
            date = truncateToDay(new Date());

        selectedDate = date;

        // The fragment is null until showCalendar runs; the list is still rebuilt without it.
        if (caldroidFragment != null)
            caldroidFragment.setSelectedDates(date, date);
        updateAdapter(date);

        // The refresh runs only when asked; showCalendar passes false because its fragment is not
        // yet attached.
        if (showCalendar && caldroidFragment != null) {
            caldroidFragment.refreshView();
        }
    }

    private void showCalendar(TreeSet<Pair> slots, ArrayList<Date> days) {
        // A load callback can arrive after the activity has begun finishing; in that case no
        // fragment is built.
        if (isFinishing()) {
            return;
        }

        // Copies the set in its sorted order into the list used both for day filtering and for
        // list mode.
        allSlots = new ArrayList<> (slots);

        caldroidFragment = new AppCalendarFragment();

        // After sorting with DateComparator, the first entry becomes the day selected when the
        // calendar first shows.
        Collections.sort(days, DateComparator.getInstance());

        // An empty days list leaves selectedDate and the list as they were.
        if (days.size() > 0) {
            selectDate(days.get(0), false);
        }

        // The days with slots are passed as Caldroid's "disabled" dates, which CaldroidCellAdapter
        // draws as the bookable ones, so taps on them must still reach onSelectDate.
        caldroidFragment.setDisableDates(days);

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 form; the calendar opens on
        // the current month, not necessarily the month of the first slot.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", false);
        args.putBoolean("showNavigationArrows", true);
        args.putBoolean("enableClickOnDisabledDates", true);
        caldroidFragment.setArguments(args);

        CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                selectDate(date, true);
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                // Loading ends and the list appears only once the calendar view exists, so both
                // show together.
                setLoading(false);
                listView.setVisibility(View.VISIBLE);
            }
        };
        caldroidFragment.setCaldroidListener(listener);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any earlier calendar fragment in R.id.calendar instead of stacking
        // another.
        fragmentTransaction.replace(R.id.calendar, caldroidFragment);
        fragmentTransaction.commit();

        // A converted visit opens in list mode, showing every slot at once.
        if (flowStateStore.isConvertedToAppointment())
            setCalendarView(false);

    }

    private void updateAdapter(Date date) {
        // A new adapter is built for each selection rather than the old one being updated.
        ArrayList filteredSlots = filterSlotsForDay(date);
        adapter = new CallTimeAdapter(this, filteredSlots, false, callType);
        listView.setAdapter(adapter);
    }

    private ArrayList<Pair<Integer, Integer>> filterSlotsForDay(Date date) {
        // Bounds are epoch seconds of a half-open day [min, max): a date at 86,400,000 ms gives
        // min 86,400 and max 172,800, so a slot at 90,000 is kept and one at 172,800 falls to the
        // next day.
        long min = date.getTime() / 1000;
        long twentyFourHours = 1000 * 60 * 60 * 24;
        long max = (date.getTime() / 1000) + (twentyFourHours / 1000);
        ArrayList<Pair<Integer, Integer>> filteredSlots = new ArrayList<>();

        for (Pair<Integer, Integer> pair : (ArrayList<Pair<Integer, Integer>>) allSlots) {
            // pair.first is unboxed and widened to long for both comparisons.
            if (min <= pair.first && pair.first < max) {
                filteredSlots.add(pair);
            }
        }
        return filteredSlots;
    }

    private void setCalendarView(boolean mode) {
        calendarMode = mode;
        // GONE rather than INVISIBLE, so in list mode the calendar takes no space.
        findViewById(R.id.calendar).setVisibility(mode ? View.VISIBLE : View.GONE);

        if (mode) {
            // Reselecting rebuilds the day list from selectedDate, today when null, and refreshes
            // the calendar.
            selectDate(selectedDate, true);

            calendarTab.setTextColor(getResources().getColor(android.R.color.white));
            calendarTab.setBackgroundResource(R.drawable.border_button_left_shape_solid);
            listTab.setTextColor(getResources().getColor(R.color.main_theme_50));
            listTab.setBackgroundResource(R.drawable.border_button_left_shape);

        } else {
            calendarTab.setTextColor(getResources().getColor(R.color.main_theme_50));
            calendarTab.setBackgroundResource(R.drawable.border_button_left_shape);
            listTab.setTextColor(getResources().getColor(android.R.color.white));
            listTab.setBackgroundResource(R.drawable.border_button_left_shape_solid);

            // List mode shows allSlots unfiltered, across every day.
            adapter = new CallTimeAdapter(this, allSlots, false, callType);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected View.OnClickListener getRightActionListener() {
        // Without a conversion there is no right action listener, and getRightActionText returns
        // empty text for the same case.
        if (!flowStateStore.isConvertedToAppointment()) {
            return null;
        }

        // The cancel action is logged under this action name on the current screen.
        return CancelClickFactory.create(this, screen, "CHOOSE APPOINTMENT ACTION");
    }

    @Override
    protected String getRightActionText() {
        return flowStateStore.isConvertedToAppointment() ? "Cancel" : "";
    }

    @Override
    protected boolean shouldShowHomeButton() {
        return !flowStateStore.isConvertedToAppointment();
    }

    @Override
    protected boolean canGoBack() {
        return !flowStateStore.isConvertedToAppointment();
    }

}
