/*
 * Builds one TableInfo for the nested Order entity and reuses it for the script and the generated
 * id. The column map, index list and getter lookup go back through MyBatisTableUtil with the same
 * class, and each result is printed to standard output.
 */
package com.ly.mybatis.mapperservice;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.ly.mybatis.mapperservice.annotation.entity.MPSIndex;
import com.ly.mybatis.mapperservice.table.MyBatisTableUtil;
import com.ly.mybatis.mapperservice.table.TableFieldInfo;
import com.ly.mybatis.mapperservice.table.TableInfo;
import com.ly.mybatis.mapperservice.table.annotation.MyTableField;

import java.math.BigDecimal;
import java.util.stream.Collectors;

import lombok.Data;

/**
 * Scans one entity and prints its create-table script, column map, index columns, a column looked
 * up from a getter reference and a generated id.
 */
public class Example {

    @Data
    @TableName("t_order")
    public static class Order {
        /**
         * ASSIGN_ID on a Long id makes the primary field's generator return a Long, as the table
         * test checks.
         */
        @TableId(type = IdType.ASSIGN_ID)
        private Long id;
        /**
         * The only indexed field; it is renamed to order_no, and length 32 gives VARCHAR(32)
         * instead of the default 255.
         */
        @MPSIndex
        @MyTableField(value = "order_no", length = 32)
        private String orderNo;
        /**
         * Unannotated, so the column keeps the property name and BigDecimal maps to DECIMAL(20,4)
         * in the script.
         */
        private BigDecimal amount;
        /**
         * The logic-delete column is written with default '0' in the create script.
         */
        @TableLogic
        private Integer deleted;
        /**
         * Picked up as the version field of the TableInfo.
         */
        @Version
        private Integer version;
    }

    public static void main(String[] args) {
        TableInfo tableInfo = MyBatisTableUtil.getTableInfo(Order.class);
        System.out.println(tableInfo.getMysqlScript());
        System.out.println("columns: " + MyBatisTableUtil.getColumnMap(Order.class));
        System.out.println("indexes: " + MyBatisTableUtil.getIndexes(Order.class).stream()
                .map(TableFieldInfo::getColumn).collect(Collectors.toList()));
        // The getter reference resolves to the property orderNo and then to its mapped column,
        // order_no.
        System.out.println("Order::getOrderNo -> " + MyBatisTableUtil.getColumnBySFunction(Order::getOrderNo));
        Order order = new Order();
        // ASSIGN_ID on a Long id yields a Long; the tests pass null instead of an entity to the
        // same generator.
        System.out.println("new id: " + tableInfo.getPrimaryFieldInfo().getGenerator().apply(order));
    }
}
