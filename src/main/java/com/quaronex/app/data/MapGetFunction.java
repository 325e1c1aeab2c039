/*
 * Function that returns the value stored under its input key in the map given at construction.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;

import java.util.Map;

final class MapGetFunction implements Function<Object, Object> {
  final Map data;

  MapGetFunction(Map map) {
    this.data = map;
  }

  @Override
  public Object apply(Object input) {
    return this.data.get(input);
  }
}
