package com.hy.gametools.utils;

/** The facade's name for toasts; hands on to com.mironia.utils.HY_ToastUtils. */
public class ToastUtils extends com.mironia.utils.HY_ToastUtils {
}
