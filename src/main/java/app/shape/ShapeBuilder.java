package app.shape;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * The corners and edges of a chat bubble's shape, set one by one; a rounded corner is 20 pixels,
 * as setAllCornerSizes gives them all. build makes the Material shape model of them.
 */
public final class ShapeBuilder {
    public static final float ROUND = 20.0F;
    public final int style;
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;

    public ShapeBuilder(int style) {
        this.style = style;
    }

    public void setAllCornerSizes(float size) {
        topLeftCornerSize = new AbsoluteCornerSize(size);
        topRightCornerSize = new AbsoluteCornerSize(size);
        bottomRightCornerSize = new AbsoluteCornerSize(size);
        bottomLeftCornerSize = new AbsoluteCornerSize(size);
    }

    public void roundTopLeftCorner() {
        topLeftCornerSize = new AbsoluteCornerSize(ROUND);
    }

    public void roundTopRightCorner() {
        topRightCornerSize = new AbsoluteCornerSize(ROUND);
    }

    public void roundBottomRightCorner() {
        bottomRightCornerSize = new AbsoluteCornerSize(ROUND);
    }

    public void roundBottomLeftCorner() {
        bottomLeftCornerSize = new AbsoluteCornerSize(ROUND);
    }

    /** Corners and edges left unset keep the Material defaults (square, 0, flat). */
    public ShapeAppearanceModel build() {
        ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder();
        if (topLeftCorner != null) builder.setTopLeftCorner(topLeftCorner);
        if (topRightCorner != null) builder.setTopRightCorner(topRightCorner);
        if (bottomRightCorner != null) builder.setBottomRightCorner(bottomRightCorner);
        if (bottomLeftCorner != null) builder.setBottomLeftCorner(bottomLeftCorner);
        if (topLeftCornerSize != null) builder.setTopLeftCornerSize(topLeftCornerSize);
        if (topRightCornerSize != null) builder.setTopRightCornerSize(topRightCornerSize);
        if (bottomRightCornerSize != null) builder.setBottomRightCornerSize(bottomRightCornerSize);
        if (bottomLeftCornerSize != null) builder.setBottomLeftCornerSize(bottomLeftCornerSize);
        if (topEdge != null) builder.setTopEdge(topEdge);
        if (rightEdge != null) builder.setRightEdge(rightEdge);
        if (bottomEdge != null) builder.setBottomEdge(bottomEdge);
        if (leftEdge != null) builder.setLeftEdge(leftEdge);
        return builder.build();
    }
}
