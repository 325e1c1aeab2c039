/*
 * A settings row with a title, an on/off switch and a hidden question icon. The setters write
 * straight through to the child views, so they can be called in any order after construction. The
 * question icon appears only when a click listener is supplied through setOnQuestionClickListener.
 */
package com.quaronex.app.views.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quaronex.app.R;

public class SwitchCell extends FrameLayout {
    private TextView titleView;
    private Switch switchView;
    private ImageView questionButton;

    public SwitchCell(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.list_cell_setting_switch, this);

        titleView = (TextView) findViewById(R.id.title);
        switchView = (Switch) findViewById(R.id.settings_switch);
        questionButton = (ImageView) findViewById(R.id.question_button);
        // Hidden by default; only a non-null listener in setOnQuestionClickListener shows it.
        questionButton.setVisibility(View.GONE);

        if (attrs != null) {
            // Styled attributes are read through the theme, and recycle in the finally block
            // returns the TypedArray even if a setter throws.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Setting, 0, 0);
            try {
                // Setting styleable attributes: title, title color and default checked state
                setTitle(a.getString(R.styleable.Setting_settingTitle));
                // A missing color attribute falls back to the color from the layout, so the title
                // keeps its inflated look.
                setTitleColor(a.getColor(R.styleable.Setting_settingTitleColor, titleView.getCurrentTextColor()));
                setChecked(a.getBoolean(R.styleable.Setting_settingChecked, false));
            } finally {
                a.recycle();
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * The listener goes on the switch itself, so setChecked calls made after it is attached will
     * also trigger it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setOnQuestionClickListener(OnClickListener listener) {
        // A null listener only hides the icon; the previously set listener stays on the hidden
        // view.
        if (listener != null) {
            questionButton.setVisibility(View.VISIBLE);
            questionButton.setOnClickListener(listener);
        } else {
            questionButton.setVisibility(View.GONE);
        }
    }
}
