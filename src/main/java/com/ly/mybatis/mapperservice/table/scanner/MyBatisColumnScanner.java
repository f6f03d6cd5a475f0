/*
 * Maps each entity property name to its column name, using the TableInfo from MyBatisTableUtil.
 */
package com.ly.mybatis.mapperservice.table.scanner;

import com.ly.mybatis.mapperservice.holder.CacheHolder;
import com.ly.mybatis.mapperservice.table.MyBatisTableUtil;
import com.ly.mybatis.mapperservice.table.TableFieldInfo;
import com.ly.mybatis.mapperservice.table.TableInfo;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Property和db字段的映射
 */
public class MyBatisColumnScanner extends CacheHolder<Class<?>, Map<String, String>> {
    @Override
    public Map<String, String> produce(Class<?> key) {
        TableInfo tableInfo = MyBatisTableUtil.getTableInfo(key);
        // The merge function keeps one column when two fields share a property name, where toMap
        // would otherwise throw IllegalStateException.
        return tableInfo.getFieldList().parallelStream()
                .collect(Collectors.toMap(TableFieldInfo::getProperty, TableFieldInfo::getColumn, (a, b) -> a));
    }
}
