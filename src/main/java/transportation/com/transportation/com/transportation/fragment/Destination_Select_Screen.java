/*
 * Declares an empty support Fragment with no views or behaviour.
 */
package transportation.com.transportation.com.transportation.fragment;

import android.support.v4.app.Fragment;

public class Destination_Select_Screen extends Fragment

{
}
