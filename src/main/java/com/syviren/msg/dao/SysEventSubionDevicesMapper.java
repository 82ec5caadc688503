/*
 * MyBatis mapper for SysEventSubionDevices rows, whose primary key is passed as a
 * SysEventSubionDevices object rather than a scalar; selected fetches one row by event code and
 * device number, bound through @Param names.
 */
package com.syviren.msg.dao;

import com.syviren.model.SysEventSubionDevices;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysEventSubionDevicesMapper {
    int deleteByPrimaryKey(SysEventSubionDevices key);

    int insert(SysEventSubionDevices record);

    int insertSelective(SysEventSubionDevices record);

    SysEventSubionDevices selectByPrimaryKey(SysEventSubionDevices key);

    SysEventSubionDevices selected(@Param("eventCode") String eventCode , @Param("deviceNum") String deviceNum );

    int updateByPrimaryKeySelective(SysEventSubionDevices record);

    int updateByPrimaryKey(SysEventSubionDevices record);
}
