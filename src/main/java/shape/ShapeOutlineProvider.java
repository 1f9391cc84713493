package shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import app.shape.j_2;

public final class ShapeOutlineProvider extends ViewOutlineProvider 
{
public final Rect        bounds;
public final ShapeableImageView view;

public ShapeOutlineProvider(ShapeableImageView view) 
  {
  bounds = new Rect();
  this.view = view;
  }

/* Outline */
@Override
public void getOutline(View view, Outline outline)
{
// With no T there is nothing to build from, so the outline is left as the framework passed it.
if (this.view.T == null) return;
// R is built once from T and then kept on the view for later calls.
if (this.view.R == null) this.view.R = new j_2(this.view.T);
RectF iView = this.view.e;
Rect iBounds = bounds;
  // The same bounds Rect is reused on every call and receives e rounded to whole pixels.
  iView.round (iBounds);
  this.view.R.setBounds (iBounds);
  this.view.R.getOutline (outline);
}

}
