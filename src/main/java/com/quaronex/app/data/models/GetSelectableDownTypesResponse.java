package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response to fetch down types that can be selected by the user
 */
public class GetSelectableDownTypesResponse
{
    /**
     * Sections keep JSON order. Ordering by sortOrder comes from DownTypeSection.compareTo when a
     * caller sorts them.
     */
    @SerializedName("sections")
    private List<DownTypeSection> sections;

    /**
     * The JSON key header_img_url maps to headerImageUrl.
     */
    @SerializedName("header_img_url")
    private String headerImageUrl;

    public List<DownTypeSection> getSections()
    {
        return sections;
    }

    public String getHeaderImageUrl()
    {
        return headerImageUrl;
    }
}
