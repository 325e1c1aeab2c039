/*
 * Shows one FAQ section as a list of questions and, inside the same ViewSwitcher, the answer to a
 * tapped question. onCreateView reads the section from the arguments and hands its questions to
 * FaqAdapter. The adapter's clicks go to QuestionSelectedListener, which fills answerText and
 * slides to child 1. A back press slides from the answer back to the list, the team view opens
 * ComposeClickListener, and the close view calls dismiss(). viewSwitcher, faqSection and
 * answerText are package-private because those listeners read them.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quaronex.app.R;
import com.quaronex.app.adapters.FaqAdapter;
import com.quaronex.app.decoration.DividerItemDecoration;
import com.quaronex.app.data.models.FaqSection;

public class FaqFragment extends ListenableFragment {
    public static final String TAG = FaqFragment.class.getName();

    private TextView teamView;
    private RecyclerView recyclerView;
    private ImageView closeView;

    ViewSwitcher viewSwitcher;
    FaqSection faqSection;
    TextView answerText;

    /**
     * The section is stored Serializable in the arguments, so it comes back when the fragment is
     * recreated.
     */
    public static FaqFragment newInstance(final FaqSection section) {
        FaqFragment fragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putSerializable("faqSection", section);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.view_switcher);
        teamView = (TextView) rootView.findViewById(R.id.text_team_view);
        answerText = (TextView) rootView.findViewById(R.id.answer_text);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        closeView = (ImageView) rootView.findViewById(R.id.close_view);

        // Read before the listeners are attached, so faqSection is set by the time
        // ComposeClickListener or the adapter can use it.
        faqSection = (FaqSection) getArguments().getSerializable("faqSection");

        closeView.setOnClickListener(new CloseClickListener(this));
        teamView.setOnClickListener(new ComposeClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(rootView.getContext(),
                                                 R.drawable.list_divider_gray,
                                                 false, true));
        final FaqAdapter adapter = new FaqAdapter(new QuestionSelectedListener(this));
        adapter.setQuestions(faqSection.getQuestionList());
        recyclerView.setAdapter(adapter);
        recyclerView.requestLayout();

        return rootView;
    }

    /**
     * Child 1 is the answer page. When it is showing, back slides to the question list with the
     * animations reversed from QuestionSelectedListener, and the press is consumed. On the list,
     * the base class decides.
     */
    @Override
    public boolean consumesBackPress() {
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.setInAnimation(viewSwitcher.getContext(), R.anim.slide_in_left);
            viewSwitcher.setOutAnimation(viewSwitcher.getContext(), R.anim.slide_out_right);
            viewSwitcher.showPrevious();
            return true;
        }
        return super.consumesBackPress();
    }

    /**
     * Forwards taps on the close view to the fragment's dismiss().
     */
    static class CloseClickListener implements View.OnClickListener {

        final FaqFragment fragment;

        CloseClickListener(final FaqFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.dismiss();
        }
    }
}
