package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.models.PhoneContact;

import java.io.Serializable;
import java.util.List;

/**
 * One titled section of phone contacts, plus two flags. Missing "is_all" or "is_on_dtl" values
 * default to false. Instances are Java-serializable.
 */
public class UserApi$InviteSection
    implements Serializable
{

    public List<PhoneContact> getContacts()
    {
        return contacts;
    }

    public String getHeader()
    {
        return header;
    }

    public boolean isAll()
    {
        return isAll;
    }

    public boolean isOnDtl()
    {
        return isOnDtl;
    }

    @SerializedName("contacts")
    private List<PhoneContact> contacts;
    @SerializedName("header")
    private String header;
    @SerializedName("is_all")
    private boolean isAll;
    @SerializedName("is_on_dtl")
    private boolean isOnDtl;
}
