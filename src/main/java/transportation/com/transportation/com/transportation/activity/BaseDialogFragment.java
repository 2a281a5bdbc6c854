package transportation.com.transportation.com.transportation.activity;

import android.support.v4.app.DialogFragment;

/**
 * Common parent of the app's dialog fragments (Generate_invoiceDialog). It adds nothing to the
 * support DialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {
}
