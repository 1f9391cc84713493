/*
 * Binds one row of a guide or document list, choosing views and binding logic by viewType. The
 * View-and-callback constructor builds a document row, type 2, whose waiting button is driven by
 * GuideRowTask. The other constructor builds a clear-data row for type 1 and an image row with a
 * download indicator for any other type. setItem dispatches on the same viewType, so actionView
 * and extraView are cast to whatever that constructor stored. Type 1 rows are bound through
 * bindActionState with an item from the app.guide package.
 */
package app.travel.guide;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.IconImageView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.component.waiting.CircularDownloadProgressView;

import app.list.ItemContext;
import app.list.Identifiable;

import app.deeplink.DocumentEntry;

import androidx.core.content.ContextCompat;

import app.imagemenu.ImageLoader;

import app.guide.util.AppPaths;

import app.support2.TripQueries;

import app.database.MultiWrapper;

import app.ui2.DelegatingCallback;

import app.journal6.EntryClickListener;

import app.guide.list.GuideRowTask;

import app.ui.holder.ClickableViewHolder;


import talbevo.TalbeVoCallback;

/**
 * ViewHolder whose layout and binding depend on {@code viewType}.
 */
public final class GuideViewHolder extends ClickableViewHolder {

    /** 0: guide row, 1: clear-data row, other values: document row. */
    public final int viewType;

    public final View actionView;
    public final TextView titleView;
    /**
     * Chevron text, clear-data button or image wrapper, depending on the view type.
     */
    public final Object extraView;

    /**
     * Document row variant.
     */
    public GuideViewHolder(View itemView, TalbeVoCallback zDpDocumentModel) {
        super(itemView);
        // Fixed at 2 so setItem takes its default branch, whose WaitingButton and TextView casts
        // match the views found here.
        viewType = 2;
        // The same dark grey is applied to both the title and the chevron.
        final int darkGreyColor = ContextCompat.getColor(itemView.getContext(), R.color.darkGreyColor);

        titleView = itemView.findViewById(R.id.itemBtn1);
        titleView.setTextColor(darkGreyColor);
        extraView = itemView.findViewById(R.id.chevronTV);
        ((TextView) extraView).setTextColor(darkGreyColor);
        this.actionView = itemView.findViewById(R.id.openDocumentWaitingButton);

        Context context = itemView.getContext();
        ((WaitingButton) actionView).setWaitingTask(new GuideRowTask(this, context, zDpDocumentModel, 10));
    }

    public GuideViewHolder(int viewType, View view, ItemContext itemContext) {
        super(view, itemContext);
        this.viewType = viewType;

        // Any type other than 1 gets the image-row views; setItem's type-0 branch expects exactly
        // these.
        switch (viewType) {
            case 1: {
                titleView = view.findViewById(R.id.poiTitleTV);
                final View clearDataButton = view.findViewById(R.id.clearDataBtn);
                extraView = clearDataButton;
                clearDataButton.setVisibility(View.VISIBLE);
                // Waiting button for the clear-data action.
                actionView =  view.findViewById(R.id.waitingClearDataBtn);

                clearDataButton.setOnClickListener(new EntryClickListener(this, itemContext, 2));
                break;
            }
            default: {
                // The download indicator starts idle and hidden; setItem later shows or hides it
                // from the item's downloadState.
                actionView  = view.findViewById(R.id.circularDownloadProgressView);
                ((CircularDownloadProgressView) actionView).showIdle();
                actionView.setVisibility(View.GONE);
                titleView = view.findViewById(R.id.itemBtn1);
                Context context = view.getContext();
                final IconImageView travelImage = view.findViewById(R.id.travelImg);
                // The wrapper holds the image view together with two dimension values read from
                // resources; setItem reaches the image view through its target.
                final MultiWrapper multiWrapper = new MultiWrapper(AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, context), AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, context), travelImage);
                this.extraView = multiWrapper;
                travelImage.setSymbol("~");
                multiWrapper.setImageCallback(new DelegatingCallback(this, 16));
                break;
            }
        }
    }

    @Override
    public final void setItem(Identifiable item) {

        switch (viewType) {
            case 0 -> {
                this.item = (GuideItem) item;
                final String string = ((GuideItem) this.item).cityName;
                titleView.setText(string);
                final MultiWrapper extraView = ((MultiWrapper) this.extraView);
                Context context = ((ImageViewWithCallBack) extraView.target).getContext();
                final String cityCode = ((GuideItem) this.item).cityCode;
                // ghost_city entries load their picture from the URL in extraInfo, cached under
                // the file name taken from that URL; other codes use a header image name built
                // from the code, and a blank code gives an empty file name.
                if ("ghost_city".equalsIgnoreCase(cityCode)) {
                    final String filenameFromUrl = AppUtils.getFileNameFromUrl(((GuideItem) this.item).extraInfo);
                    ImageLoader.loadUrl(filenameFromUrl, ((GuideItem) this.item).extraInfo, AppPaths.getInstance(context).getGraphicsDir(), (ImageViewWithCallBack) extraView.target);
                } else {
                    final String filename = AppUtils.isBlank(cityCode) ? "" : AppPaths.getInstance(context).getHeaderImageName(cityCode);
                    String imageUrl = TripQueries.buildGraphicsUrl(filename);
                    ImageLoader.loadUrl(filename, imageUrl, AppPaths.getInstance(context).getGraphicsDir(), (ImageViewWithCallBack) extraView.target);
                }

                {
                    final int downloadState = ((GuideItem) this.item).downloadState;
                    var button = ((CircularDownloadProgressView) this.actionView);
                    // States 4 and 2 show a running progress, 10 hides the indicator, and any
                    // other value shows it idle.
                    if (downloadState == 4 || downloadState == 2) {
                        button.showProgress();
                        button.setVisibility(View.VISIBLE);
                    } else if (downloadState == 10) {
                            button.setVisibility(View.GONE);
                        } else {
                            button.showIdle();
                            button.setVisibility(View.VISIBLE);
                        }
                }
            }
            case 1 -> {
                bindActionState(((app.guide.GuideItem) item));
                return;
            }
            default -> {
                // Loading left over from the previously bound document is stopped before the new
                // name is shown.
                this.item = (DocumentEntry) item;
                ((WaitingButton) actionView).stopLoading();
                final String n = ((DocumentEntry) this.item).name;
                titleView.setText(n);

                {
                    final String v = AppUtils.nullToDefault(((DocumentEntry) this.item).document_type, "");
                    // Only text, link and file documents show the chevron; INVISIBLE rather than
                    // GONE keeps its space in the layout.
                    final int n1v = !"text".equals(v) && !"link".equals(v) && !"file".equals(v) ? View.INVISIBLE : View.VISIBLE;
                    ((TextView) this.extraView).setVisibility(n1v);
                }
            }
        }
    }

    /**
     * Re-enables the clear-data button on every bind, while the waiting button is disabled and
     * spinning only when the item is selected.
     */
    public void bindActionState(app.guide.GuideItem item) {
        this.item = item;
        // A selected item disables the button and shows its spinner.
        if (item.selected) {
            ((WaitingButton) actionView).setEnabled(false);
            ((WaitingButton) actionView).startLoading();
        } else {
            ((WaitingButton) actionView).setEnabled(true);
            ((WaitingButton) actionView).stopLoading();
        }
        String title = item.code;
        titleView.setText(title);
        ((View) extraView).setEnabled(true);
    }
}
