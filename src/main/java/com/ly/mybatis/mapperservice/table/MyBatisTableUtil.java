/*
 * Static entry points that hand a class to one of three shared scanners to get its table info, its
 * field-to-column map or its indexed fields.
 */
package com.ly.mybatis.mapperservice.table;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.ly.mybatis.mapperservice.table.lambda.LambdaUtil;
import com.ly.mybatis.mapperservice.table.scanner.MyBatisColumnScanner;
import com.ly.mybatis.mapperservice.table.scanner.MyBatisIndexScanner;
import com.ly.mybatis.mapperservice.table.scanner.MyBatisTableScanner;

import java.util.List;
import java.util.Map;

public class MyBatisTableUtil {

  private static final MyBatisTableScanner tableScanner = new MyBatisTableScanner();

  private static final MyBatisColumnScanner columnScanner = new MyBatisColumnScanner();

  public static final MyBatisIndexScanner indexScanner = new MyBatisIndexScanner();

  public static TableInfo getTableInfo(Class<?> clazz) {
    return tableScanner.get(clazz);
  }

  public static Map<String,String> getColumnMap(Class<?> clazz) {
    return columnScanner.get(clazz);
  }

  public static List<TableFieldInfo> getIndexes(Class<?> clazz) {
    return indexScanner.get(clazz);
  }

  public static <T> String getColumnBySFunction(SFunction<T,?> sFunction) {
    // Resolves a method reference such as User::getName to its declaring class and field name,
    // then looks that field up in the class's column map; a field with no mapped column yields
    // null.
    Class<T> clazz = LambdaUtil.getClass(sFunction);
    String fieldName = LambdaUtil.getFieldName(sFunction);
    Map<String, String> columnMap = getColumnMap(clazz);
    return columnMap.get(fieldName);
  }
}
