package app.relation;

import app.database.DatabaseHelper2;
import com.velbevik.dao.model.container.travel.TravelRole;

/** Removes the links (ZDOCUMENTRELATION) of a trip's documents of one model type and role. */
public final class DocumentRelationStore {

    private DocumentRelationStore() {
    }

    public static void deleteDocumentRelations(int travelId, int modelType, TravelRole role, DatabaseHelper2 db) {
        db.execSql("DELETE FROM ZDOCUMENTRELATION WHERE ZTRAVELID = ? AND ZMODELTYPE = ? AND ZTRIPROLEID = ?",
                new String[]{String.valueOf(travelId), String.valueOf(modelType), String.valueOf(role.getId())});
    }

    /** Keeps the links of the documents listed in keptIds (a comma-separated list of ids). */
    public static void deleteDocumentRelationsExcept(int travelId, int modelType, String keptIds, TravelRole role, DatabaseHelper2 db) {
        db.execSql("DELETE FROM ZDOCUMENTRELATION WHERE ZTRAVELID = ? AND ZMODELTYPE = ? AND ZTRIPROLEID = ?"
                        + " AND ZDOCUMENTID NOT IN (" + keptIds + ")",
                new String[]{String.valueOf(travelId), String.valueOf(modelType), String.valueOf(role.getId())});
    }
}
