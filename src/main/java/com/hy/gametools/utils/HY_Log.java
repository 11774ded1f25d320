package com.hy.gametools.utils;

/** The facade's name for the SDK log; hands on to com.mironia.utils.HY_Log. */
public class HY_Log extends com.mironia.utils.HY_Log {
}
