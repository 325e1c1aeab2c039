/*
 * Read-only school record that Gson fills from JSON through the field annotations; it has getters
 * only. The JSON keys are name, id, section_name and image_url.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class School implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * Primitive field, so it reads 0 when the JSON has no "id".
     */
    @SerializedName("id")
    private long id;

    @SerializedName("section_name")
    private String sectionName;

    @SerializedName("image_url")
    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
