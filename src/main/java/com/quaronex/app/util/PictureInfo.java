/*
 * Gson model holding the picture URL read from the JSON "url" key.
 */
package com.quaronex.app.util;

import com.google.gson.annotations.SerializedName;

class PictureInfo {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
