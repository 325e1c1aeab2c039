/*
 * Gson model that unwraps the PictureInfo held under a JSON "data" key.
 */
package com.quaronex.app.util;

import com.google.gson.annotations.SerializedName;

class DataEnvelope {
    @SerializedName("data")
    private PictureInfo data;

    public PictureInfo getData() {
        return data;
    }
}
