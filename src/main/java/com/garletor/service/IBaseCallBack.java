/*
 * Single varargs callback for handing task results back to a screen.
 */
package com.garletor.service;

/**
 * Activity(UI线程)和Service(子线程)在任务完成后的指令回调
 */
public interface IBaseCallBack {

    void refresh(Object... params);

}
