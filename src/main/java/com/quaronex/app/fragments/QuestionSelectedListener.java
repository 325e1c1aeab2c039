/*
 * Shows the answer to a tapped FAQ question by setting answerText and sliding the ViewSwitcher
 * forward to the answer page.
 */
package com.quaronex.app.fragments;

import com.quaronex.app.R;
import com.quaronex.app.adapters.FaqClickListener;
import com.quaronex.app.data.models.FaqQuestion;

class QuestionSelectedListener implements FaqClickListener {
    final FaqFragment fragment;

    QuestionSelectedListener(final FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQuestionClicked(FaqQuestion question) {
        fragment.answerText.setText(question.getAnswer());
        fragment.answerText.requestLayout();
        // Slides only while the question list (child 0) is showing. If the answer page is already
        // visible, the text is just replaced, so a repeated call never moves past child 1.
        if (fragment.viewSwitcher.getDisplayedChild() == 0) {
            fragment.viewSwitcher.setInAnimation(fragment.viewSwitcher.getContext(),
                            R.anim.slide_in_right);
            fragment.viewSwitcher.setOutAnimation(fragment.viewSwitcher.getContext(),
                            R.anim.slide_out_left);
            fragment.viewSwitcher.showNext();
        }
    }
}
