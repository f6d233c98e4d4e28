/*
 * Binds one row per CountryBean, showing a country name and code. A letter title appears only on
 * the first row of each section, looked up in the shared ContactScrollerAdapter. Row positions
 * here must line up with that adapter's section index and weight ranges. A row tap passes the name
 * and code to the registered CountrySelectCallback.
 */
package com.weldemex.loginlib.activity.country;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.CountryBean;
import com.weldemex.loginlib.bean.Section;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private LayoutInflater mInflater;
    private List<CountryBean> countryBeanList;
    private CountrySelectCallback countrySelectCallback;
    private ContactScrollerAdapter mContactScrollerAdapter;

    /**
     * Set after construction. Until it is set, row taps do nothing.
     */
    public void setCountrySelectCallback(CountrySelectCallback countrySelectCallback) {
        this.countrySelectCallback = countrySelectCallback;
    }

    public CountryAdapter(Context context, List<CountryBean> list, ContactScrollerAdapter adapter) {
        countryBeanList = list;
        mInflater = LayoutInflater.from(context);
        mContactScrollerAdapter = adapter;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_country, parent, false);
        return new CountryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        holder.countryName.setText(countryBeanList.get(position).getCountryName());
        holder.countryCode.setText(countryBeanList.get(position).getCountryCode());
        // fromItemIndex returns the first section whose index plus weight is above the position.
        // If that end is never reached, it returns the last section.
        Section section = mContactScrollerAdapter.fromItemIndex(position);
        // With sections at 0 (weight 3) and 3 (weight 5), row 3 gets the second section's title,
        // and row 4 gets an empty title.
        if (section.getIndex() == position) {
            holder.title.setText(section.getTitle());
        } else {
            // Clearing is needed because a recycled holder still shows the title from its previous
            // row.
            holder.title.setText("");
        }
        holder.countryRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countrySelectCallback != null) {
                    // The position is read when the tap happens rather than captured at bind time.
                    // This way the tap uses the row's current place.
                    CountryBean countryBean = countryBeanList.get(holder.getLayoutPosition());
                    String countryName = String.valueOf(countryBean.getCountryName());
                    String countryCode = countryBean.getCountryCode();
                    countrySelectCallback.onCountrySelect(countryName, countryCode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countryBeanList.size();
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView title, countryName, countryCode;
        private RelativeLayout countryRoot;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            countryRoot = itemView.findViewById(R.id.countryRoot);
            title = itemView.findViewById(R.id.title_index);//标题
            countryName = itemView.findViewById(R.id.countryName);//国家
            countryCode = itemView.findViewById(R.id.countryCode);//国家编码
        }
    }
}
