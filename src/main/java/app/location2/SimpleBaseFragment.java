/*
 * An abstract BaseFragment with only a no-argument constructor, adding no behaviour.
 */
package app.location2;

public abstract class SimpleBaseFragment extends BaseFragment {
    public SimpleBaseFragment()
    {
        super();
    }
}
