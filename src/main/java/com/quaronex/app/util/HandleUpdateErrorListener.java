/*
 * On a failed request it only clears busy, so the user can tap submit again; the dialog stays open
 * and no callback is fired.
 */
package com.quaronex.app.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HandleUpdateErrorListener implements Response.ErrorListener {
    final HandleSubmitClickListener outer;

    HandleUpdateErrorListener(HandleSubmitClickListener outer) { this.outer = outer; }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.busy.set(false);
    }
}
