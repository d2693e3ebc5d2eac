package com.app.jxt.bean;

/*
 * 车辆信息列表实体
 */
public class CarInfoListBean {

}
