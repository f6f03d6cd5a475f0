package com.ly.mybatis.mapperservice.table.annotation;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.TableField;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;
import org.apache.ibatis.type.UnknownTypeHandler;
import org.springframework.core.annotation.AliasFor;

/**
 * 字段注解
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@TableField
public @interface MyTableField {

    /**
     * 字段名（该值可无）
     */
    @AliasFor(annotation = TableField.class)
    String value() default "";

    /**
     * 是否为数据库表字段
     * <p>
     * 默认 true 存在，false 不存在
     */
    @AliasFor(annotation = TableField.class)
    boolean exist() default true;

    /**
     * 字段 where 实体查询比较条件
     * <p>
     * 默认 `=` 等值
     */
    @AliasFor(annotation = TableField.class)
    String condition() default "";

    /**
     * 字段 update set 部分注入, 例如：update="%s+1"：表示更新时会set version=version+1
     * <p>
     * 只能用于在实体entity中使用，xml中无效 ，因为直接把值set进入sql了。
     * <p>
     * 建议配合 @Version 使用
     */
    @AliasFor(annotation = TableField.class)
    String update() default "";

    /**
     * 字段验证 在 insert 时的效果
     */
    @AliasFor(annotation = TableField.class)
    FieldStrategy insertStrategy() default FieldStrategy.DEFAULT;

    /**
     * 字段验证 在 update 时的效果
     */
    @AliasFor(annotation = TableField.class)
    FieldStrategy updateStrategy() default FieldStrategy.DEFAULT;

    /**
     * 字段验证 在 where 条件里的 效果
     */
    @AliasFor(annotation = TableField.class)
    FieldStrategy whereStrategy() default FieldStrategy.DEFAULT;

    /**
     * 字段自动填充策略
     */
    @AliasFor(annotation = TableField.class)
    FieldFill fill() default FieldFill.DEFAULT;

    /**
     * 是否进行 select 查询
     * <p>大字段可设置为 false 不加入 select 查询范围</p>
     */
    @AliasFor(annotation = TableField.class)
    boolean select() default true;

    /**
     * 是否保持使用全局的 format 进行处理
     */
    @AliasFor(annotation = TableField.class)
    boolean keepGlobalFormat() default false;

    @AliasFor(annotation = TableField.class)
    String property() default "";

    @AliasFor(annotation = TableField.class)
    JdbcType jdbcType() default JdbcType.UNDEFINED;

    @AliasFor(annotation = TableField.class)
    Class<? extends TypeHandler> typeHandler() default UnknownTypeHandler.class;

    // Unlike the other members, this one is boolean here. The alias must match the TableField
    // attribute type, or Spring rejects the alias when resolving it.
    @AliasFor(annotation = TableField.class)
    boolean javaType() default false;

    @AliasFor(annotation = TableField.class)
    String numericScale() default "";


    // Not an alias of TableField, so MyBatis-Plus never reads it. The default of 255 is only
    // meaningful to code that reads this annotation directly.
    int length() default 255;
}
