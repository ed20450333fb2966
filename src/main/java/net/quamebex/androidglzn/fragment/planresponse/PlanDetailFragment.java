/*
 * Shows the details of one emergency plan, taken from the hosting activity's intent, and lets the
 * user start or update the plan's response at a chosen level. onCreateView binds the views, then
 * init fills the text fields and, when an attachment id is present, loads the attachment list in
 * the background into the horizontal list. Tapping an attachment opens its cached copy with a Word
 * or PDF viewer, or downloads it into the cache directory if it is not there yet. Choosing a level
 * in the dialog stores it in the level field, which the PlanResponse task then sends together with
 * eventId and id.
 */
package net.quamebex.androidglzn.fragment.planresponse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.ReadTextActivity;
import net.quamebex.androidglzn.service.PlanService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.StringUtil;
import net.norbenix.view.HorizontalListView;

/**
 * 预案详情
 */

public class PlanDetailFragment extends BaseFragment {
    @BindView(R.id.ry_plan_back)
    RelativeLayout ryBack;
    @BindView(R.id.tv_plan_detail_name)
    TextView tvName;
    @BindView(R.id.tv_plan_detail_dept)
    TextView tvDept;
    @BindView(R.id.tv_plan_detail_time)
    TextView tvTime;
    @BindView(R.id.tv_plan_detail_content)
    TextView tvAbstract;
    @BindView(R.id.tv_plan_name)
    TextView tvPlanName;
    @BindView(R.id.ly_detail_content)
    LinearLayout lyDetailContent;
    @BindView(R.id.hl_plan_detail)
    HorizontalListView hlPlanDetail;
    @BindView(R.id.iv_look_all)
    ImageView ivLookAll;
    @BindView(R.id.rl_startplan)
    RelativeLayout rlStartplan;
    @BindView(R.id.tv_startplan)
    TextView tvStartplan;

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View view;
    private String eventId;
    private String id;//预案的id
    private String attachid;//附件的id
    /**
     * The same list instance is handed to HlAdapter and is later refilled in place by
     * GetAttachList, and item clicks index into it by list position.
     */
    private List<BaseModel> attachList = new ArrayList<>();
    private HlAdapter hlAdapter;
    private PlanService mService;
    /**
     * Set by the level dialog just before PlanResponse runs, and read by that task in the
     * background.
     */
    private String level;
    Unbinder unbinder;
    /**
     * Ends with a slash, so an attachment filename is appended directly to form its cache path.
     */
    private String FILE_PATH = Environment.getExternalStorageDirectory() + "/net.quamebex.ecssp/filecaches/";
    /**
     * Dialog items in order, where index 0 is the highest level; levelSelect turns the index into
     * the numeric level sent to the server.
     */
    private String[] planLevel = {"I级响应", "II级响应", "III级响应", "IV级响应"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan_detail, container, false);
        // Binding must come before init and setListener, because both use the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        init();
        setListener();
        return view;
    }

    //初始化点击事件
    private void setListener() {
        rlStartplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelSelect();

            }
        });
        ryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ivLookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the plan id, not the event id, so the full text is looked up by plan.
                Intent intent1 = new Intent(instance, ReadTextActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
            }
        });
        hlPlanDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cache path comes only from the server-supplied filename, so the same
                // attachment always maps to the same local file.
                String filePath = FILE_PATH + attachList.get(position).getStr("filename");
                // Canonical paths resolve any ".." segments, so a filename that would land outside
                // the cache directory is ignored and the tap does nothing.
                if (!isInsideFileCache(filePath)) {
                    return;
                }
                if (fileIsExists(filePath)) {
                    String fileType = attachList.get(position).getStr("type");
                    Intent intent = null;
                    //doc和docx
                    if (fileType.equals(".doc") || fileType.equals(".docx")) {
                        intent = getWordFileIntent(filePath);
                    } else if (fileType.equals(".pdf")) {  //pdf格式
                        intent = getPdfFileIntent(filePath);
                    }
                    // Only .doc, .docx and .pdf produce an intent; other types, such as images,
                    // exist in the cache but are not opened.
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    //异步下载文件
                    String path;
                    HashMap<String, String> values = new HashMap<>();
                    //附件的ID
                    values.put("fileid", attachList.get(position).getStr("id"));
                    path = getFileURI(HttpUtil.getPCURL() + "jfs/ecssp/mobile/pubCtr/getImageFlowById", values);
                    // The download only saves the file; the user has to tap again, and that second
                    // tap finds the file and opens it.
                    saveFile(path, filePath);
                }
            }
        });
    }

    // 选择预案级别
    public void levelSelect() {
        new AlertDialog.Builder(instance)
                .setIcon(R.drawable.qq_dialog_default_icon)
                .setTitle("请选择预案响应级别")
                .setItems(planLevel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reverses the index: tapping "I级响应" (which 0) gives level "4", and
                        // "IV级响应" (which 3) gives level "1".
                        level = String.valueOf(4 - which);
                        new PlanResponse(instance).execute();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    private void init() {
        mService = new PlanService(instance);
        Intent intent = getActivity().getIntent();
        // Only the exact value "0" counts as not yet responded and shows the start label; any
        // other value, including a missing extra, shows the update label.
        if ("0".equals(intent.getStringExtra("eventResponsed"))) {
            tvStartplan.setText("启动预案");
        } else {
            tvStartplan.setText("更新预案");
        }
        eventId = intent.getStringExtra("eventId");
        id = intent.getStringExtra("id");
        tvName.setText(ifnull(intent.getStringExtra("eventName"), ""));
        tvDept.setText(ifnull(intent.getStringExtra("dept"), ""));
        // The work-out date is passed through StringUtil.subStr with a length of 10 before
        // display.
        tvTime.setText(StringUtil.subStr(intent.getStringExtra("workoutdate"), 10));
        tvAbstract.setText(ifnull(intent.getStringExtra("abstract"), "无"));
        tvPlanName.setText(ifnull(intent.getStringExtra("planname"), ""));
        attachid = ifnull(intent.getStringExtra("attachid"), "");
        hlAdapter = new HlAdapter(instance, attachList);
        hlPlanDetail.setAdapter(hlAdapter);
        // Without an attachment id, no request is made, the attachment list stays empty and the
        // content area keeps the visibility its layout gives it.
        if (!attachid.equals("")) {
            lyDetailContent.setVisibility(View.VISIBLE);
            new GetAttachList().execute(attachid);
        }
    }

    // 启动或更新预案
    class PlanResponse extends BaseAsyncTask {

        public PlanResponse(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Reads eventId, id and level from the fragment, so level must already have been set
            // by the dialog.
            return mService.planResponse(eventId, id, level);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success is judged only by whether the reply has a non-null "success" entry; the same
            // start-success wording is shown in update mode as well.
            if (((BaseModel) o).get("success") != null) {
                toastShort("预案启动成功！");
            } else {
                toastShort("预案启动失败！");
            }
        }
    }

    //获取url
    private String getFileURI(String path, HashMap<String, String> values) {
        // requestCode is always appended first, so each parameter that follows can start with "&".
        String url = path + "?" + requestCode.toString();
        Object[] keys = null;
        if (values != null) {
            // Map key order is not fixed, so the order of the parameters in the URL can vary.
            keys = values.keySet().toArray();
        }
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                try {
                    // Example: values {fileid=12} gives path?<requestCode>&fileid=12; if encoding
                    // fails, that pair is logged and left out.
                    url += "&" + keys[i] + "=" + URLEncoder.encode(values.get(keys[i]), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    String error_message = e.getMessage() == null ? e.toString() : e.getMessage();
                    Log.e(getClass().getName(), error_message);
                }
            }
        }
        return url;
    }

    //文件下载
    private void saveFile(String path, final String savePath) {
        HttpUtils httpUtils = new HttpUtils();
        // The result is reported only through toasts; the item-click logic learns that the file
        // exists by checking the disk on the next tap.
        httpUtils.download(path, savePath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Toast.makeText(instance, "文件已成功保存至：" + savePath, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(instance, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    //判断文件路径是否位于缓存目录内
    private boolean isInsideFileCache(String strFile) {
        try {
            // A separator is appended to the base so that a sibling directory whose name merely
            // starts with the same text is not counted as inside.
            String base = new File(FILE_PATH).getCanonicalPath() + File.separator;
            return new File(strFile).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // Any failure to resolve a path counts as outside the cache, so the tap is ignored.
            return false;
        }
    }

    //根据文件路径文件是否存在
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            // Returns true only when the path exists; an exception during the check is treated as
            // absent, which starts a download instead.
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //打开word文件
    public static Intent getWordFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    //打开pdf
    public static Intent getPdfFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    // 获取附件
    private class GetAttachList extends AsyncTask<String, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(String... params) {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("attachid", params[0]);
            // The attachment id is sent under the "attachid" key, and the service returns one
            // BaseModel per attachment.
            return mService.getAttach(params1);
        }

        @Override
        protected void onPostExecute(List<BaseModel> baseModels) {
            super.onPostExecute(baseModels);
            // Clears and refills the existing list instead of replacing it, because it is the list
            // given to HlAdapter at construction.
            attachList.clear();
            attachList.addAll(baseModels);
            hlAdapter.notifyDataSetChanged();
        }
    }

    private class HlAdapter extends BaseListAdapter<BaseModel> {

        public HlAdapter(Context mContext, List<BaseModel> mList) {
            super(mContext, mList, R.layout.item_plan_detail_hl);
        }

        @Override
        public void convert(ViewHolder helper, BaseModel item, int position) {
            ImageView view = (ImageView) helper.getView(R.id.item_hl_plan_detail_iv);
            String str = item.getStr("type");
            // Chooses the icon from the "type" value, which includes its leading dot; types other
            // than .doc, .docx, .pdf, .jpg and .png leave the background unchanged.
            if (str.equals(".doc") || str.equals(".docx")) {
                view.setBackgroundResource(R.drawable.icon_file_word);
            }
            if (str.equals(".pdf")) {
                view.setBackgroundResource(R.drawable.icon_file_pdf);
            }
            if (str.equals(".jpg") || str.equals(".png")) {
                view.setBackgroundResource(R.drawable.icon_file_img);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view is torn down, so code that runs afterwards
        // must not use them.
        unbinder.unbind();
    }
}
