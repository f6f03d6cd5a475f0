/*
 * Derives, for one entity field, the column metadata used to describe a table: column name, JDBC
 * type, length and scale, primary, version and index flags, logic-delete values and, for key
 * fields, an ID generator. The constructor reads MyBatis-Plus annotations, a custom field
 * annotation and the global DbConfig, with explicit annotation values taking precedence over
 * type-based defaults. getMysqlScript and getMysqlType turn the result into a MySQL column
 * definition, and the remaining value methods pass through to the hutool property descriptor.
 * Constructor steps depend on earlier ones: logic-delete setup compares the property name, and the
 * length default uses the numeric scale.
 */
package com.ly.mybatis.mapperservice.table;

import cn.hutool.core.bean.PropDesc;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.Version;
import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.ly.mybatis.mapperservice.annotation.entity.MPSIndex;
import com.ly.mybatis.mapperservice.table.annotation.MyTableField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.function.Function;

import org.apache.ibatis.type.JdbcType;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationUtils;

@SuppressWarnings("unused")
public class TableFieldInfo {

    private final PropDesc propDesc;

    /**
     * 字段名
     */
    private final String column;

    /**
     * 属性名
     */
    private final String property;

    /**
     * 属性的类型
     */
    private final Class<?> propertyType;

    private final boolean version;

    /**
     * 逻辑删除字段实际值
     */
    private String logicDeleteValue;

    /**
     * 逻辑删除字段默认值
     **/
    private String logicNotDeleteValue;

    //字段jdbc 类型
    private JdbcType jdbcType;

    private Integer length;
    private Integer numericScale;

    /**
     * 主键注解
     */
    private final boolean primary;

    /**
     * 索引注解
     */
    private final boolean index;

    /**
     * 逻辑删除字段
     */
    private boolean logicDelete = false;

    /**
     * Null for fields without TableId.
     */
    private Function<Object,Object> generator;

    public TableFieldInfo(GlobalConfig configuration, TableInfo tableInfo, PropDesc propDesc, boolean existTableLogic) {
        // TableField is read as a merged annotation, so attributes overridden through a composed
        // annotation are honoured.
        final TableField tableField = AnnotatedElementUtils.findMergedAnnotation(propDesc.getField(), TableField.class);
        final MyTableField myTableField = AnnotationUtils.findAnnotation(propDesc.getField(), MyTableField.class);
        final TableId tableId = AnnotationUtils.findAnnotation(propDesc.getField(), TableId.class);
        this.propDesc = propDesc;
        // Opened for reflection so the private field can be read or written through getField.
        propDesc.getField().setAccessible(true);
        this.version = AnnotationUtils.findAnnotation(propDesc.getField(), Version.class) != null;
        this.primary = tableId != null;
        this.index = AnnotationUtils.findAnnotation(propDesc.getField(), MPSIndex.class) != null;
        this.property = propDesc.getFieldName();
        this.propertyType = propDesc.getFieldClass();
        // Must come after property is assigned, because a field without TableLogic is matched
        // against the global logic-delete field by property name.
        initLogicDelete(configuration.getDbConfig(), existTableLogic);
        if (primary) {
            // Set only for TableId fields, and the id type is read on each call. ASSIGN_ID returns
            // IdWorker.getId(e) as a number for Number-typed fields and as its decimal string
            // otherwise, ASSIGN_UUID returns a 32-character UUID string, and any other id type
            // returns null.
            generator = ((Object e) -> {
                IdType idType = tableId.type();
                if (idType.getKey() == IdType.ASSIGN_ID.getKey()) {
                    if (Number.class.isAssignableFrom(propertyType)) {
                        return IdWorker.getId(e);
                    } else {
                        return IdWorker.getId(e) + "";
                    }
                } else if (idType.getKey() == IdType.ASSIGN_UUID.getKey()) {
                    return IdWorker.get32UUID();
                }
                return null;
            });
        }
        // 字段名：注解的字段名-->主键注解字段名-->就是字段名、字段名称
        String column = Optional.ofNullable(tableField).map(TableField::value).filter(StringUtils::isNotBlank)
                .orElse(Optional.ofNullable(tableId).map(TableId::value).filter(StringUtils::isNotBlank).orElse(property));
        // Applied to annotation-given names too: with underscore mapping createTime becomes
        // create_time, and capital mode then makes it CREATE_TIME.
        if (tableInfo.isUnderCamel()) {
            column = StringUtils.camelToUnderline(column);
        }
        if (configuration.getDbConfig().isCapitalMode()) {
            column = column.toUpperCase();
        }
        String columnFormat = configuration.getDbConfig().getColumnFormat();
        // The global format is used only when the field carries TableField with keepGlobalFormat
        // set; a format of "`%s`" turns create_time into `create_time`.
        if (StringUtils.isNotBlank(columnFormat) && tableField != null && tableField.keepGlobalFormat()) {
            column = String.format(columnFormat, column);
        }
        this.column = column;
        // 字段jdbc类型
        if (tableField != null) {
            JdbcType jdbcType = tableField.jdbcType();
            // UNDEFINED is the annotation's unset value, so the type map fills jdbcType further
            // down.
            if (JdbcType.UNDEFINED != jdbcType) {
                this.jdbcType = jdbcType;
            }
            String numericScale = tableField.numericScale();
            if (StringUtils.isNotBlank(numericScale)) {
                // Non-numeric text makes parseInt throw NumberFormatException, which fails
                // construction.
                this.numericScale = Integer.parseInt(numericScale);
            }
        }
        // Every field that is neither a CharSequence nor a Boolean, dates and integers included,
        // gets scale 4 unless the annotation set one.
        if (this.numericScale == null && !CharSequence.class.isAssignableFrom(propertyType) && !Boolean.class.isAssignableFrom(propertyType)) {
            this.numericScale = 4;
        }
        if (this.jdbcType == null) {
            // Looked up by the type's toString, so "class java.lang.Long" gives BIGINT; a type
            // with no entry leaves jdbcType null.
            this.jdbcType = JavaToJdbcType.javaToJdbcTypeMap.get(propDesc.getFieldType().toString());
        }
        // 字段类型长度
        if (myTableField != null) {
            // Length precedence: the custom annotation's length, then 36 for a final column name
            // ending in lowercase "id" such as user_id, then 255 for text, 1 for Boolean, else 16
            // plus the scale, so a BigDecimal with the default scale 4 gets 20.
            this.length = myTableField.length();
        } else if (this.column.endsWith("id")) {
            this.length = 36;
        } else if (CharSequence.class.isAssignableFrom(propertyType)) {
            this.length = 255;
        } else if (Boolean.class.isAssignableFrom(propertyType)) {
            this.length = 1;
        } else {
            this.length = 16 + Optional.ofNullable(this.numericScale).orElse(0);
        }
    }

    public PropDesc getPropDesc() {
        return propDesc;
    }

    public String getProperty() {
        return property;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public boolean isVersion() {
        return version;
    }

    public String getLogicDeleteValue() {
        return logicDeleteValue;
    }

    public void setLogicDeleteValue(String logicDeleteValue) {
        this.logicDeleteValue = logicDeleteValue;
    }

    public JdbcType getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(JdbcType jdbcType) {
        this.jdbcType = jdbcType;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getNumericScale() {
        return numericScale;
    }

    public void setNumericScale(Integer numericScale) {
        this.numericScale = numericScale;
    }

    public String getMysqlScript() {
        // For a Long key field named id this gives "id BIGINT(36) primary key"; an Integer
        // logic-delete field named deleted with not-deleted value 0 gives "deleted INTEGER(20)
        // default '0'".
        StringBuilder sb = new StringBuilder();
        sb.append(getColumn())
                .append(" ")
                .append(getMysqlType());
        if (isPrimary()) {
            sb.append(" ").append("primary key");
        }
        if (isLogicDelete() && StringUtils.isNotBlank(getLogicNotDeleteValue())) {
            sb.append(" default ").append("'").append(getLogicNotDeleteValue()).append("'");
        }
        return sb.toString();
    }

    public String getColumn() {
        return column;
    }

    public String getMysqlType() {
        // jdbcType must be set before this is called, since switching on null throws
        // NullPointerException.
        switch (jdbcType) {
            case VARCHAR:
                // An explicit length of 0 means TEXT.
                if (this.length == 0) {
                    return "TEXT";
                } else {
                    // A String field with the default length gives VARCHAR(255); a custom length
                    // of 64 gives VARCHAR(64).
                    return String.format("%s(%d)", jdbcType.name(), this.length);
                }

            case DATE:
            case TIMESTAMP:
            case TIME:
                // Date and time types carry no length or precision.
                return jdbcType.name();

            case FLOAT:
            case DOUBLE:
            case DECIMAL:
                // Length serves as precision and scale follows it, so a BigDecimal or Double field
                // with defaults gives DECIMAL(20,4) or DOUBLE(20,4).
                return String.format("%s(%d,%d)", jdbcType.name(), this.length, this.numericScale);
        }

        // 对于其他类型，简单处理，直接使用JdbcType的名称
        if (this.length == null) {
            // Reached only after setLength(null), since the constructor always assigns a length.
            return jdbcType.name();
        } else {
            // Types outside the switch, such as BIGINT and INTEGER, take the length as display
            // width, e.g. BIGINT(36) for an id column.
            return String.format("%s(%d)", jdbcType.name(), this.length);
        }
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isIndex() {
        return index;
    }

    public boolean isLogicDelete() {
        return logicDelete;
    }

    public void setLogicDelete(boolean logicDelete) {
        this.logicDelete = logicDelete;
    }

    public String getLogicNotDeleteValue() {
        return logicNotDeleteValue;
    }

    public void setLogicNotDeleteValue(String logicNotDeleteValue) {
        this.logicNotDeleteValue = logicNotDeleteValue;
    }

    /**
     * These pass straight through to the hutool property descriptor given at construction.
     */
    public Field getField() {
        return propDesc.getField();
    }

    public Method getGetter() {
        return propDesc.getGetter();
    }

    public Method getSetter() {
        return propDesc.getSetter();
    }

    public boolean isReadable(boolean checkTransient) {
        return propDesc.isReadable(checkTransient);
    }

    public Object getValue(Object bean) {
        return propDesc.getValue(bean);
    }

    public Object getValue(Object bean, Type targetType, boolean ignoreError) {
        return propDesc.getValue(bean, targetType, ignoreError);
    }

    public boolean isWritable(boolean checkTransient) {
        return propDesc.isWritable(checkTransient);
    }

    public PropDesc setValue(Object bean, Object value) {
        return propDesc.setValue(bean, value);
    }

    public PropDesc setValue(Object bean, Object value, boolean ignoreNull, boolean ignoreError) {
        return propDesc.setValue(bean, value, ignoreNull, ignoreError);
    }

    public PropDesc setValue(Object bean, Object value, boolean ignoreNull, boolean ignoreError, boolean override) {
        return propDesc.setValue(bean, value, ignoreNull, ignoreError, override);
    }

    public Function<Object, Object> getGenerator() {
        return generator;
    }

    /**
     * <p>
     * 初始化 逻辑删除类型字段信息
     * </p>
     */
    private void initLogicDelete(GlobalConfig.DbConfig dbConfig, boolean existTableLogic) {
        /* 获取注解属性，逻辑删除 */
        final TableLogic tableLogic = AnnotationUtils.findAnnotation(this.propDesc.getField(), TableLogic.class);
        // Values from TableLogic win when not blank, each falling back on its own to the global
        // DbConfig value.
        if (null != tableLogic) {
            if (StringUtils.isNotBlank(tableLogic.value())) {
                this.logicNotDeleteValue = tableLogic.value();
            } else {
                // 获取全局未删除值
                this.logicNotDeleteValue = dbConfig.getLogicNotDeleteValue();
            }
            if (StringUtils.isNotBlank(tableLogic.delval())) {
                this.logicDeleteValue = tableLogic.delval();
            } else {
                // 获取全局删除值
                this.logicDeleteValue = dbConfig.getLogicDeleteValue();
            }
            this.logicDelete = true;
        } else if (!existTableLogic) {
            String logicDeleteField = dbConfig.getLogicDeleteField();
            if (StringUtils.isNotBlank(logicDeleteField) && property.equals(logicDeleteField)) {
                // 获取全局未删除值
                this.logicNotDeleteValue = dbConfig.getLogicNotDeleteValue();
                // 获取全局删除值
                this.logicDeleteValue = dbConfig.getLogicDeleteValue();
                this.logicDelete = true;
            }
        }
    }

}
