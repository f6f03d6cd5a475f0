/*
 * Recovers the SerializedLambda behind a serializable function object by calling its private
 * writeReplace method reflectively; any failure ends in a RuntimeException carrying the current
 * stack trace.
 */
package com.ly.mybatis.mapperservice.table.lambda;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.ly.mybatis.mapperservice.holder.CacheHolder;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class SerializedLambdaHolder extends CacheHolder<SFunction<?, ?>, SerializedLambda> {
    @Override
    public SerializedLambda produce(SFunction<?, ?> key) {
        return find(key);
    }

    private SerializedLambda find(SFunction<?, ?> fn) {

        try {
            // Only the object's own class is searched, so an SFunction implementation without
            // writeReplace fails here.
            Method method = fn.getClass().getDeclaredMethod("writeReplace");
            method.setAccessible(true);
            Object writeReplace = method.invoke(fn);
            if (writeReplace instanceof SerializedLambda) {
                return (SerializedLambda) writeReplace;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // Also reached when writeReplace returns something other than a SerializedLambda.
        throw new RuntimeException("lambda序列化失败" + Arrays.deepToString(Thread.currentThread().getStackTrace()));
    }
}
