/*
 * Maps chat messages to RecyclerView rows. getItemViewType sorts each ChatMessage into a numeric
 * view type, createHolder inflates the matching layout and holder, and onBindViewHolder works out
 * the type again from the position to decide how the message is bound. The type depends on the
 * sent and flagged flags, on whether the creator is currentUserId, on whether the message is a
 * picture, and on how long its text is. isWallMode swaps the received text and picture layouts for
 * named variants. onViewRecycled resets picture bubbles as rows are recycled.
 */
package app.chat3;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ChatBubbleImageView;

import app.chat.holder.ChatImageHolder;
import app.chat.holder.ImageBubbleHolder;
import app.chat.holder.NamedImageHolder;
import app.chat.holder.NamedTextMessageHolder;
import app.chat.holder.SyncingImageHolder;
import app.chat.holder.TextMessageHolder;
import app.guide.util.GuideDataUtils;
import app.model4.ChatMessage;
import app.recycler.BaseRecyclerAdapter;
import app.ui.holder.ClickableViewHolder;
import chat.PictureDeleter;
import ui.listholder.ListItemHolder;

public final class ChatMessageAdapter extends BaseRecyclerAdapter {

	/**
	 * Only ids above zero are compared with creatorID, so with zero or below every message is laid
	 * out as received.
	 */
	public final int currentUserId;
	public final String conversationId;
	public final boolean isWallMode;

	/**
	 * videoHandler goes to the base adapter; createHolder casts its handler argument to
	 * PictureDeleter and hands it to sender and picture holders.
	 */
	public ChatMessageAdapter(int currentUserId, String conversationId, boolean isWallMode, PictureDeleter videoHandler) {
		super(videoHandler);
		this.currentUserId = currentUserId;
		this.conversationId = conversationId;
		this.isWallMode = isWallMode;
	}

	@Override
	public int getItemViewType(int position) {

		// 10011008 welcome header, 10011005 header, 1001100x sender (3, 4 picture, 7 small), receiver (1, 2 picture, 6 small)
		ChatMessage item = (ChatMessage) getItemAt(position);
		// A missing item gives -1, which createHolder serves with its fallback sender text layout
		// and onBindViewHolder leaves unbound.
		if(item == null) {
			return -1;
		}
		else if(item.sent) {
			// sent is tested before flagged and before ownership, so a sent item gets the welcome
			// header whatever else it carries.
			return 10011008;
		}
		else if(item.flagged) {
			return 10011005;
		}
		else if(currentUserId > 0 && currentUserId == AppUtils.parseIntOrMinusOne(item.creatorID)) {
			if(item.getType() == 1) {
				return 10011004;
			}
			else if(item.hidden || item.timeText.length() + 3 < item.getText().length()) {
				return 10011003;
			}
			else {
				return 10011007;
			}
		}
		else {
			// Received messages use the same rules with their own type codes.
			if(item.getType() == 1) {
				return 10011002;
			}
			else if(item.hidden || item.timeText.length() + 3 < item.getText().length()) {
				return 10011001;
			}
			else {
				return 10011006;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object handler) {

		PictureDeleter videoHandler = (PictureDeleter) handler;
		ClickableViewHolder holder;

		if(viewType == 10011008) {
			holder = new ListItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_welcome_header_message_item), 6);
		}
		else if(viewType == 10011005) {
			holder = new ListItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_header_message_item), 6);
		}
		else if(viewType == 10011001) {
			// Wall mode uses a named holder with no PictureDeleter; plain received text holders
			// get null.
			holder = isWallMode ? new NamedTextMessageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_receiver_wall)) :
				new TextMessageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_receiver), null);
		}
		else if(viewType == 10011006) {
			holder = isWallMode ? new NamedTextMessageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_receiver_wall_small)) :
				new TextMessageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_receiver_small), null);
		}
		else if(viewType == 10011007) {
			holder = new TextMessageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_sender_small), videoHandler);
		}
		else if(viewType == 10011002) {
			holder = isWallMode ? new NamedImageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_receiver_wall_picture), videoHandler) :
				new ChatImageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_receiver_picture), videoHandler);
		}
		else if(viewType == 10011004) {
			holder = new SyncingImageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_sender_picture), videoHandler);
		}
		else {
			holder = new TextMessageHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.chat_message_item_sender), videoHandler);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

		ClickableViewHolder holder = (ClickableViewHolder) _holder;
		// The type is worked out again here, so it has to agree with the holder that createHolder
		// built for this position.
		int viewType = getItemViewType(position);

		if(viewType == 10011005 || viewType == 10011008) {
			holder.setItem((ChatMessage) getItemAt(position));
		}
		else if(viewType == 10011007 || viewType == 10011006
			|| viewType == 10011003 || viewType == 10011001) {
			holder.setItem((ChatMessage) getItemAt(position));
		}
		else if(viewType == 10011004) {
			// Picture rows bind through bindImage with conversationId instead of setItem.
			SyncingImageHolder itemHolder = (SyncingImageHolder) holder;
			itemHolder.bindImage((ChatMessage) getItemAt(position), conversationId);
		}
		else if(viewType == 10011002) {
			ChatImageHolder itemHolder = (ChatImageHolder) holder;
			itemHolder.bindImage((ChatMessage) getItemAt(position), conversationId);
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder _holder) {

		ClickableViewHolder holder = (ClickableViewHolder) _holder;
		// The base class recycles first; the item cast below assumes every bubble holder carries a
		// ChatMessage.
		super.onViewRecycled(holder);
		if(holder instanceof ImageBubbleHolder) {
			ImageBubbleHolder bubbleHolder = (ImageBubbleHolder) holder;
			if(!((ChatMessage) bubbleHolder.item).deleted) {
				// For bubbles whose message is not deleted, the image's layout bounds are set to
				// zero.
				ChatBubbleImageView imageViewDeleted = (ChatBubbleImageView) bubbleHolder.bubble.target;
				imageViewDeleted.layout(0, 0, 0, 0);
			}
		}
	}
}
