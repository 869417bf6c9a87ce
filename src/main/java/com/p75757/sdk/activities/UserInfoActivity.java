/*
 * Opens the user centre window: on creation it hands its container id and a new UserInfoFragment
 * to the host activity's showFirst.
 */
package com.p75757.sdk.activities;

import android.os.Bundle;

import com.game.sdk.fragments.UserInfoFragment;

/**
 * 用户中心窗口，由悬浮图标打开
 */
public class UserInfoActivity extends HostActivity {
    public static final int CONTAINER_ID = 10000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFirst(savedInstanceState, CONTAINER_ID, new UserInfoFragment());
    }
}
