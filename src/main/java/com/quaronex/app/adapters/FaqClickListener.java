/*
 * Receives the FAQ question whose row was tapped in FaqAdapter.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.data.models.FaqQuestion;

public interface FaqClickListener {
    public void onQuestionClicked(FaqQuestion question);
}
