/*
 * Turns the sections, the down type map and the header picture into a flat list of typed entries
 * for a RecyclerView. The list is rebuilt and notified whenever the data or the location setting
 * changes. rebuildRows merges the given sections with the built-in Other section and sorts them.
 * Each enabled section gets a header, then either the name input or its school picture, location
 * prompt, sorted items and per-day upcoming groups. Taps reach the DownTypeSelectorListener
 * through the cells, the school picture, the location row and the input's done key.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.DownTypeSection;
import com.quaronex.app.data.models.DownTypeSectionItem;
import com.quaronex.app.data.models.School;
import com.quaronex.app.views.cells.ActionCell;
import com.quaronex.app.views.cells.ActionModel;
import com.quaronex.app.views.cells.CellItem;
import com.quaronex.app.views.cells.DownTypeCell;
import com.quaronex.app.views.cells.SectionHeaderCell;
import com.quaronex.app.views.cells.SectionHeaderImageCell;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The Create tab: an optional header picture, then each enabled section in sort order with its
 * down types and its upcoming ones by day, its school and its location prompt. The Other section
 * comes last and holds an input for a down type of one's own.
 */
public class DownTypeAdapter extends RecyclerView.Adapter {
    /**
     * View type codes stored in each entry; any code past the first four is drawn as the text
     * input.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_IMAGE = 1;
    static final int TYPE_DOWN_TYPE = 2;
    static final int TYPE_ACTION = 3;
    static final int TYPE_INPUT = 4;

    private final DownTypeSelectorListener callbacks;
    private List<DownTypeSection> sections = Lists.newArrayList();
    /**
     * Down types by id, set by setData; used to drop items whose type is absent and to bind each
     * shown item.
     */
    private Map<Long, DownType> downTypes;
    private String headerImageUrl;
    private boolean locationDisabled = false;
    private List<ListEntry<?>> rows = Lists.newArrayList();
    /**
     * The most recently created Other input; handleBackPress clears it and the done key reads it.
     */
    private EditText customInput;

    /**
     * One shared model for every location prompt row, so each of them calls onEnableLocation.
     */
    private final ActionModel enableLocationModel = new ActionModel("Enable location to see activities for your campus", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callbacks.onEnableLocation();
        }
    });

    public DownTypeAdapter(DownTypeSelectorListener callbacks) {
        this.callbacks = callbacks;
    }

    public void setData(List<DownTypeSection> sections, Map<Long, DownType> downTypes, String headerImageUrl) {
        this.sections = sections;
        this.downTypes = downTypes;
        this.headerImageUrl = headerImageUrl;
        // Both setters here rebuild and notify at once, so callers need not notify.
        rebuildRows();
    }

    public void setLocationDisabled(boolean locationDisabled) {
        this.locationDisabled = locationDisabled;
        rebuildRows();
    }

    /**
     * Back first clears a name typed into the Other input; true means it was used so.
     */
    public boolean handleBackPress() {
        // With no input created yet, or an empty one, back is left to the caller.
        if (customInput != null && customInput.getText().length() > 0) {
            customInput.setText("");
            return true;
        }
        return false;
    }

    private void rebuildRows() {
        List<ListEntry<?>> rows = Lists.newArrayList();
        if (headerImageUrl != null) {
            rows.add(new ListEntry<CellItem>(TYPE_IMAGE, new CellItem(null, null, headerImageUrl)));
        }
        // Copied so the caller's list is neither grown by the Other section nor reordered by the
        // sort.
        List<DownTypeSection> sorted = Lists.newArrayList(sections);
        sorted.add(DownTypeSection.OTHER_SECTION);
        // Uses DownTypeSection's own ordering, which also places the Other section.
        Collections.sort(sorted);
        for (DownTypeSection section : sorted) {
            if (!section.isEnabled()) {
                continue;
            }
            // A prefix is joined with one space, so prefix "A" and name "B" give "A B"; with no
            // prefix the name stands alone.
            String prefix = section.getNamePrefix() != null ? section.getNamePrefix() + " " : "";
            rows.add(new ListEntry<String>(TYPE_HEADER, prefix + section.getName()));
            // Compared by identity with the built-in instance; Other gets only the input, with no
            // items.
            if (section == DownTypeSection.OTHER_SECTION) {
                rows.add(new ListEntry<Void>(TYPE_INPUT, null));
                continue;
            }
            if (section.getGeofence() != null) {
                rows.add(new ListEntry<CellItem>(TYPE_IMAGE, schoolItem(section.getGeofence())));
            }
            // The prompt shows only when the section asks for it and location is off.
            if (section.isShowLocationPrompt() && locationDisabled) {
                rows.add(new ListEntry<ActionModel>(TYPE_ACTION, enableLocationModel));
            }
            addItems(rows, section.getItems());
            if (section.getUpcomingDownTypes() != null) {
                for (DownTypeSection.UpcomingDownTypes upcoming : section.getUpcomingDownTypes()) {
                    long days = upcoming.getDaysAway();
                    // 0 gives "Today", 1 "Tomorrow" and 3 "In 3 days"; each day gets its own
                    // header above its items.
                    rows.add(new ListEntry<String>(TYPE_HEADER, days == 0 ? "Today" : days == 1 ? "Tomorrow" : "In " + days + " days"));
                    addItems(rows, upcoming.getItems());
                }
            }
        }
        this.rows = rows;
        notifyDataSetChanged();
    }

    /**
     * Items whose down type did not load are left out.
     */
    private void addItems(List<ListEntry<?>> rows, List<DownTypeSectionItem> items) {
        List<DownTypeSectionItem> sorted = Lists.newArrayList(items);
        // Sorts a copy by the items' natural order, leaving the section's list as it was.
        Collections.sort(sorted);
        for (DownTypeSectionItem item : sorted) {
            if (downTypes.containsKey(item.getDownTypeId())) {
                rows.add(new ListEntry<DownTypeSectionItem>(TYPE_DOWN_TYPE, item));
            }
        }
    }

    private CellItem schoolItem(final School school) {
        // The school's name and picture head the row; a click hands the school to the listener.
        return new CellItem(school.getName(), "Create an event", school.getImageUrl(), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onSchoolSelected(school);
            }
        }, null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell;
        if (viewType == TYPE_HEADER) {
            cell = new SectionHeaderCell(parent.getContext());
        } else if (viewType == TYPE_IMAGE) {
            cell = new SectionHeaderImageCell(parent.getContext());
        } else if (viewType == TYPE_DOWN_TYPE) {
            DownTypeCell downTypeCell = new DownTypeCell(parent.getContext());
            downTypeCell.setActionHandler(callbacks);
            cell = downTypeCell;
        } else if (viewType == TYPE_ACTION) {
            cell = new ActionCell(parent.getContext());
        } else {
            cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_text_input, parent, false);
            // Each new input holder replaces the kept reference, so back and the done key act on
            // the latest one.
            customInput = (EditText) cell.findViewById(R.id.input);
            customInput.setHint("Something else? Name it");
            // The done key hands a non-blank name on.
            customInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String name = customInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        // Returning false for a blank name leaves the key to its default handling,
                        // and nothing is sent.
                        return false;
                    }
                    callbacks.onTextSelected(name);
                    return true;
                }
            });
        }
        // Every cell fills the list width and wraps its height.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypedViewHolder<View>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListEntry<?> entry = rows.get(position);
        // Input entries match no branch below; they hold no value and are not bound.
        View cell = ((TypedViewHolder<?>) holder).getView();
        if (entry.getType() == TYPE_HEADER) {
            ((SectionHeaderCell) cell).setText((String) entry.getValue());
        } else if (entry.getType() == TYPE_IMAGE) {
            ((SectionHeaderImageCell) cell).setModel((CellItem) entry.getValue());
        } else if (entry.getType() == TYPE_DOWN_TYPE) {
            // The map is read again at bind time; items without a loaded type were already left
            // out.
            DownTypeSectionItem item = (DownTypeSectionItem) entry.getValue();
            ((DownTypeCell) cell).setData(item, downTypes.get(item.getDownTypeId()));
        } else if (entry.getType() == TYPE_ACTION) {
            ((ActionCell) cell).setModel((ActionModel) entry.getValue());
        }
    }
}
