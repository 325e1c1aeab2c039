/*
 * Holds one key and returns that key's value from whichever map is passed in, the reverse
 * arrangement of MapGetFunction.
 */
package com.quaronex.app.data;

import com.google.common.base.Function;

import java.util.Map;

final class MapValueLookup implements Function {
  final Object key;

  MapValueLookup(Object key) {
    this.key = key;
  }

  @Override
  public Object apply(Object input) {
    return lookup((Map) input);
  }

  public Object lookup(Map input) {
    return input.get(this.key);
  }
}
