/*
 * A view model that loads the product list for the "ceag_app" key, passing its argument on as a
 * Boolean flag, and asks not to be kept alive.
 */
package app.product.settings;

import android.app.Application;

import app.util.AppUtils;

import app.base.BaseViewModel;

import app.support2.TripQueries;

public class ProductSettings extends BaseViewModel
{
  public ProductSettings(Application application)
  {
    super(application);
  }

  @Override
  public final Object process(Object argument, Application app)
  {
    // The argument must be a Boolean or null; any other type makes the cast throw
    // ClassCastException.
    return tasks.ProductLoader.loadProductList(app, "ceag_app", AppUtils.booleanOrFalse((Boolean) argument));
  }

  @Override
  public final boolean shouldKeepAlive()
  {
    return false;
  }
}
