/*
 * MyBatis mapper for AmrDeviceUts rows, offering key-based insert, select, update and delete plus
 * a lookup by the DEVICE_NUM column.
 */
package com.syviren.msg.dao;

import com.syviren.model.AmrDeviceUts;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AmrDeviceUtsMapper {
    int deleteByPrimaryKey(String id);

    int insert(AmrDeviceUts record);

    int insertSelective(AmrDeviceUts record);

    AmrDeviceUts selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(AmrDeviceUts record);

    int updateByPrimaryKeyWithBLOBs(AmrDeviceUts record);

    int updateByPrimaryKey(AmrDeviceUts record);
    
    /**
     * The return type is a single object, so MyBatis throws if several rows share the DEVICE_NUM
     * and returns null when none does.
     */
    @Select("select * from amr_device_uts where DEVICE_NUM=#{deviceAddress}")
    public AmrDeviceUts selectByDeviceAddress(String deviceAddress);
}
