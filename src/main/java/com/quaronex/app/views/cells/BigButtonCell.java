/*
 * Wraps one full-width button whose look follows its BigButtonModel. The constructor inflates the
 * layout and binds with no model, so a fresh cell shows an empty gray button; each setModel call
 * stores the model and rebinds immediately.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quaronex.app.R;

public class BigButtonCell extends RelativeLayout {

    private Button button;

    private BigButtonModel model;

    public BigButtonCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.list_cell_big_button, this);

        button = (Button) findViewById(R.id.button);
        
        bindView();
    }

    public void setModel(BigButtonModel model) {
        this.model = model;
        bindView();
    }

    private void bindView() {
        // Returns early if findViewById found no button in the inflated layout.
        if (button == null) {
            return;
        }

        if(model == null) {
            button.setText("");
            button.setOnClickListener(null);
            button.setBackgroundResource(R.drawable.button_gray);
        } else {
            button.setText(model.getLabel());
            button.setOnClickListener(model.getClickListener());

            // The background tracks clickability: a model with a listener is pink, a model with a
            // null listener stays gray.
            if(model.getClickListener() != null) {
                button.setBackgroundResource(R.drawable.button_dtl_pink);
            } else {
                button.setBackgroundResource(R.drawable.button_gray);
            }
        }
    }
}
