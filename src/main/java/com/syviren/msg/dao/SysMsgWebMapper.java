/*
 * MyBatis mapper for SysMsgWeb rows keyed by a SysMsgWeb object; MsgListServiceImpl inserts one
 * row for each target user id of a message.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysMsgWeb;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMsgWebMapper {
    int deleteByPrimaryKey(SysMsgWeb key);

    int insert(SysMsgWeb record);

    int insertSelective(SysMsgWeb record);

    SysMsgWeb selectByPrimaryKey(SysMsgWeb key);

    int updateByPrimaryKeySelective(SysMsgWeb record);

    int updateByPrimaryKeyWithBLOBs(SysMsgWeb record);

    int updateByPrimaryKey(SysMsgWeb record);
}
