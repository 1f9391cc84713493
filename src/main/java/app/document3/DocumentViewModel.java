package app.document3;

import android.app.Application;
import android.database.Cursor;

import app.base.BaseViewModel;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.poi2.TravelDocument;

import java.util.ArrayList;

/**
 * The travel document list's view model: the documents given to the list, or else the documents
 * of the main trip (its relations of model type 15 for the trip's role), in their order. In edit
 * mode each document is marked local, which shows its delete button instead of open and download.
 */
public class DocumentViewModel extends BaseViewModel {

	public DocumentViewModel(Application application) {
		super(application);
	}

	@Override
	public final Object process(Object input, Application application) {
		DocumentArgs args = (DocumentArgs) input;
		ArrayList<TravelDocument> documents = new ArrayList<>();
		if (args.given) {
			if (args.documents != null) {
				for (Object document : args.documents) {
					TravelDocument doc = (TravelDocument) document;
					doc.local = args.editMode;
					documents.add(doc);
				}
			}
			return documents;
		}
		DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
		String localPath = AppPaths.getInstance(application).getGraphicsDir();
		try (Cursor cursor = db.rawQuery2("SELECT ZDOCUMENT.ZIDMTRIP, ZDOCUMENT.ZFILE_NAME, ZDOCUMENT.ZURL, ZDOCUMENT.ZURL_TMP,"
				+ " ZDOCUMENT.ZDESCRIPTION, ZDOCUMENT.ZCREATORID, ZDOCUMENTRELATION.ZTRAVELID"
				+ " FROM ZTI_TRIPROLE_RELATION"
				+ " JOIN ZDOCUMENTRELATION ON ZDOCUMENTRELATION.ZTRAVELID = ZTI_TRIPROLE_RELATION.ZVOYAGEID"
				+ " AND ZDOCUMENTRELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID AND ZDOCUMENTRELATION.ZMODELTYPE = 15"
				+ " JOIN ZDOCUMENT ON ZDOCUMENT.ZIDMTRIP = ZDOCUMENTRELATION.ZDOCUMENTID"
				+ " WHERE ZTI_TRIPROLE_RELATION.ZISMAIN = 1 ORDER BY ZDOCUMENT.ZORDER ASC", null)) {
			while (cursor != null && cursor.moveToNext()) {
				TravelDocument doc = new TravelDocument();
				doc.id = CursorReader.getInt("ZIDMTRIP", cursor);
				doc.fileName = CursorReader.getString("ZFILE_NAME", cursor);
				doc.url = CursorReader.getString("ZURL", cursor);
				doc.presignedUrl = CursorReader.getString("ZURL_TMP", cursor);
				doc.description = CursorReader.getString("ZDESCRIPTION", cursor);
				doc.creatorId = CursorReader.getInt("ZCREATORID", cursor);
				doc.tripId = CursorReader.getInt("ZTRAVELID", cursor);
				doc.localPath = localPath;
				doc.key = "doc_" + doc.id;
				doc.local = args.editMode;
				documents.add(doc);
			}
		}
		return documents;
	}
}
