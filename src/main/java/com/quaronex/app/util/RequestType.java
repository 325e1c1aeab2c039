/*
 * Chooses which UserApi endpoint ShareHelper.fetchTeamNumbersOfType asks for phone numbers.
 */
package com.quaronex.app.util;

public enum RequestType {
    GENERAL, DOWN_TYPE_REQUEST
}
