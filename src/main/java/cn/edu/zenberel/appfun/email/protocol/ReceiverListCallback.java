package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.common.net.ResultCallback;

import java.util.ArrayList;

/**
 * 地址簿的单位列表
 */
public interface ReceiverListCallback extends ResultCallback<ArrayList<Node>> {
}
