/*
 * Lists address search results, one row per PoiInfo with its name above its address. It reuses
 * recycled rows through a ViewHolder kept in the view's tag, so the two TextViews are looked up
 * only when a row is inflated.
 */
package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidglzn.R;

public class SearchAddressAdapter extends BaseAdapter {


    Context context;
    /**
     * The empty starting list is replaced by the constructor's list, which is kept as given.
     */
    private List<PoiInfo> mListSearch = new ArrayList<>();

    public SearchAddressAdapter(Context context, List<PoiInfo> listSearch) {
        this.context = context;
        this.mListSearch = listSearch;
    }

    @Override
    public int getCount() {
        return mListSearch.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return mListSearch.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_address, null);
            holder = new ViewHolder();
            holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder from the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_address_name.setText(mListSearch.get(position).name);
        holder.tv_address_detail.setText(mListSearch.get(position).address);

        return convertView;
    }

    static class ViewHolder {
        TextView tv_address_name;
        TextView tv_address_detail;
    }
}
