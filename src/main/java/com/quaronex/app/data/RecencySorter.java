/*
 * Turns a map of hydrated downs into a list ordered by HydratedDown.RECENCY_COMPARATOR, and is
 * used by DownsLoader as the last step of loading downs.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.quaronex.app.data.models.HydratedDown;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class RecencySorter implements Function {
  final DownsLoader outer;

  RecencySorter(DownsLoader downsLoader) {
    this.outer = downsLoader;
  }

  @Override
  public Object apply(Object input) {
    return sortByRecency((Map) input);
  }

  public List<HydratedDown> sortByRecency(Map<Long, HydratedDown> input) {
    // The values are copied into a new list, so sorting never touches the input map.
    List<HydratedDown> downs = Lists.newArrayList(input.values());
    Collections.sort(downs, HydratedDown.RECENCY_COMPARATOR);
    return downs;
  }
}
