/*
 * MyBatis mapper for SysMsg rows; MsgListServiceImpl inserts each message, updates it when sending
 * ends, and reads a notice user and an op count by code.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysMsg;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMsgMapper {
	int deleteByPrimaryKey(SysMsg key);

	int insert(SysMsg record);

	int insertSelective(SysMsg record);

	SysMsg selectByPrimaryKey(SysMsg key);

	int updateByPrimaryKeySelective(SysMsg record);

	int updateByPrimaryKeyWithBLOBs(SysMsg record);

	int updateByPrimaryKey(SysMsg record);

	String selectNoticeUserByPrimaryKey(String refCode);

	Integer getOpCountByCode(String refCode);

}
