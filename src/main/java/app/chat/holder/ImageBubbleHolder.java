/*
 * Binds an image chat message into a ChatBubbleImageView. The constructor wires two
 * ActionClickListener instances, kind 0 on the image and kind 1 on the heart, and resolves colours
 * once. bindImage runs on each bind: first bind for the date and item, then the image callback and
 * loader, then the like row, then the bubble's corner shape. The PictureDeleter's kind sets isOwn,
 * which hides the like row.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;


import chat.PictureDeleter;
import androidx.core.content.ContextCompat;
import app.image.ImageRef;
import app.imagemenu.ImageLoader;
import app.model4.ChatMessage;
import app.shape.AppInfo;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import app.shape.ShapeBuilder;
import app.ui3.CallbackDispatcher;
import app.listeners.TouchListener;

import com.ceag.app.R;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.component.CircleIconTextView;

public abstract class ImageBubbleHolder extends BaseMessageHolder {

    /**
     * The PictureDeleter.kind value that makes this holder treat its messages as own.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Fixed per holder from the deleter, not per message; when true, the like row is hidden for
     * every item bound here.
     */
    public final boolean isOwn;
    /**
     * Wraps the row view; its target is cast to ChatBubbleImageView wherever the image is needed.
     */
    public final CallbackDispatcher bubble;

    public final TextView likeCountView;
    public final CircleIconTextView heartIcon;
    public final View heartLayout;

    /**
     * Both colours are resolved once in the constructor, so bindImage does no resource lookups per
     * bind.
     */
    public final int grayColor;
    public final int likedColor;

    public ImageBubbleHolder(View view, PictureDeleter deleter) {
        super(view);

        this.isOwn = deleter.kind == DEFAULT_MODE;
        this.bubble = new CallbackDispatcher(view);

        ChatBubbleImageView imageView = (ChatBubbleImageView) bubble.target;
        imageView.setOnClickListener(new ActionClickListener(this, deleter, 0));

        likeCountView = view.findViewById(R.id.favCountTV);
        heartIcon = view.findViewById(R.id.heartIconTV);
        heartLayout = view.findViewById(R.id.heartIconFL);
        heartLayout.setOnTouchListener(new TouchListener(7));
        heartIcon.setOnClickListener(new ActionClickListener(this, deleter, 1));

        likedColor = ContextCompat.getColor(view.getContext(), R.color.guideButtonsRoundBkg);
        grayColor = ContextCompat.getColor(view.getContext(),R.color.ultraLightGreyColor);

    }

    public void bindImage(ChatMessage item, String image) {

        bind(item);

        final ChatBubbleImageView imageView = (ChatBubbleImageView) bubble.target;
        // With the tag null, an ImageMessageLoader still running for this view's previous message
        // finds no match in onRelease and drops its result.
        imageView.setTag(null);

        // A new callback is built on every bind so it carries this message's position, file name,
        // key and ownership rather than a previous item's.
        imageView.setImageCallBack(new ChatImageCallback(item.position, item.imageFileName, image, item.key, isOwn, bubble));

        ImageRef guideImage = item.attachment;
        ImageLoader.loadFromModel(guideImage, imageView);


        if (!isOwn && !item.deleted) {
            heartLayout.setVisibility(View.VISIBLE);
            // Math.max clamps a negative count to zero; for example, a count of -1 shows "0".
            likeCountView.setText( String.valueOf(Math.max(0, item.getLikesCount())) );

        // The heart takes the liked colour when the message is muted or starred, and gray
        // otherwise.
        if (item.muted || item.starred) {
            heartIcon.setBackgroundColor(likedColor);
        } else {
            heartIcon.setBackgroundColor(grayColor);
        }
        }else {
            heartLayout.setVisibility(View.GONE);
        }

        // unreadCount selects the corner pattern (1, 2, 4 or any other value), and muted mirrors
        // that pattern left or right.
        int unreadCount = item.unreadCount;
        boolean isMuted = item.muted;

        // Every corner and edge starts with a default treatment and zero size, so only the corners
        // rounded by the branches below end up curved.
        CornerTreatment topLeftCorner = new CornerTreatment();
        CornerTreatment topRightCorner = new CornerTreatment();
        CornerTreatment bottomRightCorner = new CornerTreatment();
        CornerTreatment bottomLeftCorner = new CornerTreatment();
        AbsoluteCornerSize topLeftSize = new AbsoluteCornerSize(0.0F);
        AbsoluteCornerSize topRightSize = new AbsoluteCornerSize(0.0F);
        AbsoluteCornerSize bottomRightSize = new AbsoluteCornerSize(0.0F);
        AbsoluteCornerSize bottomLeftSize = new AbsoluteCornerSize(0.0F);
        EdgeTreatment topEdge = new EdgeTreatment();
        EdgeTreatment rightEdge = new EdgeTreatment();
        EdgeTreatment bottomEdge = new EdgeTreatment();
        EdgeTreatment leftEdge = new EdgeTreatment();
        ShapeBuilder builder = new ShapeBuilder(0);
        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomRightCorner = bottomRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        builder.topLeftCornerSize = topLeftSize;
        builder.topRightCornerSize = topRightSize;
        builder.bottomRightCornerSize = bottomRightSize;
        builder.bottomLeftCornerSize = bottomLeftSize;
        builder.topEdge = topEdge;
        builder.rightEdge = rightEdge;
        builder.bottomEdge = bottomEdge;
        builder.leftEdge = leftEdge;

        // the rounded corners depend on the message position in its group, the sender side and the layout direction
        boolean rtl = AppInfo.isRtl(imageView.getContext());
        if (unreadCount == 1) {
            // Count 1 gives all four corners a size of 20.
            builder.setAllCornerSizes(20.0F);
            imageView.setShapeAppearanceModel(builder.build());
        } else if (unreadCount == 2) {
            if (!isMuted) {
                if (rtl) {
                    builder.roundTopLeftCorner();
                    builder.roundTopRightCorner();
                    builder.roundBottomLeftCorner();
                    imageView.setShapeAppearanceModel(builder.build());
                } else {
                    builder.roundTopLeftCorner();
                    builder.roundTopRightCorner();
                    builder.roundBottomRightCorner();
                    imageView.setShapeAppearanceModel(builder.build());
                }
            } else if (rtl) {
                builder.roundTopLeftCorner();
                builder.roundTopRightCorner();
                builder.roundBottomRightCorner();
                imageView.setShapeAppearanceModel(builder.build());
            } else {
                builder.roundTopLeftCorner();
                builder.roundTopRightCorner();
                builder.roundBottomLeftCorner();
                imageView.setShapeAppearanceModel(builder.build());
            }
        } else if (unreadCount == 4) {
            if (!isMuted) {
                if (rtl) {
                    builder.roundTopLeftCorner();
                    builder.roundBottomLeftCorner();
                    builder.roundBottomRightCorner();
                    imageView.setShapeAppearanceModel(builder.build());
                } else {
                    builder.roundTopRightCorner();
                    builder.roundBottomLeftCorner();
                    builder.roundBottomRightCorner();
                    imageView.setShapeAppearanceModel(builder.build());
                }
            } else if (rtl) {
                builder.roundTopRightCorner();
                builder.roundBottomLeftCorner();
                builder.roundBottomRightCorner();
                imageView.setShapeAppearanceModel(builder.build());
            } else {
                builder.roundTopLeftCorner();
                builder.roundBottomLeftCorner();
                builder.roundBottomRightCorner();
                imageView.setShapeAppearanceModel(builder.build());
            }
        } else if (!isMuted) {
            if (rtl) {
                builder.roundTopLeftCorner();
                builder.roundBottomLeftCorner();
                imageView.setShapeAppearanceModel(builder.build());
            } else {
                builder.roundTopRightCorner();
                builder.roundBottomRightCorner();
                imageView.setShapeAppearanceModel(builder.build());
            }
        } else if (rtl) {
            builder.roundTopRightCorner();
            builder.roundBottomRightCorner();
            imageView.setShapeAppearanceModel(builder.build());
        } else {
            builder.roundTopLeftCorner();
            builder.roundBottomLeftCorner();
            imageView.setShapeAppearanceModel(builder.build());
        }
    }
}
