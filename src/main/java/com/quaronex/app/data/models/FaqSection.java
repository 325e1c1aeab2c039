/*
 * Holds an FAQ question list read by Gson from the "questions" key, together with a composerText
 * string. Both are read-only after deserialization and stay null when their keys are missing.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class FaqSection implements Serializable
{
    @SerializedName("composerText")
    private String composerText;

    @SerializedName("questions")
    private List<FaqQuestion> questionList;

    public String getComposerText()
    {
        return composerText;
    }

    public List<FaqQuestion> getQuestionList()
    {
        return questionList;
    }
}
