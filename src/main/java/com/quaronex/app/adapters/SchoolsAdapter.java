/*
 * Backs a list widget with schools, showing only those whose names contain a typed filter.
 * setSchools and setFilter each store their input and rerun applyFilter, which rebuilds
 * filteredSchools and refreshes the view. Every count, item, id and view lookup reads that
 * filtered list.
 */
package com.quaronex.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.data.models.School;

import java.util.ArrayList;
import java.util.List;

public class SchoolsAdapter extends BaseAdapter implements ListAdapter {
    private LayoutInflater inflater;

    private List<School> schools;
    private List<School> filteredSchools;
    private String filter;

    public SchoolsAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        schools = new ArrayList<School>();
        filteredSchools = new ArrayList<School>();
        filter = null;
    }

    public void setSchools(List<School> schools) {
        // The given list is kept by reference, so later changes to it show only after the next
        // setSchools or setFilter.
        this.schools = schools;
        applyFilter();
    }

    public int getCount() {
        return filteredSchools.size();
    }

    public Object getItem(int i) {
        return filteredSchools.get(i);
    }

    public long getItemId(int i) {
        // Each row's id is the school's own id, not its position in the filtered list.
        return filteredSchools.get(i).getId();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflate only when no recycled row is offered; a reused row is simply rebound.
        if(view == null) {
            view = createView(viewGroup);
        }
        bindView(view, filteredSchools.get(i));
        return view;
    }

    private View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.list_cell_school, parent, false);
    }

    private void bindView(View view, final School data) {
        TextView nameText = view.findViewById(R.id.name);
        nameText.setText(data.getName());
    }

    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
    }

    private void applyFilter() {
        List<School> filteredSchools = Lists.newArrayList();
        for(School school: schools) {
            // A null or empty filter keeps all schools; otherwise the match is a case-insensitive
            // substring test on the trimmed filter. Example: " north " matches "North Ridge", and
            // a filter of only spaces trims to empty and matches every school.
            if(filter == null || filter.isEmpty() || school.getName().toLowerCase().contains(filter.toLowerCase().trim())) {
                filteredSchools.add(school);
            }
        }

        this.filteredSchools = filteredSchools;
        notifyDataSetChanged();
    }
}
