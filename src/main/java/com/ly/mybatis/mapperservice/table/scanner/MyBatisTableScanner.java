/*
 * Builds a TableInfo for an entity class from its annotations and the MyBatis-Plus default global
 * settings. constructTable first sets the bo, form and condition-form classes, then initTableName
 * computes the schema and table name and returns the properties excluded by @TableName, and only
 * then initTableFields turns each remaining bean property into a TableFieldInfo. That order
 * matters because the field step needs the exclusion list and hands the partly filled TableInfo to
 * every TableFieldInfo. setFieldList finally picks the primary, logical-delete and version fields.
 */
package com.ly.mybatis.mapperservice.table.scanner;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ReflectUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.toolkit.ClassUtils;
import com.baomidou.mybatisplus.core.toolkit.GlobalConfigUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.ly.mybatis.mapperservice.annotation.entity.MPSBo;
import com.ly.mybatis.mapperservice.annotation.entity.MPSConditionForm;
import com.ly.mybatis.mapperservice.annotation.entity.MPSForm;
import com.ly.mybatis.mapperservice.holder.CacheHolder;
import com.ly.mybatis.mapperservice.table.TableFieldInfo;
import com.ly.mybatis.mapperservice.table.TableInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * scanner获取表信息
 */
public class MyBatisTableScanner extends CacheHolder<Class<?>, TableInfo> {

    @Override
    public TableInfo produce(Class<?> key) {
        return constructTable(key);
    }

    public TableInfo constructTable(Class<?> clazz) {
        TableInfo tableInfo = new TableInfo(clazz);
        MPSBo boAnnotation = AnnotationUtils.findAnnotation(clazz, MPSBo.class);
        MPSForm formAnnotation = AnnotationUtils.findAnnotation(clazz, MPSForm.class);
        MPSConditionForm conditionFormAnnotation = AnnotationUtils.findAnnotation(clazz, MPSConditionForm.class);
        // The entity class stands in as the default for every type.
        tableInfo.setBoType(Optional.ofNullable(boAnnotation).map(MPSBo::value).orElse(clazz));
        tableInfo.setFormType(Optional.ofNullable(formAnnotation).map(MPSForm::value).orElse(clazz));
        tableInfo.setConditionFormType(Optional.ofNullable(conditionFormAnnotation).map(MPSConditionForm::value).orElse(clazz));
        GlobalConfig globalConfig = GlobalConfigUtils.defaults();
        String[] excludeProperty = initTableName(clazz, globalConfig, tableInfo);
        // Null or empty exclusions become an empty list, so the contains check in initTableFields
        // needs no null test.
        List<String> excludePropertyList = excludeProperty != null && excludeProperty.length > 0 ? Arrays.asList(excludeProperty) : Collections.emptyList();
        initTableFields(clazz, globalConfig, tableInfo, excludePropertyList);
        return tableInfo;
    }


    /**
     * 初始化表名相关
     *
     * @param clazz 实体类
     * @return 排除的属性名
     */
    private String[] initTableName(Class<?> clazz, GlobalConfig globalConfig, TableInfo tableInfo) {
        GlobalConfig.DbConfig dbConfig = globalConfig.getDbConfig();
        TableName table = AnnotationUtils.findAnnotation(clazz, TableName.class);
        // Starts from the simple class name, e.g. UserOrder, which is replaced or converted below.
        String tableName = clazz.getSimpleName();
        String tablePrefix = dbConfig.getTablePrefix();
        String schema = dbConfig.getSchema();
        boolean tablePrefixEffect = true;
        String[] excludeProperty = null;
        if (table != null) {
            if (StringUtils.isNotBlank(table.value())) {
                tableName = table.value();
                // An explicit @TableName value drops the global prefix unless keepGlobalPrefix is
                // set.
                if (StringUtils.isNotBlank(tablePrefix) && !table.keepGlobalPrefix()) {
                    tablePrefixEffect = false;
                }
            } else {
                tableName = initTableNameWithDbConfig(tableName, dbConfig);
            }
            if (StringUtils.isNotBlank(table.schema())) {
                schema = table.schema();
            }
            // Exclusions come only from @TableName; without it the method returns null.
            excludeProperty = table.excludeProperty();
        } else {
            tableName = initTableNameWithDbConfig(tableName, dbConfig);
        }
        String targetTableName = tableName;
        // E.g. class UserOrder with no annotation, tableUnderline on, capital mode off, prefix t_
        // and schema s gives user_order, then t_user_order, then s.t_user_order.
        if (StringUtils.isNotBlank(tablePrefix) && tablePrefixEffect) {
            targetTableName = tablePrefix + targetTableName;
        }
        if (StringUtils.isNotBlank(schema)) {
            targetTableName = schema + "." + targetTableName;
        }
        // schemaName is stored on its own while tableName already carries the schema qualifier.
        tableInfo.setSchemaName(schema);
        tableInfo.setTableName(targetTableName);
        return excludeProperty;
    }

    /**
     * 初始化 表主键,表字段
     *
     * @param clazz             实体类
     * @param globalConfig      全局配置
     * @param tableInfo         表信息
     * @param excludePropertyList 排除属性名列表
     */
    private void initTableFields(Class<?> clazz, GlobalConfig globalConfig, TableInfo tableInfo, List<String> excludePropertyList) {
        // getUserClass unwraps a proxy subclass to the declared entity; findMergedAnnotation also
        // sees @TableField used as a meta-annotation, as on MyTableField, with aliased attributes
        // merged, and fields marked exist = false are dropped.
        Field[] fields = ReflectUtil.getFields(ClassUtils.getUserClass(clazz), field -> {
            // 排除不参与字段
            TableField tableField = AnnotatedElementUtils.findMergedAnnotation(field, TableField.class);
            // 获取是否存在字段
            return tableField == null || tableField.exist();
        });
        // Whether any kept field carries @TableLogic, directly or as a meta-annotation; every
        // TableFieldInfo receives this flag, and fields named in excludeProperty still count here.
        boolean existTableLogic = Stream.of(fields).parallel().anyMatch(field -> AnnotationUtils.findAnnotation(field, TableLogic.class) != null);
        List<TableFieldInfo> fieldList = new LinkedList<>();
        BeanUtil.descForEach(clazz, propDesc -> {
            // Excluded names are matched against the property's field name.
            if (!excludePropertyList.contains(propDesc.getFieldName())) {
                TableField tableField = AnnotatedElementUtils.findMergedAnnotation(propDesc.getField(), TableField.class);
                // 获取是否存在字段
                if (tableField == null || tableField.exist()) {
                    TableFieldInfo tableFieldInfo = new TableFieldInfo(globalConfig, tableInfo, propDesc, existTableLogic);
                    fieldList.add(tableFieldInfo);
                }
            }
        });
        // Fails if more than one field is marked primary, logical delete or version.
        tableInfo.setFieldList(fieldList);
    }


    /**
     * 使用全局配置转换表名
     *
     * @param className 类名
     * @param dbConfig  数据库全局策略
     * @return 完整表名
     */
    private String initTableNameWithDbConfig(String className, GlobalConfig.DbConfig dbConfig) {
        // E.g. UserOrder gives user_order with underline mode, USER_ORDER if capital mode is also
        // on, and userOrder with both off.
        String tableName = className;
        // 开启表名下划线申明 && 开启大写模式
        if (dbConfig.isTableUnderline()) {
            tableName = StringUtils.camelToUnderline(tableName);
        }
        if (dbConfig.isCapitalMode()) {
            tableName = tableName.toUpperCase();
        } else {
            tableName = StringUtils.firstToLowerCase(tableName);
        }
        return tableName;
    }


}
