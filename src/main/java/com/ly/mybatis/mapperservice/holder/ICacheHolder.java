package com.ly.mybatis.mapperservice.holder;

import org.springframework.util.ConcurrentReferenceHashMap;

public interface ICacheHolder<K,V> {

  /**
   * Shared across implementers, keyed by runtime class, so every instance of one class without an
   * override sees the same inner map.
   */
  static final ConcurrentReferenceHashMap<Class<?>,ConcurrentReferenceHashMap<?,?>> cache = new ConcurrentReferenceHashMap<>();

  default <T> T getCast(K k) {
    return (T)get(k);
  }

  /**
   * Stale reference entries are purged before each lookup; produce runs only when the key is
   * absent.
   */
  default V get(K k) {
    ConcurrentReferenceHashMap<K, V> map = getCache();
    map.purgeUnreferencedEntries();
    return map.computeIfAbsent(k, this::produce);
  }

  V produce(K k);

  @SuppressWarnings("unchecked")
  default ConcurrentReferenceHashMap<K, V> getCache() {
    cache.purgeUnreferencedEntries();
    // computeIfAbsent keeps a map already registered for this class and returns the map itself, so
    // a cleared reference can not turn into null.
    return (ConcurrentReferenceHashMap<K, V>)cache.computeIfAbsent(getClass(), c -> new ConcurrentReferenceHashMap<>());
  }

}
