/*
 * Specialises ViewModelListFragment for lists that take no input: INPUT_DATA is Void and getInput
 * always returns null. ViewModelListFragment checks for this type and loads it through refresh
 * instead of posting a task with an input.
 */
package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseViewModel;
import app.recycler.BaseRecyclerAdapter;
import app.list.Identifiable;

import java.util.List;

public abstract class SimpleListFragment<ITEM extends Identifiable, OUTPUT_DATA extends List, VIEW_MODEL extends BaseViewModel, ADAPTER extends BaseRecyclerAdapter> extends ViewModelListFragment<Void, ITEM, OUTPUT_DATA, VIEW_MODEL, ADAPTER, RecyclerView> {
   @Override
   public final Object getInput() {
      return null;
   }
}
