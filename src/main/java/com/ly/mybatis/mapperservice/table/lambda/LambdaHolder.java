/*
 * Resolves a getter method reference, given as its SerializedLambda, into the backing field and
 * the implementing class; produce supplies this value for each key through CacheHolder.
 */
package com.ly.mybatis.mapperservice.table.lambda;

import cn.hutool.core.text.CharSequenceUtil;

import com.ly.mybatis.mapperservice.holder.CacheHolder;

import java.lang.invoke.SerializedLambda;
import java.util.Collections;
import java.util.List;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public class LambdaHolder extends CacheHolder<SerializedLambda, Lambda> {
    @Override
    public Lambda produce(SerializedLambda key) {
        return findField(key);
    }

    private Lambda findField(SerializedLambda serializedLambda) {
        List<String> illegalNames = Collections.singletonList("lambda$");
        String implMethodName = serializedLambda.getImplMethodName();
        // Lambda bodies get implementation names starting with lambda$, so only real method
        // references such as Foo::getId pass.
        boolean isIllegal = illegalNames.parallelStream().anyMatch(implMethodName::startsWith);
        if (isIllegal) {
            throw new IllegalArgumentException("SFunction传递lambda表达式,无法解析");
        }
        // Strips the getter or setter prefix, e.g. getUserName becomes userName; other names give
        // null.
        String fieldName = CharSequenceUtil.getGeneralField(implMethodName);
        try {
            if (fieldName == null) {
                throw new IllegalArgumentException(String.format("%s:不是Getter方法,无法解析", implMethodName));
            }
            // Internal names use slashes, e.g. com/x/Foo becomes com.x.Foo.
            String className = serializedLambda.getImplClass().replace("/", ".");
            // Passing false loads the class without running its static initializers.
            Class<?> aClass = Class.forName(className, false, ClassUtils.getDefaultClassLoader());
            // findField also searches superclasses and returns null when nothing matches, leaving
            // the Lambda with a null field.
            return new Lambda(ReflectionUtils.findField(aClass, fieldName), aClass);
        } catch (ClassNotFoundException e) {
            // The caller gets NoSuchFieldError, carrying the ClassNotFoundException as its cause.
            throw (NoSuchFieldError) new NoSuchFieldError(implMethodName).initCause(e);
        }
    }
}
