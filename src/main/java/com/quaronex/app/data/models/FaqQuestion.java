/*
 * Holds one FAQ entry, a question and its answer, read by Gson from the "question" and "answer"
 * keys. There are no setters, and each field stays null when its key is missing.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class FaqQuestion implements Serializable
{
    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    public String getQuestion()
    {
        return question;
    }

    public String getAnswer()
    {
        return answer;
    }
}
