/*
 * Runtime-retained annotation on an entity class, or on another annotation, naming its form class.
 */
package com.ly.mybatis.mapperservice.annotation.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体的Form类型
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface MPSForm {

    // Required; without the annotation, the scanned form type falls back to the entity class.
    Class<?> value();
}
