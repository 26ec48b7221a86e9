package cn.edu.zenberel.appfun.meeting.controller;

import cn.edu.zenberel.common.base.AppBaseActivity;

/**
 * Base class for Meeting Manager.
 */
public abstract class MeetingFun extends AppBaseActivity {

}
