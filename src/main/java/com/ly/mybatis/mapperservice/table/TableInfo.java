/*
 * Holds the mapping metadata for one entity class: table and schema names, the companion bo, form
 * and condition-form classes, the field list, and the fields acting as primary key, logical-delete
 * flag and version. A scanner fills it through the setters, and setFieldList must run before
 * getFieldList or getMysqlScript, since both read fieldList, which starts null. setFieldList also
 * derives the primary, logical-delete and version fields from the list. getMysqlScript joins each
 * field's own DDL fragment into a create-table statement.
 */
package com.ly.mybatis.mapperservice.table;

import com.baomidou.mybatisplus.core.toolkit.Assert;

import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import lombok.Getter;
import lombok.Setter;

public class TableInfo {

    /**
     * 表名称
     */
    @Getter
    @Setter
    private String tableName;
    /**
     * 库名称
     */
    @Getter
    @Setter
    private String schemaName;

    /**
     * 实体类型(类)
     */
    @Getter
    @Setter
    private Class<?> entityType;
    /**
     * BoType(类)
     */
    @Getter
    @Setter
    private Class<?> boType;
    /**
     * FormType（类）
     */
    @Getter
    @Setter
    private Class<?> formType;
    /**
     * ConditionFormType（类）
     */
    @Getter
    @Setter
    private Class<?> conditionFormType;

    /**
     * 主键信息
     */
    @Getter
    @Setter
    private TableFieldInfo primaryFieldInfo;
    /**
     * 字段信息
     */
    private List<TableFieldInfo> fieldList;

    /**
     * 下划线转换
     */
    @Getter
    @Setter
    private boolean underCamel = true;

    /**
     * 是否定义了逻辑删除
     */
    @Getter
    @Setter
    private boolean withLogicDelete;

    /**
     * 逻辑删除字段
     */
    @Getter
    @Setter
    private TableFieldInfo logicDeleteFieldInfo;

    /**
     * 是否定义了版本
     */
    @Getter
    @Setter
    private boolean withVersion;

    /**
     * 版本字段
     */
    @Getter
    @Setter
    private TableFieldInfo versionFieldInfo;

    public TableInfo(Class<?> entityType) {
        this.entityType = entityType;
    }

    /**
     * 是否标记@TableId
     *
     * @return 是否标记@TableId
     */
    public boolean havePK() {
        // True only once a primary field is set, either directly or by setFieldList finding a
        // field flagged primary.
        return primaryFieldInfo != null;
    }

    public List<TableFieldInfo> getFieldList() {
        // Read-only view of the stored list; Collections.unmodifiableList throws
        // NullPointerException if setFieldList has not run yet.
        return Collections.unmodifiableList(fieldList);
    }

    public void setFieldList(List<TableFieldInfo> fieldList) {
        // The caller's list is kept as is, so later changes to it show through getFieldList.
        this.fieldList = fieldList;
        int primary = 0;
        int logicDeleted = 0;
        int version = 0;
        for (TableFieldInfo fieldInfo : fieldList) {
            if (fieldInfo.isPrimary()) {
                this.primaryFieldInfo = fieldInfo;
                primary++;
            }
            if (fieldInfo.isLogicDelete()) {
                withLogicDelete = true;
                this.logicDeleteFieldInfo = fieldInfo;
                logicDeleted++;
            }
            if (fieldInfo.isVersion()) {
                withVersion = true;
                this.versionFieldInfo = fieldInfo;
                version++;
            }
        }
        // The checks run after the loop, so with two primary fields the last one is already stored
        // when the assertion fails.
        Assert.isTrue(primary <= 1,"@TableId not support more than one in Class: \"%s\"", entityType.getName());
        Assert.isTrue(logicDeleted <= 1,"@TableLogic not support more than one in Class: \"%s\"", entityType.getName());
        Assert.isTrue(version <= 1,"@Version not support more than one in Class: \"%s\"", entityType.getName());
    }

    /**
     * 字段是否启用了逻辑删除
     *
     * @return 逻辑删除
     * @see #isWithLogicDelete()
     */
    @Deprecated
    public boolean isLogicDelete() {
        return withLogicDelete;
    }

    public String getMysqlScript() {
        // With fragments a and b this yields "(\na,\nb\n)"; with no fields it yields just
        // "(\n\n)".
        StringJoiner sj = new StringJoiner(",\n", "(\n", "\n)");
        for (TableFieldInfo tableFieldInfo : this.fieldList) {
            try {
                // A field whose fragment throws is left out of the column list.
                sj.add(tableFieldInfo.getMysqlScript());
            } catch (Exception ignored) {
            }
        }
        return String.format("create table if not exists `%s`%s", this.getTableName(), sj.toString());
    }
}
