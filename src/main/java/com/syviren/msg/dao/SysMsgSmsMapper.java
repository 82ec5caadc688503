/*
 * MyBatis mapper for SysMsgSms rows keyed by a SysMsgSms object; MsgListServiceImpl inserts one
 * row per phone number, carrying that number's send status.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysMsgSms;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMsgSmsMapper {
    int deleteByPrimaryKey(SysMsgSms key);

    int insert(SysMsgSms record);

    int insertSelective(SysMsgSms record);

    SysMsgSms selectByPrimaryKey(SysMsgSms key);

    int updateByPrimaryKeySelective(SysMsgSms record);

    int updateByPrimaryKeyWithBLOBs(SysMsgSms record);

    int updateByPrimaryKey(SysMsgSms record);
}
