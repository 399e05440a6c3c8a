/*
 * Handles broadcasts from the Getui push SDK and chooses the work by the int action extra. A
 * pass-through message is acknowledged to the SDK, parsed from JSON into string pairs, and used to
 * open MainActivity with those pairs as extras. The other handled actions only read values and log
 * them, and unlisted actions are ignored.
 */
package com.fenvero.gzrf.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvero.gzrf.MainActivity;

import java.util.Map;

/**
 * 个推推送监听服务
 */
public class GTPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // An absent action key reads as 0, which matches no case and falls to default.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                //接收原始的字节流数据
                byte[] payload = bundle.getByteArray("payload");

                //用于反馈,客户端接收透传数据时的处理结果
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // smartPush第三方回执调用接口
                com.igexin.sdk.PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    // The payload must be a JSON object whose values can be read as strings, and
                    // each key then becomes a string extra.
                    Map<String, String> extra = JSON.parseObject(data, new TypeReference<Map<String, String>>() {
                    });
                    Intent it = new Intent(context, MainActivity.class);
                    Bundle bd = new Bundle();
                    for (String key : extra.keySet()) {
                        bd.putString(key, extra.get(key));
                    }
                    it.putExtra("action", 1);
                    // putExtras runs after putExtra, so a payload key named action would replace
                    // the int 1 with its string value.
                    it.putExtras(bd);
                    // NEW_TASK is needed because a receiver context is not an Activity, and
                    // CLEAR_TOP closes activities above an existing MainActivity in the task
                    // instead of stacking a new one.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(it);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                break;

            case 10007:
                // 获取SDK网络链接状态
                boolean isOnline = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + isOnline);

                break;

            case 10009:
                // 标签设置回执
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                // This text stays for any code without a case, such as 20007.
                String text = "设置标签失败, 未知异常";
                // code must be a decimal integer string, because Integer.valueOf throws
                // NumberFormatException for null or other text.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }
}
