/*
 * Three selection states, including one for items that cannot be selected at all.
 */
package com.quaronex.app.data.models;

public enum SelectedState {
    UNSELECTABLE,
    UNSELECTED,
    SELECTED
}
