/*
 * Describes one down type read by Gson: id, name, short name, emoji, verb, example location and
 * two lists of response strings. Every field has both a getter and a setter, so an instance can
 * also be built or edited in code after deserialization. The class defines no equals or hashCode,
 * so two DownType objects compare by identity.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;
import java.util.List;

/**
 * Contains data about Down Type
 */
@SuppressWarnings("unused")
public class DownType implements Identifiable<Long>, Serializable
{
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("shortName")
    private String shortName;

    @SerializedName("emoji")
    private String emoji;

    @SerializedName("responses")
    private List<String> responses;

    /**
     * The field keeps the JSON-style name; its getter and setter are getMissedResponses and
     * setMissedResponses.
     */
    @SerializedName("missed_responses")
    private List<String> missed_responses;

    @SerializedName("verb")
    private String verb;

    @SerializedName("exampleLocation")
    private String exampleLocation;

    /**
     * Boxes the primitive id to satisfy Identifiable<Long>, so the result is never null.
     */
    @Override
    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getEmoji()
    {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public List<String> getResponses()
    {
        return responses;
    }

    public List<String> getMissedResponses() {
        return missed_responses;
    }

    public String getVerb() {
        return verb;
    }

    public String getExampleLocation() {
        return exampleLocation;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setResponses(List<String> responses) {
        this.responses = responses;
    }

    public void setMissedResponses(List<String> missedResponses) {
        missed_responses = missedResponses;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public void setExampleLocation(String exampleLocation) {
        this.exampleLocation = exampleLocation;
    }

    /**
     * Prints only id, name and responses; the other fields do not appear in log output.
     */
    @Override
    public String toString()
    {
        return "DownType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", responses=" + responses +
                '}';
    }
}
