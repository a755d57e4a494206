/*
 * Fills each row of a search result list from a SearchData item, showing its name, the text inside
 * the name's first parentheses as detail, its distance and a category icon. When the query given
 * at construction is not null, it is painted in colour over the start of the main name. There is
 * no setter for the query, so it stays fixed for the adapter's life, and a different query needs a
 * new adapter.
 */
package com.brivatix.naviatticn.searchadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.naviatticn.R;
import com.brivatix.naviatticn.item.SearchData;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<SearchData> {

    private Context context;
    private int resource;
    /**
     * Query text to highlight. Null turns highlighting off and shows plain names.
     */
    private String input;
    /**
     * This is the same list object handed to the superclass, so both see the same entries.
     */
    private ArrayList<SearchData> list;

    public SearchAdapter(Context context, int resource, ArrayList<SearchData> list, String input) {
        super(context, resource, list);

        this.context = context;
        this.resource = resource;
        this.input = input;
        this.list = list;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A null convertView means no recycled row is available, so one is inflated against parent
        // without being attached.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, parent, false);
        }

        SearchData sd = list.get(position);

        if (sd != null) {
            ImageView  leftIv = (ImageView) v.findViewById(R.id.search_icon_iv);
            TextView   nameTv = (TextView) v.findViewById(R.id.search_name_tv);
            TextView detailTv = (TextView) v.findViewById(R.id.search_detail_tv);
            TextView   distTv = (TextView) v.findViewById(R.id.search_distance_tv);

            // Both branches split the name the same way. They differ only in how the main part is
            // set: a spanned builder here, a plain string in the other branch.
            if (input != null) {
                String[] temp = sd.getName().split("\\(");
                // Highlight the typed prefix in the name
                SpannableStringBuilder sp = new SpannableStringBuilder(temp[0]);
                // The span always starts at 0, so the name is assumed to begin with the input.
                // Input longer than the part before '(' colours that whole part. For input "Cof" and
                // name "Coffee(Gangnam)", "Cof" turns red and the detail is "Gangnam".
                sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 51, 52)), 0, Math.min(input.length(), temp[0].length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTv.setText(sp);
                if (temp.length>1)
                    detailTv.setText(temp[1].split("\\)")[0]);
                else
                    detailTv.setText("");
            }
            else {
                // "Park(Seoul)" shows "Park" with detail "Seoul", and a name without '(' shows an
                // empty detail.
                String[] temp = sd.getName().split("\\(");
                nameTv.setText(temp[0]);
                if (temp.length>1)
                    detailTv.setText(temp[1].split("\\)")[0]);
                else
                    detailTv.setText("");
            }
            distTv.setText(sd.getDistance());

            // The category arrives as a string, and "1" to "8" pick an icon while anything else
            // sets none. A String switch throws NullPointerException on null, so getCate must
            // return a non-null value here.
            switch (sd.getCate()) {
                case "1": leftIv.setImageResource(R.drawable.icon_shopping); break;
                case "2": leftIv.setImageResource(R.drawable.icon_place); break;
                case "3": leftIv.setImageResource(R.drawable.icon_food); break;
                case "4": leftIv.setImageResource(R.drawable.icon_hotel); break;
                case "5": leftIv.setImageResource(R.drawable.icon_beauty); break;
                case "6": leftIv.setImageResource(R.drawable.icon_ent); break;
                case "7": leftIv.setImageResource(R.drawable.icon_culture); break;
                case "8": leftIv.setImageResource(R.drawable.icon_office); break;
            }
        }

        return v;
    }
}
