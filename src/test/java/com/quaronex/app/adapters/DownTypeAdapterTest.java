/*
 * Builds DownTypeAdapter from three sections, with the types they refer to supplied separately by
 * id, and reads every row's text to check order and filtering. Clicks on bound rows and the
 * free-text input then reach the listener, which Recorder logs into calls, and handleBackPress is
 * checked last.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaronex.app.R;
import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.DownTypeSection;
import com.quaronex.app.data.models.DownTypeSectionItem;
import com.quaronex.app.data.models.School;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownTypeAdapterTest {
    private final List<String> calls = Lists.newArrayList();

    @Test
    public void sectionsInOrderWithTheirLoadedTypesThenOther() {
        Gson gson = new Gson();
        // Sections go by sort_order: Hidden at 0 is disabled and left out, then Now at 1, then
        // Later at 2, whose upcoming list one day away holds type 1.
        List<DownTypeSection> sections = gson.fromJson("[{\"name\":\"Later\",\"sort_order\":2,\"is_enabled\":true,"
                + "\"down_types\":[{\"id\":3}],\"upcoming_down_types\":[{\"days_away\":1,\"down_types\":[{\"id\":1}]}]},"
                + "{\"name\":\"Hidden\",\"sort_order\":0,\"is_enabled\":false,\"down_types\":[{\"id\":1}]},"
                + "{\"name\":\"Now\",\"name_prefix\":\"\\uD83D\\uDD25\",\"sort_order\":1,\"is_enabled\":true,\"show_location_prompt\":true,"
                + "\"down_types\":[{\"id\":2,\"sortOrder\":2},{\"id\":1,\"sortOrder\":1},{\"id\":99}]}]",
                new TypeToken<List<DownTypeSection>>() {}.getType());
        DownType lunch = gson.fromJson("{\"id\":1,\"name\":\"Lunch\",\"emoji\":\"L\"}", DownType.class);
        DownType coffee = gson.fromJson("{\"id\":2,\"name\":\"Coffee\",\"emoji\":\"C\"}", DownType.class);
        DownType gym = gson.fromJson("{\"id\":3,\"name\":\"Gym\",\"emoji\":\"G\"}", DownType.class);
        DownTypeAdapter adapter = new DownTypeAdapter(new Recorder());
        // With location disabled, Now's show_location_prompt adds the enable-location row under
        // its header.
        adapter.setLocationDisabled(true);
        // Only ids 1, 2 and 3 are supplied, so type 99 has nothing to show.
        adapter.setData(sections, ImmutableMap.of(1L, lunch, 2L, coffee, 3L, gym), null);

        List<String> texts = Lists.newArrayList();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = row(adapter, i);
            // A row that is itself a TextView is read directly; otherwise label is tried before
            // text, and a row with neither is logged as input.
            TextView text = (TextView) (view instanceof TextView ? view : view.findViewById(view.findViewById(R.id.label) != null ? R.id.label : R.id.text));
            texts.add(text == null ? "input" : text.getText().toString());
        }
        // The unloaded type 99 and the disabled section are left out; items go by their sort order.
        assertEquals(Lists.newArrayList("\uD83D\uDD25 Now", "Enable location to see activities for your campus", "Lunch", "Coffee",
                "Later", "Gym", "Tomorrow", "Lunch", "Other", "input"), texts);

        // Row 2 is Lunch and row 1 the location prompt, per the list above.
        row(adapter, 2).performClick();
        row(adapter, 1).performClick();
        // Row 9 is the input; its text reaches onTextSelected trimmed when Done is pressed.
        EditText input = (EditText) row(adapter, 9).findViewById(R.id.input);
        input.setText(" Bowling ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Lists.newArrayList("type Lunch", "location", "text Bowling"), calls);
        // Back first clears the typed name, then leaves the screen to its host.
        assertTrue(adapter.handleBackPress());
        assertFalse(adapter.handleBackPress());
    }

    private View row(DownTypeAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Logs each callback as a word naming it, followed by the name, url or text it was given.
     */
    private class Recorder implements DownTypeSelectorListener {
        @Override public void onDownTypeSelected(DownTypeSectionItem item, DownType downType) { calls.add("type " + downType.getName()); }
        @Override public void onMoreInfoClicked(String url) { calls.add("info " + url); }
        @Override public void onSchoolSelected(School school) { calls.add("school " + school.getName()); }
        @Override public void onTextSelected(String text) { calls.add("text " + text); }
        @Override public void onEnableLocation() { calls.add("location"); }
    }
}
