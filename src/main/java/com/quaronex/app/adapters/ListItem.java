package com.quaronex.app.adapters;

/**
 * An item that can be displayed in a list.
 */
public abstract class ListItem {

}
