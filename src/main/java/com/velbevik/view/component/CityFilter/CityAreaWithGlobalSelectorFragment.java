/*
 * Declares a fragment that adds nothing to the city-area base fragment.
 */
package com.velbevik.view.component.CityFilter;

import cityarea.CityAreaBaseFragment;

public class CityAreaWithGlobalSelectorFragment extends CityAreaBaseFragment {

}
