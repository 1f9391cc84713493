package app.tour;

// TourRowAdapter.java held this piece too: the rows of viewType2 0, which nothing in the program
// makes (the one TourRowAdapter, a skip-the-line list's, is built with 1); their holder
// app.tour.locale.LocaleRateState exists nowhere. It stands here unchanged, as fragments, with
// that import, and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes LocaleRateState and members that no class holds (CardBinder, setViewVisibility),
// which exist nowhere in the program.

// import of viewType2 0:
import app.tour.locale.LocaleRateState;

// onCreateViewHolder, viewType2 0:
            case 0:
                final var firstView = GuideDataUtils.inflateLayoutInGroup(
                        parent, R.layout.guide_browser_list_activity_tour_item_row_new);
                return new LocaleRateState(
                        firstView, browserCallbacks, dravoLiaFragment
                );

// bindCursorItem, viewType2 0:
            case 0:
                // A holder of another class is left unbound without error.
                if (viewHolder instanceof LocaleRateState tripHolder) {
                    CardBinder.bindFeaturedCard(
                            tripHolder.contentView,
                            tripHolder.cardView,
                            cursor,
                            tripHolder.contentView.getContext()
                    );
                    // The colour is set in both branches so a recycled holder never keeps the
                    // previous row's selection colour.
                    int itemId = CursorReader.getInt("_id", cursor);
                    if (tripHolder.selectionChecker.isItemSelected(itemId)) {
                        tripHolder.titleView.setTextColor(tripHolder.selectedTextColor);
                    } else {
                        tripHolder.titleView.setTextColor(tripHolder.defaultTextColor);
                    }

                    tripHolder.itemId = itemId;
                    tripHolder.subjectType = CursorReader.getStringOrNull(
                            "ZSUBJECT_ZTYPE", cursor);
                    tripHolder.periodType = CursorReader.getInt(
                            "ZVISIT_ZPERIODTYPE", cursor);
                    // Only this branch records hasPicture. A blank ZA_ZPICTURE counts as no
                    // picture.
                    tripHolder.hasPicture = !AppUtils.isBlank(
                            CursorReader.getString("ZA_ZPICTURE", cursor));
                    tripHolder.serverId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);

                    // The picture binds only when ZSHOW_PICTURE is exactly 1. Any other value
                    // hides the view, and the cast requires pictureView to be a MultiWrapper.
                    if (CursorReader.getInt("ZSHOW_PICTURE", cursor) == 1) {
                        tripHolder.pictureHolder.bindPicture(cursor);
                    } else {
                        ((MultiWrapper) tripHolder.pictureHolder.pictureView).setViewVisibility(View.GONE);
                    }
                    // A null name is shown as an empty title.
                    tripHolder.titleView.setText(AppUtils.nullToDefault(
                            CursorReader.getStringOrNull("ZA_ZNAME", cursor), ""));
                    tripHolder.ratingBar.setRating(CursorReader.getRating(cursor));

                    // Only a value of exactly 1 counts as favorite. The flag is kept on the holder
                    // as well as shown in the icon.
                    final var isFav = CursorReader.getInt(
                            "ZA_ZFAVORITE", cursor) == 1;
                    tripHolder.isFavorite = isFav;
                    CardBinder.setFavoriteIcon(isFav, true, tripHolder.favoriteIcon);

                    CardBinder.bindPriceCategory(cursor, tripHolder.priceView, tripHolder.priceLayout);
                }
                break;
