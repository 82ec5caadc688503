package com.syviren.dao;

import com.syviren.dto.AmrDeviceCom;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AmrDeviceComMapper {
    /**
     * The communication row of a device, by its address (the device number with a leading "0").
     */
    @Select("select * from amr_device_com where DEVICE_ADDR=#{deviceAddr}")
    public AmrDeviceCom loadDeviceComEx(String deviceAddr);
}
