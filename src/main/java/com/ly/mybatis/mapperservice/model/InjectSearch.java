/*
 * Holds a name, an auto-inject flag and a consumer that invoke runs on a whole collection at once.
 */
package com.ly.mybatis.mapperservice.model;

import java.util.Collection;
import java.util.function.Consumer;

public class InjectSearch {

  private String name;

  private boolean autoInject;

  private Consumer<Collection> consumer;

  public String getName() {
    return name;
  }

  public InjectSearch setName(String name) {
    // Prefixes the name and capitalises its first letter, so "user" becomes "injectUser"; an empty
    // name throws StringIndexOutOfBoundsException.
    this.name = "inject" + name.substring(0, 1).toUpperCase() + name.substring(1);
    return this;
  }

  public boolean isAutoInject() {
    return autoInject;
  }

  public InjectSearch setAutoInject(boolean autoInject) {
    this.autoInject = autoInject;
    return this;
  }

  public InjectSearch setConsumer(Consumer<Collection> consumer) {
    this.consumer = consumer;
    return this;
  }

  @SuppressWarnings({"unchecked","rawtypes"})
  public void invoke(Collection vos) {
    // setConsumer must be called before this.
    consumer.accept(vos);
  }
}
