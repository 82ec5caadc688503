/*
 * Read-only MyBatis mapper for SysBranch: one row by key, a list query, and a string lookup from a
 * branch code.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysBranch;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysBranchMapper {
    SysBranch selectByPrimaryKey(String id);
    
    public List<SysBranch> selectByLeafs();
    
    public String getParentByBranch(String branchCode);
}
