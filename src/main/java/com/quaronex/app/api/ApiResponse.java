/*
 * Holds the status, data and message of one server reply. Gson fills the fields by their JSON
 * names, or a Deserializer builds it, and DTLRequest reads it to pick success or error.
 */
package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    /**
     * Only status 1 counts as success; any other value, including 0, is a failure.
     */
    public static final int STATUS_SUCCESS = 1;

    @SerializedName("status")
    int status;

    @SerializedName("data")
    T data;

    @SerializedName("message")
    String message;

    public ApiResponse(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public boolean isResponseSuccess() {
        return this.status == STATUS_SUCCESS;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
