package com.quaronex.app.adapters;

import com.quaronex.app.data.models.School;
import com.quaronex.app.views.cells.CellListener;

/**
 * Extends CellListener with school selection, text selection and the enable-location row.
 */
public interface DownTypeSelectorListener extends CellListener {

    void onSchoolSelected(School school);

    void onTextSelected(String string);

    void onEnableLocation();

}
