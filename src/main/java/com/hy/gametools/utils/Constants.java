package com.hy.gametools.utils;

/** The facade's name for the server URLs; hands on to com.mironia.utils.HY_Constants. */
public class Constants extends com.mironia.utils.HY_Constants {
}
