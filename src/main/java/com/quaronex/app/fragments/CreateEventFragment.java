/*
 * Builds the form for creating an event, either for a school passed in at creation or for a school
 * name the user types, and sends it to the server. newInstance() stores the optional school in the
 * arguments, onCreate() reads it back, and onCreateView() binds the inputs. It wires focus
 * listeners that scroll each field into view, an emoji-only filter, and a date picker that fills
 * eventDate. The create button runs submitEvent(), which checks the fields in a fixed order and
 * marks every failing one. When all pass, it queues a request whose response closes the screen and
 * refreshes server data.
 */
package com.quaronex.app.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.R;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.School;
import com.quaronex.app.util.KeyboardUtil;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ServerSync;
import com.quaronex.app.util.ToastHelper;
import com.quaronex.app.views.cells.CellItem;
import com.quaronex.app.views.cells.SectionHeaderImageCell;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateEventFragment extends ListenerFragment {
    public static final String TAG = CreateEventFragment.class.getName();
    /**
     * Formats the date sent to the server as a four-digit year, a two-digit month and a two-digit
     * day joined by dashes.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shown in the date field when the picked date falls in the current year; fullDateFormat,
     * which adds the year, is used otherwise.
     */
    final static SimpleDateFormat shortDateFormat = new SimpleDateFormat("EEE, MMM dd");
    final static SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEE, MMM dd yyyy");
    /**
     * Null when the user must type a school name; when non-null, the header is shown and
     * schoolInput is hidden.
     */
    private School school;
    private SectionHeaderImageCell header;
    private TextInputLayout schoolInput;
    TextInputLayout emojiInput;
    TextInputLayout nameInput;
    TextInputLayout dateInput;
    TextInputLayout timeInput;
    TextInputLayout locationInput;
    TextInputLayout detailsInput;

    /**
     * Stays null until a date is picked in the dialog, and submitEvent() will not send while it is
     * null.
     */
    Date eventDate;

    public static CreateEventFragment newInstance(School school) {
        CreateEventFragment fragment = new CreateEventFragment();
        Bundle args = new Bundle();
        // A null school leaves the key out, so onCreate() sets school to null and the form asks
        // for a school name.
        if (school != null) {
            args.putSerializable("geofence", school);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Reset before reading, so a missing key always means no school.
        school = null;
        if (args.containsKey("geofence")) {
            school = (School) args.getSerializable("geofence");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_event, container, false);

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        header = (SectionHeaderImageCell) view.findViewById(R.id.header);
        schoolInput = (TextInputLayout) view.findViewById(R.id.school_input);
        emojiInput = (TextInputLayout) view.findViewById(R.id.emoji_input);
        nameInput = (TextInputLayout) view.findViewById(R.id.name_input);
        dateInput = (TextInputLayout) view.findViewById(R.id.date_input);
        timeInput = (TextInputLayout) view.findViewById(R.id.time_input);
        locationInput = (TextInputLayout) view.findViewById(R.id.location_input);
        detailsInput = (TextInputLayout) view.findViewById(R.id.details_input);

        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBackPressed();
            }
        });

        // With a school, the header shows its name and image and the school field is hidden.
        // Without one, the header is hidden and schoolInput stays as a required field.
        if (school != null) {
            header.setModel(new CellItem(school.getName(), null, school.getImageUrl()));
            schoolInput.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.GONE);
        }

        schoolInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {   // Scroll to the name input
                if (hasFocus) {
                    scrollToView(scrollView, nameInput);
                }
            }
        });

        // Returning "" drops the inserted text and returning null keeps it as typed. Once the
        // current text gives a non-null EmojiManager.getByUnicode result, any non-empty insertion is dropped,
        // while deletions (empty source) still pass. An empty field accepts only text for which
        // EmojiManager.getByUnicode is non-null.
        emojiInput.getEditText().setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (com.vdurmont.emoji.EmojiManager.getByUnicode(dest.toString()) != null && (source.length() > 0)) {
                    ToastHelper.show(getActivity(), "Just one emoji will do!", Toast.LENGTH_SHORT);
                    return "";
                }
                if (dest.toString().isEmpty() && com.vdurmont.emoji.EmojiManager.getByUnicode(source.toString()) == null) {
                    ToastHelper.show(getActivity(), "Must enter an emoji!", Toast.LENGTH_SHORT);
                    return "";
                }
                return null;
            }
        }});

        emojiInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {   // Scroll the input field into view
                if (hasFocus) {
                    scrollToView(scrollView, emojiInput);
                }
            }
        });

        nameInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {   // Scroll the input field into view
                if (hasFocus) {
                    scrollToView(scrollView, nameInput);
                }
            }
        });

        // Neither the layout nor its EditText takes focus, so a tap runs the click listener and
        // opens the picker instead of the keyboard. The field's text is set only from the picker.
        dateInput.setFocusable(false);
        dateInput.getEditText().setFocusable(false);
        dateInput.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date. Calendar.MONTH is zero-based, like the month
                // DatePicker hands back, so the values pass through unchanged.
                Calendar calendar = Calendar.getInstance();
                int yearDate = calendar.get(Calendar.YEAR);
                int monthDate = calendar.get(Calendar.MONTH);
                int dayDate = calendar.get(Calendar.DATE);

                DatePickerDialog picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar calendar = Calendar.getInstance();
                        // set() replaces only the year, month and day, so eventDate keeps the
                        // current time of day; only the date part is ever formatted.
                        calendar.set(selectedYear, selectedMonth, selectedDay);
                        eventDate = calendar.getTime();

                        // Example: a date in the current year shows as weekday, month and day
                        // only, while a date in the next year also shows the year.
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        if (year == selectedYear) {
                            dateInput.getEditText().setText(shortDateFormat.format(eventDate));
                        } else {
                            dateInput.getEditText().setText(fullDateFormat.format(eventDate));
                        }
                    }
                }, yearDate, monthDate, dayDate);
                picker.show();
            }
        });

        timeInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {   // Scroll the input field into view
                if (hasFocus) {
                    // The hint appears only while the field has focus and is cleared when focus
                    // leaves. The keyboard is opened explicitly on focus.
                    timeInput.getEditText().setHint("e.g. 8pm");
                    scrollToView(scrollView, timeInput);
                    KeyboardUtil.showKeyboard(getActivity(), timeInput.getEditText());
                } else {
                    timeInput.getEditText().setHint("");
                }
            }
        });

        locationInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {   // Scroll the input field into view
                if (hasFocus) {
                    scrollToView(scrollView, locationInput);
                }
            }
        });

        detailsInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {   // Scroll the input field into view
                if (hasFocus) {
                    scrollToView(scrollView, detailsInput);
                }
            }
        });

        // Keep the focused view scrolled into view when the layout changes.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout changes can arrive after the fragment has left its activity, hence the
                // null checks before asking for the focused view.
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    scrollToView(scrollView, getActivity().getCurrentFocus());
                }
            }
        });

        view.findViewById(R.id.create_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvent();
            }
        });

        return view;
    }

    /**
     * Checks school, emoji, name, date, time and location in that order; details is optional.
     * Every failing field shows its error, but okayToSubmit turns false at the first failure, so
     * only that first field gets the keyboard or the picker. Example: with name and time both
     * empty, both show errors and the keyboard opens on name only. A field that passes has its
     * earlier error cleared.
     */
    final void submitEvent() {
        String schoolName = schoolInput.getEditText().getText().toString().trim();
        String emoji = emojiInput.getEditText().getText().toString().trim();
        String name = nameInput.getEditText().getText().toString().trim();
        String time = timeInput.getEditText().getText().toString().trim();
        String location = locationInput.getEditText().getText().toString().trim();
        String details = detailsInput.getEditText().getText().toString().trim();

        boolean okayToSubmit = true;

        // A typed school name is required only when no School was passed in.
        if (school == null && schoolName.isEmpty()) {
            KeyboardUtil.showKeyboard(getActivity(), schoolInput.getEditText());
            schoolInput.setError("School needed");
            schoolInput.setErrorEnabled(true);
            okayToSubmit = false;
        } else {
            schoolInput.setErrorEnabled(false);
        }
        // Rechecked on the trimmed text, which must be non-empty and give a non-null
        // EmojiManager.getByUnicode result.
        if (emoji.isEmpty() || com.vdurmont.emoji.EmojiManager.getByUnicode(emoji) == null) {
            if (okayToSubmit) {
                KeyboardUtil.showKeyboard(getActivity(), emojiInput.getEditText());
            }
            emojiInput.setError("Emoji needed");
            emojiInput.setErrorEnabled(true);
            okayToSubmit = false;
        } else {
            emojiInput.setErrorEnabled(false);
        }
        if (name.isEmpty()) {
            if (okayToSubmit) {
                KeyboardUtil.showKeyboard(getActivity(), nameInput.getEditText());
            }
            nameInput.setError("Name needed");
            nameInput.setErrorEnabled(true);
            okayToSubmit = false;
        } else {
            nameInput.setErrorEnabled(false);
        }
        if (eventDate == null) {
            if (okayToSubmit) {
                // Reopens the picker through the field's click listener when the date is the first
                // missing value.
                dateInput.getEditText().performClick();
                ToastHelper.show(getActivity(), "Need to select a date!", Toast.LENGTH_SHORT);
            }
            dateInput.setError("Date needed");
            dateInput.setErrorEnabled(true);
            okayToSubmit = false;
        } else {
            dateInput.setErrorEnabled(false);
        }
        if (time.isEmpty()) {
            if (okayToSubmit) {
                KeyboardUtil.showKeyboard(getActivity(), timeInput.getEditText());
            }
            timeInput.setError("Time needed");
            timeInput.setErrorEnabled(true);
            okayToSubmit = false;
        } else {
            timeInput.setErrorEnabled(false);
        }
        if (location.isEmpty()) {
            if (okayToSubmit) {
                KeyboardUtil.showKeyboard(getActivity(), locationInput.getEditText());
            }
            locationInput.setError("Location needed");
            locationInput.setErrorEnabled(true);
            okayToSubmit = false;
        } else {
            locationInput.setErrorEnabled(false);
        }

        if (okayToSubmit) {
            //Hide keyboard if focus remains on any of the EditText fields
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }

            // The response listeners use the activity captured here at submit time, rather than
            // calling getActivity() when the response arrives.
            final android.support.v4.app.FragmentActivity activity = getActivity();
            // A passed-in school is sent by its id; otherwise the trimmed typed name is sent. Both
            // branches format the date with isoDateFormat and send an empty details string as
            // null.
            Request<String> request = school != null?
                    UserApi.constructCreateEventRequest(school.getId(), emoji, name,
                        isoDateFormat.format(eventDate), time, location, details.isEmpty()? null : details,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // On success, the keyboard is hidden, the screen goes back and
                                // server data is refreshed. Failures go only to
                                // ApiHttpClient.SimpleLoggingErrorListener.
                                if (activity != null) {
                                    KeyboardUtil.hideKeyboard(activity);
                                    dispatchBackPressed();
                                    ServerSync.refreshServerData(activity);
                                }
                            }
                        }, ApiHttpClient.SimpleLoggingErrorListener
                    ) :
                    UserApi.constructCreateEventRequest(schoolName, emoji, name,
                        isoDateFormat.format(eventDate), time, location, details.isEmpty()? null : details,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (activity != null) {
                                    KeyboardUtil.hideKeyboard(activity);
                                    dispatchBackPressed();
                                    ServerSync.refreshServerData(activity);
                                }
                            }
                        }, ApiHttpClient.SimpleLoggingErrorListener
                    );

            // The request is queued under this fragment's TAG.
            ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
        }
    }

    /**
     * Adds up getTop() of the view and of each ancestor below scrollViewParent, which gives the
     * view's offset inside the scroll content. Example: a field at top 40 inside a layout at top
     * 120, where that layout is the scroll view's child, gives y = 160. If the walk runs out of
     * View parents without meeting scrollViewParent, child ends up null and nothing scrolls.
     */
    private static void scrollToView(ScrollView scrollViewParent, View view) {
        // Sum the tops of the view and its ancestors up to the scroll view
        int y = 0;
        View child = view;
        while (child != scrollViewParent && child != null) {
            y += child.getTop();
            ViewParent parent = child.getParent();
            child = parent instanceof View? (View)parent : null;
        }

        if (child != null) {    // Only scroll when the view lies inside the scroll view
            Logger.info(TAG, "SMOOTH CRIMINAL - " + y);
            scrollViewParent.smoothScrollTo(0, y);
        }
    }
}
