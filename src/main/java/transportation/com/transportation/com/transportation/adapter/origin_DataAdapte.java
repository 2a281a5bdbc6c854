/*
 * Supplies origin names to an AdapterView as ArrayAdapter rows: each getView call inflates
 * origin_item_list and shows names[position] in its origin_summary_tvName text.
 */
package transportation.com.transportation.com.transportation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import transportation.com.transportation.R;

public class origin_DataAdapte extends ArrayAdapter<String> {

    static private CheckBox lastChecked = null;
    private int lastCheckedPos = 0;
    public static int checking;

    private Activity context;
    private String[] names;


    public origin_DataAdapte(Activity context, String[] names)
    {
        super(context, R.layout.origin_item_list, names);
        this.context = context;
        // names is the same array handed to super, so the inherited count and getView index the
        // same data.
        this.names = names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call inflates a fresh row instead of reusing one that
        // scrolled away.
        View listViewItem = context.getLayoutInflater().inflate(R.layout.origin_item_list, null, true);
        TextView textViewName = (TextView) listViewItem.findViewById(R.id.origin_summary_tvName);
        textViewName.setText(names[position]);
       return listViewItem;
    }
}
