/*
 * Binds a status item into a contact row: the title goes to the section header, the icon value is
 * shown as text, and the item's detail string picks one of two typefaces for that icon. A boolean
 * flag on the item decides both the row background and whether the chevron shows. The typefaces
 * and the plain background color are resolved once in the constructor and reused on every later
 * bind.
 */
package app.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import app.util.FontUtils;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

import decoration.StickyHeaderViewHolder;

import app.list.Identifiable;
import app.list.ItemContext;

import app.list2.StatusItem;

import app.ui.holder.ClickableViewHolder;

public final class ChatContactViewHolder extends ClickableViewHolder implements StickyHeaderViewHolder {
	public final TextView iconView, sectionTitle, chevronView;

	@NonNull
	public final Typeface chatTypeface, defaultTypeface;

	public final int backgroundColor;

	public ChatContactViewHolder(final View itemView, @NonNull final ItemContext host) {
		super(itemView, host);

		sectionTitle = (TextView) itemView.findViewById(R.id.group_contact_section_title_Tv);

		iconView = itemView.findViewById(R.id.iconITV);

		chevronView = (TextView) itemView.findViewById(R.id.chevronTV);

		final Context context = itemView.getContext();

		// Resolving both typefaces and the color here means setItem only swaps references when the
		// holder is rebound to another item.
		chatTypeface = FontUtils.getChatTypeface(context);
		defaultTypeface = FontUtils.getDefaultTypeface(context);

		backgroundColor = ContextCompat.getColor(context, R.color.cell_background_color);
	}

	@Override
	public final void setItem(final Identifiable identifiable) {
		// The cast assumes callers always pass a StatusItem; any other Identifiable throws
		// ClassCastException here.
		final StatusItem statusItem = (StatusItem) identifiable;
		item = statusItem;
		// A null title is replaced by an empty string before display.
		@NonNull final String title = AppUtils.nullToDefault(statusItem.title, "");
		sectionTitle.setText(title);
		final String icon = statusItem.iconUrl;
		// The icon value is set as text, not loaded as an image, so the typeface chosen below
		// decides how it renders.
		iconView.setText(icon);
		final String typeface = statusItem.detail;
		// Matching ignores case and covers four fixed values, so "Zoho_Chat" still gets the chat
		// typeface; any other value, including null, gets the default one.
		iconView.setTypeface("messenger".equalsIgnoreCase(typeface) || "zoho_chat".equalsIgnoreCase(typeface)
				|| "zendesk_chat".equalsIgnoreCase(typeface) || "zendesk_chat_account".equalsIgnoreCase(typeface)
				? chatTypeface
				: defaultTypeface);

		final boolean showChevron = statusItem.flagY;
		// Both branches set a background, so a recycled row never keeps the previous item's
		// background.
		if(showChevron) {
			itemView.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection);
		}else {
			itemView.setBackgroundColor(backgroundColor);
		}
		// GONE rather than INVISIBLE, so a hidden chevron takes no layout space.
		final int visibility = showChevron ? View.VISIBLE : View.GONE;
		chevronView.setVisibility(visibility);
	}
}
