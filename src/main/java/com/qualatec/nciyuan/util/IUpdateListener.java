/*
 * Callback that receives an update type as an integer code.
 */
package com.qualatec.nciyuan.util;

/**
 * 更新接受监听器
 */
public interface IUpdateListener {
    void onUpdateType(int type);
}
