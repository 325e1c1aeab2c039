/*
 * Lets the user pick a school from a list that is fetched each time the view is created. The list
 * stays empty until the schools request returns and fills the adapter. Typing filters the adapter.
 * Tapping a row sends that row's id as the new school and leaves the screen at once.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quaronex.app.R;
import com.quaronex.app.adapters.SchoolsAdapter;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.AuthedUser;
import com.quaronex.app.data.models.School;

import java.util.List;

/**
 * The server's schools, filtered by the typed text; picking one sets it as the user's school and
 * leaves the screen.
 */
public class SchoolSelectionFragment extends ListenerFragment {
    public static final String TAG = SchoolSelectionFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SchoolsAdapter adapter = new SchoolsAdapter(view.getContext());
        ListView schoolList = (ListView) view.findViewById(R.id.school_list);
        schoolList.setAdapter(adapter);
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row id that SchoolsAdapter reports is what gets sent as the school id. The
                // base auth listener takes the updated user that comes back.
                Request<AuthedUser> request = UserApi.constructSetSchoolRequest(id,
                        new UserApi.BaseUserAuthSuccessListener(v.getContext()),
                        ApiHttpClient.SimpleLoggingErrorListener);
                ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
                // Leaves right after queueing, without waiting for the answer. A failure is only
                // logged by the error listener.
                dispatchBackPressed();
            }
        });

        ((EditText) view.findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // Filtering happens inside the adapter. Emptying the box passes an empty string.
                adapter.setFilter(s.toString());
            }
        });

        // Fetched on every view creation, so coming back to this screen reloads the list.
        Request<List<School>> request = UserApi.constructGetSchoolsRequest(
                new Response.Listener<List<School>>() {
                    @Override
                    public void onResponse(List<School> schools) {
                        // Fills the adapter that the list and the search box share.
                        adapter.setSchools(schools);
                    }
                },
                ApiHttpClient.SimpleLoggingErrorListener);
        ApiHttpClient.getInstance().addToRequestQueue(request, TAG);
    }
}
