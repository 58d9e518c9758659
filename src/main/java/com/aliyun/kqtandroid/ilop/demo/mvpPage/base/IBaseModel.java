package com.aliyun.kqtandroid.ilop.demo.mvpPage.base;

/**
 * MVP的M层的基类接口，无实际方法，只表示继承他的都是M层
 */


public interface IBaseModel {

}
