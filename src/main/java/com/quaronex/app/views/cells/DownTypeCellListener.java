/*
 * Implemented by the screen that holds DownTypeCell rows. The selection callback passes both the
 * section item and its down type; the info callback passes only the link.
 */
package com.quaronex.app.views.cells;

import com.quaronex.app.data.models.DownType;
import com.quaronex.app.data.models.DownTypeSectionItem;

/**
 * Callbacks from DownTypeCell: one for a tap on the row, one for a tap on its more-info icon.
 */
public interface DownTypeCellListener {
    void onDownTypeSelected(DownTypeSectionItem item, DownType downType);
    void onMoreInfoClicked(String moreInfoUrl);
}
