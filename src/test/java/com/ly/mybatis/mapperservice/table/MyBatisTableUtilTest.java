/*
 * Exercises the table scan end to end: the schema-qualified name, primary, logic-delete and
 * version fields, Bo and form fallbacks, the MySQL create script, the property-to-column map,
 * index lookup, column lookup from getter references, id generation for each IdType, and the
 * scanner's per-class caching. Each nested class is a fixture shaped for one of these cases.
 */
package com.ly.mybatis.mapperservice.table;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.baomidou.mybatisplus.core.exceptions.MybatisPlusException;
import com.ly.mybatis.mapperservice.annotation.entity.MPSBo;
import com.ly.mybatis.mapperservice.annotation.entity.MPSIndex;
import com.ly.mybatis.mapperservice.table.annotation.MyTableField;
import com.ly.mybatis.mapperservice.table.lambda.LambdaUtil;
import com.ly.mybatis.mapperservice.table.scanner.MyBatisTableScanner;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;
import org.apache.ibatis.type.JdbcType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MyBatisTableUtilTest {

    static class UserBo {
    }

    @Data
    @TableName(value = "t_user", schema = "s", excludeProperty = "skip")
    @MPSBo(UserBo.class)
    static class User {
        @TableId(type = IdType.ASSIGN_ID)
        private Long id;
        /**
         * The only index on User; it is renamed to login, with VARCHAR(64).
         */
        @MPSIndex
        @MyTableField(value = "login", length = 64)
        private String userName;
        /**
         * A plain TableField rename to nick keeps the default VARCHAR(255).
         */
        @TableField("nick")
        private String nickName;
        /**
         * Length 0 turns the String column into TEXT.
         */
        @MyTableField(length = 0)
        private String content;
        /**
         * exist = false on either annotation drops the field from the map and the script.
         */
        @MyTableField(exist = false)
        private String ghost;
        @TableField(exist = false)
        private String shadow;
        private String skip;
        private BigDecimal amount;
        /**
         * Explicit jdbcType, scale and length give DECIMAL(10,2) for a Double field.
         */
        @MyTableField(jdbcType = JdbcType.DECIMAL, numericScale = "2", length = 10)
        private Double price;
        private Boolean active;
        private LocalDateTime createTime;
        @TableLogic
        private Integer deleted;
        @Version
        private Integer version;
    }

    static class UserInfo {
        @TableId(type = IdType.AUTO)
        private Long id;
    }

    /**
     * ASSIGN_ID on a String id yields a string of digits only.
     */
    static class Account {
        @TableId(type = IdType.ASSIGN_ID)
        private String accountId;
    }

    /**
     * ASSIGN_UUID yields a 32-character string.
     */
    static class Token {
        @TableId(type = IdType.ASSIGN_UUID)
        private String token;
    }

    /**
     * With no id and no index field, getIndexes returns an empty list.
     */
    static class Note {
        private String text;
    }

    static class TwoIds {
        @TableId
        private Long a;
        @TableId
        private Long b;
    }

    @Test
    void scansTable() {
        TableInfo info = MyBatisTableUtil.getTableInfo(User.class);
        assertEquals("s.t_user", info.getTableName());
        assertEquals("user_info", MyBatisTableUtil.getTableInfo(UserInfo.class).getTableName());
        assertEquals("id", info.getPrimaryFieldInfo().getProperty());
        assertEquals("deleted", info.getLogicDeleteFieldInfo().getProperty());
        assertEquals("version", info.getVersionFieldInfo().getProperty());
        assertEquals(UserBo.class, info.getBoType());
        // With no @MPSForm or @MPSConditionForm, both types fall back to the entity class.
        assertEquals(User.class, info.getFormType());
        assertEquals(User.class, info.getConditionFormType());
        assertThrows(MybatisPlusException.class, () -> MyBatisTableUtil.getTableInfo(TwoIds.class));
    }

    @Test
    void writesMysqlScript() {
        // Columns follow field declaration order with excluded and non-existent fields gone. The
        // id gets primary key, the logic-delete column gets default '0', and the whole
        // schema-qualified name is quoted as one identifier.
        assertEquals("create table if not exists `s.t_user`(\n"
                + "id BIGINT(36) primary key,\n"
                + "login VARCHAR(64),\n"
                + "nick VARCHAR(255),\n"
                + "content TEXT,\n"
                + "amount DECIMAL(20,4),\n"
                + "price DECIMAL(10,2),\n"
                + "active BIT(1),\n"
                + "create_time TIMESTAMP,\n"
                + "deleted INTEGER(20) default '0',\n"
                + "version INTEGER(20)\n"
                + ")", MyBatisTableUtil.getTableInfo(User.class).getMysqlScript());
    }

    @Test
    void mapsPropertiesToColumns() {
        assertEquals("{active=active, amount=amount, content=content, createTime=create_time, deleted=deleted, id=id, "
                + "nickName=nick, price=price, userName=login, version=version}",
                new TreeMap<>(MyBatisTableUtil.getColumnMap(User.class)).toString());
    }

    @Test
    void findsIndexes() {
        assertEquals("userName", MyBatisTableUtil.getIndexes(User.class).get(0).getProperty());
        assertEquals(1, MyBatisTableUtil.getIndexes(User.class).size());
        assertEquals("id", MyBatisTableUtil.getIndexes(UserInfo.class).get(0).getProperty());
        assertEquals(Collections.emptyList(), MyBatisTableUtil.getIndexes(Note.class));
    }

    @Test
    void columnFromGetterReference() {
        assertEquals("login", MyBatisTableUtil.getColumnBySFunction(User::getUserName));
        assertEquals("userName", LambdaUtil.getFieldName(User::getUserName));
        assertEquals(User.class, LambdaUtil.getClass(User::getUserName));
        // Only getter method references resolve; a lambda body and a non-getter such as toString
        // both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> LambdaUtil.getFieldName((User u) -> u.getUserName()));
        assertThrows(IllegalArgumentException.class, () -> LambdaUtil.getFieldName(User::toString));
    }

    @Test
    void generatesIds() {
        assertInstanceOf(Long.class, generate(User.class));
        assertTrue(((String) generate(Account.class)).matches("\\d+"));
        assertEquals(32, ((String) generate(Token.class)).length());
        assertNull(generate(UserInfo.class));
    }

    private static Object generate(Class<?> clazz) {
        // apply(null) shows these generators need no entity instance to produce an id.
        return MyBatisTableUtil.getTableInfo(clazz).getPrimaryFieldInfo().getGenerator().apply(null);
    }

    @Test
    void scannerProducesOncePerKey() {
        AtomicInteger produced = new AtomicInteger();
        // This subclass counts produce calls; the second get returns the same cached instance
        // without producing again.
        MyBatisTableScanner scanner = new MyBatisTableScanner() {
            @Override
            public TableInfo produce(Class<?> key) {
                produced.incrementAndGet();
                return super.produce(key);
            }
        };
        TableInfo first = scanner.get(Note.class);
        assertSame(first, scanner.get(Note.class));
        assertEquals(1, produced.get());
    }
}
