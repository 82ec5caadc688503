/*
 * MyBatis mapper for AmCustomer rows, with key-based insert, select, update and delete, plus a
 * lookup for the customer whose id equals the cst_id of the am_device row with the given id.
 */
package com.syviren.msg.dao;

import com.syviren.model.AmCustomer;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AmCustomerMapper {
    int deleteByPrimaryKey(String id);

    int insert(AmCustomer record);

    int insertSelective(AmCustomer record);

    AmCustomer selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(AmCustomer record);

    int updateByPrimaryKeyWithBLOBs(AmCustomer record);

    int updateByPrimaryKey(AmCustomer record);
    
    @Select("SELECT * FROM am_customer WHERE id=(SELECT cst_id FROM am_device WHERE id=#{deviceId})")
    public AmCustomer selectByDeviceId(String deviceId);
}
