/*
 * Gson model of one Graph page, holding its "data" array of search results. The private
 * constructor leaves creation to Gson's reflection.
 */
package com.quaronex.app.util;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class FriendsPage {
    @SerializedName("data")
    private List<SearchResult> data;

    private FriendsPage() {
    }

    public List<SearchResult> getData() {
        return data;
    }
}
