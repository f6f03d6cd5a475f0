/*
 * Wraps a value of type T; getResolveType resolves the runtime subclass against ResolveHolder, so
 * an anonymous subclass such as new ResolveHolder<List<String>>(v){} exposes List<String> as its
 * generic argument.
 */
package com.ly.mybatis.mapperservice.model;

import org.springframework.core.ResolvableType;

public abstract class ResolveHolder<T> {

  private T holder;

  public ResolveHolder(T holder) {
    this.holder = holder;
  }

  public T getHolder() {
    return holder;
  }

  public void setHolder(T holder) {
    this.holder = holder;
  }

  public ResolvableType getResolveType() {
    return ResolvableType.forClass(this.getClass()).as(ResolveHolder.class);
  }
}
