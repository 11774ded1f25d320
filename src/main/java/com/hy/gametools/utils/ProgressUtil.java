package com.hy.gametools.utils;

/** The facade's name for the wait dialog; hands on to com.mironia.utils.HY_ProgressUtil. */
public class ProgressUtil extends com.mironia.utils.HY_ProgressUtil {
}
