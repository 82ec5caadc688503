/*
 * MyBatis mapper for SysEventType rows keyed by an Integer id; MsgListServiceImpl reads one row
 * per message type here to get its web, SMS or email template.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysEventType;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysEventTypeMapper {
    int deleteByPrimaryKey(Integer id);

    int insert(SysEventType record);

    int insertSelective(SysEventType record);

    SysEventType selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(SysEventType record);

    int updateByPrimaryKeyWithBLOBs(SysEventType record);

    int updateByPrimaryKey(SysEventType record);
}
