/*
 * Builds the origin-selection screen from the city names in the list_array resource and from the
 * trip_type and passenger values passed in its arguments; Cancel pops the last back-stack entry.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import transportation.com.transportation.R;
import transportation.com.transportation.com.transportation.adapter.origin_DataAdapte;

public class Origin_select extends Fragment {
    RecyclerView listView;
    public Button cancle,follow;


    FragmentManager myFragmentManager;
    Destination_Select_Screen destination_select_screen;
    public int temp;
    View view;

    String originpoint,pasenger,trip_type;
    String[] listValue;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with no parent, so the root element's layout parameters are not resolved
        // against a container.
        view = inflater.inflate(R.layout.activity_origin_select_screen,null);
        destination_select_screen = new Destination_Select_Screen();
        getActivity().setTitle("SELECCIONA TU ORIGEN");

        listView = (RecyclerView)view.findViewById(R.id.city_list);
        cancle = (Button)view.findViewById(R.id.btn_cancle1_origin);
        listValue = getResources().getStringArray(R.array.list_array);
        // Arguments must be set before the fragment is shown: getArguments returns null otherwise,
        // and the getString calls then throw.
        Bundle args = getArguments();
        trip_type = args.getString("trip_type");
        pasenger = args.getString("passenger");

        origin_DataAdapte adapter = new origin_DataAdapte(getActivity(),listValue);

    cancle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // popBackStack is asynchronous: the previous screen returns once the manager runs its
            // pending work.
            fm.popBackStack();
        }
    });
        return view;
}



}
