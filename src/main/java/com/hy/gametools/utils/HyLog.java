package com.hy.gametools.utils;

/** The facade's name for the SDK log; hands on to com.mironia.utils.HY_Log. */
public class HyLog extends com.mironia.utils.HY_Log {
}
