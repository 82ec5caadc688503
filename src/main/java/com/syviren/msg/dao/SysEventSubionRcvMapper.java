/*
 * MyBatis mapper for SysEventSubionRcv rows keyed by a SysEventSubionRcv object, with selectRcv
 * listing every row whose SUBION_CODE equals the given code.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysEventSubionRcv;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysEventSubionRcvMapper {
    int deleteByPrimaryKey(SysEventSubionRcv key);

    int insert(SysEventSubionRcv record);

    int insertSelective(SysEventSubionRcv record);

    SysEventSubionRcv selectByPrimaryKey(SysEventSubionRcv key);

    int updateByPrimaryKeySelective(SysEventSubionRcv record);

    int updateByPrimaryKey(SysEventSubionRcv record);
    
    /**
     * A code with no matching rows yields an empty list from MyBatis, not null.
     */
    @Select("select * from sys_event_subion_rcv where SUBION_CODE=#{subionCode}")
    public List<SysEventSubionRcv> selectRcv(String subionCode);
}
