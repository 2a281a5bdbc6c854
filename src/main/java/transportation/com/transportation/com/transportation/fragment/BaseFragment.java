/*
 * Gives subclasses a helper that reports whether the device currently has a connected network.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseFragment extends Fragment {




        /**
         * Returns true only when an active network exists and reports itself connected. A
         * NullPointerException, as from getActivity() with no attached activity, yields false
         * instead of being thrown.
         */
        protected boolean isNetworkConnected() {
            try {
                final ConnectivityManager mConnectivityManager;
                NetworkInfo mNetworkInfo;
                mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
                mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
                    return false;
                } else
                    return true;
            } catch (NullPointerException e) {
                return false;
            }
        }

    }
