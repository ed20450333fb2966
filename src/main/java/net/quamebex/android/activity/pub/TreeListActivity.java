/*
 * Shows a bottom-anchored dialog where the user walks down a server-side tree one level at a time
 * and returns the chosen node to the caller. Intent extras give the endpoint, title, filters and
 * an optional root. initList fetches the children of the current node on a worker thread, and
 * nodeListHandler applies them on the UI thread. A horizontal breadcrumb, lastRank, ends with a
 * "请选择" placeholder. Tapping a row inserts it before the placeholder and loads its children, and
 * tapping a breadcrumb entry trims the path back to that entry. Choosing a node finishes with
 * result code 1; back finishes with code 4.
 */
package net.quamebex.android.activity.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.view.HorizontalListView;

import org.json.JSONException;

/**
 * 树选择界面
 *
 */
public class TreeListActivity extends BaseActivity {
    private int count;// 向服务器查询的次数
    private HorizontalListView menuList;
    private ListView nodeList;
    private TreeMenuAdapter treeMenuAdapter;
    private NodeAdapter nodeAdapter;
    private String url;
    /**
     * Root id from the "rootid" extra. When it is set, onCreate shows the root as the only row and
     * does not fetch.
     */
    private String parentid;
    private String parent;
    /**
     * Raw response text of the latest fetch. It is reset to "" on failure so that the length test
     * treats the failure as no data.
     */
    private String resultArray = "";
    private String title;
    /**
     * Node whose children the next fetch loads. When a fetch for it comes back empty, the handler
     * returns it as the selection.
     */
    private BaseModel node;

    /**
     * Root id kept unchanged and sent with every request, even after node has moved deeper.
     */
    private String firstid;
    private String firstisn;
    private String firstname;
    private List<BaseModel> lastRank; // 用于记录当前层级以及上一个层级菜单
    private List<BaseModel> nodes = new ArrayList<BaseModel>(); // 节点数据集合
    /**
     * belongsnatrue and orgcode are copied from the intent and sent as-is with every request.
     */
    String belongsnatrue;
    String orgcode;

    /**
     * (非 Javadoc)
     *
     * @see net.quamebex.android.base.BaseActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_list_at);
        setWindow();
        getData();
        initView();
        setListener();
        // With no root, node's id is null, so the first fetch sends "parent" instead of
        // "currentid".
        node = new BaseModel();
        node.set("id", parentid);
        // A root skips the first fetch. Its row is shown and tapping it loads its children.
        if (parentid != null) {
            node.set("isn", firstisn);
            node.set("name", firstname);
            nodes.add(node);
            nodeAdapter.notifyDataSetChanged();
        } else {
            initList();
        }

    }

    /**
     * 设置监听事件
     *
     */
    private void setListener() {
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Trims the breadcrumb to entries 0..position inclusive and puts the placeholder
                // back. For example, tapping position 1 of [A, B, C, 请选择] leaves [A, B, 请选择],
                // then reloads the children of B.
                listNew.clear();
                for (int i = 0; i <= position; i++) {
                    listNew.add(lastRank.get(i));
                }
                if (position < lastRank.size() - 1) listNew.add(def);
                lastRank.clear();
                lastRank.addAll(listNew);
                // The tapped entry becomes the node to load. Tapping the placeholder gives a null
                // id, so the fetch runs the top-level "parent" query again.
                node = lastRank.get(position);
                initList();
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initView() {
        lastRank = new ArrayList<BaseModel>();
        TextView title_text = (TextView) findViewById(R.id.tree_title);
        title_text.setText(title);
        menuList = (HorizontalListView) findViewById(R.id.hlv_treeNodes);
        // Placeholder entry with a null id. It stays last in the breadcrumb and is drawn red by
        // TreeMenuAdapter.
        def = new BaseModel();
        def.set("id", null);
        def.set("name", "请选择");
        lastRank.add(def);
        nodeList = (ListView) findViewById(R.id.area_listview);
        nodeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Both adapters keep the very lists held in lastRank and nodes. Those lists must be
        // changed in place, followed by notifyDataSetChanged, rather than replaced.
        treeMenuAdapter = new TreeMenuAdapter(TreeListActivity.this, lastRank);
        menuList.setAdapter(treeMenuAdapter);
        nodeAdapter = new NodeAdapter(TreeListActivity.this, nodes);
        nodeList.setAdapter(nodeAdapter);
    }

    /**
     * 获取Intent传递的参数
     */
    private void getData() {
        Intent intent = getIntent();
        parent = intent.getStringExtra("parent");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        parentid = intent.getStringExtra("rootid");
        firstisn = intent.getStringExtra("rootisn");
        firstname = intent.getStringExtra("rootname");
        belongsnatrue = intent.getStringExtra("belongsnatrue");
        orgcode = intent.getStringExtra("orgcode");
        firstid = parentid;
    }

    /**
     * 设置窗口大小及位置
     *
     */
    @SuppressWarnings("deprecation")
    private void setWindow() {
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
        p.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
        p.width = display.getWidth(); // 宽度设置为屏幕宽度
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.7f; // 设置黑暗度
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM); // 设置靠底部对齐
    }

    /**
     * 初始化节点数据
     */
    private void initList() {
        // The network call runs off the UI thread. Its outcome reaches nodeListHandler as what=1
        // (response parsed) or what=2 (error or empty response).
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                HashMap params = new HashMap();
                try {
                    // If ifEmpty does not flag the current id, the request asks for that node's
                    // children by currentid. Otherwise it falls back to the parent name, when one
                    // was given.
                    if (!ifEmpty(node.getStr("id"))) {
                        params.put("currentid", node.getStr("id"));
                    } else {
                        if (parent != null) {
                            params.put("parent", parent);
                        }

                    }
                    params.put("firstid", firstid);
                    params.put("belongsnatrue", belongsnatrue);
                    params.put("orgcode", orgcode);
                    // A blocking post to the url from the intent. Any exception here, or while
                    // building params, is handled by the catch below.
                    resultArray = connServerForResultPost(url, params);
                    count++;
                } catch (Exception e) {
                    // Clearing the text here makes the length test below also take the failure
                    // branch, so only one message is sent.
                    msg.what = 2;
                    resultArray = "";
                }
                if (resultArray.length() > 0) {
                    try {
                        // The adapter's list changes on the UI thread, before the message below
                        // tells the adapter.
                        final List<BaseModel> rows = BaseActivity.getObjsInfo(resultArray);
                        nodeListHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodes.clear();
                                nodes.addAll(rows);
                            }
                        });
                        if (nodes == null) {
                            msg.what = 2;
                        } else {
                            msg.what = 1;
                        }
                    } catch (JSONException e) {
                        msg.what = 2;
                    }
                } else {
                    msg.what = 2;
                }
                Log.v("stark", resultArray);
                nodeListHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 数据装载处理
     */
    private Handler nodeListHandler = new Handler() {
        /*
         * (非 Javadoc)
         *
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            // With what=1, rows mean the next level is shown. No rows with a non-null id mean the
            // node is a leaf and is returned at once. No rows at the top level show a toast. For
            // example, a row marked haschildren "true" whose fetch returns nothing is itself
            // returned as the selection.
            switch (msg.what) {
                case 1:
                    if (nodes.size() > 0) {
                        treeMenuAdapter.notifyDataSetChanged();
                        nodeAdapter.notifyDataSetChanged();
                    }else if (node.get("id") != null) {
                        nodeSelect(node);
                    }else{
                        treeMenuAdapter.notifyDataSetChanged();
                        nodeAdapter.notifyDataSetChanged();
                        toast("暂无数据", 1);
                    }
                    break;
                // Request error, empty response or JSON parse failure all end in the same toast,
                // and the lists are left as they were.
                case 2:
                    toast("暂无数据", 1);
                    break;
            }
        }

    };
    /**
     * Set in initView. onItemClick uses it to put the placeholder back at the end of a trimmed
     * breadcrumb.
     */
    private BaseModel def = null;
    /**
     * 子节点适配器
     */
    public class NodeAdapter extends BaseAdapter implements
            android.widget.ListAdapter {
        private java.util.List<BaseModel> list;
        private Context context;
        private LayoutInflater inflater;
        CheckBox lastCheck;

        public NodeAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return list == null ? 0 : list.size();
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getView(int, View, ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent2) {
            // Recycled views are reused, but both click listeners are set again on every call so
            // they use the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tree_list_item,
                        null);
            }
            TextView nameText = (TextView) convertView
                    .findViewById(R.id.area_list_name);
            nameText.setText(list.get(position).get("name") + "");
            RelativeLayout rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
            // The button returns the row directly, whether or not it has children.
            rl_btn.setOnClickListener(new View.OnClickListener() {//选择按钮
                @Override
                public void onClick(View v) {
                    AnimationUtil.aniZoomIn(v);
                    nodeSelect(list.get(position));
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {//点击整行：无子节点则选中，否则展开下一级

                @Override
                public void onClick(View v) {
                    // The row joins the breadcrumb just before the placeholder, even when it is
                    // returned at once on the next line.
                    lastRank.add(lastRank.size() - 1, list.get(position));
                    // A row is returned at once only when haschildren is present and not "true".
                    // For example, "false" returns it, while a missing haschildren triggers a
                    // fetch, as "true" does.
                    if(list.get(position).get("haschildren")!=null&&!list.get(position).get("haschildren").toString().equals("true")){
                        nodeSelect(list.get(position));
                    }else {
                        node = list.get(position);
                        initList();
                        nodeAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 树菜单适配器
     */
    public class TreeMenuAdapter extends BaseAdapter implements
            android.widget.ListAdapter {
        private java.util.List<BaseModel> list;
        private Context context;
        private LayoutInflater inflater;

        public TreeMenuAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.widget.Adapter#getView(int, View, ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tree_list_menu_item,
                        null);
                // Keeps the inflated text colors in the tag. A recycled view that was drawn red
                // for the last slot can then get its normal colors back.
                convertView.setTag(((TextView) convertView
                        .findViewById(R.id.item_name_textview)).getTextColors());
            }
            TextView text = (TextView) convertView
                    .findViewById(R.id.item_name_textview);
            text.setText(list.get(position).get("name") + "");
            // Uses lastRank's size because it is the same list as this adapter's list. The final
            // slot, normally the placeholder, is red.
            if (position == lastRank.size() - 1)
                text.setTextColor(Color.RED);
            else
                text.setTextColor((ColorStateList) convertView.getTag());
            return convertView;
        }

    }

    /**
     * 选择事件
     */
    public void nodeSelect(BaseModel treeNode) {
        // A null node is ignored and the screen stays open.
        if (treeNode != null) {
            Intent intent = new Intent();
            // toString is called on id and name, so the selected node must carry both.
            intent.putExtra("nodeid", treeNode.get("id").toString());
            intent.putExtra("nodeName", treeNode.get("name").toString());
            intent.putExtra("code", ifnull(treeNode.get("code"), ""));
            intent.putExtra("areacode", ifnull(treeNode.get("belongarea"), ""));
            // nodeisn falls back to the id when the node has no isn. A root given without
            // "rootisn" therefore still returns a value.
            if (treeNode.get("isn") != null) {
                intent.putExtra("nodeisn", treeNode.get("isn").toString());
            } else {
                intent.putExtra("nodeisn", treeNode.get("id").toString());
            }
            intent.putExtra("title", title);
            // Result code 1 marks a selection. back and onKeyDown both use 4 to mark cancel.
            setResult(1, intent);
            TreeListActivity.this.finish();
        }
    }

    /**
     * 返回按钮触发的操作
     *
     */
    public void back(View view) {
        // Same result as the hardware back key: code 4 with an empty intent.
        Intent intent = new Intent();
        setResult(4, intent);
        this.finish();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always cancels the whole picker, returning code 4. It never steps up one breadcrumb
        // level.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            setResult(4, intent);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 点击窗口外部时拦截按下事件
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consumes a press outside the window so that the default Activity handling, which can
        // finish a dialog-style window on an outside touch, never receives it.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && isOutOfBounds(TreeListActivity.this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断触摸点是否在窗口范围之外
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {

        // Coordinates are relative to the window, and the touch slop widens each edge. With slop
        // 16 and width 1080, x=1090 counts as inside and x=1100 as outside.
        final int x = (int) event.getX(), y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Scratch list that onItemClick clears and refills to rebuild lastRank in place.
     */
    List<BaseModel> listNew = new ArrayList<BaseModel>();
}
