/*
 * Shows FAQ questions as a RecyclerView of text cells, one row per question, and reports taps to a
 * FaqClickListener. setQuestions wraps each question in a FaqListItem and replaces the row list.
 * The count, view type and bind methods all read that list.
 */
package com.quaronex.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.quaronex.app.R;
import com.quaronex.app.cells.TypedViewHolder;
import com.quaronex.app.data.models.FaqQuestion;
import com.quaronex.app.views.cells.TextCell;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter {
    final FaqClickListener listener;
    private List<FaqListItem> questions = Lists.newArrayList();

    public FaqAdapter(FaqClickListener listener) {
        this.listener = listener;
        // Starts with zero rows so the adapter can be attached before any questions arrive.
        setQuestions(Lists.newArrayList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FaqListItem.FAQ_QUESTION) {
            return createQuestionViewHolder(parent);
        }
        return null;
    }

    private TypedViewHolder<TextCell> createQuestionViewHolder(ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so layout params come from the parent
        // while RecyclerView still adds the view itself; the cast requires the layout's root to be
        // a TextCell.
        final TextCell cell = (TextCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_text, parent, false);
        return new TypedViewHolder<TextCell>(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FaqListItem item = questions.get(position);
        if (item.getViewType() == FaqListItem.FAQ_QUESTION) {
            bindQuestion((TypedViewHolder<TextCell>) holder, (FaqQuestion) item.getPayload());
        }
    }

    private void bindQuestion(TypedViewHolder<TextCell> holder, final FaqQuestion question) {
        holder.getView().setText(question.getQuestion());
        // Reassigned on every bind so a recycled row reports the question it currently shows. The
        // listener is called without a null check, so it must be non-null before any tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onQuestionClicked(question);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public int getItemViewType(int i) {
        return questions.get(i).getViewType();
    }

    public void setQuestions(List<FaqQuestion> questions) {
        // Input order is kept, and an empty list gives an empty adapter.
        final List<FaqListItem> items = Lists.newArrayList();
        for (FaqQuestion question : questions) {
            items.add(new FaqListItem(FaqListItem.FAQ_QUESTION, question));
        }
        this.questions = items;
        notifyDataSetChanged();
    }
}
