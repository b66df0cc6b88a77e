/*
 * Need form with one required extra row for the orchestration type. Tapping it opens
 * ChoiceTypeActivity with the need's id, the returned ChoiceTypeBean is kept and shown, checkExtra
 * blocks submit until one is chosen, and its id goes into the request as orchestraTypeId.
 */
package jobnew.jqdiy.activity.sendneed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.ChoiceTypeBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;

import retrofit2.Call;

/**
 * 发布婚礼统筹需求（release/saveOrchestration），另需选择统筹类型（ChoiceTypeActivity）。
 */
public class SendtongchouActivity extends SendneedBaseActivity {
    /**
     * Kept apart from the base codes 301 and 302, so the base onActivityResult never mistakes this
     * result for a dictionary or address result.
     */
    private static final int REQUEST_TYPE = 303;
    private TextView sendneed_type;
    private ChoiceTypeBean choiceTypeBean;

    @Override
    protected void initExtraViews() {
        findViewById(R.id.sendneed_type_line).setVisibility(View.VISIBLE);
        sendneed_type = (TextView) findViewById(R.id.sendneed_type);
        sendneed_type.setOnClickListener(this);
    }

    @Override
    protected void onExtraClick(View v) {
        if (v.getId() == R.id.sendneed_type) {
            startActivityForResult(new Intent(getApplicationContext(), ChoiceTypeActivity.class)
                    .putExtra("requiementsId", serveTypeParentList != null ? serveTypeParentList.id : null), REQUEST_TYPE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets the base handle dictionary and address results; its branches do
        // nothing for REQUEST_TYPE.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK && data != null) {
            ChoiceTypeBean bean = (ChoiceTypeBean) data.getSerializableExtra("choiceyusuanBean");
            if (bean != null) {
                choiceTypeBean = bean;
                // A later choice replaces the earlier one, and only the types text is shown on
                // screen.
                sendneed_type.setText(TextUtil.isValidate(bean.types) ? bean.types : "");
            }
        }
    }

    @Override
    protected boolean checkExtra() {
        if (choiceTypeBean == null) {
            T.showShort(getApplicationContext(), "请选择统筹类型！");
            return false;
        }
        return true;
    }

    @Override
    protected void putExtra(HashMap<String, String> map) {
        // checkExtra has already ensured choiceTypeBean is set; only its id is sent.
        map.put("orchestraTypeId", choiceTypeBean.id);
    }

    @Override
    protected Call<ResResult<Map<String, Object>>> postNeed(APIService apiService, Reqst<HashMap<String, String>> reqst) {
        return apiService.sendTongcou(reqst);
    }
}
