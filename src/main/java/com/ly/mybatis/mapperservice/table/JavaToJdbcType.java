/*
 * Maps Java field types to the JDBC type given to a column; a lookup for a type with no entry
 * returns null.
 */
package com.ly.mybatis.mapperservice.table;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.type.JdbcType;

public class JavaToJdbcType {

    /**
     * Keys are Class.toString() forms such as "class java.lang.Long", which is what
     * Type.toString() gives for a plain class, so lookups must use that form rather than
     * getName().
     */
    final static Map<String,JdbcType> javaToJdbcTypeMap = new HashMap<>();

    static {
        // Java类型和JDBC类型的映射关系
        javaToJdbcTypeMap.put(String.class.toString(), JdbcType.VARCHAR);
        javaToJdbcTypeMap.put(Long.class.toString(), JdbcType.BIGINT);
        javaToJdbcTypeMap.put(Integer.class.toString(), JdbcType.INTEGER);
        javaToJdbcTypeMap.put(Boolean.class.toString(), JdbcType.BIT);
        // Byte is stored as SMALLINT, the same as Short.
        javaToJdbcTypeMap.put(Byte.class.toString(), JdbcType.SMALLINT);
        javaToJdbcTypeMap.put(BigInteger.class.toString(), JdbcType.BIGINT);
        javaToJdbcTypeMap.put(Float.class.toString(), JdbcType.FLOAT);
        javaToJdbcTypeMap.put(Double.class.toString(), JdbcType.DOUBLE);
        javaToJdbcTypeMap.put(Short.class.toString(), JdbcType.SMALLINT);
        javaToJdbcTypeMap.put(BigDecimal.class.toString(), JdbcType.DECIMAL);
        // Date here is java.sql.Date from the imports; java.util.Date is added on the next line,
        // and both map to DATE.
        javaToJdbcTypeMap.put(Date.class.toString(), JdbcType.DATE);
        javaToJdbcTypeMap.put(java.util.Date.class.toString(), JdbcType.DATE);
        javaToJdbcTypeMap.put(Timestamp.class.toString(), JdbcType.TIMESTAMP);
        javaToJdbcTypeMap.put(Time.class.toString(), JdbcType.TIME);
        javaToJdbcTypeMap.put(java.time.LocalDateTime.class.toString(), JdbcType.TIMESTAMP);
        javaToJdbcTypeMap.put(java.time.LocalDate.class.toString(), JdbcType.DATE);
        javaToJdbcTypeMap.put(java.time.LocalTime.class.toString(), JdbcType.TIME);
        // Primitive keys are bare names because int.class.toString() and the like return just
        // "int".
        javaToJdbcTypeMap.put("long", JdbcType.BIGINT);
        javaToJdbcTypeMap.put("int", JdbcType.INTEGER);
        javaToJdbcTypeMap.put("boolean", JdbcType.BIT);
        javaToJdbcTypeMap.put("float", JdbcType.FLOAT);
        javaToJdbcTypeMap.put("double", JdbcType.DOUBLE);
        javaToJdbcTypeMap.put("short", JdbcType.SMALLINT);
        javaToJdbcTypeMap.put("char", JdbcType.VARCHAR);
    }
}
