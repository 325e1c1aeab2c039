/*
 * Combines the grouped id map and the values map from the two futures held since construction,
 * using DataRepository.groupValues. The list passed to apply is cast but not read; both maps come
 * from DataRepository.await.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;

final class GroupedValuesCombiner implements Function {
  final ListenableFuture groupedMessageIdsFuture;
  final ListenableFuture messageIdsFuture;

  GroupedValuesCombiner(ListenableFuture groupedMessageIdsFuture, ListenableFuture messageIdsFuture) {
    this.groupedMessageIdsFuture = groupedMessageIdsFuture;
    this.messageIdsFuture = messageIdsFuture;
  }

  @Override
  public Object apply(Object input) {
    return combine((List) input);
  }

  public Map combine(List<Map> input) {
    return DataRepository.groupValues((Map) DataRepository.await(this.groupedMessageIdsFuture), (Map) DataRepository.await(this.messageIdsFuture));
  }
}
