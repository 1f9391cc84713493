/*
 * Holds static state shared by AR item code: the item list, a scratch vector, several lock
 * objects, a comparator, a rotation matrix, and state and selection values. sortItems moves each
 * item's transform so its second coordinate equals the item's depth, then sorts the shared list in
 * place with the shared comparator.
 */
package app.ui.util;

import androidx.camera.core.impl.KindComparator;

import java.util.ArrayList;
import java.util.Collections;

import app.matrix.ArTransform;
import app.matrix.RotationMatrix;
import app.target.ArItem;

public abstract class ItemRegistry {
  public static final ArrayList items= new ArrayList();
  public static final float[] tempVector =new float[3];
  public static final Object itemsLock = new Object();
  public static final Object renderLock = new Object();
  public static final Object cacheLock = new Object();
  public static final Object stateLock = new Object();
  public static final KindComparator comparator=new KindComparator(26);
  public static final float baseSize=20.0f;
  public static RotationMatrix renderer = new RotationMatrix();
  public static int state = 0;
  public static int selectedIndex = -1;



  // Moves each item's transform to the item's depth, then sorts the items.
  public static ArrayList sortItems() {
    ArrayList<ArItem> arrayList;

    for(ArItem renderItem:arrayList=(items)){
      ArTransform transform = renderItem.transform;
      // The same static three-element buffer is reused for every item instead of allocating one
      // per item.
      float position[] =(tempVector);
      transform.copyTo(position);
      // Only the second coordinate is replaced by depth; the first and third keep the transform's
      // current values.
      position[1] = renderItem.depth;

      if (position.length != 3) {
        continue;
      }

      transform.setPosition(position[0], position[1], position[2]);
    }

    // The shared list is sorted in place and that same list is returned, not a copy.
    Collections.sort(arrayList, comparator);
    return arrayList;
  }
}
