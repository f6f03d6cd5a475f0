/*
 * Gives each holder instance its own reference-based map, which ICacheHolder's get then uses in
 * place of the shared per-class map.
 */
package com.ly.mybatis.mapperservice.holder;

import org.springframework.util.ConcurrentReferenceHashMap;

public abstract class CacheHolder<K,V> implements ICacheHolder<K,V> {

  private final ConcurrentReferenceHashMap<K, V> cache = new ConcurrentReferenceHashMap<>();

  @Override
  public ConcurrentReferenceHashMap<K, V> getCache() {
    return cache;
  }
}
