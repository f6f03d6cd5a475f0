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
    getCache().purgeUnreferencedEntries();
    return getCache().computeIfAbsent(k, this::produce);
  }

  V produce(K k);

  @SuppressWarnings("unchecked")
  default ConcurrentReferenceHashMap<K, V> getCache() {
    cache.purgeUnreferencedEntries();
    // putIfAbsent keeps a map already registered for this class; the fresh map is discarded in
    // that case.
    cache.putIfAbsent(getClass(), new ConcurrentReferenceHashMap<>());
    // This read can return null if the reference map clears the entry between the put and this
    // get.
    return (ConcurrentReferenceHashMap<K, V>)cache.get(getClass());
  }

}
