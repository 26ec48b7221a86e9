/*
 * Abstract base for the finance query screens; it adds nothing to AppBaseActivity.
 */
package cn.edu.zenberel.appfun.finance.query.controller;

import cn.edu.zenberel.common.base.AppBaseActivity;

public abstract class FinanceQueryFun extends AppBaseActivity{

}
