package app.ui.util;

// ClickDispatcher.java held these kinds too, which nothing in the program makes (no ClickDispatcher is built
// with kind 4, 6 or 7): a search panel's close (search.SearchPanel), an address search's picked city, street or
// house number (geosearch.SearchResultHolder and MapHolder) and a popup's close (popup.PopupDialog), none of
// which exists. They were cut from it so that it compiles; they stand here unchanged, as fragments, and this
// file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes MapHolder, PopupDialog, SearchPanel, SearchResultHolder, which exist nowhere in
// the program.

// imports:
import geosearch.MapHolder;
import geosearch.SearchResultHolder;
import popup.PopupDialog;
import search.SearchPanel;
import com.zentatec.ngx.search.SKSearchResult;

// onClick's cases:
      case 4:
        SearchPanel searchPanel = (SearchPanel) obj;
        // Without a pending view the host view is hidden (8, gone); otherwise the pending changes
        // are applied.
        if (searchPanel.pendingView == null) {
          searchPanel.hostView.setVisibility(8);
        } else {
          searchPanel.applyChanges();
        }
        return;
      case 6:
        SearchResultHolder searchResultHolder = (SearchResultHolder) obj;
        SKSearchResult sKSearchResult = searchResultHolder.result;
        SKSearchResult.SKSearchResultType resultType = sKSearchResult.b;
        SKSearchResult.SKSearchResultType cityType = SKSearchResult.SKSearchResultType.CITY;
        MapHolder mapHolder = searchResultHolder.holder;
        // The picked result is kept as the field's tag, and focus moves on: city to street, street
        // to house number. Other result types change no field.
        if (resultType == cityType) {
          mapHolder.cityField.setTag(sKSearchResult);
          AppUtils.setTextAndFocus(mapHolder.cityField, searchResultHolder.result.c);
          AppUtils.focusEditText(mapHolder.streetField);
          mapHolder.resultList.setAdapter(null);
        } else if (resultType == SKSearchResult.SKSearchResultType.STREET) {
          mapHolder.streetField.setTag(sKSearchResult);
          AppUtils.setTextAndFocus(mapHolder.streetField, searchResultHolder.result.c);
          AppUtils.focusEditText(mapHolder.houseField);
          mapHolder.resultList.setAdapter(null);
        } else if (resultType == SKSearchResult.SKSearchResultType.HOUSE_NUMBER) {
          mapHolder.houseField.setTag(sKSearchResult);
          AppUtils.setTextAndFocus(mapHolder.houseField, searchResultHolder.result.c);
          mapHolder.resultList.setAdapter(null);
        }
        mapHolder.cityLabel.setVisibility(0);
        mapHolder.resultsContainer.setVisibility(0);
        mapHolder.emptyView.setVisibility(0);
        // The clear button shows only once a city result is tagged, including one tagged by this
        // click.
        if (mapHolder.cityField.getTag() == null) {
          visible = 8;
        }
        mapHolder.clearButton.setVisibility(visible);
        return;
      case 7:
        PopupDialog popupDialog = (PopupDialog) obj;
        popupDialog.dismiss();
        return;
