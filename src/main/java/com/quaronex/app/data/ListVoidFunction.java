/*
 * Returns null for any list it receives, reducing a list of Void results to one Void value; the
 * held repository is never used.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;

import java.util.List;

class ListVoidFunction implements Function {
  final DataRepository repository;

  ListVoidFunction(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public Object apply(Object input) {
    return discard((List) input);
  }

  public Void discard(List<Void> voids) {
    return null;
  }
}
