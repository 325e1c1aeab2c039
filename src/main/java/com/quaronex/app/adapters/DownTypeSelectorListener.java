/*
 * DownTypeAdapter calls these from the school picture row, the Other input's done key with a
 * trimmed non-blank name, and the location prompt.
 */
package com.quaronex.app.adapters;

import com.quaronex.app.data.models.School;
import com.quaronex.app.views.cells.DownTypeCellListener;

/**
 * Extends DownTypeCellListener with school selection, text selection and the enable-location row.
 */
public interface DownTypeSelectorListener extends DownTypeCellListener {

    void onSchoolSelected(School school);

    void onTextSelected(String string);

    void onEnableLocation();

}
