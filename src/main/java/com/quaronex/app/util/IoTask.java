/*
 * A unit of work that may throw IOException, run through ThreadHelper.runIo.
 */
package com.quaronex.app.util;

import java.io.IOException;

public interface IoTask {
    void execute() throws IOException;
}
