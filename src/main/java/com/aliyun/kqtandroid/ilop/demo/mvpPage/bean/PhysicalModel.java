package com.aliyun.kqtandroid.ilop.demo.mvpPage.bean;

/**
 * 处理从网络来的数据动态装配对象
 */
public class PhysicalModel {

}
