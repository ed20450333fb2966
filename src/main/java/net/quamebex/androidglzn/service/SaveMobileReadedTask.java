/*
 * Records, on a background thread, which items the current user has read. It joins the ids and
 * table names of the given records into two comma-separated lists and passes them to
 * EventService.saveMobileEventReaded.
 */
package net.quamebex.androidglzn.service;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

public class SaveMobileReadedTask extends AsyncTask<Void, Void, BaseModel> {
    private List<BaseModel> list;
    private EventService mService;
    private Context context;

    public SaveMobileReadedTask(List<BaseModel> pList, Context pContext) {
        list = pList;
        context = pContext;
        mService = new EventService(pContext);
    }

    @Override
    protected BaseModel doInBackground(Void... arg0) {
        // An empty list sends nothing and yields null.
        if (list.isEmpty()) {
            return null;
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String bizid = "";
        String tables = "";
        // Both strings grow in the same order, so the i-th id matches the i-th table; for example,
        // ids a and b with tables t1 and t2 give "a,b," and "t1,t2," before trimming.
        for (int i = 0; i < list.size(); i++) {
            bizid += list.get(i).getStr("id") + ",";
            tables += list.get(i).getStr("tablename") + ",";
        }
        paramMap.put("userId",
                ShareUtil.getString(context, "PASSNAME", "userid", ""));
        // Dropping the trailing comma needs a non-empty list, which the check above ensures.
        paramMap.put("bizid", bizid.substring(0, bizid.length() - 1));
        paramMap.put("tables", tables.substring(0, tables.length() - 1));
        return mService.saveMobileEventReaded(paramMap);
    }

    @Override
    protected void onPostExecute(BaseModel b) {
        super.onPostExecute(b);
    }
}
