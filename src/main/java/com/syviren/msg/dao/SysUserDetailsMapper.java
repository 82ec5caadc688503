/*
 * Read-only MyBatis mapper returning every sys_user_details row, with only the code, name, mobil
 * and email columns filled.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysUserDetails;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysUserDetailsMapper {
	
	@Select("select code,name,mobil,email from sys_user_details")
	public List<SysUserDetails> selectAll();

}
