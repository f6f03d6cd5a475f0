/*
 * Lists the fields of an entity flagged as index, falling back to the primary key when none are;
 * the result is empty when neither exists.
 */
package com.ly.mybatis.mapperservice.table.scanner;

import com.ly.mybatis.mapperservice.holder.CacheHolder;
import com.ly.mybatis.mapperservice.table.MyBatisTableUtil;
import com.ly.mybatis.mapperservice.table.TableFieldInfo;
import com.ly.mybatis.mapperservice.table.TableInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * scanner获取索引字段列表，无索引时使用主键
 */
public class MyBatisIndexScanner extends CacheHolder<Class<?>, List<TableFieldInfo>> {

    @Override
    public List<TableFieldInfo> produce(Class<?> key) {
        TableInfo tableInfo = MyBatisTableUtil.getTableInfo(key);
        List<TableFieldInfo> indexes = tableInfo.getFieldList().parallelStream().filter(TableFieldInfo::isIndex).collect(Collectors.toList());
        // E.g. no index fields and primary field id gives [id]; with one index field name, id is
        // not added.
        if (indexes.isEmpty() && tableInfo.getPrimaryFieldInfo() != null) {
            indexes.add(tableInfo.getPrimaryFieldInfo());
        }
        return indexes;
    }
}
