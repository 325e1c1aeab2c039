/*
 * Ignores its input and always returns the future given at construction, so a chain can continue
 * with an existing future once an earlier stage finishes.
 */
package com.quaronex.app.data;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

final class ConstantFutureFunction implements AsyncFunction {
  final ListenableFuture future;

  ConstantFutureFunction(ListenableFuture future) {
    this.future = future;
  }

  @Override
  public ListenableFuture apply(Object input) {
    return this.future;
  }
}
