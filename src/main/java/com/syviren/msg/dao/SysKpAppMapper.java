/*
 * MyBatis mapper for SysKpApp rows keyed by a String id, covering insert, selective and full
 * update, update including BLOB columns, select and delete.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysKpApp;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysKpAppMapper {
    int deleteByPrimaryKey(String id);

    int insert(SysKpApp record);

    int insertSelective(SysKpApp record);

    SysKpApp selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(SysKpApp record);

    int updateByPrimaryKeyWithBLOBs(SysKpApp record);

    int updateByPrimaryKey(SysKpApp record);
}
