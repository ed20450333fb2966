/*
 * Collects a company name, credit code, legal representative and that person's ID number, and
 * requires each one to be filled in. It then submits them through AndroidService on a background
 * task and returns RESULT_OK to the caller when the reply carries a success entry. submit stops at
 * the first empty field, so only one prompt shows at a time. SaveTask reads the same EditTexts
 * when it runs.
 */
package net.quamebex.androidglzn.activity.pub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.AndroidService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.util.BaseModel;

public class CompanyIdentifyActivity extends BaseActivity  {
    @BindView(R.id.etCompanyName)
    EditText etCompanyName;
    @BindView(R.id.etCompanyCode)
    EditText etCompanyCode;
    @BindView(R.id.etCorporate)
    EditText etCorporate;
    @BindView(R.id.etCorporateIdcard)
    EditText etCorporateIdcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_identify);
        TextView tv=(TextView)findViewById(R.id.tv_top_bar);
        tv.setText("法人身份认证");
        // Binding follows setContentView; the fields stay null until then.
        ButterKnife.bind(this);
    }

    /**
     * Checks the fields in screen order, so with name and code both blank only the name prompt
     * appears; input of only spaces counts as empty.
     */
    public void submit(View v) {
        if(etCompanyName.getText().toString().trim().length()==0){
            dialogToastNoCall("请输入企业名称");
            return;
        }
        if(etCompanyCode.getText().toString().trim().length()==0){
            dialogToastNoCall("请输入统一社会信用代码");
            return;
        }
        if(etCorporate.getText().toString().trim().length()==0){
            dialogToastNoCall("请输入法人代表");
            return;
        }
        if(etCorporateIdcard.getText().toString().trim().length()==0){
            dialogToastNoCall("请输入法人代表身份证");
            return;
        }
        new SaveTask(instance).execute();
    }

    private class SaveTask extends BaseAsyncTask {
        public SaveTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Values are sent as typed, without the trim used by the checks, so leading or
            // trailing spaces reach the service.
            HashMap<String,String> map = new HashMap<>();
            map.put("company",etCompanyName.getText().toString());
            map.put("code",etCompanyCode.getText().toString());
            map.put("man",etCorporate.getText().toString());
            map.put("idcard",etCorporateIdcard.getText().toString());
            return new AndroidService(instance).identifyCompany(map);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            BaseModel bm = (BaseModel)result;
            // Any non-null "success" entry counts as success, whatever its value; a null reply or
            // one without it shows a toast and keeps the form open for another try.
            if (bm != null && bm.get("success") != null) {
                // LiveCheckActivity starts this screen with request code 2 and records checkL2
                // when it gets RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else {
                toastShort("认证失败！");
            }
        }
    }

}
