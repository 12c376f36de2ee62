package com.velnelor.xinyu.model;

/**
 * 列表中可显示的数据
 */
public interface IModel {
}
