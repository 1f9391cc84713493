package cityarea;

import androidx.fragment.app.Fragment;

/**
 * The fragment of the city area filter on the locate map: the map screen finds it in its layout.
 */
public class CityAreaBaseFragment extends Fragment {
}
