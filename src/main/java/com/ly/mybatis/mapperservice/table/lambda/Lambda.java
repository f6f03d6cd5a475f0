/*
 * Pairs a reflected field with the class named as a method reference's implementation;
 * LambdaHolder creates it and LambdaUtil reads it, and the field can be null when no field
 * matches.
 */
package com.ly.mybatis.mapperservice.table.lambda;

import java.lang.reflect.Field;

public class Lambda {
    private Field implField;
    private Class<?> implClass;

    public Lambda() {
    }

    public Lambda(Field implField, Class<?> implClass) {
        this.implField = implField;
        this.implClass = implClass;
    }

    public Field getImplField() {
        return implField;
    }

    public void setImplField(Field implField) {
        this.implField = implField;
    }

    public Class<?> getImplClass() {
        return implClass;
    }

    public void setImplClass(Class<?> implClass) {
        this.implClass = implClass;
    }
}
