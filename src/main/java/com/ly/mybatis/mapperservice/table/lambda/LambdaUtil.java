package com.ly.mybatis.mapperservice.table.lambda;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Field;

public class LambdaUtil {

    /**
     * Both caches are static and shared by all callers. Each method reference is resolved by
     * reflection once and then served from the holders.
     */
    private static final SerializedLambdaHolder SERIALIZED_LAMBDA_HOLDER = new SerializedLambdaHolder();
    private static final LambdaHolder LAMBDA_FIELD_HOLDER = new LambdaHolder();

    /**
     * 传入方法引用 如：ACLocationRoom::getId 返回字段名称 如：id
     *
     * @param function 方法引用
     * @param <T>      method类
     * @param <R>      method返回值
     * @return 字段名称
     */
    public static <T, R> String getFieldName(SFunction<T, R> function) {
        // Throws NullPointerException when the accessor name has no matching field, because
        // findField then stores a null field.
        return getField(function).getName();
    }

    /**
     * 传入方法引用 如：ACLocationRoom::getId 返回字段属性 如id
     *
     * @param function 方法引用
     * @param <T>      method类
     * @param <R>      method返回值
     * @return 字段属性 如id
     */
    public static <T, R> Field getField(SFunction<T, R> function) {
        return getLambda(function).getImplField();
    }

    public static <T, R> Lambda getLambda(SFunction<T, R> function) {
        return LAMBDA_FIELD_HOLDER.get(getSerializedLambda(function));
    }

    public static <T, R> SerializedLambda getSerializedLambda(SFunction<T, R> function) {
        return SERIALIZED_LAMBDA_HOLDER.get(function);
    }

    /**
     * 传入方法引用 如：ACLocationRoom::getId 返回Class类型 如 ACLocationRoom.class
     *
     * @param function 方法引用
     * @param <T>      method类
     * @param <R>      method返回值
     * @return ACLocationRoom.class
     */
    @SuppressWarnings("unchecked")
    public static <T, R> Class<T> getClass(SFunction<T, R> function) {
        // The cast is unchecked. The class returned is the one that declares the referenced
        // method, which can be a superclass of T.
        return (Class<T>) getLambda(function).getImplClass();
    }
}
