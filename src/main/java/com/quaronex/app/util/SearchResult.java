/*
 * Gson maps the JSON keys id, name and picture onto these fields through the SerializedName
 * annotations. Any key missing from the JSON leaves its field null.
 */
package com.quaronex.app.util;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a Graph friends page: the friend's id, name and picture.
 */
class SearchResult {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("picture")
    private DataEnvelope picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DataEnvelope getPicture() {
        return picture;
    }
}
