/*
 * Loads every sys_dictionary row of one TABLE_NAME; MyBatis returns an empty list when none match.
 */
package com.syviren.dao;

import com.syviren.model.SysDictionary;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysDictionaryMapper {
    @Select("select * from sys_dictionary where TABLE_NAME=#{tableName}")
    public List<SysDictionary> selectByTable(String tableName);
}
