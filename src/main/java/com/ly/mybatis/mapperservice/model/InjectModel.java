/*
 * Pairs an entity with a companion bean of another class and keeps one flat map of both objects'
 * properties, so values can be read and written by name. The map is filled first from the entity's
 * non-null properties and then from the bean's, so a bean property with the same name overrides
 * the entity's. put and remove reach the bean itself through its property descriptors as well as
 * the map. A key function derives entityKey from the entity, and sync makes two models share one
 * map.
 */
package com.ly.mybatis.mapperservice.model;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.PropDesc;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.ReflectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class InjectModel<Entity, Inject> {

  /**
   * Derived from the entity by the key function; null when there is no entity or no key function.
   */
  private Serializable entityKey;

  private Function<Entity, Serializable> key;

  private Entity entity;
  private Class<Entity> entityClass;
  private Inject inject;
  private Class<Inject> injectClass;
  private Map<String, PropDesc> propDescMap;

  /**
   * Shared, not copied, by the copy constructor and by sync, so a change made through one model
   * shows in the other.
   */
  private Map<String, Object> property = new HashMap<>();

  public InjectModel(Function<Entity, Serializable> key, Entity entity, Class<Inject> injectClass) {
    // A null entity gets a new instance of injectClass; otherwise the bean starts as a copy of the
    // entity's non-null properties, with conversion errors skipped.
    this(key, entity,
        entity == null ? ReflectUtil.newInstanceIfPossible(injectClass) :
            BeanUtil.toBean(entity, injectClass, CopyOptions.create().ignoreError().ignoreNullValue()));
  }

  public InjectModel(Function<Entity, Serializable> key, Entity entity, Inject inject) {
    // key must be assigned before setEntity so the entity key can be computed, and setInject must
    // run after setEntity so the bean's values win in the property map.
    this.key = key;
    setEntity(entity);
    setInject(inject);
  }

  public InjectModel(InjectModel<Entity, Inject> injectModel) {
    this.key = injectModel.key;
    this.entityKey = injectModel.entityKey;
    this.entity = injectModel.entity;
    this.entityClass = injectModel.entityClass;
    this.inject = injectModel.inject;
    this.injectClass = injectModel.injectClass;
    this.propDescMap = injectModel.propDescMap;
    this.property = injectModel.property;
  }

  public InjectModel<Entity, Inject> setKey(Function<Entity, Serializable> key) {
    this.key = key;
    if (this.entity != null) {
      // The new key must be non-null while an entity is held, since it is applied to the entity at
      // once.
      this.entityKey = key.apply(this.entity);
    }
    return this;
  }

  public Function<Entity, Serializable> getKey() {
    return key;
  }

  public Serializable getEntityKey() {
    return this.entityKey;
  }

  @SuppressWarnings("unchecked")
  private void setEntity(Entity entity) {
    this.entity = entity;
    if (entity != null) {
      if (this.key == null) {
        this.entityKey = null;
      } else {
        this.entityKey = key.apply(entity);
      }
      this.entityClass = (Class<Entity>)entity.getClass();
      BeanUtil.beanToMap(entity, property, CopyOptions.create().ignoreError().ignoreNullValue());
    } else {
      this.entityKey = null;
      this.entityClass = null;
      property.clear();
    }
  }

  public Entity getEntity() {
    return entity;
  }

  public Class<Entity> getEntityClass() {
    return entityClass;
  }

  @SuppressWarnings("unchecked")
  private void setInject(Inject inject) {
    this.inject = inject;
    if (inject != null) {
      this.injectClass = (Class<Inject>)inject.getClass();
      BeanUtil.beanToMap(inject, property, CopyOptions.create().ignoreError().ignoreNullValue());
      // Only properties declared by the bean's class get written to the bean in put and remove;
      // other names live only in the map.
      this.propDescMap = BeanUtil.getBeanDesc(inject.getClass()).getPropMap(false);
    } else {
      this.injectClass = null;
      this.propDescMap = new HashMap<>();
    }
  }

  public Inject getInject() {
    return inject;
  }

  public Class<Inject> getInjectClass() {
    return injectClass;
  }

  public boolean containsKey(String key, Class<?> cls) {
    PropDesc propDesc = propDescMap.get(key);
    Object value = property.get(key);
    // True if the bean declares the property with a type that cls accepts, or the map holds a
    // non-null value that is an instance of cls; a null cls skips both type checks. For example, a
    // bean String field name whose value is null still gives true for (name, String.class).
    return  (propDesc != null && Optional.ofNullable(cls).map(c -> c.isAssignableFrom(propDesc.getFieldClass())).orElse(true))
         || (value != null && Optional.ofNullable(cls).map(c -> c.isAssignableFrom(value.getClass())).orElse(true));
  }

  public boolean containsKey(String key) {
    return containsKey(key, null);
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    return (T)property.get(key);
  }

  public void put(String key, Object value) {
    if (propDescMap.containsKey(key)) {
      propDescMap.get(key).setValue(inject, value);
    }
    property.put(key, value);
  }

  public void remove(String key) {
    if (propDescMap.containsKey(key)) {
      propDescMap.get(key).setValue(inject, null);
    }
    property.remove(key);
  }

  @SuppressWarnings("unchecked")
  public <T> T getOrDefault(String key,Object defaultValue) {
    return (T)property.getOrDefault(key, defaultValue);
  }

  public Map<String, Object> getProperty() {
    return Collections.unmodifiableMap(property);
  }

  public void sync(InjectModel<Entity, Inject> injectModel) {
    this.key = injectModel.key;
    this.entityKey = injectModel.entityKey;
    this.inject = injectModel.inject;
    this.injectClass = injectModel.injectClass;
    // This model's entries overwrite the other's for equal names, then both models share the
    // other's map.
    injectModel.property.putAll(this.property);
    this.property = injectModel.property;
  }
}
