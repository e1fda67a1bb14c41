package com.beldano.sdk.bean;

import app.dialog.ApiResponse;

/**
 * 用户在线状态（online/check 的应答）
 */
public class UserOnLineBean extends ApiResponse {
}
