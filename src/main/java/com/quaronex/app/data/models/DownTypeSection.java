/*
 * Models one section of down types as read by Gson: its items, upcoming items grouped by days
 * away, an optional geofence and display flags. Sections order by sortOrder. OTHER_SECTION is one
 * shared instance built through the private constructor, with id -1 and sort order
 * Integer.MAX_VALUE, so it sorts after every section with a smaller sortOrder. The nested
 * UpcomingDownTypes holds one days-away group.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class DownTypeSection implements Serializable, Comparable
{
    // Fake DownTypeSection that we use for Other section
    public static final DownTypeSection OTHER_SECTION = new DownTypeSection(-1, "Other", Integer.MAX_VALUE, true, false);

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("name_prefix")
    private String namePrefix;

    @SerializedName("sort_order")
    private int sortOrder;

    @SerializedName("is_enabled")
    private boolean isEnabled;

    @SuppressWarnings("unused")
    @SerializedName("show_location_prompt")
    private boolean showLocationPrompt;

    /**
     * Read from JSON as an int rather than a boolean; isShowAddPrompt turns it into a flag.
     */
    @SerializedName("show_add_prompt")
    private int showAddPrompt;

    @SerializedName("down_types")
    private List<DownTypeSectionItem> items;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("upcoming_down_types")
    private List<UpcomingDownTypes> upcomingDownTypes;

    @SerializedName("geofence")
    private School geofence;

    @SerializedName("geofence_id")
    private Long geofenceId;

    /**
     * Sets only five fields. namePrefix, imageUrl, items, upcomingDownTypes and geofence stay null
     * and showAddPrompt stays 0, so code reading OTHER_SECTION's lists must handle null.
     */
    private DownTypeSection(long id, String name, int sortOrder, boolean isEnabled, boolean showLocationPrompt)
    {
        this.id = id;
        this.name = name;
        this.sortOrder = sortOrder;
        this.isEnabled = isEnabled;
        this.showLocationPrompt = showLocationPrompt;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getNamePrefix()
    {
        return namePrefix;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public boolean isShowLocationPrompt()
    {
        return showLocationPrompt;
    }

    /**
     * Any nonzero value counts as true: 1 and 2 both give true, and only 0 gives false.
     */
    public boolean isShowAddPrompt()
    {
        return showAddPrompt != 0;
    }

    public List<DownTypeSectionItem> getItems()
    {
        return items;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public List<UpcomingDownTypes> getUpcomingDownTypes() {
        return upcomingDownTypes;
    }

    public School getGeofence() {
        return geofence;
    }

    /**
     * Sorts ascending by sortOrder, using comparisons rather than subtraction. For OTHER_SECTION,
     * Integer.MAX_VALUE minus -1 would overflow to a negative number and misplace it. The raw
     * Comparable means a non-DownTypeSection argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o)
    {
        DownTypeSection other = (DownTypeSection) o;

        if(sortOrder > other.getSortOrder())
        {
            return 1;
        }
        else if(sortOrder < other.getSortOrder())
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Holds the down type items for one day offset, read from the "days_away" and "down_types"
     * keys, with getters only.
     */
    public static final class UpcomingDownTypes implements Serializable {
        @SerializedName("days_away")
        private long daysAway;

        @SerializedName("down_types")
        private List<DownTypeSectionItem> items;

        public List<DownTypeSectionItem> getItems()
        {
            return items;
        }

        public long getDaysAway()
        {
            return daysAway;
        }
    }
}
