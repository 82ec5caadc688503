/*
 * MyBatis mapper for SysMsgEmail rows keyed by a SysMsgEmail object; MsgListServiceImpl inserts
 * one row for each recipient address just before that mail is sent.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysMsgEmail;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMsgEmailMapper {
    int deleteByPrimaryKey(SysMsgEmail key);

    int insert(SysMsgEmail record);

    int insertSelective(SysMsgEmail record);

    SysMsgEmail selectByPrimaryKey(SysMsgEmail key);

    int updateByPrimaryKeySelective(SysMsgEmail record);

    int updateByPrimaryKeyWithBLOBs(SysMsgEmail record);

    int updateByPrimaryKey(SysMsgEmail record);
}
