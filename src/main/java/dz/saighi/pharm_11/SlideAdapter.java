/*
 * Builds the two-level list behind the pager. Each page is one day, drawn as a vertical
 * RecyclerView whose InnerAdapter shows that day's pharmacies as item_list rows. The outer adapter
 * keeps a reference to the caller's grouped list, so its page count follows that list's current
 * size.
 */
package dz.saighi.pharm_11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.DayViewHolder> {
    private List<List<Pharmacy>> groupedData;

    public SlideAdapter(List<List<Pharmacy>> groupedData) {
        this.groupedData = groupedData;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each page is a bare RecyclerView built in code, which is what lets DayViewHolder cast
        // its view to RecyclerView.
        RecyclerView rv = new RecyclerView(parent.getContext());
        // ViewPager2 requires every page to fill it in both directions and throws otherwise.
        rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rv.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // The padding is in pixels, so its visible size changes with screen density.
        rv.setPadding(0,0,0,100);
        return new DayViewHolder(rv);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        // A fresh InnerAdapter is attached on every bind, so a recycled page shows only the list
        // of the day it is now bound to.
        holder.rv.setAdapter(new InnerAdapter(groupedData.get(position)));
    }

    @Override
    public int getItemCount() { return groupedData.size(); }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv;
        DayViewHolder(View v) { super(v); rv = (RecyclerView)v; }
    }

    static class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.VH> {
        List<Pharmacy> list;
        InnerAdapter(List<Pharmacy> list) { this.list = list; }
        /**
         * Inflates with the parent so the row gets the right layout parameters, but with
         * attachToRoot false because RecyclerView attaches the row itself.
         */
        @NonNull @Override public VH onCreateViewHolder(@NonNull ViewGroup p, int vt) {
            return new VH(LayoutInflater.from(p.getContext()).inflate(R.layout.item_list, p, false));
        }
        @Override public void onBindViewHolder(@NonNull VH h, int pos) {
            Pharmacy item = list.get(pos);
            h.name.setText(item.name);
            h.area.setText(item.area);
            h.addr.setText(item.address);
            h.time.setText(item.time);
            h.phone.setText(item.phone);
        }
        @Override public int getItemCount() { return list.size(); }
        class VH extends RecyclerView.ViewHolder {
            TextView name, area, addr, time, phone;
            /**
             * Looks up the five TextViews once per row, so binding only has to set their text.
             */
            VH(View v) {
                super(v);
                name = v.findViewById(R.id.p_name);
                area = v.findViewById(R.id.p_area);
                addr = v.findViewById(R.id.p_address);
                time = v.findViewById(R.id.p_time);
                phone = v.findViewById(R.id.p_phone);
            }
        }
    }
}
