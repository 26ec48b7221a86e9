package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.common.net.ResultCallback;

import java.util.ArrayList;

/**
 * 单位成员或搜索到的联系人
 */
public interface NodeListCallback extends ResultCallback<ArrayList<Node>> {
}
