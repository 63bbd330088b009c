package com.obdevex.kids.components;

import com.igexin.sdk.PushService;

/**
 * The push service PushManager.start() hands to Getui.
 */
public class GetuiPushService extends PushService {
}
