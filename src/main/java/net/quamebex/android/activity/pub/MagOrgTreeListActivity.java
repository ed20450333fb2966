/*
 * Shows a bottom-anchored dialog window for picking a node from a hierarchy fetched from a server,
 * and returns the choice through setResult. Two lists work together: nodes holds the children
 * shown in the ListView, and lastRank is the breadcrumb in the horizontal menu, which always ends
 * with a "请选择" placeholder drawn in red. Tapping a row pushes it into the breadcrumb and then
 * either loads its children through initList or, for a leaf, returns it via nodeSelect. initList
 * runs the POST on a background thread and hands the parsed rows to nodeListHandler, which
 * replaces nodes on the UI thread before refreshing both adapters. A selection returns result code
 * 1, and the back paths return 4.
 */
package net.quamebex.android.activity.pub;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.view.HorizontalListView;

import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class MagOrgTreeListActivity extends BaseActivity {
    private ListView nodeList;
    /**
     * Children of the current node, shared by reference with nodeAdapter; it is changed only on
     * the UI thread, and each change is followed by notifyDataSetChanged.
     */
    private List<BaseModel> nodes;
    /**
     * Breadcrumb shown by treeMenuAdapter; entries are inserted just before the last element so
     * the placeholder stays at the end.
     */
    private List<BaseModel> lastRank;
    /**
     * Node whose children are requested next; initList reads its id, and nodeListHandler returns
     * it as the selection when the server sends no children.
     */
    private BaseModel node;
    private String parent, title;
    private HorizontalListView menuList;
    private NodeAdapter nodeAdapter;
    private TreeMenuAdapter treeMenuAdapter;
    private String resultArray = "";
    /**
     * Copy of the rootid extra, sent as firstid with every request.
     */
    private String firstid;
    private String parentid;
    private String firstisn;
    private String firstname;
    private String url;
    String belongsnatrue;
    String orgcode;
    private int count;
    List<BaseModel> listNew;
    private BaseModel def = null;

    /**
     * <p>
     * 自定义树选择控件初始化
     * </p>
     *
     * @param savedInstanceState
     */
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nodes = new ArrayList<BaseModel>();
        listNew = new ArrayList<BaseModel>();
        setContentView(R.layout.tree_list_at);
        // getData must run before initView, which puts the title from the intent on the header,
        // and initView must run before the node setup below because it creates nodeAdapter.
        setWindow();
        getData();
        initView();
        setListener();
        node = new BaseModel();
        node.set("id", parentid);
        //处理首次选择为分级信息时继续获取下一级信息
        if (parentid != null) {
            node.set("isn", firstisn);
            node.set("name", firstname);
            nodes.add(node);
            nodeAdapter.notifyDataSetChanged();
        } else {
            // 初始化树选择控件
            initList();
        }
    }

    private void setListener() {
        // A tap on any breadcrumb entry, whatever its position, resets to one hardcoded top node:
        // the breadcrumb becomes only the placeholder, and the list shows that single entry, from
        // which the user drills down again.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView,
                                    int position, long id) {
                lastRank.clear();
                def = new BaseModel();
                def.set("id", null);
                def.set("name", "请选择");
                lastRank.add(def);
                treeMenuAdapter.notifyDataSetChanged();
                nodes.clear();
                node = new BaseModel();
                node.set("id", "71CB1FE2B1ED4C75B07F386C32124C15");
                node.set("isn", "root.71CB1FE2B1ED4C75B07F386C32124C15");
                node.set("code", "350102");
                node.set("belongarea", "350102");
                node.set("name", "鼓楼区");
                nodes.add(node);
                nodeAdapter.notifyDataSetChanged();

            }

        });
    }

    private void initView() {

        lastRank = new ArrayList<BaseModel>();
        ((TextView) findViewById(R.id.tree_title)).setText(title);
        menuList = (HorizontalListView) findViewById(R.id.hlv_treeNodes);
        // The breadcrumb starts as a fixed area label with a null id, followed by the placeholder.
        BaseModel hbs = new BaseModel();
        hbs.set("id", null);
        hbs.set("name", "鼓楼区");
        lastRank.add(hbs);
        def = new BaseModel();
        def.set("id", null);
        def.set("name", "请选择");
        lastRank.add(def);
        nodeList = (ListView) findViewById(R.id.area_listview);
        nodeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        treeMenuAdapter = new TreeMenuAdapter(MagOrgTreeListActivity.this,
                lastRank);
        menuList.setAdapter(treeMenuAdapter);
        nodeAdapter = new NodeAdapter(MagOrgTreeListActivity.this, nodes);
        nodeList.setAdapter(nodeAdapter);
    }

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

    private void setWindow() {
        //获取当前窗口管理器
        WindowManager windowManager = getWindowManager();
        //获取显示器的逻辑尺寸
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置显示框大小
        lp.height = (int) (display.getHeight() * 0.6);   //高取屏幕高0.6
        lp.width = display.getWidth();        //宽取屏幕宽
        //设置显示框透明度
        lp.alpha = 1f;
        //设置显示框背景黑暗度
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        //设置显示框离底部距离
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, Object> params = new HashMap<>();
                String resultArray = "";
                try {
                    // currentid is sent when ifEmpty reports the node's id as non-empty, otherwise
                    // parent is sent when that extra exists; firstid, belongsnatrue and orgcode go
                    // with every request, possibly as null.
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
                    // The blocking POST runs on this background thread, not the UI thread; any
                    // exception leaves resultArray empty, and the request ends as message 2.
                    resultArray = connServerForResultPost(url, params);
                    count++;
                } catch (Exception e) {
                    msg.what = 2;
                }
                if (resultArray.length() > 0) {
                    try {
                        // 在UI线程更新适配器的数据，之后的消息再通知适配器
                        final List<BaseModel> rows = getObjsInfo(resultArray);
                        // The rows are posted to the same handler before the message is sent, so
                        // on the UI thread the list is replaced first and handleMessage already
                        // sees the new rows.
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
                // 将信息发送到更新列表线程
                nodeListHandler.sendMessage(msg);
            }
        }).start();
    }

    // nodeList数据更新线程
    private Handler nodeListHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 means a reply was parsed: rows are shown; an empty reply for a node with
            // an id marks that node as a leaf, so it is returned as the choice; an empty reply at
            // the top level shows "暂无数据". Message 2 covers failed requests, empty replies and JSON
            // errors.
            switch (msg.what) {
                case 1:
                    if (nodes.size() > 0) {
                        // 通知数据变化
                        treeMenuAdapter.notifyDataSetChanged();
                        nodeAdapter.notifyDataSetChanged();
                    } else if (node.get("id") != null) {
                        nodeSelect(node);
                    } else {
                        toast("暂无数据", Toast.LENGTH_LONG);
                    }
                    break;
                case 2:
                    toast("暂无数据", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    public class TreeMenuAdapter extends BaseAdapter implements ListAdapter {
        private Context context;
        private List<BaseModel> list;
        private LayoutInflater inflater;

        public TreeMenuAdapter(Context context, List<BaseModel> list) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.tree_list_menu_item,
                        null);
                // The tag keeps the text colors of the freshly inflated layout, so a recycled view
                // that was drawn red as the last entry can be given back its default colors.
                contentView.setTag(((TextView) contentView
                        .findViewById(R.id.item_name_textview)).getTextColors());
            }
            TextView tv = (TextView) contentView
                    .findViewById(R.id.item_name_textview);
            tv.setText(list.get(position).get("name") + "");
            // Only the last entry, the placeholder, is drawn red.
            if (position == lastRank.size() - 1) {
                tv.setTextColor(Color.RED);
            } else {
                tv.setTextColor((ColorStateList) contentView.getTag());
            }
            return contentView;
        }
    }

    public class NodeAdapter extends BaseAdapter implements ListAdapter {
        private Context context;
        private List<BaseModel> list;
        private LayoutInflater inflater;

        CheckBox lastCheck;

        public NodeAdapter(Context context, List<BaseModel> list) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View contentView = convertView;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.tree_list_item, null);
            }
            TextView nodeName = (TextView) contentView
                    .findViewById(R.id.area_list_name);
            RelativeLayout rlBtn = (RelativeLayout) contentView.findViewById(R.id.rl_btn);
            nodeName.setText(list.get(position).get("name") + "");
            // 选中节点
            rlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnimationUtil.aniZoomIn(view);//按钮动画
                    nodeSelect(list.get(position));
                }
            });
            // Listeners are set again on every getView call, so a recycled view always acts on its
            // current position.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Inserts before the placeholder, so the breadcrumb [area, 请选择] becomes [area,
                    // node, 请选择].
                    lastRank.add(lastRank.size() - 1, list.get(position));
                    // A missing haschildren value counts as having children; only a value whose
                    // text is not "true" makes the row a leaf that is returned directly.
                    if (list.get(position).get("haschildren") == null || list.get(position).get("haschildren").toString().equals("true")) {
                        node = list.get(position);
                        // 初始化树选择控件
                        initList();
                        // This refresh runs before the request finishes, so the old children stay
                        // visible until nodeListHandler replaces them.
                        nodeAdapter.notifyDataSetChanged();
                    } else {
                        nodeSelect(list.get(position));
                    }

                }
            });
            return contentView;
        }
    }

    /**
     * <p>
     * 选中节点并关闭选择框
     * </p>
     *
     * @param node
     */
    public void nodeSelect(BaseModel node) {
        if (node != null) {
            Intent intent = new Intent();
            intent.putExtra("nodeid", node.get("id").toString());

            intent.putExtra("nodeName", node.get("name").toString());
            intent.putExtra("code", ifnull(node.get("code"), ""));
            intent.putExtra("areacode", ifnull(node.get("belongarea"), ""));
            // nodeisn falls back to the node id when the node has no isn, and code and areacode
            // default to empty strings through ifnull.
            if (node.get("isn") != null) {
                intent.putExtra("nodeisn", node.get("isn").toString());
            } else {
                intent.putExtra("nodeisn", node.get("id").toString());
            }
            intent.putExtra("title", title);
            // Result code 1 signals a selection, while both back paths use 4, so the caller can
            // tell them apart.
            setResult(1, intent);
            finish();
        }
    }

    public void back(View v) {
        setResult(4, new Intent());
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and reported as result 4, the same as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(4, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the window is consumed here, so it never reaches the default
            // Activity touch handling.
            if (isOutOfBounds(MagOrgTreeListActivity.this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(final Activity context,
                                  final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // A point is outside when it passes the decor view's edges by more than the window touch
        // slop on any side; with a width of 1080 and slop s, x = 1080 + s + 1 is outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

}
