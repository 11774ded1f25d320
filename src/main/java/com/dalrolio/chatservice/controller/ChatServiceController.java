package com.dalrolio.chatservice.controller;

import android.app.Activity;

/**
 * Holds the game activity the voice engine was initialised with; the voice calls run on its UI thread.
 */
public class ChatServiceController {
    public static Activity hostActivity;

    public static Activity getCurrentActivity() {
        return hostActivity;
    }
}
