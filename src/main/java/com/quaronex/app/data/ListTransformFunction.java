/*
 * Applies the delegate function to every element of a list and returns a new ArrayList, so results
 * are computed once instead of on each read of a lazy view.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

final class ListTransformFunction implements Function {
  final Function delegateFunction;

  ListTransformFunction(Function delegateFunction) {
    this.delegateFunction = delegateFunction;
  }

  @Override
  public Object apply(Object input) {
    return transform((List) input);
  }

  public List transform(List input) {
    return Lists.newArrayList(Lists.transform(input, this.delegateFunction));
  }
}
