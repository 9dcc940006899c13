/*
 * Handles the startup API result for MainActivity and hands each outcome to mainHandler as a task.
 * A status of 0 posts a startup dialog. Any other status stores the map in MainActivity.paramMap
 * and initialises EncryptUtil and SecurityUtils. It then either continues startup or, when "down"
 * holds a link, dismisses the progress dialog and shows an update dialog. Failures post a dialog
 * task carrying the message.
 */
package app.listener;

import com.garsavik.dmm.MainActivity;
import com.garsavik.dmm.api.AppResponse;
import com.garsavik.dmm.api.StartupApi;
import com.garsavik.dmm.util.EncryptUtil;
import com.garsavik.dmm.util.SecurityUtils;

import java.util.Map;

/**
 * 应用启动回调处理类
 */
public final class StartupCallback implements StartupApi.ApiCallback {
    public final MainActivity activity;

    public StartupCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppResponse response) {
        Map<String, Object> resultMap = (Map<String, Object>) response.getData();
        // status is parsed from its text as a double and truncated, so 0, "0" and 0.0 all count as
        // 0. A missing key throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        boolean flag = Integer.valueOf((int) Double.valueOf(resultMap.get("status").toString()).doubleValue()).equals(0);
        if (flag) {
            activity.progressDialog.dismiss();
            activity.mainHandler.post(new StartupDialogTask(this, 3, resultMap));
        } else {
            if (resultMap.containsKey("url")) {
                String domainsStr = (String) resultMap.get("url");
                if (domainsStr != null) {
                    domainsStr.split(",");
                }
            }
            MainActivity.paramMap = resultMap;
            EncryptUtil.init();
            SecurityUtils.init(activity);

            String url = (String) resultMap.get("down");
            if (url == null || url.equals("")) {
                activity.mainHandler.post(new StartupSuccessTask(3, this));
            } else {
                activity.progressDialog.dismiss();
                activity.mainHandler.post(new UpdateDialogTask(this, resultMap, url, 1));
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        activity.mainHandler.post(new StartupDialogTask(this, 4, message));
    }
}
