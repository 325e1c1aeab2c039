/*
 * On a failed name update it only clears busy, leaving the dialog open so the user can try again.
 */
package com.quaronex.app.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NameUpdateErrorListener implements Response.ErrorListener {
    final NameSubmitClickListener outer;

    NameUpdateErrorListener(NameSubmitClickListener outer) { this.outer = outer; }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.busy.set(false);
    }
}
