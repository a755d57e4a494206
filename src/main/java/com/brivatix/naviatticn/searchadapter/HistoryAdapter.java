/*
 * Fills each row of a history list from a HistoryData item: the stored name is split into a main
 * line and the text inside its first parentheses, and the item's type picks the left icon. Each
 * row's delete button first asks the SearchActivity to drop the entry by its full name. It then
 * removes the entry from the list this adapter shares with its ArrayAdapter superclass, tells the
 * activity when nothing is left, and redraws.
 */
package com.brivatix.naviatticn.searchadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.HistoryData;
import com.brivatix.naviatticn.network.NaviAttiProtocol;
import com.brivatix.naviatticn.search.SearchActivity;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<HistoryData> {


    private Context context;
    private int resource;
    private SearchActivity searchActivity;
    /**
     * This is the same list object handed to the superclass, so removing from it here changes what
     * the adapter counts and draws once notifyDataSetChanged runs.
     */
    private ArrayList<HistoryData> list;

    public HistoryAdapter(Context context, int resource, ArrayList<HistoryData> data, SearchActivity searchActivity) {
        super(context, resource, data);

        this.context = context;
        this.resource = resource;
        list = data;
        this.searchActivity = searchActivity;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Rows are recycled, and a null convertView means no row exists yet. The new row is
        // inflated against parent for its layout params but not attached, because the ListView
        // attaches rows itself.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, parent, false);
        }

        final HistoryData hd = list.get(position);

        // A null entry skips all binding and returns the view as it came in.
        if (hd != null) {
            ImageView        leftIv = (ImageView) v.findViewById(R.id.history_icon_iv);
            TextView         nameTv = (TextView) v.findViewById(R.id.history_name_tv);
            TextView       detailTv = (TextView) v.findViewById(R.id.history_detail_tv);
            Button delBtn = (Button) v.findViewById(R.id.history_del_btn);


            // Name is shown before '(', the part inside the parentheses as detail
            String[] temp = hd.getName().split("\\(");
            // With no parenthesis, "Coffee" shows "Coffee" with an empty detail. "A(b)(c)" splits
            // into three parts and shows "A" with detail "b".
            nameTv.setText(temp[0]);
            if (temp.length>1)
                detailTv.setText(temp[1].split("\\)")[0]);
            else
                detailTv.setText("");

            delBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity is told first, with the whole unsplit name. The local
                            // entry is then removed at the position captured when this row was
                            // last bound. notifyDataSetChanged rebinds the visible rows, so each
                            // listener picks up its new position.
                            searchActivity.delHistory(hd.getName());
                            list.remove(position);
                            // setEmpty is called on the activity only when the last entry has
                            // gone, and before the redraw.
                            if (list.size() == 0)
                                searchActivity.setEmpty();
                            notifyDataSetChanged();
                        }
                    });
            // A focusable Button inside a list row takes focus from the row and stops the
            // ListView's item clicks. Turning its focus off keeps the row itself clickable.
            delBtn.setFocusable(false);

            // Type 200 is a keyword search entry, other types are place categories
            if (hd.getType() == NaviAttiProtocol.HISTORY_TYPE_LIST) leftIv.setImageResource(R.drawable.icon_search2);
            else {
                // Types 1 to 8 each pick a category icon, and any other value sets no image here.
                switch (hd.getType()) {
                    case 1:
                        leftIv.setImageResource(R.drawable.icon_shopping);
                        break;
                    case 2:
                        leftIv.setImageResource(R.drawable.icon_place);
                        break;
                    case 3:
                        leftIv.setImageResource(R.drawable.icon_food);
                        break;
                    case 4:
                        leftIv.setImageResource(R.drawable.icon_hotel);
                        break;
                    case 5:
                        leftIv.setImageResource(R.drawable.icon_beauty);
                        break;
                    case 6:
                        leftIv.setImageResource(R.drawable.icon_ent);
                        break;
                    case 7:
                        leftIv.setImageResource(R.drawable.icon_culture);
                        break;
                    case 8:
                        leftIv.setImageResource(R.drawable.icon_office);
                        break;
                }
            }
        }

        return v;
    }
}
