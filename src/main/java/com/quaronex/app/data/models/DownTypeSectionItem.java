/*
 * Links a section to a down type by id and carries an optional more-info URL and a sort position,
 * all read by Gson. compareTo orders items by sortOrder alone, while equals and hashCode use id,
 * sortOrder and URL together.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DownTypeSectionItem implements Serializable, Comparable
{
    /**
     * The JSON "id" key fills downTypeId, so the id sent by the server is read through
     * getDownTypeId.
     */
    @SerializedName("id")
    private long downTypeId;

    @SerializedName("more_info_url")
    private String moreInfoUrl;

    @SerializedName("sortOrder")
    private int sortOrder;

    public long getDownTypeId()
    {
        return downTypeId;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public String getMoreInfoUrl() {
        return moreInfoUrl;
    }

    /**
     * Sorts ascending by sortOrder. Items with the same sortOrder compare as 0 even when their ids
     * differ, so a stable sort such as Collections.sort keeps them in their incoming order.
     */
    @Override
    public int compareTo(Object o)
    {
        DownTypeSectionItem other = (DownTypeSectionItem) o;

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

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownTypeSectionItem that = (DownTypeSectionItem) o;

        if (getDownTypeId() != that.getDownTypeId()) return false;
        if (getSortOrder() != that.getSortOrder()) return false;

        if (getMoreInfoUrl() != null)
        {
            return getMoreInfoUrl().equals(that.getMoreInfoUrl());
        }
        else
        {
            return that.getMoreInfoUrl() == null;
        }
    }

    /**
     * Covers the same three fields as equals, so equal items hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = (int) (getDownTypeId() ^ (getDownTypeId() >>> 32));
        result = 31 * result + getSortOrder();
        result = 31 * result + (getMoreInfoUrl() != null ? getMoreInfoUrl().hashCode() : 0);
        return result;
    }
}
