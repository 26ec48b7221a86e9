/*
 * Copies retcode and msg from a JSON reply into a new MessageResult; optString turns a missing key
 * into an empty string.
 */
package cn.edu.zenberel.common.json;

import cn.edu.zenberel.common.data.MessageResult;

import org.json.JSONObject;

/**
 * 模型流程控制JSON解析器
 */
public final class MessageResultParser {
    public static MessageResult parse(JSONObject jsonObject) {
        MessageResult message = new MessageResult();
        message.setRetcode(jsonObject.optString("retcode"));
        message.setMsg(jsonObject.optString("msg"));
        return message;
    }
}
