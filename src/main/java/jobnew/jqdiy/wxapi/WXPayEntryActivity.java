/*
 * A fresh start and a reuse of this screen both go through handle, which passes the intent to the
 * WeChat API with this activity as the handler. Every path then ends in finish, so the screen
 * never stays open. Only pay responses are acted on; any other request or response just closes the
 * screen.
 */
package jobnew.jqdiy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.net.Apiconfig;

/**
 * WeChat pay result. A paid order stores a non-empty "wxpaysuccess" preference, which
 * PayUiActivity reads (and clears) in onResume to close itself, and reloads the user (as the Alipay
 * success path does); a failed or cancelled payment stores nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent calls onReq/onResp only for an intent WeChat sent; anything else just closes.
        if (MyApplication.api == null || !MyApplication.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types store and show nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK counts as paid; a cancel and every other error code show a message and
            // store nothing.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SharePreHelper.getIns().saveShrepreValue("wxpaysuccess", "success");
                T.showShort(getApplicationContext(), "支付成功！");
                // as after an Alipay payment: the user's store state is reloaded
                if (MyApplication.getLoginUserBean() != null) {
                    // Without a logged-in user there is no id to reload, so the reload is skipped.
                    Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort(getApplicationContext(), "已取消支付！");
            } else {
                T.showShort(getApplicationContext(), "支付失败！");
            }
        }
        // Every response ends the screen, whether the payment went through or not.
        finish();
    }
}
