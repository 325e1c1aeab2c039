/*
 * Wraps another AsyncFunction so that it can take a map of grouped ids: all id lists are merged
 * into one set and passed to the wrapped loader.
 */
package com.quaronex.app.data;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class FlattenedKeysLoader implements AsyncFunction {
  final AsyncFunction loader;

  FlattenedKeysLoader(AsyncFunction loader) {
    this.loader = loader;
  }

  @Override
  public ListenableFuture apply(Object input) throws Exception {
    Map<?, List<Long>> idsMap = (Map) input;
    Set<Long> ids = Sets.newHashSet();
    // Duplicates merge and group keys are dropped: {a: [1, 2], b: [2, 3]} yields {1, 2, 3}.
    for (List<Long> idGroup : idsMap.values()) {
      ids.addAll(idGroup);
    }
    return this.loader.apply(ids);
  }
}
