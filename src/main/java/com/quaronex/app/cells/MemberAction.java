/*
 * Action button states for a member row. bindAction maps each state to a label, or hides the
 * button for NONE.
 */
package com.quaronex.app.cells;

public enum MemberAction {
	NONE,
	ADD,
	REMOVE,
	LEAVE,
	ADD_FRIEND,
	ADDED_FRIEND
}
