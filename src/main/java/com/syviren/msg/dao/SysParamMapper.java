/*
 * MyBatis mapper for SysParam rows keyed by a SysParam object, plus selectByTable, which lists
 * every sys_param row whose TABLE_NAME equals the argument, or an empty list when none match.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysParam;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysParamMapper {
    int deleteByPrimaryKey(SysParam key);

    int insert(SysParam record);

    int insertSelective(SysParam record);

    SysParam selectByPrimaryKey(SysParam key);

    int updateByPrimaryKeySelective(SysParam record);

    int updateByPrimaryKey(SysParam record);

    @Select("select * from sys_param where TABLE_NAME=#{tableName}")
    public List<SysParam> selectByTable(String tableName);
}
