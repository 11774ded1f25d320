package com.hy.gametools.manager;

/** The facade's name for the SDK helpers; hands on to com.mironia.utils.HY_Utils. */
public class HY_Utils extends com.mironia.utils.HY_Utils {
}
