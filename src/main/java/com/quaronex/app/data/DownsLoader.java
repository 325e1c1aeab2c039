/*
 * Loads downs for the id list stored under the Ignored singleton key and returns them as a list
 * ordered by RecencySorter. If that key is absent, it completes at once with an empty list and
 * never calls the repository.
 */
package com.quaronex.app.data;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.quaronex.app.data.models.HydratedDown;
import com.quaronex.app.util.Ignored;
import com.quaronex.app.util.ThreadHelper;

import java.util.List;
import java.util.Map;

class DownsLoader implements AsyncFunction<Map<Ignored, List<Long>>, List<HydratedDown>> {
  final DataRepository repository;

  DownsLoader(DataRepository repository) {
    this.repository = repository;
  }

  @Override
  public ListenableFuture<List<HydratedDown>> apply(Map<Ignored, List<Long>> ids) {
    return ids.containsKey(Ignored.getInstance()) ? Futures.transform(repository.getDowns(ids.get(Ignored.getInstance())), new RecencySorter(this), ThreadHelper.executor) : Futures.immediateFuture(Lists.newArrayList());
  }
}
