/*
 * A ViewPortHandler subclass that adds no members of its own.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts1.utils;

public class HorizontalViewPortHandler extends ViewPortHandler {}
