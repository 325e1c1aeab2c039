/*
 * Declares no methods; the message adapter only stores one through setListener.
 */
package com.quaronex.app.adapters;

public interface MessageListener {



}
