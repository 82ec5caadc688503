/*
 * MyBatis mapper for SysEventSubion rows: key-based insert, select, update and delete, lists by
 * event code or by event and branch code, and an AmrRead query taking a field name and an
 * execution time.
 */
package com.syviren.msg.dao;

import com.syviren.model.AmrRead;
import com.syviren.model.SysEventSubion;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysEventSubionMapper {
    int deleteByPrimaryKey(String id);

    int insert(SysEventSubion record);

    int insertSelective(SysEventSubion record);

    List<SysEventSubion> selectByEventCode(String eventCode);

    List<SysEventSubion>  selectByEventBranch(@Param("EventCode") String eventCode, @Param("BranchCode") String branchCode);
    
    SysEventSubion selectByPrimaryKey(String id);

    int updateByPrimaryKey(SysEventSubion record);

    public List<AmrRead> selectAmrRead(@Param("fieldName") String fieldName, @Param("execTime") String execTime);
}
