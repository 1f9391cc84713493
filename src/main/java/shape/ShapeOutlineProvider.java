package shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class ShapeOutlineProvider extends ViewOutlineProvider 
{
public final Rect        bounds;
public final ShapeableImageView view;
public MaterialShapeDrawable shadowDrawable;

public ShapeOutlineProvider(ShapeableImageView view) 
  {
  bounds = new Rect();
  this.view = view;
  }

/* Outline */
@Override
public void getOutline(View view, Outline outline)
{
// With no shape there is nothing to build from, so the outline is left as the framework passed it.
if (this.view.getShapeAppearanceModel() == null) return;
// The drawable is built once from the shape and then kept for later calls.
if (shadowDrawable == null) shadowDrawable = new MaterialShapeDrawable(this.view.getShapeAppearanceModel());
// The image's area inside the view's padding.
RectF iView = new RectF(this.view.getPaddingLeft(), this.view.getPaddingTop(), this.view.getWidth() - this.view.getPaddingRight(), this.view.getHeight() - this.view.getPaddingBottom());
Rect iBounds = bounds;
  // The same bounds Rect is reused on every call and receives the area rounded to whole pixels.
  iView.round (iBounds);
  shadowDrawable.setBounds (iBounds);
  shadowDrawable.getOutline (outline);
}

}
