/*
 * Shows one leader instruction passed in through the intent under "leader" and lists the replies
 * to it. onCreate reads the instruction, then init fills its guider, time and content views and
 * starts FindListTask. That task fetches replies by the instruction's id in the background and
 * hands them to MListAdapter.
 */
package net.quamebex.androidglzn.activity.event;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.util.BaseModel;

public class LeaderAndReplyActivity extends BaseActivity {
    private EventService eventService;
    private BaseModel leader;
    private ListView lvReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_and_reply);
        this.eventService = EventService.getInstance(this);
        this.leader = (BaseModel) getData("leader", getIntent());
        init();
    }

    private void init() {
        // The task starts before lvReply is looked up. This works because onPostExecute runs on
        // the UI thread only after init has returned.
        new FindListTask().execute(new Integer[0]);
        this.lvReply = (ListView) findViewById(R.id.lv_leader_reply);
        ((TextView) findViewById(R.id.list_item13_tv_4)).setText(this.leader.getStr("guider"));
        ((TextView) findViewById(R.id.list_item13_tv_2)).setText(this.leader.getStr("guidetime"));
        ((TextView) findViewById(R.id.list_item13_tv_1)).setText(this.leader.getStr("content"));
    }

    private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {
        @Override
        protected List<BaseModel> doInBackground(Integer... params) {
            // Needs a non-null leader model from the intent with an "id" value.
            return LeaderAndReplyActivity.this.eventService.getLeaderReply(LeaderAndReplyActivity.this.leader.getStr("id"));
        }

        @Override
        protected void onPostExecute(List<BaseModel> list) {
            super.onPostExecute(list);
            // A new adapter is set on each result, and a null list shows no rows.
            MListAdapter adapter = new MListAdapter(LeaderAndReplyActivity.this, list);
            LeaderAndReplyActivity.this.lvReply.setAdapter(adapter);
        }
    }

    public class MListAdapter extends BaseAdapter implements ListAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<BaseModel> list;

        public MListAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            List<BaseModel> list = this.list;
            // A null reply list counts as empty instead of failing.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, and only their three texts are rewritten.
            if (view == null) {
                view = this.inflater.inflate(R.layout.leader_list_item, null);
            }
            TextView time = (TextView) view.findViewById(R.id.list_item13_tv_2);
            TextView reporter = (TextView) view.findViewById(R.id.list_item13_tv_4);
            TextView content = (TextView) view.findViewById(R.id.list_item13_tv_1);
            time.setText(this.list.get(position).getStr("feedbacktime"));
            reporter.setText(this.list.get(position).getStr("reporter"));
            content.setText(this.list.get(position).getStr("content"));
            return view;
        }
    }
}
