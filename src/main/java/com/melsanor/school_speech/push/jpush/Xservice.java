/*
 * Subclass of JPush's JCommonService that adds no members, so it inherits all behaviour unchanged.
 */
package com.melsanor.school_speech.push.jpush;

import cn.jpush.android.service.JCommonService;

public class Xservice extends JCommonService {
}
