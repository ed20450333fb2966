/*
 * Shows the details of one resource whose id and tablename arrive in the launching Intent. A
 * background task fetches the record through ResourceService and fills a list with label and value
 * lines. The contact phone numbers are shown in separate rows that open the dialer when tapped.
 * init must run before initdata and setListener, because both use the views it finds.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.util.BaseModel;
import net.norbenix.view.MoreListView;

public class ResourceInfoActivity extends BaseActivity {

    private String id,tablename;
    private MoreListView mlvBase;
    private ListView mListview;
    private Bundle resinfo;
    private ResourceService resService;
    private LinearLayout lyPhone,lyMobile;
    private TextView tvPhone,tvMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_info_activity);
        Intent intent = getIntent();
        // These are the same key names that the map markers' extra-info bundles carry.
        id=intent.getStringExtra("id");
        tablename=intent.getStringExtra("tablename");
        resService=ResourceService.getInstance(ResourceInfoActivity.this);
        init();
        initdata();
        setListener();
    }
    private void setListener(){
        lyMobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialer opens only for a non-empty number that is not the placeholder 暂无.
                // ACTION_DIAL fills in the number without placing the call.
                String compareMobile = tvMobile.getText().toString().trim();
                if (!compareMobile.isEmpty() && !compareMobile.equals("暂无")) {
                    Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + compareMobile));
                    startActivity(mIntent);
                }
            }
        });

        lyPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comparePhone = tvPhone.getText().toString().trim();
                if (!comparePhone.isEmpty() && !comparePhone.equals("暂无")) {
                    Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + comparePhone));
                    startActivity(mIntent);
                }
            }
        });
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_top_bar)).setText("资源信息");
        mlvBase = (MoreListView) findViewById(R.id.mlv_base);

        mListview=mlvBase.getListView();
        tvMobile=(TextView)findViewById(R.id.tv_mobile);
        tvPhone=(TextView)findViewById(R.id.tv_phone);
        lyPhone=(LinearLayout)findViewById(R.id.ly_phone);
        lyMobile=(LinearLayout)findViewById(R.id.ly_mobile);
    }
    private void initdata(){
        // Without an id nothing is fetched, and the screen keeps its empty list.
        if(id!=null){
            // The argument order, tablename then id, matches params[0] and params[1] in
            // doInBackground.
            new FindInfoTask().execute(tablename,id);
        }

    }
    private class FindInfoTask extends AsyncTask<String,Void,BaseModel> {

        @Override
        protected BaseModel doInBackground(String... params) {
            List<BaseModel> list = resService.getResInfo(params[0], params[1]);
            // Only the first matching record is used; a null or empty result returns null, and
            // onPostExecute then shows nothing.
            if(list!=null&&list.size()>0){
                return list.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            if(baseModel!=null){

                List<BaseModel> lists=new ArrayList<>();
                lists.add(makeLineModel("资源名称",baseModel.getStr("name")));
                lists.add(makeLineModel("所属单位",baseModel.getStr("deptname")));
                // The quantity and its unit are joined into one string, with a missing unit
                // replaced by "", so 5 with unit "t" shows as "5t".
                lists.add(makeLineModel("资源数量",baseModel.getStr("num")+ifnull(baseModel.getStr("measureunit"),"")));
                lists.add(makeLineModel("资源类型",baseModel.getStr("typename")));
                lists.add(makeLineModel("资源区域",baseModel.getStr("areaname")));
                lists.add(makeLineModel("资源地址",baseModel.getStr("address")));
                lists.add(makeLineModel("经度",ifnull(baseModel.getStr("gisx"),"")));
                lists.add(makeLineModel("纬度",ifnull(baseModel.get("gisy"),"")));
                String principals,officephone,mobilephone;

                // Hospital, shelter and team tables keep the contact in head, headtel and
                // headphone; every other table uses connecter, phone and mobile.
                switch (tablename){
                    case "T_RESOURCE_HOSPITAL":
                    case "T_RESOURCE_SHELTER":
                    case "T_RESOURCE_TEAM":
                        principals=ifnull(baseModel.getStr("head"),"");
                        officephone=ifnull(baseModel.getStr("headtel"),"");
                        mobilephone=ifnull(baseModel.getStr("headphone"),"");
                        break;
                    default:
                        principals= ifnull(baseModel.getStr("connecter"),"");
                        officephone=ifnull(baseModel.getStr("phone"),"");
                        mobilephone=ifnull(baseModel.getStr("mobile"),"");
                        break;

                }

                // Only the contact's name goes into the list; the two numbers go to the dedicated
                // tappable rows below.
                lists.add(makeLineModel("负责人",principals));


                mListview.setAdapter(new MAdapter(instance,lists,R.layout.item_line));
                mlvBase.initHeight();

                tvPhone.setText(officephone);
                // Each phone row is made visible only when its number is non-empty; the click
                // handlers also reject the placeholder text.
                if (!tvPhone.getText().equals("")) {
                    lyPhone.setVisibility(View.VISIBLE);
                }
                tvMobile.setText(mobilephone);
                if (!tvMobile.getText().equals("")) {
                    lyMobile.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
